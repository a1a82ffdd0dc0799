import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

/**
 * Game screen drawn in landscape into a buffer that is rotated 90 degrees. The cursor moves by
 * accelerometer or keys, and FIRE over a dot removes it and adds to the score.
 */
public final class TiltGameCanvas extends Canvas implements Runnable, DataListener {
    private Thread thread;
    public boolean running;
    private int lastKey;
    private int canvasWidth, canvasHeight;
    private int fieldWidth, fieldHeight;
    private Image screenImage, fieldImage;
    private Graphics screenGraphics, fieldGraphics;
    private DotList dots;
    private int cursorX, cursorY;
    private int goalX, goalY;
    private int ballColor;
    private int ballSize;
    private byte cellHit;
    private boolean dirty;
    private Font font;
    private int hudHeight;
    private int jitter;
    
    public TiltGameCanvas() {
        setFullScreenMode(true);
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // The HUD strip is the font height plus 2 pixels.
        hudHeight = (font.getHeight() + 2);
        canvasHeight = getHeight();
        canvasWidth = getWidth();
        screenImage = Image.createImage(canvasHeight, canvasWidth);
        screenGraphics = screenImage.getGraphics();
        
        // running is still false here, so sensor callbacks that arrive before the field is set up
        // do not move the cursor.
        initSensors();
        
        // With a 240x320 screen and a 14-pixel font, hudHeight is 16 and the field is 320x224.
        fieldWidth = canvasHeight;
        fieldHeight = canvasWidth - hudHeight;
        dots = new DotList();
        dots.init(0, 0, fieldWidth, fieldHeight);
        for (int i=0; i<5; i++) dots.addDot();
        dirty = true;
        running = true;
        fieldImage = Image.createImage(fieldWidth, fieldHeight);
        fieldGraphics = fieldImage.getGraphics();
        cursorX = (fieldWidth/2);
        cursorY = (fieldHeight/2);
        cellHit = 0;
        // With a field height of 224 this is 22 to 74.
        ballSize = GfxUtil.randomIntBetween(fieldHeight/10, fieldHeight/3);
        // Each channel stays between 96 and 208, so the colour is never near black or white.
        ballColor = ((GfxUtil.randomIntBetween(96, 208)<<16) | (GfxUtil.randomIntBetween(96, 208)<<8) | GfxUtil.randomIntBetween(96, 208));
        // Keeps the goal at least ballSize away from every edge.
        goalX = GfxUtil.randomIntBetween(ballSize, fieldWidth - ballSize);
        goalY = GfxUtil.randomIntBetween(ballSize, fieldHeight - ballSize);
        jitter = GfxUtil.randomIntBetween(0, 34);
        thread = new Thread(this);
        thread.start();
    }
    
    public final void run() {
        while (GameData.alive) {
            if (running) {
                if (dirty) {
                    // The held key is applied again on each tick until keyReleased clears lastKey,
                    // so a held key keeps moving the cursor 2 pixels per tick.
                    handleKey(lastKey);
                    repaint();
                }
                try {
                    Thread.sleep(3);
                } catch (InterruptedException e) { e.printStackTrace(); }
            } else {
                // Keys are still handled while paused, so the star and soft keys can resume or
                // leave.
                if (dirty) {
                    handleKey(lastKey);
                    repaint();
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) { e.printStackTrace(); }
            }
        }
    }
    
    public final void paint(Graphics screen) {
        Graphics g = screenGraphics;
        if (running) {
            //окно
            Graphics v = fieldGraphics;
            GfxUtil.fillBackground(v, fieldWidth, fieldHeight, GameData.backgroundColor, jitter);
            GfxUtil.setRendering(v, true);
            //шар
            GfxUtil.drawBall(v, new int[] {ballColor, 17}, goalX, goalY, ballSize, ballSize);
            //отрисовка клеток
            // The game thread removes and adds dots only while it holds them too.
            synchronized (dots) {
                for (int i=0; i<dots.size(); i++) {
                    Dot r = dots.get(i);
                    v.setColor(r.color);
                    v.fillRect(r.x, r.y, r.size, r.size);
                    //collisions
                    dots.collide(cursorX, cursorY, i);
                }
                // cellHit keeps 1 if any dot reports a hit under the cursor. Otherwise it holds the
                // result for the last dot.
                for (int i=0; i<dots.size(); i++) {
                    cellHit = dots.get(i).cellAt(cursorX, cursorY);
                    if (cellHit == 1) break;
                }
            }
            GfxUtil.drawCursor(v, cursorX, cursorY, fieldWidth, fieldHeight, cellHit);
            g.setColor(0x000000);
            g.fillRect(0, fieldHeight, fieldWidth, hudHeight);
            g.drawImage(fieldImage, 0, 0, Graphics.TOP|Graphics.LEFT);
            //game HUD here
            String test = "Убито: " + GameData.score + " Max: " + GameData.bestScore + " Ур: " + GameData.level;
            drawText(g, test, 0x3D61FF, 2, fieldHeight+hudHeight, Graphics.LEFT|Graphics.BOTTOM);
            drawText(g, "Меню", 0x3D61FF, fieldWidth-2, fieldHeight+hudHeight, Graphics.RIGHT|Graphics.BOTTOM);
        } else {
            GfxUtil.setRendering(g, true);
            GfxUtil.fillBackground(g, fieldWidth, fieldHeight+hudHeight, 5, 0);
            GfxUtil.drawText(g, "Пауза", 0xFA00, fieldWidth/2, fieldHeight/2, Graphics.HCENTER|Graphics.VCENTER);
        }
        // the buffer is drawn rotated by 90 degrees
        Image i = Image.createImage(screenImage, 0, 0, screenImage.getWidth(), screenImage.getHeight(), Sprite.TRANS_ROT90);
        screen.drawImage(i, 0, 0, Graphics.TOP|Graphics.LEFT);
    }

    private void drawText(Graphics g, String text, int color, int x, int y, int align) {
        g.setColor(color);
        g.setFont(font);
        // drawString does not accept VCENTER for text, so the text is moved up by half the height
        // of GameData.font and drawn from TOP.
        if (align==(Graphics.VCENTER|Graphics.HCENTER)) g.drawString(text, x, y - (GameData.font.getHeight()/2), Graphics.TOP | Graphics.HCENTER);
        else g.drawString(text, x, y, align);
    }
    
    /**
     * Only records the key. Movement is applied on the game thread.
     */
    protected final void keyPressed(int keyCode) { dirty=true; lastKey = keyCode;}
    
    /**
     * In the rotated layout UP and DOWN change cursorX, and LEFT and RIGHT change cursorY. Both
     * coordinates are kept within 0 to the field size minus 5.
     */
    private void handleKey(int keyCode) {
        if (keyCode == 0) return;
        if (running) switch (getGameAction(keyCode)) {
            case Canvas.UP:        cursorX -= 2; if (cursorX<0) cursorX = 0; break;
            case Canvas.LEFT:      cursorY += 2; if (cursorY>fieldHeight-5) cursorY = fieldHeight-5; break;
            case Canvas.RIGHT:     cursorY -= 2; if (cursorY<0) cursorY = 0; break;
            case Canvas.DOWN:      cursorX += 2; if (cursorX>fieldWidth-5) cursorX = fieldWidth-5; break;
            // Removes the first dot under the cursor. showScore gets score/100, so 250 gives 2, and
            // 1000 or more gives 9. Clearing lastKey keeps a held FIRE from removing another dot
            // on the next tick.
            case Canvas.FIRE:
                if (cellHit == 1) synchronized (dots) {
                    for (int i=0;i<dots.size();i++) {
                        Dot r = dots.get(i);
                        if (r.cellAt(cursorX, cursorY) == 1) {
                            dots.removeDot(i);
                            GameData.score++;
                            if (GameData.score<1000) dots.showScore(GameData.score/100);
                            else dots.showScore(9);
                            if (GameData.score>GameData.bestScore)
                                GameData.bestScore = GameData.score;
                            lastKey = 0;
                            return;
                        }
                    }
                }
                break;
        }
        // Clearing lastKey keeps a held star from toggling the pause on every tick.
        switch (keyCode) {
            case Canvas.KEY_STAR:
                running = !running;
                lastKey = 0;
            break;
        }
        //выход
        if (keyCode == KeyCodes.SOFT_RIGHT || keyCode == KeyCodes.SOFT_LEFT) {
            running = false;
            System.gc();
            lastKey = 0;
            GameData.savedLevel = GameData.level;
            XXII.midlet.mn.initMenuItems();
            XXII.midlet.dsp.setCurrent(XXII.midlet.mn);
        }
        // The raw KeyCodes.FIRE code gets the same effect as the FIRE game action above.
        if (running && keyCode == KeyCodes.FIRE && cellHit == 1) synchronized (dots) {
            for (int i=0;i<dots.size();i++) {
                Dot r = dots.get(i);
                if (r.cellAt(cursorX, cursorY) == 1) {
                    dots.removeDot(i);
                    GameData.score++;
                    if (GameData.score<1000) dots.showScore(GameData.score/100);
                    else dots.showScore(9);
                    if (GameData.score>GameData.bestScore)
                        GameData.bestScore = GameData.score;
                    lastKey = 0;
                    return;
                }
            }
        }
    }
    
    protected final void keyReleased(int keyCode) { lastKey = 0; }
    
    //Sensor functions
    private int[] accel = new int[3];
    private String[] channelNames = new String[3];
    private String sensorUrl;
    private SensorConnection sensor;
    
    /**
     * Uses the URL and channel names of the last acceleration sensor found. A buffer size of 1
     * gives one sample per channel in each callback.
     */
    private void initSensors() {
        SensorInfo[] list = SensorManager.findSensors("acceleration", null);
        for (int i=0; i<list.length; i++) {
            SensorInfo s = list[i];
            sensorUrl = s.getUrl();
            ChannelInfo[] c = s.getChannelInfos();
            for (int j=0; j<c.length; j++) {
                ChannelInfo ci = c[j];
                channelNames[j] = ci.getName();
            }
        }
        // With no acceleration sensor the game is played by keys alone.
        if (sensorUrl == null) return;
        try {
            sensor = (SensorConnection)Connector.open(sensorUrl);
            sensor.setDataListener(this, 1);
        } catch (IOException e) { e.printStackTrace(); }
    }
    
    /**
     * Readings are sorted into accel by channel name, and only the first int value is used.
     * Because of the rotation, channel 0 drives cursorY and channel 1 drives cursorX.
     */
    public final void dataReceived(SensorConnection sensor, Data[] data, boolean threshold) {
        for (int i=0; i<data.length; i++)
            if (data[i].getChannelInfo().getName().compareTo(channelNames[0]) == 0) accel[0] = data[i].getIntValues()[0];
            else if (data[i].getChannelInfo().getName().compareTo(channelNames[1]) == 0) accel[1] = data[i].getIntValues()[0];
            else if (data[i].getChannelInfo().getName().compareTo(channelNames[2]) == 0) accel[2] = data[i].getIntValues()[0];
        int y = accel[0];
        int x = accel[1];
        if (running) {
            int moveX = 2;
            int moveY = 2;
            //считаем ускорение
            int absX = Math.abs(x);
            int absY = Math.abs(y);
            // Above 500 the step is 4, from 201 to 500 it is 2, and from 0 to 200 it is 0.
            if (absX > 500) {moveX += 2;}
            else if (absX > 200) {moveX = 2;}
            else {moveX = 0;}
            if (absY > 500) {moveY += 2;}
            else if (absY > 200) {moveY = 2;}
            else {moveY = 0;}
            if (y<0) {cursorY -= moveY; if (cursorY<0) cursorY = 0;}
            else {cursorY += moveY; if (cursorY>fieldHeight-5) cursorY = fieldHeight-5;}
            if (x<0) {cursorX -= moveX; if (cursorX<0) cursorX = 0;}
            else {cursorX += moveX; if (cursorX>fieldWidth-5) cursorX = fieldWidth-5;}
        }
    }
}
