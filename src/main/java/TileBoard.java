/*
 * Holds the matching grid: a two-digit code and a state for each cell, indexed [column][row], plus
 * the cursor and the first pick. setup clears the used region and fills it pair by pair through
 * placeTile. selectTile turns tiles over, and resolveSelection either empties a matched pair or
 * turns a mismatched one face down, recording both cells for PlayCanvas to flash. PlayCanvas reads
 * these public fields directly when drawing.
 */
import java.util.Random;

public class TileBoard {

    public int tileBase;
    // 图片编码：首位为类型，次位为序号
    public String[][] tileCodes  = new String[6][5];
    /* 
     * 图片状态
     * 0=空，1=背面，2=正面
     */
    public int[][] cellStates    = new int[6][5];
    /**
     * The first tile turned in the current pair, or -1 when none is pending.
     */
    private int firstX;
    private int firstY;
    private Random random        = new Random();
    /**
     * The last resolved pair; PlayCanvas draws these two cells face up until it resets them to -1
     * at its next tick.
     */
    public int matchXA;
    public int matchYA;
    public int matchXB;
    public int matchYB;
    public int columns;
    public int rows;
    // 光标位置：cursorX 为横向索引，cursorY 为纵向索引
    public int cursorX, cursorY;

    public void setup(int tileBase, int _columns, int _rows) {
        columns = _columns;
        rows = _rows;
        cursorX = 0;
        cursorY = 0;
        firstX  = -1;
        firstY  = -1;
        matchYB = -1;
        matchYA = -1;
        matchXB = -1;        
        matchXA = -1;
        
        this.tileBase = tileBase;
    
        // Only the columns by rows region is cleared; the arrays hold up to 6 by 5.
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++)
                tileCodes[x][y] = null;
        }

        int from    = 0;

        // A 5 by 5 board has 25 cells, so one must stay out for the rest to pair up. The corner is
        // left empty, and the rest of column 0 is filled only as partners of other cells.
        if ((columns == 5) && (rows == 5)){
            // 5X5时第一列不逐格取图片
            from = 1;

            // 左上角设为空，不参与配对
            this.cellStates[0][0] = 0;
            this.tileCodes[0][0] = "1000";
        }

        // 取图片
        for (int x = from; x < columns; x++)
            for (int y = 0; y < rows; y++) {
                // Cells already filled as another cell's partner are skipped.
                if (tileCodes[x][y] == null) {
                    placeTile(x, y);
                }
            }
    }

    public boolean isCleared() {
        for (int x = 0; x < this.columns; x++)
            for (int y = 0; y < this.rows; y++)        
                if (this.cellStates[x][y] != 0)
                    return false;
         
        return true;
    }
    
    public void placeTile(int x, int y) {
        
        String placedTile = null;

        // 取一个图片占用两张位置（相对于最左上的位置）
        if ((x < this.columns / 2) && (y < this.rows / 2)) {
    
            // 寻找一个的随机位置
            while (true) {

                int randX = Math.abs(random.nextInt()) % this.columns;
                int randY = Math.abs(random.nextInt()) % this.rows;

                // 寻找的位置不是自己，而且为空
                if ((tileCodes[randX][randY] == null) && (!((randX == x) && (randY == y)))) {
                    // A code is tileBase followed by a random digit from 0 to 9. Two pairs can
                    // therefore share a code, and any two cells with equal codes match in
                    // selectTile.
                    placedTile = String.valueOf(this.tileBase) + String.valueOf(Math.abs(random.nextInt()) % 10);
                    tileCodes[randX][randY] = placedTile;
                    tileCodes[x][y] = placedTile;

                    cellStates[randX][randY] = 1;
                    cellStates[x][y] = 1;
                    break;
                }        
            }
            return;
        }    

        // Other cells copy their code into the first empty cell in column-major order.
        placedTile = String.valueOf(this.tileBase) + String.valueOf(Math.abs(random.nextInt()) % 10);
        tileCodes[x][y] = placedTile;
        cellStates[x][y]= 1;

        // 复制图片
        for (int column = 0; column < this.columns; column++) {
            for (int row = 0; row < this.rows; row++) {
                if (tileCodes[column][row] == null) {
                    tileCodes[column][row] = placedTile;
                    this.cellStates[column][row] = 1;
                    return;
                }                
            }
        }    
    }
    
    public int selectTile() {
        // 无效
        if (this.cellStates[this.cursorX][this.cursorY] == 0) {
            return -1;
        }    

        // 第一次选中
        if ((this.firstX == -1) && (this.firstY == -1)) {
            // Turns the first tile face up; PlayCanvas gives the return value 2 no score.
            this.firstX = this.cursorX;
            this.firstY = this.cursorY;
            this.cellStates[this.cursorX][this.cursorY] = 2;

            return 2;
        }   
            
        // 已选的方块,再选一次撤销
        if ((this.firstX == this.cursorX) && (this.firstY == this.cursorY)) {
            this.cellStates[this.cursorX][this.cursorY] = 1;
            this.firstX=-1;
            this.firstY=-1;

            return -1;
        }

        // 第二次选中

        // 第二次选中与第一次所选的成对
        this.cellStates[this.cursorX][this.cursorY] = 2;
        // For the second tile, equal codes resolve as a match (0) and different codes as a
        // mismatch (1).
        if (this.tileCodes[this.firstX][this.firstY].compareTo(this.tileCodes[this.cursorX][this.cursorY]) == 0) {
    
            // 成对，清除
            resolveSelection(0);
            return 0;
        } else {
    
            // 不成对
            resolveSelection(1);
            return 1;
        }
    }

    public void resolveSelection(int resolution) {
        // The resolution is also the new state of both cells: 0 empties them and 1 turns them face
        // down; any other value changes nothing.
        if ((resolution == 0) || (resolution == 1)) {

            // 成对或不成对，状态都要改变
            this.cellStates[this.firstX][this.firstY] = resolution;
            this.cellStates[this.cursorX][this.cursorY] = resolution;
            this.matchXA = this.firstX;
            this.matchYA = this.firstY;
            this.matchXB = this.cursorX;
            this.matchYB = this.cursorY;
            this.firstX  = -1;
            this.firstY  = -1;
        }    
    }

    public void moveCursorLeft() {        
        // Cursor moves wrap around: left from column 0 goes to columns - 1, and the other three
        // directions wrap the same way at their edges.
        if (this.cursorX > 0) {
            --this.cursorX;
        } else
            this.cursorX = this.columns - 1;
    }

    public void moveCursorRight() {        
        if (this.cursorX < this.columns - 1) {
            ++this.cursorX;
        } else
            this.cursorX = 0;
    }
    
    public void moveCursorUp() {        
        if (this.cursorY > 0) {
            --this.cursorY;
        } else
            this.cursorY = this.rows - 1;
    }
    
    public void moveCursorDown() {        
        if (this.cursorY < this.rows - 1) {
            ++this.cursorY;
        } else
            this.cursorY = 0;
    }    
}
