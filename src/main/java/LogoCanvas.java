/*
 * Shows a splash image centred in a fixed-size game area on a black screen, then hands over to the
 * main menu. The constructor calls initLogo, which measures the canvas, loads the image and starts
 * a thread running run. That thread counts seconds and asks SuperMate for the menu scene, and
 * changeScene sets finished, which ends the loop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class LogoCanvas extends Canvas implements Runnable {

    private final SuperMate game;
    private Thread thread;
    private int elapsedSeconds;
    private Image logoImage;
    public boolean finished;
    
    private int originX;
    private int originY;
    private int screenWidth;
    private int screenHeight;
            
    public void initLogo() {      
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        this.originX = (this.screenWidth - this.game.gameWidth) / 2;
        this.originY = (this.screenHeight - this.game.gameHeight) / 2;

        this.logoImage = SuperMate.getImage("/Move2008.png");
    
        this.thread = new Thread(this);
        this.thread.start();
        
        finished = false;
    }

    public void paint(Graphics g) {
        g.setColor(0,0,0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(255,255,255);
        g.fillRect(this.originX, this.originY, this.game.gameWidth, this.game.gameHeight);
        
        this.game.drawDialog(g, this.logoImage, this.originX, this.originY, this.logoImage.getWidth(), this.logoImage.getHeight(), 0, 0);
    }

    public LogoCanvas(SuperMate game){
        this.game = game;
        
        initLogo();
    }

    public void run() {
        while (!this.finished) {
            try {
                // The first count happens before any wait, so reaching 3 takes two one-second
                // waits: the menu appears about two seconds after start.
                ++this.elapsedSeconds;
                if (this.elapsedSeconds >= 3) {
                    this.game.changeScene(SuperMate.DISPLAY_MAIN);
                }

                // wait must hold this object's monitor; calling it outside synchronized throws
                // IllegalMonitorStateException.
                synchronized (this) {
                    this.wait(1000);
                }
            } catch (InterruptedException ex) {
            }
        }
    }
}
