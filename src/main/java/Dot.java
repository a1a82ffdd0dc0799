/**
 * A square target of the game field.
 */
public final class Dot {
    public int x, y, size, color;

    /** 1 when (px, py) lies in the dot's square, else 0. */
    public byte cellAt(int px, int py) {
        return (byte) (px >= x && px < x + size && py >= y && py < y + size ? 1 : 0);
    }
}
