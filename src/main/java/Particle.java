/**
 * A point of the menu background. z gives its size.
 */
public final class Particle {
    public int x, y, z;
}
