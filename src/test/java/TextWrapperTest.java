/*
 * Checks how TextWrapper breaks text into lines, using the emulator's small system font.
 */
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** TextWrapper's line breaking, counted in lines of the font's height. */
public class TextWrapperTest {
    private static Font font;

    @BeforeClass
    public static void boot() throws Exception {
        Handset.boot();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    private static int lines(String text, int width) {
        // The wrapped height in pixels, divided by the font's line height, gives the line count.
        return TextWrapper.measureHeight(text, font, width) / font.getHeight();
    }

    @Test
    public void linesBreakAtNewLinesAndWhereTheWidthEnds() {
        assertEquals(1, lines("ab", 200));
        assertEquals(3, lines("ab\ncd\nef", 200));
        int width = font.stringWidth("abcd");
        // At the width of "abcd", "abcdabcdab" splits as 4 + 4 + 2 characters: three lines.
        assertEquals(3, lines("abcdabcdab", width));
        assertEquals("aa bb cc: breaks after the spaces", 3, lines("aa bb cc", font.stringWidth("aa b")));
        // "abcdefgh" takes two lines at that width, and the newline adds "ij" as a third.
        assertEquals("a line too long for its newline wraps by width", 3, lines("abcdefgh\nij", width));
    }
}
