/*
 * Draws a text resource inside a fixed box, wrapping character by character and skipping the first
 * scrollLine wrapped lines. paint measures the page size and the content height that scroll relies
 * on, so paint must run before scroll has any effect. Red arrows mark directions in which more
 * text exists.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollableText {

    private int maxLines = 0;
    private int scrollLine = 0;
    private boolean totalLinesExceedsMax = false;
    private int totalLines = 0;

    private int x;
    private int y;
    private int width;
    private int height;
    private byte anchor = Graphics.LEFT | Graphics.TOP;
    private String[] lines = null;

    public ScrollableText(String resourceName, int x, int y, int width, int height) {
        this.x = 0;
        this.y = 11;
        this.width = width;
        this.height = height;
        lines = ResourceReader.readLines(resourceName);
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        int x = this.x + 10, y = this.y + 10;
        Font defaultFont = g.getFont();
        g.setFont(defaultFont);
        int lineHeight = defaultFont.getHeight();
        // Lines per page come from the current font; for example, a height of 100 with a 20 px
        // font gives 5.
        maxLines = height / lineHeight;
        int lineNum = 0, textX = x;
        LineLabel: for (int lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
            textX = x;
            for (int charIndex = 0; charIndex < lines[lineIndex].length(); ++charIndex) {
                int charWidth = defaultFont.charWidth(lines[lineIndex].charAt(charIndex));
                // The wrap test compares against width itself, not x + width, so the 10 px left
                // inset reduces the usable line length.
                if (textX + charWidth > width) {
                    ++lineNum;
                    // Drawing stops at the first line past the page, and the overflow flag enables
                    // scrolling and arrows.
                    if (lineNum - scrollLine >= maxLines) {
                        ++lineNum;
                        totalLinesExceedsMax = true;
                        break LineLabel;
                    }
                    textX = x;
                }
                // Lines above scrollLine are still counted for wrapping but not drawn.
                if (lineNum - scrollLine >= 0) {
                    g.drawChar(lines[lineIndex].charAt(charIndex), textX, y + (lineNum - scrollLine) * lineHeight, anchor);
                }
                textX += charWidth;
            }
            ++lineNum;
            if (lineNum - scrollLine >= maxLines) {
                totalLinesExceedsMax = true;
                break;
            }
        }

        // totalLines only grows, keeping the furthest line number reached so far.
        if (lineNum > totalLines) {
            totalLines = lineNum;
        }
        // 内容超出一屏时画上下滚动箭头
        if (totalLinesExceedsMax) {
        	g.setColor(255, 0, 0);
            if (scrollLine > 0) {
                g.drawLine(width / 2, this.y - 3, width / 2 - 2, this.y - 1);
                g.drawLine(width / 2, this.y - 3, width / 2 + 2, this.y - 1);
            }
            if (scrollLine + maxLines <= totalLines) {
            	g.drawLine(width / 2, this.y + height - 1 + 20, width / 2 - 2, this.y + height - 3 + 20);
                g.drawLine(width / 2, this.y + height - 1 + 20, width / 2 + 2, this.y + height - 3 + 20);
            }
        }
        
        g.setColor(0xDC, 0xDC, 0xDC);
        g.setColor(0xFFFFFF);
    }

    /**
     * Only -1 and KEY_NUM2 move up, and only -2 and KEY_NUM8 move down; nothing moves unless the
     * last paint found more text than one page.
     */
    public final void scroll(int dir) {
        switch (dir) {
            case -1:
            case Canvas.KEY_NUM2: {
                if (totalLinesExceedsMax && scrollLine > 0) {
                    scrollLine--;
                }
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                if (totalLinesExceedsMax && scrollLine + maxLines <= totalLines) {
                    scrollLine++;
                }
                break;
            }
        }
    }
}
