import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing helpers of the canvases. Every fill is made of filled shapes, so the stroke style that
 * setRendering switches only changes lines.
 */
public final class GfxUtil {
    private static final Random random = new Random();
    private static final int PARTICLE_COLOR = 0xAAAAFF;

    /** A random int from a to b, both included. */
    public static int randomIntBetween(int a, int b) {
        return a + random.nextInt(b - a + 1);
    }

    /** Each RGB channel moved from a towards b by part/of. */
    private static int blend(int a, int b, int part, int of) {
        int c = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            int ca = (a >> shift) & 0xFF;
            int cb = (b >> shift) & 0xFF;
            c |= (ca + (cb - ca) * part / of) << shift;
        }
        return c;
    }

    public static void fillScreen(Graphics g, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(0, 0, w, h);
    }

    /** Rows blended from top at the first row to bottom at the last. */
    public static void fillBackground(Graphics g, int w, int h, int top, int bottom) {
        for (int row = 0; row < h; row++) {
            g.setColor(blend(top, bottom, row, Math.max(h - 1, 1)));
            g.fillRect(0, row, w, 1);
        }
    }

    /**
     * Fills with color and draws the particles over it, each wrapped into w x h and sized by its z.
     * The halo around a particle fades into color and is blur / 10 pixels wide.
     */
    public static void fillBlurredBackground(Graphics g, int w, int h, int blur, int color) {
        fillScreen(g, w, h, color);
        int halo = blur / 10;
        for (int i = 0; i < GameData.particles.size(); i++) {
            Particle p = (Particle) GameData.particles.elementAt(i);
            int x = (p.x % w + w) % w;
            int y = (p.y % h + h) % h;
            int size = 1 + Math.abs(p.z % 4);
            for (int k = halo; k >= 0; k--) {
                g.setColor(blend(PARTICLE_COLOR, color, k, halo + 1));
                g.fillArc(x - size - k, y - size - k, 2 * (size + k), 2 * (size + k), 0, 360);
            }
        }
    }

    /** Shapes inset by one pixel at a time, from outer at the rim to inner at the centre. */
    private static void shade(Graphics g, int outer, int inner, int x, int y, int w, int h, boolean round) {
        int steps = Math.max(Math.min(w, h) / 2, 1);
        for (int i = 0; i < steps; i++) {
            g.setColor(blend(outer, inner, i, steps));
            if (round) g.fillArc(x + i, y + i, w - 2 * i, h - 2 * i, 0, 360);
            else g.fillRect(x + i, y + i, w - 2 * i, h - 2 * i);
        }
    }

    public static void drawBox(Graphics g, int[] colors, int x, int y, int w, int h) {
        shade(g, colors[0], colors[1], x, y, w, h, false);
    }

    public static void drawBall(Graphics g, int[] colors, int x, int y, int w, int h) {
        shade(g, colors[1], colors[0], x, y, w, h, true);
    }

    /** Lines across the w x h field through (x, y) and a mark on it, red when hit is 1. */
    public static void drawCursor(Graphics g, int x, int y, int w, int h, int hit) {
        g.setColor(hit == 1 ? 0xFF3030 : 0x30FF30);
        g.drawLine(0, y, w - 1, y);
        g.drawLine(x, 0, x, h - 1);
        g.drawRect(x - 3, y - 3, 6, 6);
    }

    /** The items one under another in the middle of the clip area, the selected one in white. */
    public static void drawMenu(Graphics g, String[] items, int color, int selected) {
        int lineHeight = GameData.font.getHeight() + 4;
        int x = g.getClipX() + g.getClipWidth() / 2;
        int y = g.getClipY() + (g.getClipHeight() - items.length * lineHeight) / 2;
        g.setFont(GameData.font);
        for (int i = 0; i < items.length; i++, y += lineHeight) {
            g.setColor(i == selected ? 0xFFFFFF : color);
            g.drawString(items[i], x, y, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** drawString refuses VCENTER, so such text is raised by half the font height and drawn from TOP. */
    public static void drawText(Graphics g, String text, int color, int x, int y, int anchor) {
        g.setColor(color);
        g.setFont(GameData.font);
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= GameData.font.getHeight() / 2;
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
        }
        g.drawString(text, x, y, anchor);
    }

    /** MIDP's one rendering switch: solid lines when on, dotted when off. */
    public static void setRendering(Graphics g, boolean on) {
        g.setStrokeStyle(on ? Graphics.SOLID : Graphics.DOTTED);
    }
}
