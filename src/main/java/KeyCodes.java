/**
 * Key codes of the device. The canvases use both names of the soft keys.
 */
public final class KeyCodes {
    public static final int leftSoftKey = -6;
    public static final int SOFT_LEFT = leftSoftKey;
    public static final int rightSoftKey = -7;
    public static final int SOFT_RIGHT = rightSoftKey;
    public static final int FIRE = -5;
    public static final int clearKey = -8;
}
