/*
 * Plays a timed splash sequence into an off-screen buffer, then hands the display to the midlet's
 * menu. The first paint clears the buffer and starts the thread running run, which advances stage
 * every 3 seconds up to 7. Key releases also advance it. paint draws the frame for the current
 * stage, and once stage passes 7 it joins that thread and switches the display.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SplashCanvas extends Canvas implements Runnable {
    private Image buffer;
    private Graphics bufferGraphics;
    private int screenHeight;
    private int screenWidth;
    /**
     * 0 before the first paint, 1 to 6 for timed frames, 7 to wait for a key, and above 7 to
     * leave.
     */
    private volatile byte stage = 0;
    private Thread loadThread;
    public SplashCanvas() {
        setFullScreenMode(true);
        screenHeight = getHeight();
        screenWidth = getWidth();
        // Width and height are swapped, so the landscape picture fills the screen after the turn
        // in paint.
        buffer = Image.createImage(screenHeight, screenWidth);
        bufferGraphics = buffer.getGraphics();
        loadThread = new Thread(this);
    }
    
    public final void paint(Graphics screen) {
        Graphics g = bufferGraphics; setFullScreenMode(true);
        // A key that lifts stage past 7 also ends run's loop, so join returns promptly.
        if (stage>7)
        try {
            stage++;
            System.gc();
            loadThread.join();
            XXII.midlet.dsp.setCurrent(XXII.midlet.mn);
        } catch (InterruptedException e) { e.printStackTrace(); }
        switch (stage) {
            case 0:
                g.setColor(0x000000);
                g.fillRect(0, 0, screenHeight, screenWidth);
                stage++;
                loadThread.start();
                break;
            case 1:
            case 4:
                GfxUtil.fillBackground(g, screenHeight, screenWidth, 45, 0);
                GfxUtil.setRendering(g, true);
            break;
            case 2:
                GfxUtil.fillBackground(g, screenHeight, screenWidth, 65, 51);
                GfxUtil.setRendering(g, true);
                GfxUtil.drawText(g, "NorthSoft", 0xAAAAAA, screenHeight/2, screenWidth/2, Graphics.VCENTER|Graphics.HCENTER);
            break;
            case 3:
                GfxUtil.fillBackground(g, screenHeight, screenWidth, 85, 0x330000);
                GfxUtil.setRendering(g, true);
                GfxUtil.drawText(g, "представляет", 0xBBBBBB, screenHeight/2, screenWidth/2, Graphics.VCENTER|Graphics.HCENTER);
            break;
            case 5:
                GfxUtil.fillBackground(g, screenHeight, screenWidth, 85, 0x330033);
                GfxUtil.setRendering(g, true);
                GfxUtil.drawText(g, "Influence XXII", GfxUtil.randomIntBetween(200,255), screenHeight/2, screenWidth/2, Graphics.VCENTER|Graphics.HCENTER);
            break;
            case 6: GfxUtil.fillBackground(g, screenHeight, screenWidth, 85, 0x000000); break;
            default:
                GfxUtil.fillScreen(g, screenHeight, screenWidth, 0x000000);
                GfxUtil.drawText(g, "Нажми любую клавишу", 0xFAFA00, screenHeight/2, screenWidth/2, Graphics.VCENTER|Graphics.HCENTER);
            break;
        }
        // Each paint asks for the next one, so stage changes from the timer or keys are shown
        // without other triggers.
        repaint();
        // the buffer is drawn rotated by 90 degrees
        Image img = Image.createImage(buffer, 0, 0, buffer.getWidth(), buffer.getHeight(), Sprite.TRANS_ROT90);
        screen.drawImage(img, 0, 0, Graphics.TOP|Graphics.LEFT);
    }
    
    /**
     * A release can skip frames ahead of the timer, one stage per key.
     */
    protected final synchronized void keyReleased(int keyCode) { stage++; }
    
    public final void run() {
        // At stage 7 nothing sleeps or increments here, so only a key moves on.
        while (stage>0 && stage <8)
        try {
            if (stage<7) {
                Thread.sleep(3000);
                // Locked as keyReleased is, so that neither step is lost.
                synchronized (this) { stage++; }
            }
        } catch (InterruptedException e) {e.printStackTrace(); }
    }
}
