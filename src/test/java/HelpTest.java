/*
 * Checks the help screen and the char decoder. The first test waits for the viewer's lines to
 * fill, pages three lines each way and leaves by the left soft key; the second decodes one text
 * forward with next, then back with prev, in both encodings.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class HelpTest {
    @Test
    public void helpShowsAboutScrollsForwardAndBackAndReturnsToTheMenu() {
        MenuTest.open(Host.startToMenu(), "Помощь");
        TextViewer viewer = (TextViewer) Host.waitFor(TextViewer.class);
        String[] lines = (String[]) Host.field(viewer, "lines");
        // Waits up to about two seconds for the last line to be filled.
        for (int i = 0; i < 200 && lines[lines.length - 1] == null; i++) Host.sleep(10);
        assertTrue(lines[0], lines[0].startsWith("Цель игры"));
        String[] page = (String[]) lines.clone();
        // Three LEFT presses shift the page by three lines, so page[3] comes first.
        for (int i = 0; i < 3; i++) viewer.keyPressed(MenuTest.LEFT);
        assertEquals(page[3], lines[0]);
        for (int i = 0; i < 3; i++) viewer.keyPressed(MenuTest.RIGHT);
        assertArrayEquals(page, lines);
        viewer.keyPressed(MenuTest.SOFT_LEFT);
        Host.waitFor(MainMenu.class);
    }

    @Test
    public void bothEncodingsDecodeForwardAndBack() throws Exception {
        String[] encodings = { "windows-1251", "UTF-8" };
        for (int e = 0; e < encodings.length; e++) {
            // The numero sign is added only for UTF-8, where it takes three bytes.
            String text = "Ёжик, ёлка: Tilt 22\n" + (e == 1 ? "\u2116" : "");
            byte[] bytes = text.getBytes(encodings[e]);
            // Chunks of 4 bytes make the buffer read the stream in several reads.
            CharDecoder decoder = new CharDecoder(new InputBuffer(4, new ByteArrayInputStream(bytes), true), encodings[e]);
            StringBuffer forward = new StringBuffer();
            for (char c; (c = decoder.next()) != '\uffff';) forward.append(c);
            assertEquals(text, forward.toString());
            StringBuffer back = new StringBuffer();
            // prev walks back from the end, so each char is inserted at the front.
            for (char c; (c = decoder.prev()) != '\uffff';) back.insert(0, c);
            assertEquals(text, back.toString());
        }
    }
}
