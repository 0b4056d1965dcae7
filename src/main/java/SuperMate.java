/*
 * Owns the three screens and the helpers they share. changeScene builds each canvas on first use,
 * keeps it in a static field and makes it current. Each canvas gets this object, so it can call
 * changeScene, drawDialog, alert and exit. Every canvas centres a 120 by 142 game area on its
 * screen, and drawDialog lays boxes out within that area.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SuperMate extends MIDlet implements CommandListener {

    private Display display    = Display.getDisplay(this);
    public static final int DISPLAY_LOGO = 1;
    public static final int DISPLAY_MAIN = 2;
    public static final int DISPLAY_PLAY = 3;
    public static final int DISPLAY_HELP = 4;
    public static final int DISPLAY_ABOUT = 5;
    public static LogoCanvas logoCanvas;
    public static MenuCanvas mainCanvas;
    public static PlayCanvas playCanvas;
    
    /**
     * Set in the constructor so that the static alert can reach the Display.
     */
    private static SuperMate instance;

    public int gameWidth;
    public int gameHeight;

    public SuperMate() {  
        instance = this;
        gameWidth=120;
        gameHeight=142;  
    }

    public void startApp() {  
        // The platform also calls this when resuming after pauseApp, which shows the logo canvas
        // again.
        changeScene(DISPLAY_LOGO);    
    }

    public void commandAction(Command c, Displayable d) {
    }

    public void destroyApp(boolean unconditional) {
    
    }

    public void pauseApp() {
        display.setCurrent(null);
    }

    public void exit() {
        destroyApp(false);
        // destroyApp is called first because the platform does not call it after notifyDestroyed.
        notifyDestroyed();    
    }

    /**
     * Each canvas is built once and reused on later visits.
     */
    public void changeScene(int scene) {
        switch (scene) {
            case DISPLAY_LOGO :
                if (this.logoCanvas == null)
                    this.logoCanvas = new LogoCanvas(this);            
                Display.getDisplay(this).setCurrent(this.logoCanvas);
                break;
            case DISPLAY_MAIN :
                if (this.mainCanvas == null)
                    this.mainCanvas = new MenuCanvas(this);            
                Display.getDisplay(this).setCurrent(this.mainCanvas);
                // Ends the logo thread's loop; this dereferences logoCanvas, so DISPLAY_MAIN assumes
                // DISPLAY_LOGO has been shown.
                logoCanvas.finished = true;
                break;
            case DISPLAY_PLAY :
                if (this.playCanvas == null)
                    this.playCanvas = new PlayCanvas(this);            
                Display.getDisplay(this).setCurrent(this.playCanvas);
                // startLevel(1) below sets paused back to false.
                playCanvas.paused = true;
                // Entering play always restarts at level 1 with score 0, even when the canvas is
                // reused.
                playCanvas.startLevel(1);
        }
    }

    public static Image getImage(String filename) {
        try {
            return Image.createImage(filename);
        }
        catch (Exception e) {
            // On failure the file name is printed and the method returns null to the caller.
            System.out.println("Error: " + e.getMessage() + " - " + filename);
        }

        return null;
    }

    public void drawDialog(Graphics g, Image image, int x, int y, int width, int height, int distance, int outSize) {
        drawDialog(g, image, null, x, y, width, height, distance, outSize);
    }

    public void drawDialog(Graphics g, Image image, String title, int x, int y, int width, int height, int distance, int outSize) {
        // Centres a width by height box in the game area that starts at x, y, then moves it down
        // by distance. For example, width 60, height 20 and distance -12 give offsets (120 - 60) /
        // 2 = 30 and (142 - 20) / 2 - 12 = 49.
        x += (this.gameWidth - width) / 2;
        y += (this.gameHeight - height) / 2 + distance;

        g.setColor(0, 0, 0);
        // Dark edge under the white box: 1 adds one pixel right and bottom, 2 one pixel all round,
        // 3 one pixel top and left and two right and bottom; any other value draws none.
        switch (outSize) {
            case 1 :
                g.fillRect(x, y, width + 1, height + 1);
                break;
            case 2 :
                g.fillRect(x - 1, y - 1, width + 2, height + 2);
                break;
            case 3 :
                g.fillRect(x - 1, y - 1, width + 3, height + 3);
                break;
        }

        g.setColor(255, 255, 255);
        g.fillRect(x, y, width, height);

        x += (width - image.getWidth()) / 2;

        // The image is centred horizontally and dropped 3 pixels when the box is more than 4
        // pixels taller than it. The title goes 5 pixels below the image and 22 pixels right of
        // its left edge.
        if ((height - (image.getHeight() + 4)) > 0) y += 3;
        g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);

        g.setColor(0);
        if (title != null)
            g.drawString(title, x + 22, y + image.getHeight() + 5, Graphics.LEFT | Graphics.TOP);
    }

    public static void alert(String title, String msg) {
        Alert alert = new Alert(title, msg, null, null);
        alert.setTimeout(Alert.FOREVER);

        Display.getDisplay(instance).setCurrent(alert);
    }
}
