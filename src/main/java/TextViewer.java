/*
 * Shows a text resource as a scrollable page of wrapped lines, drawn into a rotated off-screen
 * buffer in the same way as the menu. load saves the screen to return to and starts a LoaderTask
 * thread; open wraps the stream in an InputBuffer and CharDecoder and fills the page. offsets[i]
 * is the read position at the start of lines[i], offsets[lineCount] is the end of the last line,
 * and firstOffset and lastOffset mirror the two ends. Scrolling reads one line beyond either end
 * and moves the reader through the static InputBuffer.seekPosition, so between scrolls the reader
 * position must be at lastOffset.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TextViewer extends Canvas {
	private InputBuffer reader = null;
	private CharDecoder charDecoder = null;

	/**
	 * Buffer size passed to InputBuffer in open.
	 */
	private int bufferSize = 2048;
	/**
	 * Selects how readLine and readPrevLine rewind: by position arithmetic for any encoding but
	 * UTF-8, and one character at a time for UTF-8.
	 */
	private String encoding = null;
	
	/**
	 * Read positions of the top line's start and the bottom line's end; scrollUp stops at 0 and
	 * scrollDown at InputBuffer.totalLength.
	 */
	private int firstOffset, lastOffset;

	private int topMargin;

	private boolean wordWrap = true;
	
	private Displayable backScreen;

	private String title;
	
	private int lineCount;

	private String lines[];
	/**
	 * One entry longer than lines; the last entry holds the end of the final line.
	 */
	private int offsets[];
    private int canvasHeight;
    private int canvasWidth;
    private Font textFont;
    private int lineHeight;
    private CharWidthTable charWidths;

    /**
     * Starts true so that the constructor's resize(false) sees a change and lays out the text
     * area.
     */
    private boolean barsHidden;
    private int textTop;
    private int textBottom;
	
	public TextViewer() {
		setFullScreenMode(true);
		
		canvasHeight = getHeight();
		canvasWidth = getWidth();
		 
		this.buffer = Image.createImage(canvasHeight, canvasWidth);
	    this.bufferGraphics = buffer.getGraphics();
		
	    this.textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	    this.lineHeight = textFont.getHeight();
	    this.charWidths = CharWidthTable.of(this.textFont);
	    
		topMargin = GameData.font.getHeight() + 2;
		
		// Provisional; resize(false) below recomputes lineCount with 2 more pixels reserved and
		// reallocates both arrays.
		this.lineCount = (canvasWidth-2*topMargin)/textFont.getHeight()-1;
		
		lines = new String[lineCount];
		offsets = new int[lineCount +1];
		
		reader = null;
		charDecoder = null;
		
		barsHidden = true;
		resize(false);
	}
	
	boolean open(final InputStream is, String enc)
	{
		for (int i = 0; i < lineCount; i++) 
		{
			offsets[i] = 0;
			lines[i] = null;
		}
		
		offsets[lineCount] = 0;
		
		if (reader != null) {
			reader = null;
		}
		
		try {
			reader = new InputBuffer(bufferSize, is, false);
			
			// With no encoding given, the text is decoded as windows-1251.
			if ( enc == null ) {
				enc = "windows-1251";
			}
			
			encoding = enc;
			charDecoder = new CharDecoder(reader, enc);
			
			// A null stream still installs the decoder and shows the canvas, with an empty page.
			if ( is != null ) {
				fillLines(wordWrap);
				repaint();
			}

			// If an exception occurs before this point, open returns false without changing the
			// display.
			XXII.midlet.dsp.setCurrent(this);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public final void load(String url, Displayable backScreen, String title)
	{
		this.backScreen = backScreen;
		this.title = title;
			
		// Returns at once; the loading runs on the new thread.
		new Thread(new LoaderTask(this, url)).start();
	}

	private String readLine(boolean wordMode) {
		String line = "";
		char c;
	
		// Lines are measured against the buffer width, canvasHeight, less 7 pixels of margin.
		int availableWidth = canvasHeight - 7; 
		
		int spaceOffset = -1;
		int offsetBack = 0;
		
		int lineWidth = 0;
		
		try {
			if (reader == null || reader.available() <= 0)
				return null;
			
			do {
				c = charDecoder.next();
				
				if (c != '\uffff' && c != '\r')
				{
					line += c;
					lineWidth += charWidths.width(c);
				}
				
				if (c == '\uffff' || c == '\n') {
					wordMode = false;
					break;
				}
				
				// spaceOffset counts the characters read after the latest space, or stays -1 if no
				// space was read.
				if (c == ' ')
					spaceOffset = 0;
				
				else if (spaceOffset >= 0)
					spaceOffset++;
				
			} while (lineWidth < availableWidth);

			// With word wrap, the partial word after the last space is given back. If 'abc def'
			// crosses the width on 'f', spaceOffset is 3, the line becomes 'abc ', and three
			// characters are pushed back so that 'def' starts the next line. Without a space, only
			// the overflowing character is dropped.
			if (wordMode && spaceOffset >= 0) 
				offsetBack = spaceOffset;
			
			else if (lineWidth > availableWidth && c != ' ')
				offsetBack = 1;

			if (offsetBack > 0)
			{
				line = line.substring(0, line.length() - offsetBack);
				
				// In a single-byte encoding each character is one position, so rewinding is a
				// subtraction; UTF-8 characters vary in length, so the decoder steps back one
				// character at a time.
				if ( encoding.compareTo("UTF-8") != 0 )
					InputBuffer.seekPosition = reader.position() - offsetBack;
				else {
					for (int i = 0; i < offsetBack; i++) 
					{
						charDecoder.prev();
					}
				}
			}

			return line;

		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads backwards from the reader position to build the line that ends there, mirroring
	 * readLine; on return the position is at the first character kept.
	 */
	private String readPrevLine(boolean wordMode) {
		String line = "";
		char c;

		int availableWidth = canvasHeight - 7;
		int spaceOffset = -1;
		int offsetFwd = 0;
		
		int lineWidth = 0;
		
		try {
			if (reader == null || reader.position() <= 0)
				return null;

			do {
				c = charDecoder.prev();
				
				if (c != '\uffff' && c != '\r')
				{
					line = c + line;
					lineWidth += charWidths.width(c);
				}
				
				// The first '\n' read ends this line itself; a later '\n' belongs to the line
				// above, so reading stops there and offsetFwd = 1 cuts it off.
				if (c == '\uffff' || (c == '\n' && line.length() > 1) ) {
					wordMode = false;
					break;
				}

				// spaceOffset counts the characters at the front of the line up to and including
				// the earliest space read.
				if (c == ' ')
					spaceOffset = 1;
				else if (c == '\n')
				{
					spaceOffset = 0;
				}
				else if (spaceOffset >= 0)
					spaceOffset++;
				
			} while (lineWidth < availableWidth);

			// Reading back over 'y abc': c, b and a leave spaceOffset at -1, the space sets it to
			// 1, and 'y' makes it 2. The line becomes 'abc' and the position moves forward 2 to
			// land on 'a'. The length check keeps at least one character.
			if (wordMode && spaceOffset >= 0 && line.length() > spaceOffset) {
				offsetFwd = spaceOffset;
			}
			else if ( (lineWidth > availableWidth && c != ' ') 
				|| (c == '\n' && line.length() > 1) ) 
			{
				offsetFwd = 1;
			}

			if (offsetFwd > 0)
			{
				line = line.substring(offsetFwd, line.length());
				
				if ( encoding.compareTo("UTF-8") != 0 )
					InputBuffer.seekPosition = reader.position() + offsetFwd;
				else {
					for (int i = 0; i < offsetFwd; i++) 
					{
						charDecoder.next();
					}
				}
			}

			return line;
			
		} catch (IOException e) {
		}

		return null;
	}

	
	/**
	 * Reads lineCount lines from the current position; slots past the end of the input hold null,
	 * because readLine returns null once nothing is available.
	 */
	private void fillLines(boolean wordMode) 
	{
		try {
			for (int i = 0; i < lineCount; i++) {
				offsets[i] = reader.position();
				lines[i] = readLine(wordMode);
			}

			offsets[lineCount] = reader.position();
			firstOffset = offsets[0];
			lastOffset = offsets[lineCount];

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void scrollUp() {
		try {
			// Nothing happens at the very start of the text.
			if (firstOffset > 0) {
				InputBuffer.seekPosition = firstOffset;
				// The bottom line drops off the page, so its start becomes the new page end.
				lastOffset = offsets[lineCount] = offsets[lineCount-1]; 
				
				for (int i = lineCount - 1; i > 0; i--) {
					lines[i] = lines[i-1];
					offsets[i] = offsets[i-1];
				}
				
				// Reads backwards from the old top; the position readPrevLine leaves behind is the
				// start of the new top line.
				lines[0] = readPrevLine(wordWrap);
				firstOffset = offsets[0] = reader.position();
				// Puts the reader back at the page end, where scrollDown expects it.
				InputBuffer.seekPosition = lastOffset;
			}
		} catch (IOException e) {
		}
	}

	private void scrollDown() {
		try {
			// Relies on the reader being at lastOffset, so readLine continues just after the old
			// bottom line.
			if (lastOffset < InputBuffer.totalLength) {
				firstOffset = offsets[1];
				for (int i = 0; i < lineCount - 1; i++) {
					lines[i] = lines[i + 1];
					offsets[i] = offsets[i + 1];
				}
				offsets[lineCount-1] = offsets[lineCount];
				lines[lineCount-1] = readLine(wordWrap);
				offsets[lineCount] = lastOffset = reader.position();
			}
		} catch (IOException e) {
		}
	}

    private Image buffer;
    private Graphics bufferGraphics;
	
	public final void paint(Graphics g) {
		
		Graphics bufG = bufferGraphics;
		
		GfxUtil.fillScreen(bufG, canvasHeight, canvasWidth, 0);

		GfxUtil.setRendering(bufG, true);
		
		bufG.setColor(0xFFFFFF);
		bufG.setFont(textFont);
		
		for (int cnt = 0; cnt < lineCount; cnt++)
		{
			if (lines[cnt] != null)
			{
				try {
				    // Rows are lineHeight+1 apart, starting 2 pixels below textTop; if word
				    // drawing throws, the line is drawn as a plain string.
				    drawLine(lines[cnt], bufG, cnt * (lineHeight + 1) + textTop + 2, 2);
				    
				} catch (Exception e) {
					bufG.drawString(lines[cnt], 2, textTop + 2 + cnt * (lineHeight+1), Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		
		drawTitle(this.title, bufG);
		drawSoftKeys("", "\u041d\u0430\u0437\u0430\u0434", bufG);
		
		// Requests another frame on every paint, so the view keeps redrawing while it is shown.
		repaint();
		
		g.drawImage(
				Image.createImage(buffer, 0, 0, buffer.getWidth(), buffer.getHeight(), Sprite.TRANS_ROT90)
				, 0, 0, Graphics.TOP|Graphics.LEFT);
	}
	
	/**
	 * Draws the line word by word: runs of spaces collapse into one, and each word advances x by
	 * the width of the word plus one space. For 'a  b', 'a' and 'b' are drawn at x and at x +
	 * stringWidth("a ").
	 */
	private void drawLine(final String line, Graphics grf, int y, int x) {

	    int offset = 0;

	    final Vector vec = new Vector(); 

	    String temp = "";
	    int charValue;

	    final int len = line.length();

	    for (int counter = 0; counter < len; counter ++) {
	        charValue = line.charAt(counter);

	        if (charValue == ' ') {
	            if (temp.length() > 0) {
	                vec.addElement(temp);
	                temp = "";
	            }
	        } else {
	            temp += String.valueOf((char) charValue);
	        }
	    }

	    if (temp.length() > 0) {
	        vec.addElement(temp);
	    }

	    String[] words = new String[vec.size()];
	    vec.copyInto(words);

	    int spaceLen = 0;

	    for (int cnt = 0; cnt < words.length; cnt++) {

	        spaceLen = textFont.stringWidth(words[cnt] + " ");

	        // A kept '\n' is drawn as a space.
	        grf.drawString(words[cnt].replace('\n', ' '), x + offset, y, Graphics.TOP | Graphics.LEFT);
	        offset += spaceLen;
	    }
	}

	protected final void keyPressed(int keyCode) {
		int gameAction = 0;
		try {
			// getGameAction throws IllegalArgumentException for an invalid key code; the action
			// then stays 0.
			gameAction = getGameAction(keyCode);
		} catch (Exception e) {
		}

		// Directions follow the rotated display: RIGHT scrolls toward the start and LEFT toward
		// the end.
		if (gameAction == Canvas.RIGHT) {
			scrollUp();
		} else if (gameAction == Canvas.LEFT) {
			scrollDown();
		} 
		else if ( keyCode == KeyCodes.SOFT_RIGHT || keyCode == KeyCodes.SOFT_LEFT || keyCode == KeyCodes.CLEAR	
				|| gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM0)
		{
			if ( reader != null )
			{
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				reader = null;
			}
			
			// backScreen is cleared after the switch, so a second exit press does not switch
			// again.
			if (backScreen != null) {
				XXII.midlet.dsp.setCurrent(backScreen);
				backScreen = null;
			}
		}

		repaint();
	}

	protected final void keyRepeated(int keyCode) {	
		// Held keys only scroll; the exit keys are handled only in keyPressed.
		int gameAction = getGameAction(keyCode);

		if (gameAction == Canvas.RIGHT) {
			scrollUp();
		} else if (gameAction == Canvas.LEFT) {
			scrollDown();
		}

		repaint();
	}

	// Recomputes the text area when the title and soft key bars are shown or hidden.
	private void resize(boolean hideBars) {
		if (barsHidden != hideBars) {
			barsHidden = hideBars;

			if (!barsHidden) {
				textTop = topMargin;
				textBottom = topMargin;
			} else {
				textBottom = 0;
				textTop = 0;
			}

			// Example: with canvasWidth 240, margins of 14 and a 14-pixel font, (240-28-2)/14 - 1
			// gives 14 lines.
			this.lineCount = (canvasWidth - textTop - textBottom - 2) / textFont.getHeight() - 1;

			lines = new String[lineCount];
			offsets = new int[lineCount+1];

			// When text is open, the page is refilled from the current top, so the same line stays
			// first.
			if (reader != null) {
				try {
					InputBuffer.seekPosition = firstOffset;
					fillLines(wordWrap);
				} catch (Exception e) {
				}
			}

			repaint();
		}
	}

	private void drawTitle(String text, Graphics g)
	{
		g.setColor(0x2D2DB5);
		g.setFont(GameData.font);

		if ( text != null )
		{
			// Centred on the buffer width, which is canvasHeight.
			g.drawString(text, canvasHeight / 2, 2, Graphics.TOP | Graphics.HCENTER);
		}
	}
	
	/**
	 * Same layout as the menu's soft keys, with topMargin as the band height.
	 */
	private void drawSoftKeys(String text1, String text2, Graphics g)
	{
        // The bottom band: 240 and 14 give 226.
        final int topPad = topMargin;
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
}
