/*
 * Draws the main menu and turns key and command input into scene changes or alerts. initMenu,
 * called from the constructor, loads the images and highlights the first entry. keyReleased moves
 * the highlight between entries 1 and 4, paint draws the menu picture plus a framed image for the
 * highlighted entry, and commandAction acts on that entry when OK is chosen. New Game and Exit go
 * through SuperMate's scene and exit calls, while Help and About go through SuperMate.alert.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuCanvas extends Canvas implements Runnable, CommandListener {

    private final SuperMate game;
    private Thread thread;

    private Image mainImage;
    private Image spareImage;
    private Image newGameImage;
    private Image exitImage;
    private Image helpImage;
    private Image aboutImage;
    private Image logoImage;

    /**
     * Highlighted entry, kept between 1 and 4: 1 new game, 2 help, 3 about, 4 exit; paint and
     * commandAction both switch on it.
     */
    private int selectedItem;
    
    private int originX;
    private int originY;
    private int screenWidth;
    private int screenHeight;

    private boolean pendingAction;
    /**
     * keyReleased moves the highlight only while both of these are false; initMenu clears them.
     */
    private boolean navLocked;
    private boolean transitioning;

    private Command exitCommand;
    private Command okCommand;
    
    public void initMenu() {
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        // Offsets that centre the fixed game area on the screen; for example, a 176-pixel-wide
        // screen and the 120-pixel game width give originX (176 - 120) / 2 = 28.
        this.originX = (this.screenWidth - this.game.gameWidth) / 2;
        this.originY = (this.screenHeight - this.game.gameHeight) / 2;
        
        this.mainImage = SuperMate.getImage("/Main.png");
        this.newGameImage = SuperMate.getImage("/NewGame.png");
        this.exitImage = SuperMate.getImage("/Exit.png");
        this.helpImage = SuperMate.getImage("/Help.png");
        this.aboutImage = SuperMate.getImage("/About.png");
        this.logoImage = SuperMate.getImage("/Move2008.png");
        
        this.selectedItem = 1;

        this.pendingAction  = false;
        this.navLocked      = false;
        this.transitioning  = false;

        // run is empty, so this thread ends as soon as it starts.
        this.thread = new Thread(this);
        this.thread.start();
    }
    
    public void paint(Graphics g) {
        g.setColor(0,0,0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(this.mainImage, this.originX, this.originY, Graphics.LEFT | Graphics.TOP);
            
        // drawDialog centres each entry's image in the game area and moves it down by the distance
        // argument: -12, 4, 20 and 36, so consecutive entries sit 16 pixels apart. The box is 6
        // pixels wider than the image, and outSize 1 adds a one-pixel dark edge on the right and
        // bottom.
        switch (this.selectedItem){
            case 1:
                this.game.drawDialog(g, this.newGameImage, this.originX, this.originY, this.newGameImage.getWidth() + 6, this.newGameImage.getHeight(), -12, 1);
                break;
            case 2:
                this.game.drawDialog(g, this.helpImage, this.originX, this.originY, this.helpImage.getWidth() + 6, this.helpImage.getHeight(), 4, 1);
                break;
            case 3:
                this.game.drawDialog(g, this.aboutImage, this.originX, this.originY, this.aboutImage.getWidth() + 6, this.aboutImage.getHeight(), 20, 1);
                break;
            case 4:
                this.game.drawDialog(g, this.exitImage, this.originX, this.originY, this.exitImage.getWidth() + 6, this.exitImage.getHeight(), 36, 1);
                                    
        }
    }

    protected void keyReleased(int keyCode) {
        // Only UP and DOWN are handled; the bounds checks stop at entries 1 and 4 instead of
        // wrapping, and a repaint is requested even when the entry did not change.
        switch (getGameAction(keyCode)) {
            case Canvas.UP :  // 上一项
                if (this.selectedItem > 1)
                    if (!navLocked && !transitioning) {
                        --this.selectedItem;
                    }
                this.repaint();
                break;
            case Canvas.DOWN : // 下一项
                if (this.selectedItem < 4)
                    if (!navLocked && !transitioning) {
                        ++this.selectedItem;
                    }
                this.repaint();
                break;
        }
    }
    
    public MenuCanvas(SuperMate game){
        this.game = game;
                
        exitCommand = new Command("退出", Command.CANCEL, 1);
        okCommand = new Command("确定", Command.OK, 1);
        
        this.addCommand(okCommand);
        this.addCommand(exitCommand);
        // The canvas listens to its own OK and exit commands, which commandAction handles.
        this.setCommandListener(this);
        
        initMenu();
    }

    public void run() {
    }

    public void commandAction(Command c, Displayable d) {
        if (okCommand == c){
            // The OK command runs whatever entry is highlighted; the exit command quits whatever
            // the highlight.
            switch (this.selectedItem) {
                case 1: // 新游戏
                    // Each new game starts at level 1 with score 0, because changeScene calls
                    // startLevel(1).
                    this.game.changeScene(SuperMate.DISPLAY_PLAY);
                    break;
                case 2: // 帮助
                    // The alert's timeout is FOREVER, so the text stays until the user dismisses
                    // it.
                    this.game.alert("游戏帮助", 
                                                "规定的时间内，在所有图片中找到“成对”的组，每找到一个对相同的，就可成对并消掉，直到全消掉游戏进入下一关。" + "\n\n" +
                                                "按键说明" + "\n" +
                                                "方向键:控制指针移动" + "\n" +
                                                "FIRE键:翻开方块" + "\n");
                    break;
                case 3: // 关于
                    this.game.alert("关于", "版权所有:" + "\n" +  
                                            "  ExampleSoft" + "\n" +
                                            "版 本 号:" + "\n" +  
                                            "  1.0.0" + "\n" +  
                                            "网站地址:" + "\n" +  
                                            "www.examplesoft.example" +"\n" +
                                            "技术支持:" + "\n" +
                                            "support@examplesoft.example" + "\n\n" +
                                            "策划:Sample Dev" + "\n" +
                                            "程序:Sample Dev" + "\n" +
                                            "美工:Sample Dev" + "\n");
                    break;
                case 4: // 退出
                    this.game.exit();
                    break;
            }
        } else
            if (exitCommand == c){
                this.game.exit();
            }
    }
}
