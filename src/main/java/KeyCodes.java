/**
 * Key codes of the device.
 */
public final class KeyCodes {
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;
    public static final int FIRE = -5;
    public static final int CLEAR = -8;
}
