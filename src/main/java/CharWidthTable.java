import javax.microedition.lcdui.Font;

/**
 * Char widths of a font, kept in a table for the Latin and Cyrillic chars.
 */
public final class CharWidthTable {
    private final Font font;
    private final byte[] widths = new byte[0x500];

    private CharWidthTable(Font font) { this.font = font; }

    public static CharWidthTable of(Font font) { return new CharWidthTable(font); }

    public int width(char c) {
        if (c >= widths.length) return font.charWidth(c);
        if (widths[c] == 0) widths[c] = (byte) font.charWidth(c);
        return widths[c];
    }
}
