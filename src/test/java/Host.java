import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts SuperMate once per JVM in MicroEmulator's headless host and acts on it as a
 * player does, with keys and the canvases' own soft-key commands.
 */
class Host {

    static SuperMate midlet;
    // What the first start showed: the logo, and how long until the menu replaced it.
    static boolean logoShown;
    static long menuAfterMillis;

    static synchronized SuperMate start() throws Exception {
        if (midlet == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "SuperMate"});
            midlet = (SuperMate) MIDletBridge.getCurrentMIDlet();
            long begin = System.currentTimeMillis();
            logoShown = SuperMate.logoCanvas != null && waitFor(SuperMate.logoCanvas, 1500) == SuperMate.logoCanvas;
            await(() -> SuperMate.mainCanvas != null && current() == SuperMate.mainCanvas, 5000);
            menuAfterMillis = System.currentTimeMillis() - begin;
        }
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Polls the condition until it holds or millis have passed. */
    static void await(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds() && System.currentTimeMillis() < end)
            Thread.sleep(10);
    }

    /** Polls until wanted is current, at most millis; returns what is current then. */
    static Displayable waitFor(Displayable wanted, long millis) throws Exception {
        await(() -> current() == wanted, millis);
        return current();
    }

    static void key(Canvas canvas, int gameAction) {
        int code = canvas.getKeyCode(gameAction);
        if (canvas instanceof PlayCanvas)
            ((PlayCanvas) canvas).keyReleased(code);
        else
            ((MenuCanvas) canvas).keyReleased(code);
    }

    /** Soft-key press: hands the canvas's own Command, held in the named field, to its listener. */
    static void command(Displayable d, String field) throws Exception {
        ((CommandListener) d).commandAction((Command) get(d, field), d);
    }

    /** Private state that nothing public shows. */
    static Field field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object get(Object o, String name) throws Exception {
        return field(o, name).get(o);
    }

    static int getInt(Object o, String name) throws Exception {
        return field(o, name).getInt(o);
    }

    static void set(Object o, String name, int value) throws Exception {
        field(o, name).setInt(o, value);
    }
}
