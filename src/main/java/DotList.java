import java.util.Vector;

/**
 * The dots of the game field, kept inside the area that init gives.
 */
public final class DotList {
    private final Vector dots = new Vector();
    private int areaX, areaY, areaWidth, areaHeight;

    public void init(int x, int y, int w, int h) {
        areaX = x;
        areaY = y;
        areaWidth = w;
        areaHeight = h;
        dots.removeAllElements();
    }

    /** Adds a dot of random size, colour and place inside the area. */
    public void addDot() {
        Dot d = new Dot();
        d.size = GfxUtil.randomIntBetween(8, 20);
        d.x = GfxUtil.randomIntBetween(areaX, areaX + areaWidth - d.size);
        d.y = GfxUtil.randomIntBetween(areaY, areaY + areaHeight - d.size);
        d.color = (GfxUtil.randomIntBetween(128, 255) << 16) | (GfxUtil.randomIntBetween(64, 255) << 8) | GfxUtil.randomIntBetween(0, 128);
        dots.addElement(d);
    }

    public int size() { return dots.size(); }

    public Dot get(int i) { return (Dot) dots.elementAt(i); }

    public void removeDot(int i) { dots.removeElementAt(i); }

    /** When (x, y) is on dot i, the dot moves one pixel away from it, staying inside the area. */
    public void collide(int x, int y, int i) {
        Dot d = get(i);
        if (d.cellAt(x, y) == 0) return;
        d.x += (2 * (x - d.x) < d.size) ? 1 : -1;
        d.y += (2 * (y - d.y) < d.size) ? 1 : -1;
        d.x = Math.max(areaX, Math.min(d.x, areaX + areaWidth - d.size));
        d.y = Math.max(areaY, Math.min(d.y, areaY + areaHeight - d.size));
    }

    /** n is the score's hundreds: the level becomes n + 1 and the list is filled up to 5 + n dots. */
    public void showScore(int n) {
        GameData.level = n + 1;
        while (dots.size() < 5 + n) addDot();
    }
}
