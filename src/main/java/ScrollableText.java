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
        final String[] strArray = lines;
        ScrollableText scrollableText = this;
        int x = scrollableText.x + 10, y = scrollableText.y + 10, width = scrollableText.width, height = scrollableText.height;
        Graphics graphics = g;
        Font defaultFont = graphics.getFont();
        graphics.setFont(defaultFont);
        int lineHeight = defaultFont.getHeight();
        scrollableText.maxLines = height / lineHeight;
        int lineNum = 0, charIndex = 0, charX = 0, charY = 0, textX = x;
        LineLabel: for (int lineIndex = 0; lineIndex < strArray.length; ++lineIndex) {
            textX = x;
            for (int charIdx = 0; charIdx < strArray[lineIndex].length(); ++charIdx) {
                charIndex = charIdx;
                int charWidth = defaultFont.charWidth(strArray[lineIndex].charAt(charIndex));
                if (textX + charWidth > width) {
                    ++lineNum;
                    if (lineNum - scrollLine >= maxLines) {
                        ++lineNum;
                        scrollableText.totalLinesExceedsMax = true;
                        break LineLabel;
                    }
                    textX = x;
                }
                if (lineNum - scrollableText.scrollLine >= 0) {
                    charX = textX;
                    charY = y + (lineNum - scrollableText.scrollLine) * lineHeight;
                    graphics.drawChar(strArray[lineIndex].charAt(charIndex), charX, charY, scrollableText.anchor);
                }
                textX += charWidth;
            }
            ++lineNum;
            if (lineNum - scrollableText.scrollLine >= maxLines) {
                scrollableText.totalLinesExceedsMax = true;
                break;
            }
        }

        if (lineNum > scrollableText.totalLines) {
            scrollableText.totalLines = lineNum;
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

    public final void scroll(int dir) {
        switch (dir) {
            case -1:
            case 50: {
                if (totalLinesExceedsMax && scrollLine > 0) {
                    scrollLine--;
                }
                break;
            }
            case -2:
            case 56: {
                if (totalLinesExceedsMax && scrollLine + maxLines <= totalLines) {
                    scrollLine++;
                }
                break;
            }
        }
    }
}
