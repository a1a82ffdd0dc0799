/*
 * Lets tests launch XXII, poll the display for a screen type and reach private fields by
 * reflection. waitFor fails naming what is shown instead; each reflective failure becomes an
 * AssertionError.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Starts XXII as MicroEmulator does, headless in this JVM, and waits for what it shows.
 */
final class Host {
    private Host() { }

    /**
     * Null until startApp has set XXII.midlet.
     */
    static Displayable current() {
        return XXII.midlet == null ? null : XXII.midlet.dsp.getCurrent();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupted wait fails the test rather than being ignored.
            throw new AssertionError(e);
        }
    }

    static Displayable waitFor(Class type) {
        // Polls every 10 ms, 500 times, about five seconds in all.
        for (int i = 0; i < 500 && !type.isInstance(current()); i++) sleep(10);
        if (!type.isInstance(current())) throw new AssertionError(type.getName() + " not shown, but " + current());
        return current();
    }

    static SplashCanvas start() {
        Headless.main(new String[] { "--appclassloader", "system", "XXII" });
        return (SplashCanvas) waitFor(SplashCanvas.class);
    }

    /** From the start, key releases carry the splash on to the main menu. */
    static MainMenu startToMenu() {
        SplashCanvas splash = start();
        // Up to 20 releases, 50 ms apart, about a second.
        for (int i = 0; i < 20 && !(current() instanceof MainMenu); i++) {
            splash.keyReleased(0);
            sleep(50);
        }
        return (MainMenu) waitFor(MainMenu.class);
    }

    private static Field declared(Object target, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields of the target's own class, not inherited ones;
        // setAccessible opens private ones.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object field(Object target, String name) {
        try {
            return declared(target, name).get(target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, int value) {
        try {
            declared(target, name).setInt(target, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
