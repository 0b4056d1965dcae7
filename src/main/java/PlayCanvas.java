/*
 * Runs the pair-matching game: a grid of face-down tiles, a cursor, a countdown for each level and
 * a score. initGame loads the images, starts the timer thread and calls startLevel, which sets the
 * layout and has TileBoard deal the grid. State 1 shows a level banner and state 2 is play. run
 * ticks once per second: it moves from banner to play, counts down, sets gameOver, and moves to
 * the next level when the board is cleared. keyReleased moves the cursor and turns tiles through
 * TileBoard, and paint draws the screen that state and gameOver select.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PlayCanvas extends Canvas implements Runnable, CommandListener {

    private final SuperMate game;
    private Thread thread;
    public boolean paused;
    
    private Image spareImage;
    private Image pauseImage;
    private Image spareImage2;
    private Image gameOverImage;
    private Image pointImage;
    private Image toolbarImage;
    private Image dialogImage;
    /**
     * Three tile types with ten faces each; the two digits of a tile code pick tiles[type][face].
     */
    private int tileTypes        = 3;
    private Image[][] tiles      = new Image[tileTypes][10];
    private Image backBlockImage;

    private int originX;
    private int originY;
    private int gapX;
    private int gapY;
    private int leftMargin;
    private int topMargin;

    private int screenWidth;
    private int screenHeight;
    /**
     * Seconds counted in the current state: banner seconds in state 1, seconds played in state 2;
     * the countdown shown is timeLimit minus this.
     */
    private int elapsed;
    private int timeLimit;
    /**
     * Milliseconds since the last one-second tick, raised by 100 at each timer wake-up. It only
     * takes values from 0 to 1000 in steps of 100, so run's == 1000 test is reached. A match sets
     * it to 700, which brings the next tick forward.
     */
    private int tickMillis;
    private int score;
    private int level            = 1;
    private Random random        = new Random();

    private int delayMillis;
    private boolean busy;
    private boolean gameOver;

    private TileBoard board      = new TileBoard();
    /**
     * Last result of TileBoard.selectTile: -1 nothing, 0 pair matched, 1 pair mismatched, 2 first
     * tile turned.
     */
    private int matchResult;

    private Command backCommand;
    private Command pauseCommand;

    /**
     * 1 shows the level banner, and keys are ignored; 2 is active play.
     */
    private int state;
    
    public void initGame() {
        level = 1;
        score = 0;
        
        screenWidth = getWidth();
        screenHeight = getHeight();
        this.originX = (this.screenWidth - this.game.gameWidth) / 2;
        this.originY = (this.screenHeight - this.game.gameHeight) / 2;

        this.pauseImage = SuperMate.getImage("/Pause.png");
        this.gameOverImage = SuperMate.getImage("/gameover.png");
        this.backBlockImage = SuperMate.getImage("/BackBlock.png");
        this.pointImage = SuperMate.getImage("/Point.png");
        this.toolbarImage = SuperMate.getImage("/Toolbar.png");
        this.dialogImage = SuperMate.getImage("/dialog.png");

        for (int i = 0; i < this.tileTypes; i++)
            for (int j = 0; j < 10; j++) {
                // Loads "/00.png" to "/29.png": the first digit is the type and the second the
                // face, the same layout as a tile code.
                this.tiles[i][j] = SuperMate.getImage("/" + String.valueOf(i) + String.valueOf(j) + ".png");
            }

        delayMillis = 1000;

        thread = new Thread(this);
        thread.start();

        busy = false;
        startLevel(1);
    }

    /**
     * Sets the time limit, margins, gaps and board size for levels 1 to 6; any other level leaves
     * the previous layout and board. Level 1 is a new game and also resets the score.
     */
    public void startLevel(int level) {
        if (level == 1)
            this.score = 0;
        this.busy      = false;
        this.gameOver  = false;
        this.elapsed   = 0;
        this.level     = level;

        // The time limit drops 5 seconds per level from 60. Levels 1 and 2 use tile type 0 on 4
        // columns by 4 rows, levels 3 and 4 type 1 on 4 by 5, and levels 5 and 6 type 2 on 5 by 5
        // with smaller gaps.
        switch (level) {
            case 1 :
                this.timeLimit = 60;
                this.leftMargin= 12;
                this.topMargin = 10;
                this.gapX      = 5;
                this.gapY      = 5;
                this.board.setup(0, 4, 4);
                break;
            case 2 :
                this.timeLimit = 55;
                this.leftMargin= 12;
                this.topMargin = 10;
                this.gapX      = 6;
                this.gapY      = 5;
                this.board.setup(0, 4, 4);
                break;
            case 3 :
                this.timeLimit = 50;
                this.leftMargin= 12;
                this.topMargin = 3;
                this.gapX      = 5;
                this.gapY      = 2;
                this.board.setup(1, 4, 5);
                break;
            case 4 :
                this.timeLimit = 45;
                this.leftMargin= 12;
                this.topMargin = 3;
                this.gapX      = 5;
                this.gapY      = 2;
                this.board.setup(1, 4, 5);
                break;
            case 5 :
                this.timeLimit = 40;
                this.leftMargin= 6;
                this.topMargin = 4;
                this.gapX      = 2;
                this.gapY      = 2;
                this.board.setup(2, 5, 5);
                break;
            case 6 :
                this.timeLimit = 35;
                this.leftMargin= 6;
                this.topMargin = 4;
                this.gapX      = 2;
                this.gapY      = 2;
                this.board.setup(2, 5, 5);
                break;
        }

        // Every level begins unpaused in the banner state; run switches it to play after two
        // ticks.
        this.paused = false;
        this.state  = 1;
    }

    public void drawBoard(Graphics g) {
        int tileType, tileIndex;

        // The board's first index is the screen column (x) and the second the screen row (y).
        for (int x = 0; x < board.columns; x++)
            for (int y = 0; y < board.rows; y++) {

                // Subtracting 48, the character code of '0', turns the two digit characters of the
                // tile code into the type and face indices.
                tileType= board.tileCodes[x][y].charAt(0) - 48;
                tileIndex=board.tileCodes[x][y].charAt(1) - 48;

                switch (board.cellStates[x][y]) {
                    case 0 : // 空白
                        g.setColor(0, 0, 0);
                        // A cell's corner is originX + x * (20 + gapX) + leftMargin and originY +
                        // y * (20 + gapY) + 26 + topMargin. In level 1, cell (2, 1) lands 62 and
                        // 61 pixels from the game area's corner. The empty outline is drawn one
                        // pixel higher.
                        g.drawRect(this.originX + x * (20 + gapX) + leftMargin, this.originY + y * (20 + gapY) + 26 + topMargin - 1, 20, 20);
                        break;
                    case 1 : // 背面
                        g.drawImage(backBlockImage, this.originX + x * (20 + gapX) + leftMargin, this.originY + y * (20 + gapY) + 26 + topMargin, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 2 : // 正面
                        drawTile(g, this.tiles[tileType][tileIndex], this.originX + x * (20 + gapX) + leftMargin, this.originY + y * (20 + gapY) + 26 + topMargin);
                        break;
                }

                // 消失：闪屏
                if ((board.matchXA == x) && (board.matchYA == y) || ((board.matchXB == x) && (board.matchYB == y))) {
                    drawTile(g, this.tiles[tileType][tileIndex], this.originX + x * (20 + gapX) + leftMargin, this.originY + y * (20 + gapY) + 26 + topMargin);
                }
            }
    }

    public void drawTile(Graphics g, Image image, int x, int y) {
        // 背景
        g.setColor(255, 255, 255);
        // A white 18 by 18 square one pixel inside the 20-pixel cell, with the face image two
        // pixels in.
        g.fillRect(x + 1, y + 1, 18, 18);
        // 图片
        g.drawImage(image, x + 2, y + 2, Graphics.LEFT | Graphics.TOP);
    }

    public void drawBackground(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(128, 0, 64);
        g.fillRect(this.originX, this.originY, this.game.gameWidth, this.game.gameHeight);
    }

    public void paint(Graphics g) {
        drawBackground(g);

        if (this.state == 1) {
            // 关卡开始提示
            this.game.drawDialog(g, this.dialogImage, "第" + String.valueOf(this.level) + "关", this.originX, this.originY, this.dialogImage.getWidth() + 4, this.dialogImage.getHeight() + 28, 0, 3);
        }
        else
            if (!this.gameOver) {

                // 工具条
                g.drawImage(this.toolbarImage, this.originX, this.originY + 2, Graphics.LEFT | Graphics.TOP);

                drawBoard(g);
                // The pointer is placed 10 pixels into the cursor's cell, the middle of a 20-pixel
                // tile.
                g.drawImage(this.pointImage, this.originX + board.cursorX * (20 + gapX) + leftMargin + 10, this.originY + board.cursorY * (20 + gapY) + 26 + topMargin + 10, Graphics.LEFT | Graphics.TOP);

                g.setColor(0, 0, 0);
                // Remaining seconds and score are drawn on the toolbar row.
                g.drawString(String.valueOf(this.timeLimit - this.elapsed), this.originX + 25, this.originY + 8, Graphics.LEFT | Graphics.TOP);
                g.drawString(String.valueOf(this.score), this.originX + 80, this.originY + 8, Graphics.LEFT | Graphics.TOP);

                if (paused) {
                    this.game.drawDialog(g, this.pauseImage, this.originX, this.originY, this.pauseImage.getWidth() + 8, this.pauseImage.getHeight() + 8, 0, 1);
                }
            
            } else {
                this.game.drawDialog(g, this.gameOverImage, this.originX, this.originY, this.gameOverImage.getWidth() + 6, this.gameOverImage.getHeight() + 6, 0, 1);
            }
    }

    protected void keyReleased(int keyCode) {
        // Input is ignored during the intro, after game over, while busy and while paused.
        if (this.state != 2)
            return;
            
        if (this.gameOver)
            return;
            
        if (busy || paused)
            return;

        switch (getGameAction(keyCode)) {
            case Canvas.LEFT :
                this.board.moveCursorLeft();
                this.repaint();
                break;
            case Canvas.RIGHT :
                this.board.moveCursorRight();
                this.repaint();
                break;
            case Canvas.UP :
                this.board.moveCursorUp();
                this.repaint();
                break;
            case Canvas.DOWN :
                this.board.moveCursorDown();
                this.repaint();
                break;
            case Canvas.FIRE :
                // selectTile turns or resolves the tile under the cursor. Only a match scores, 10
                // points. Setting tickMillis to 700 makes the next tick, and with it the end of
                // the pair's flash, come 300 ms later.
                this.matchResult = board.selectTile();
                switch (this.matchResult) {
                    case -1 :
                        break;
                    case 0 :
                        this.score += 10;
                        this.tickMillis = 700;
                        break;
                    case 1 :
                        break;
                }
                // Only the cursor's cell is repainted; the other tile of a resolved pair is
                // redrawn by the full repaint at the next tick.
                this.repaint(this.originX + this.board.cursorX * (20 + gapX) + leftMargin, this.originY + this.board.cursorY * (20 + gapY) + 26 + topMargin, 20, 20);
                break;
            // A game action value of -6 toggles pause in the same way as the pause command.
            case -6 :
                if (!this.gameOver) {
                    if (paused) {
                        paused = false;
                    } else
                        paused = true;
                    this.repaint();
                }
                break;
        }
    }

    public PlayCanvas(SuperMate game) {
        this.game = game;

        backCommand = new Command("返回", Command.CANCEL, 1);
        pauseCommand = new Command("暂停", Command.OK, 1);

        this.addCommand(pauseCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);

        // startLevel, reached through initGame, sets paused back to false.
        paused = true;
        
        initGame();
    }

    public void run() {
        Thread currentThread = Thread.currentThread();
        // The loop runs only while this thread is the one stored in thread, so replacing that
        // field ends it.
        while (thread == currentThread) {
            try {
                synchronized (this) {
                    // wait must hold this object's monitor; the 100 ms wake-ups add up in
                    // tickMillis to make one-second ticks.
                    this.wait(100);
                    this.tickMillis += 100;
                    if (this.tickMillis == 1000) {
                        
                        this.tickMillis = 0;
          
                        if (this.state == 1) {
                            // Post-increment: the first tick moves elapsed from 0 to 1 and keeps
                            // the banner; the second finds 1 > 0, so play starts about two seconds
                            // after the level begins.
                            if (this.elapsed++ > 0) {
                                this.elapsed = 0;
                                this.state   = 2;
                                this.repaint();
                            }
                        }
                        else
                            if ((this.state == 2) && !paused)

                                if (!busy) {
                                    ++this.elapsed;
                                    // Running out of time ends the game only if tiles remain. When
                                    // the last pair goes in the same second as the limit, the
                                    // clear below wins with a bonus of (timeLimit - elapsed) * 10
                                    // = 0.
                                    if (this.elapsed == this.timeLimit && !board.isCleared()) { // 时间到
                                        this.gameOver = true;
                                        this.elapsed  = 0;
                                    }

                                    this.board.matchXA = this.board.matchXB = this.board.matchYA = this.board.matchYB = -1;
          
                                    if (board.isCleared()) {
                                        if (this.level + 1 < 7) {
                                            // The bonus is 10 points per unused second: clearing
                                            // level 1 after 42 seconds adds (60 - 42) * 10 = 180.
                                            // Clearing level 6 ends the game instead.
                                            this.score += (this.timeLimit - this.elapsed) * 10;
          
                                            startLevel(this.level + 1);
                                            this.elapsed = 0;
                                            this.state   = 1;
                                        }
                                        else { // 超过最多关卡游戏结束
                                            this.gameOver = true;
                                            this.elapsed  = 0;
                                        }
                                    }

                                    this.repaint();
                                }
                    }

                }
            } catch (InterruptedException ex) {
            }
        }            
    }

    public void commandAction(Command c, Displayable d) {
        // Pause does nothing once the game is over; the back command returns to the menu while
        // this thread keeps looping.
        if (pauseCommand == c) {
            if (!this.gameOver) {
                if (paused) {
                    paused = false;
                } else
                    paused = true;
                this.repaint();
            }
        }
        else
            if (backCommand == c) {
                this.game.changeScene(SuperMate.DISPLAY_MAIN);   
            }
    }
}
