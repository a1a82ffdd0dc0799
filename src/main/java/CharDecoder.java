/**
 * Decodes the chars of an InputBuffer at its position, in windows-1251 (one byte a char) or UTF-8
 * (one to three bytes a char). At either end next and prev give '\uffff' and stay.
 */
public final class CharDecoder {
    private final InputBuffer buffer;
    private final boolean utf8;

    public CharDecoder(InputBuffer buffer, String encoding) {
        this.buffer = buffer;
        this.utf8 = "UTF-8".equals(encoding);
    }

    /** Decodes the char at the position and moves past it. */
    public char next() {
        int pos = InputBuffer.seekPosition;
        int b = buffer.byteAt(pos);
        if (b < 0) return '\uffff';
        if (!utf8) {
            InputBuffer.seekPosition = pos + 1;
            // windows-1251: 0xC0..0xFF are А..я, 0xA8 and 0xB8 are Ё and ё.
            if (b >= 0xC0) return (char) (0x410 + b - 0xC0);
            if (b == 0xA8) return '\u0401';
            if (b == 0xB8) return '\u0451';
            return (char) b;
        }
        int len = b < 0xC0 ? 1 : b < 0xE0 ? 2 : 3;
        int c = len == 1 ? b : b & (len == 2 ? 0x1F : 0x0F);
        for (int i = 1; i < len; i++) c = (c << 6) | (buffer.byteAt(pos + i) & 0x3F);
        InputBuffer.seekPosition = pos + len;
        return (char) c;
    }

    /** Moves back one char, stepping over UTF-8 continuation bytes, and decodes it. */
    public char prev() {
        int pos = InputBuffer.seekPosition - 1;
        if (pos < 0) return '\uffff';
        if (utf8) while (pos > 0 && (buffer.byteAt(pos) & 0xC0) == 0x80) pos--;
        InputBuffer.seekPosition = pos;
        char c = next();
        InputBuffer.seekPosition = pos;
        return c;
    }
}
