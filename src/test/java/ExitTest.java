import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * OK on menu item 4 ends the MIDlet; the host then shows its own launcher. Runs in a JVM of its
 * own, since the MIDlet starts only once per JVM.
 */
public class ExitTest {

    @Test
    public void okOnItemFourEndsTheMidlet() throws Exception {
        SuperMate midlet = Host.start();
        for (int i = 0; i < 3; i++)
            Host.key(SuperMate.mainCanvas, Canvas.DOWN);
        Host.command(SuperMate.mainCanvas, "okCommand");
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
