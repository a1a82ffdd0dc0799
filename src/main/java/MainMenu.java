/*
 * Draws the main menu into an off-screen image whose width is the canvas height, then copies it to
 * the screen rotated 90 degrees, so buffer x runs along the canvas height. Key presses move the
 * selection and may start a short slide animation: keyPressed sets slideSpeed, and each paint
 * advances the box geometry and the shared GameData.particles by one step and requests another
 * repaint until slideSpeed reaches zero. Choosing an item shows the game canvas or a TextViewer,
 * enters a settings mode that edits GameData.blur, or ends the midlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MainMenu extends Canvas {

	/**
	 * Remaining animation steps; the sign gives the direction, and paint moves the value one step
	 * toward zero per frame.
	 */
	private byte slideSpeed;

	/**
	 * When true, the canvas shows the single blur setting instead of menuItems, and the keys edit
	 * GameData.blur.
	 */
	private boolean inSettings;

	/**
	 * Index into menuItems, wrapped at both ends by keyPressed.
	 */
	private byte selectedIndex;

	/**
	 * Created on the first start or resume and reused afterwards, so resuming shows the same
	 * canvas instance.
	 */
	private TiltGameCanvas gameScreen;
	
	private String menuItems[];
	private int canvasHeight;
    private int canvasWidth;
	/**
	 * itemSize, menuY and menuOffsetX are floats so that paint can step them by fractions (0.2,
	 * 0.3) during a slide.
	 */
	private float itemSize;
	private float menuY;
	private float menuOffsetX;

	public MainMenu() {
		setFullScreenMode(true);
		 
		this.canvasHeight = getHeight();
		this.canvasWidth = getWidth();
	    // Width and height are passed swapped because the buffer is drawn rotated 90 degrees, so
	    // its width must match the canvas height.
	    this.buffer = Image.createImage(canvasHeight, canvasWidth);
	    this.bufferGraphics = buffer.getGraphics();
		
		selectedIndex = 0;
		inSettings = false;
		initMenuItems();

		slideSpeed = -4;
		// Integer division runs before the float store; a width of 240 gives 80.
		itemSize = canvasWidth / 3;

		menuY = canvasHeight / 2;
		// For a width of 240 this is 120 - 80 = 40.
		menuOffsetX = canvasWidth / 2 - itemSize;
	}

    private Image buffer;
    private Graphics bufferGraphics;
	
	public final void paint(Graphics g) {
		
		setFullScreenMode(true);
		
		Graphics bufG = bufferGraphics;
		GfxUtil.fillBlurredBackground(bufG, canvasHeight, canvasWidth, GameData.blur, 17);
	
		GfxUtil.setRendering(bufG, false);
	
		if (inSettings) {
			drawSoftKeys("", "\u041d\u0430\u0437\u0430\u0434", bufG);
		} else {
			drawSoftKeys("\u0412\u044b\u0431\u0440\u0430\u0442\u044c", "\u0412\u044b\u0445\u043e\u0434", bufG);
		}
		
		GfxUtil.drawBox(bufG, new int[] { 0xFAFA00, 17 }, (int)menuY, (int)menuOffsetX, (int)itemSize, (int)itemSize);
		
		if (inSettings) {
			// '<' appears while blur is above 0 and '>' while it is below 100.
			String s = "\u0420\u0430\u0437\u043c\u044b\u0442\u0438\u0435 ";
			if ( GameData.blur > 0 ) s += "<";
			s += GameData.blur;
			if ( GameData.blur < 100 ) s += ">";
			String[] options = { s };
			
			GfxUtil.drawMenu(bufG, options, 0x00AA22, selectedIndex);
		} 
		else 
		{
			GfxUtil.drawMenu(bufG, menuItems, 0x00AA22, selectedIndex);
		}
		
		
		
		// One animation step per frame: slideSpeed 35 runs 35 frames, moving menuY by 35 pixels
		// and itemSize by 7 in total, and repaint() keeps frames coming until slideSpeed is zero.
		if (slideSpeed != 0) {
			boolean slidingUp = slideSpeed > 0;
			if (slidingUp) {
				menuY -= 1;
				itemSize += 0.2;
				menuOffsetX += 0.3;
				slideSpeed--;
			} else {
				menuY += 1;
				itemSize -= 0.2;
				menuOffsetX -= 0.3;
				slideSpeed++;
			}

			for (int cnt = 0; cnt < GameData.particles.size(); cnt++) {
				Particle part = (Particle) GameData.particles.elementAt(cnt);

				if (slidingUp) {
					part.x -= 1;
					part.y -= 1;
					part.z -= 1;
				} else {
					part.x += 1;
					part.y += 1;
					part.z -= 2;
				}

				GameData.particles.setElementAt(part, cnt);
			}

			repaint();
		}

		// A rotated copy of the buffer is created on every frame before it is drawn.
		g.drawImage( Image.createImage(buffer, 0, 0, buffer.getWidth(), buffer.getHeight(), Sprite.TRANS_ROT90), 0, 0, Graphics.TOP | Graphics.LEFT );
	}

	protected final void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);

		// Any key stops a running slide; only the direction keys below start a new one.
		slideSpeed = 0;

		if (!inSettings) {
			// With the display rotated, RIGHT moves to the previous item and LEFT to the next, and
			// both wrap around.
			if (gameAction == Canvas.RIGHT) {
				// A slide starts only while the box is inside the limit, here menuY above
				// -itemSize/2. The speed is canvasHeight/9, for example 35 for a height of 320,
				// stored in a byte.
				if (menuY > -(itemSize / 2))
					slideSpeed = (byte) (canvasHeight / 9);

				selectedIndex--;
				if (selectedIndex < 0)
					selectedIndex = (byte) (menuItems.length - 1);
			}

			if (gameAction == Canvas.LEFT) {
				if (menuY < canvasHeight - (itemSize / 2))
					slideSpeed = (byte) (-canvasHeight / 9);

				selectedIndex++;
				if (selectedIndex >= menuItems.length)
					selectedIndex = 0;
			}

			// The labels are distinct, so at most one of the branches below runs.
			if (gameAction == Canvas.FIRE || keyCode == KeyCodes.SOFT_LEFT) {

				// This label appears only in the list initMenuItems builds when a saved level
				// exists; the existing game canvas is reused.
				if (menuItems[selectedIndex].equals("\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c")) {
					System.gc();

					if (gameScreen == null) gameScreen = new TiltGameCanvas();
					
					gameScreen.running = true;

					XXII.midlet.dsp.setCurrent(gameScreen);
				}

				if (menuItems[selectedIndex].equals("\u041d\u043e\u0432\u0430\u044f \u0438\u0433\u0440\u0430")) {
					System.gc();
					// Saved progress is reset only when there is some, before the game canvas is
					// shown.
					if (GameData.savedLevel > 0) {
						GameData.reset();
					}
					if (gameScreen == null) gameScreen = new TiltGameCanvas();
					
					gameScreen.running = true;
					XXII.midlet.dsp.setCurrent(gameScreen);
				}

				if (menuItems[selectedIndex].equals("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438")) {
					System.gc();
					inSettings = true;
					repaint();
				}

				if (menuItems[selectedIndex].equals("\u041f\u043e\u043c\u043e\u0449\u044c")) {
					TextViewer textViewer = new TextViewer();
					textViewer.load("/about.ru", this, "\u041f\u043e\u043c\u043e\u0449\u044c");
					XXII.midlet.dsp.setCurrent(textViewer);
				}

				if (menuItems[selectedIndex].equals("\u0412\u044b\u0445\u043e\u0434")) {
					XXII.midlet.destroyApp(true);
				}
			}

			// The right soft key exits from the menu whatever item is selected.
			if (keyCode == KeyCodes.SOFT_RIGHT) { 
				XXII.midlet.destroyApp(true);
			}

		} else {
			if (gameAction == Canvas.UP) {
				if (menuY > -(itemSize / 2))
					slideSpeed = (byte) (canvasHeight / 9);
				
				// Blur moves in steps of 10 and wraps: 0 minus 10 becomes 100, and 100 plus 10
				// becomes 0.
				if ((GameData.blur -= 10) < 0) GameData.blur = 100;
			}

			if (gameAction == Canvas.DOWN) {
				if (menuY < canvasHeight - (itemSize / 2))
					slideSpeed = (byte) (-canvasHeight / 9);

				if ((GameData.blur += 10) > 100) GameData.blur = 0;
			}

			// Either soft key leaves settings; selectedIndex keeps its menu value.
			if ( keyCode == KeyCodes.SOFT_RIGHT || keyCode == KeyCodes.SOFT_LEFT )
			{ 
				inSettings = false;
			}
		}

		repaint();
	}

	protected final void keyRepeated(int keyCode) {
		// Held keys act as repeated presses, including item selection.
		keyPressed(keyCode);
	}
	
	/**
	 * Draws the two labels in the bottom band of the buffer: the left one at x 2 and the right one
	 * right-aligned at canvasHeight-2, the buffer's right edge.
	 */
	private void drawSoftKeys(String text1, String text2, Graphics g)
	{
        final int topPad = GameData.font.getHeight() + 2;
        // The bottom band: 240 and 14 give 226.
        final int h = canvasWidth - topPad;

		g.setColor(0x2D2DB5);
		g.setFont(GameData.font);
		
        if ( text1 != null ) 
        {
			g.drawString(text1, 2, h, Graphics.TOP | Graphics.LEFT);
        }
        
        if ( text2 != null ) 
        {
			g.drawString(text2, canvasHeight-2, h, Graphics.TOP | Graphics.RIGHT );
        }
	}
	
	/**
	 * The list reflects GameData.savedLevel at call time; when a level is saved, the list has one
	 * extra leading item.
	 */
	public final void initMenuItems() {
		if (GameData.savedLevel > 0) {
			menuItems = new String[] { "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c",
					"\u041d\u043e\u0432\u0430\u044f \u0438\u0433\u0440\u0430",
					"\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438", "\u041f\u043e\u043c\u043e\u0449\u044c",
					"\u0412\u044b\u0445\u043e\u0434" };
		} else {
			menuItems = new String[] { "\u041d\u043e\u0432\u0430\u044f \u0438\u0433\u0440\u0430",
					"\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438", "\u041f\u043e\u043c\u043e\u0449\u044c",
					"\u0412\u044b\u0445\u043e\u0434" };
		}
	}
}
