/*
 * Drives one game canvas, opened once from a new game, through keys, accelerometer readings,
 * firing at a dot and pausing, reading and setting its private fields through Host. As all tests
 * share that canvas, each first marks it running and makes it current again. Timing rests on
 * sleeps, which give the canvas time to act before fields are read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.SensorManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
    /**
     * STAR is 42, the char code of '*'; the others are negative device key codes.
     */
    static final int UP = -1, DOWN = -2, FIRE = -5, STAR = 42;
    static TiltGameCanvas game;

    @BeforeClass
    public static void start() {
        MenuTest.open(Host.startToMenu(), "Новая игра");
        game = (TiltGameCanvas) Host.waitFor(TiltGameCanvas.class);
    }

    /** As the menu's Continue does. */
    @Before
    public void resume() {
        game.running = true;
        XXII.midlet.dsp.setCurrent(game);
    }

    /**
     * Reads a private int field of the canvas by name, unboxing the Integer that reflection
     * returns.
     */
    static int get(String name) {
        return ((Integer) Host.field(game, name)).intValue();
    }

    /**
     * A whole press then release, with 60 ms after each so the canvas can act on both.
     */
    static void press(int key) {
        game.keyPressed(key);
        Host.sleep(60);
        game.keyReleased(key);
        Host.sleep(60);
    }

    @Test
    public void heldArrowsMoveTheCursorUntilTheFieldsEdge() {
        // Held for a second, UP must drive cursorX from 100 to the edge at 0; a 20 ms DOWN tap
        // must then leave a positive even value that stays put once released.
        Host.set(game, "cursorX", 100);
        game.keyPressed(UP);
        Host.sleep(1000);
        game.keyReleased(UP);
        assertEquals(0, get("cursorX"));
        game.keyPressed(DOWN);
        Host.sleep(20);
        game.keyReleased(DOWN);
        Host.sleep(20);
        int x = get("cursorX");
        assertTrue(x > 0 && x % 2 == 0);
        Host.sleep(100);
        assertEquals(x, get("cursorX"));
        game.keyPressed(DOWN);
        Host.sleep(1000);
        game.keyReleased(DOWN);
        // Held long enough, DOWN stops at fieldWidth - 5, not at the width itself.
        assertEquals(get("fieldWidth") - 5, get("cursorX"));
    }

    @Test
    public void theAccelerometerMovesTheCursor() {
        Host.set(game, "cursorY", 50);
        // The sensor thread reads this property every 100 ms, so 350 ms gives about three readings
        // before clearing it stops them.
        System.setProperty("sensor.acceleration", "-600,0,0");
        Host.sleep(350);
        System.clearProperty("sensor.acceleration");
        assertTrue(get("cursorY") < 50);
    }

    @Test
    public void readingsMoveTheCursorByTheirThresholds() {
        ChannelInfo[] channels = SensorManager.findSensors("acceleration", null)[0].getChannelInfos();
        // Each row is an x-axis reading and the change it must make to cursorY when handed
        // straight to dataReceived: 0 gives 0, 300 gives +2, -600 gives -4.
        int[][] readingAndMove = { { 0, 0 }, { 300, 2 }, { -600, -4 } };
        for (int i = 0; i < readingAndMove.length; i++) {
            Host.set(game, "cursorY", 50);
            Data[] data = { new Data(channels[0], new int[] { readingAndMove[i][0] }),
                    new Data(channels[1], new int[] { 0 }), new Data(channels[2], new int[] { 0 }) };
            game.dataReceived(null, data, false);
            assertEquals(50 + readingAndMove[i][1], get("cursorY"));
        }
    }

    @Test
    public void fireOnADotRemovesItScoresAndANewDotComes() {
        DotList dots = (DotList) Host.field(game, "dots");
        Dot dot = dots.get(0);
        // As big as the field is high, the dot cannot flee from a cursor at (80, 80).
        dot.x = 0;
        dot.y = 0;
        dot.size = get("fieldHeight");
        Host.set(game, "cursorX", 80);
        Host.set(game, "cursorY", 80);
        // With the best score equal to the current one, the hit must raise both.
        GameData.bestScore = GameData.score;
        int score = GameData.score;
        Host.sleep(100);
        // While paint goes through the dots, FIRE waits to remove one.
        synchronized (dots) {
            press(FIRE);
            // While the lock is held the score must not have changed yet.
            assertEquals(score, GameData.score);
        }
        Host.sleep(100);
        assertEquals(score + 1, GameData.score);
        assertEquals(score + 1, GameData.bestScore);
        // The hit dot is gone, none left is that object, and the list is back to five.
        assertEquals(5, dots.size());
        for (int i = 0; i < dots.size(); i++) assertTrue(dots.get(i) != dot);
    }

    @Test
    public void starPausesWithItsCaptionAndResumes() {
        press(STAR);
        assertFalse(game.running);
        // The host's own frames share the canvas's buffer, so a frame of ours may lose the caption.
        int green = 0;
        // Up to three frames are painted until one shows a pixel bright enough in green to be
        // taken as the caption.
        for (int frame = 0; frame < 3 && green == 0; frame++) {
            Image image = Image.createImage(game.getWidth(), game.getHeight());
            game.paint(image.getGraphics());
            int[] rgb = new int[image.getWidth() * image.getHeight()];
            image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            for (int i = 0; i < rgb.length; i++) if (((rgb[i] >> 8) & 0xFF) > 0x80) green++;
        }
        assertTrue(green > 0);
        press(STAR);
        assertTrue(game.running);
    }

    @Test
    public void dotsAreHitInsideTheirSquareAndComeWithTheScore() {
        // A size-8 dot at (10, 20) covers x 10 to 17 and y 20 to 27, so 18 and 19 fall just
        // outside; showScore(3) gives level 4 and 5 + 3 = 8 dots.
        Dot dot = new Dot();
        dot.x = 10;
        dot.y = 20;
        dot.size = 8;
        assertEquals(1, dot.cellAt(10, 20));
        assertEquals(1, dot.cellAt(17, 27));
        assertEquals(0, dot.cellAt(18, 20));
        assertEquals(0, dot.cellAt(10, 19));
        DotList dots = new DotList();
        dots.init(0, 0, 100, 100);
        dots.showScore(3);
        assertEquals(4, GameData.level);
        assertEquals(8, dots.size());
    }
}
