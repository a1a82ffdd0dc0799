import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream taken into memory. The read position is the static seekPosition, which TextViewer
 * assigns to seek, and totalLength is the count of bytes held.
 */
public final class InputBuffer {
    public static int seekPosition;
    public static int totalLength;
    private final byte[] data;
    private final InputStream in;

    /**
     * Reads the stream in chunks of chunk bytes. A null stream gives an empty buffer. When
     * closeWhenRead is false the stream stays open until close.
     */
    public InputBuffer(int chunk, InputStream in, boolean closeWhenRead) throws IOException {
        this.in = in;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[chunk];
            for (int n; (n = in.read(buf)) != -1;) out.write(buf, 0, n);
        }
        data = out.toByteArray();
        totalLength = data.length;
        seekPosition = 0;
        if (closeWhenRead) close();
    }

    public int position() throws IOException { return seekPosition; }

    public int available() throws IOException { return totalLength - seekPosition; }

    /** The byte at pos, or -1 outside the buffer. */
    public int byteAt(int pos) { return pos >= 0 && pos < data.length ? data[pos] & 0xFF : -1; }

    public void close() throws IOException {
        if (in != null) in.close();
    }
}
