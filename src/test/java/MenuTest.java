/*
 * Exercises the main menu reached from a fresh start: moving between items, leaving a game and
 * continuing it, and the settings page that sets the background blur. selected reads the menu's
 * private item array and byte index by reflection; select and open build on it, and open also
 * swaps in the menu it is given, so other test classes reuse it. Rendering is checked by painting
 * the menu into an offscreen image and counting pixels unlike the background.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6;
    static MainMenu menu;

    @BeforeClass
    public static void start() {
        menu = Host.startToMenu();
    }

    static String selected() {
        return ((String[]) Host.field(menu, "menuItems"))[((Byte) Host.field(menu, "selectedIndex")).intValue()];
    }

    /** Presses LEFT until the item is selected. */
    static void select(String item) {
        // At most six LEFT presses, then the item must be selected.
        for (int i = 0; i < 6 && !selected().equals(item); i++) menu.keyPressed(LEFT);
        assertEquals(item, selected());
    }

    static void open(MainMenu menu, String item) {
        MenuTest.menu = menu;
        select(item);
        menu.keyPressed(FIRE);
    }

    @Test
    public void leftAndRightWrapAndSlideTheBoxAndParticles() {
        String[] items = (String[]) Host.field(menu, "menuItems");
        // From the second item RIGHT goes to the first and then wraps to the last, while the
        // particles and the box slide within 500 ms; LEFT wraps back to the first.
        select(items[1]);
        menu.keyPressed(RIGHT);
        assertEquals(items[0], selected());
        Particle particle = (Particle) GameData.particles.elementAt(0);
        int x = particle.x;
        float boxY = ((Float) Host.field(menu, "menuY")).floatValue();
        menu.keyPressed(RIGHT);
        assertEquals(items[items.length - 1], selected());
        Host.sleep(500);
        assertNotEquals(x, particle.x);
        assertTrue(((Float) Host.field(menu, "menuY")).floatValue() < boxY);
        menu.keyPressed(LEFT);
        assertEquals(items[0], selected());
    }

    @Test
    public void newGameThenContinueKeepsTheGameAndNewGameStartsAgain() {
        open(menu, "Новая игра");
        TiltGameCanvas game = (TiltGameCanvas) Host.waitFor(TiltGameCanvas.class);
        GameData.score = 3;
        game.keyPressed(SOFT_LEFT);
        Host.waitFor(MainMenu.class);
        assertEquals("Продолжить", ((String[]) Host.field(menu, "menuItems"))[0]);
        open(menu, "Продолжить");
        assertSame(game, Host.waitFor(TiltGameCanvas.class));
        assertEquals(3, GameData.score);
        game.keyPressed(SOFT_LEFT);
        Host.waitFor(MainMenu.class);
        open(menu, "Новая игра");
        Host.waitFor(TiltGameCanvas.class);
        assertEquals(0, GameData.score);
        game.keyPressed(SOFT_LEFT);
        Host.waitFor(MainMenu.class);
    }

    /** Paints the menu once the host's frames of a slide are over, as they share its buffer. */
    static int pixelsUnlike(int background) {
        Host.sleep(500);
        Image image = Image.createImage(menu.getWidth(), menu.getHeight());
        menu.paint(image.getGraphics());
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int count = 0;
        // Alpha is masked off so only RGB is compared with the background.
        for (int i = 0; i < rgb.length; i++) if ((rgb[i] & 0xFFFFFF) != background) count++;
        return count;
    }

    @Test
    public void settingsStepTheBlurWrapAndDrawTheBackgroundWithIt() {
        open(menu, "Настройки");
        assertTrue(((Boolean) Host.field(menu, "inSettings")).booleanValue());
        GameData.blur = 0;
        int crisp = pixelsUnlike(17);
        menu.keyPressed(UP);
        assertEquals(100, GameData.blur);
        assertTrue(pixelsUnlike(17) > crisp);
        menu.keyPressed(DOWN);
        assertEquals(0, GameData.blur);
        menu.keyPressed(DOWN);
        assertEquals(10, GameData.blur);
        menu.keyPressed(SOFT_LEFT);
        assertFalse(((Boolean) Host.field(menu, "inSettings")).booleanValue());
    }
}
