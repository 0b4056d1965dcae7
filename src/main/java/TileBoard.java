import java.util.Random;

/**
 * Memory-match board: cells hold a two-digit face code and a state, and selectTile pairs up two
 * picks.
 */
public class TileBoard {

    public int tileBase;
    // 图片编码：首位为类型，次位为序号
    public String[][] tileCodes  = new String[6][5];
    /* 
     * 图片状态
     * 0=空，1=背面，2=正面
     */
    public int[][] cellStates    = new int[6][5];
    private int firstRow;
    private int firstCol;
    private Random random        = new Random();
    public int matchRowA;
    public int matchColA;
    public int matchRowB;
    public int matchColB;
    public int rows;
    public int cols;
    // 光标位置：cursorRow 为横向索引，cursorCol 为纵向索引
    public int cursorRow, cursorCol;

    public void setup(int tileBase, int _rows, int _cols) {
        rows = _rows;
        cols = _cols;
        cursorRow = 0;
        cursorCol = 0;
        firstRow  = -1;
        firstCol  = -1;
        matchColB = -1;
        matchColA = -1;
        matchRowB = -1;        
        matchRowA = -1;
        
        this.tileBase = tileBase;
    
        // Only codes are cleared here; placeTile sets the state of every cell it fills.
        for (int x = 0; x < rows; x++) {
            for (int y = 0; y < cols; y++)
                tileCodes[x][y] = null;
        }

        int from    = 0;

        // 25 cells cannot all pair, so the corner is made empty with state 0 and left out of
        // matching and of isCleared.
        if ((rows == 5) && (cols == 5)){
            // 5X5时第一行不逐格取图片
            from = 1;

            // 左上角设为空，不参与配对
            this.cellStates[0][0] = 0;
            this.tileCodes[0][0] = "1000";
        }

        // 取图片
        for (int x = from; x < rows; x++)
            for (int y = 0; y < cols; y++) {
                if (tileCodes[x][y] == null) {
                    placeTile(x, y);
                }
            }
    }

    /**
     * True once every cell is state 0; the empty 5x5 corner never blocks it.
     */
    public boolean isCleared() {
        for (int x = 0; x < this.rows; x++)
            for (int y = 0; y < this.cols; y++)        
                if (this.cellStates[x][y] != 0)
                    return false;
         
        return true;
    }
    
    /**
     * Fills (x, y) and one partner with the same code: tileBase digit then a random digit 0 to 9,
     * e.g. "13".
     */
    public void placeTile(int x, int y) {
        
        String placedTile = null;

        // 取一个图片占用两张位置（相对于最左上的位置）
        if ((x < this.rows / 2) && (y < this.cols / 2)) {
    
            // 寻找一个的随机位置
            while (true) {

                // Loops until it finds an empty cell other than (x, y); at least one must exist.
                int randRow = Math.abs(random.nextInt()) % this.rows;
                int randCol = Math.abs(random.nextInt()) % this.cols;

                // 寻找的位置不是自己，而且为空
                if ((tileCodes[randRow][randCol] == null) && (!((randRow == x) && (randCol == y)))) {
                    placedTile = String.valueOf(this.tileBase) + String.valueOf(Math.abs(random.nextInt()) % 10);
                    tileCodes[randRow][randCol] = placedTile;
                    tileCodes[x][y] = placedTile;

                    cellStates[randRow][randCol] = 1;
                    cellStates[x][y] = 1;
                    break;
                }        
            }
            return;
        }    

        // Other cells copy their code into the first empty cell in row-major order.
        placedTile = String.valueOf(this.tileBase) + String.valueOf(Math.abs(random.nextInt()) % 10);
        tileCodes[x][y] = placedTile;
        cellStates[x][y]= 1;

        // 复制图片
        for (int row = 0; row < this.rows; row++) {
            for (int col = 0; col < this.cols; col++) {
                if (tileCodes[row][col] == null) {
                    tileCodes[row][col] = placedTile;
                    this.cellStates[row][col] = 1;
                    return;
                }                
            }
        }    
    }
    
    /**
     * Returns -1 for an empty cell or undoing the first pick, 2 for a first pick, 0 for a match
     * and 1 for a mismatch.
     */
    public int selectTile() {
        // 无效
        if (this.cellStates[this.cursorRow][this.cursorCol] == 0) {
            return -1;
        }    

        // 第一次选中
        if ((this.firstRow == -1) && (this.firstCol == -1)) {
            this.firstRow = this.cursorRow;
            this.firstCol = this.cursorCol;
            this.cellStates[this.cursorRow][this.cursorCol] = 2;

            return 2;
        }   
            
        // 已选的方块,再选一次撤销
        if ((this.firstRow == this.cursorRow) && (this.firstCol == this.cursorCol)) {
            this.cellStates[this.cursorRow][this.cursorCol] = 1;
            this.firstRow=-1;
            this.firstCol=-1;

            return -1;
        }

        // 第二次选中

        // 第二次选中与第一次所选的成对
        this.cellStates[this.cursorRow][this.cursorCol] = 2;
        // Codes may repeat across pairs, so any two cells with equal codes match, not only the
        // cells placed together.
        if (this.tileCodes[this.firstRow][this.firstCol].compareTo(this.tileCodes[this.cursorRow][this.cursorCol]) == 0) {
    
            // 成对，清除
            resolveSelection(0);
            return 0;
        } else {
    
            // 不成对
            resolveSelection(1);
            return 1;
        }
    }

    /**
     * resolution doubles as the new state: 0 empties both cells, 1 turns them face down; the pair
     * is recorded for the face-up flash.
     */
    public void resolveSelection(int resolution) {
        if ((resolution == 0) || (resolution == 1)) {

            // 成对或不成对，状态都要改变
            this.cellStates[this.firstRow][this.firstCol] = resolution;
            this.cellStates[this.cursorRow][this.cursorCol] = resolution;
            this.matchRowA = this.firstRow;
            this.matchColA = this.firstCol;
            this.matchRowB = this.cursorRow;
            this.matchColB = this.cursorCol;
            this.firstRow  = -1;
            this.firstCol  = -1;
        }    
    }

    /**
     * Cursor moves wrap around at both edges.
     */
    public void moveCursorUp() {        
        if (this.cursorRow > 0) {
            --this.cursorRow;
        } else
            this.cursorRow = this.rows - 1;
    }

    public void moveCursorDown() {        
        if (this.cursorRow < this.rows - 1) {
            ++this.cursorRow;
        } else
            this.cursorRow = 0;
    }
    
    public void moveCursorLeft() {        
        if (this.cursorCol > 0) {
            --this.cursorCol;
        } else
            this.cursorCol = this.cols - 1;
    }
    
    public void moveCursorRight() {        
        if (this.cursorCol < this.cols - 1) {
            ++this.cursorCol;
        } else
            this.cursorCol = 0;
    }    
}
