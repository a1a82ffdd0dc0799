/*
 * Splash key releases must lead to the MIDlet's own menu.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SplashTest {
    @Test
    public void keyReleasesCarryTheSplashOnToTheMenu() {
        assertTrue(Host.startToMenu() == XXII.midlet.mn);
    }
}
