import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The menu's 退出 command ends the MIDlet; in a JVM of its own, as ExitTest.
 */
public class ExitCommandTest {

    @Test
    public void exitCommandEndsTheMidlet() throws Exception {
        SuperMate midlet = Host.start();
        Host.command(SuperMate.mainCanvas, "exitCommand");
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
