/*
 * Chooses the menu's exit item, then checks the game-loop flag is cleared and the MIDlet's context
 * is gone.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEndsTheMidletAndTheGameLoop() {
        MenuTest.open(Host.startToMenu(), "Выход");
        assertFalse(GameData.alive);
        assertNull(MIDletBridge.getMIDletContext(XXII.midlet));
    }
}
