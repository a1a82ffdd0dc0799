import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The canvases reach the display and the main menu through XXII.midlet.
 */
public final class XXII extends MIDlet {
    public static XXII midlet;
    public Display dsp;
    public MainMenu mn;

    /**
     * Called again after pauseApp, so the screens are only set up on the first call.
     */
    protected final void startApp() {
        if (midlet != null) return;
        midlet = this;
        dsp = Display.getDisplay(this);
        mn = new MainMenu();
        dsp.setCurrent(new SplashCanvas());
    }

    protected final void pauseApp() { }

    /**
     * Ends the game thread and the MIDlet.
     */
    protected final void destroyApp(boolean unconditional) {
        GameData.alive = false;
        notifyDestroyed();
    }
}
