import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * State shared by the canvases.
 */
public final class GameData {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Blur of the menu background, 0 to 100. */
    public static int blur = 0;
    public static Vector particles = new Vector();
    /** The level kept when a game is left for the menu, 0 when none is. */
    public static int savedLevel = 0;
    public static int score = 0;
    public static int bestScore = 0;
    public static int level = 1;
    public static int backgroundColor = 0x000033;
    /** Cleared when the MIDlet is destroyed, which ends the game thread. */
    public static boolean alive = true;

    static {
        for (int i = 0; i < 24; i++) {
            Particle p = new Particle();
            p.x = GfxUtil.randomIntBetween(0, 1000);
            p.y = GfxUtil.randomIntBetween(0, 1000);
            p.z = GfxUtil.randomIntBetween(0, 1000);
            particles.addElement(p);
        }
    }

    /** Starts a new game. The best score stays. */
    public static void reset() {
        score = 0;
        level = 1;
        savedLevel = 0;
    }
}
