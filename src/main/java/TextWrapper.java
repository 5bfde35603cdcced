/*
 * Breaks a string into lines no wider than a pixel limit, preferring to break after a space,
 * comma, question mark or exclamation mark, and honouring newlines. The lines are drawn in black,
 * one font height apart. drawWrapped wraps once, caches the lines in a static field and reuses
 * them on later calls until clearCache runs; measureHeight wraps afresh on every call.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//文本包裹处理

final class TextWrapper {

    private static Vector wrappedLines = null; //wrapLines()返回的集合，内部存储String类型对象

    public TextWrapper() {
    }

    /**
     * 分行绘制文本段落, 分行结果会被缓存
     *
     * @param context   绘制上下文
     * @param textData  文本内容
     * @param x         水平位置
     * @param y         垂直位置
     * @param lineLimit 行宽限制
     * @param breakChar 未使用
     * @param scrollPos 未使用
     * @param style     文字样式
     */
    public static void drawWrapped(Graphics context, String textData, int x, int y,
                                   int lineLimit, int breakChar, int scrollPos, Font style) {
        String fragment;
        context.setFont(style);
        context.setColor(0x000000);

        // The cache ignores the arguments: a later call with other text, font or width draws the
        // cached lines until clearCache runs.
        if (wrappedLines == null) {
            wrappedLines = wrapLines(textData, context.getFont(), lineLimit, " ,?!");
        }

        for (int i = 0; i < wrappedLines.size(); ++i) {
            fragment = (String) (wrappedLines.elementAt(i));
            context.drawString(fragment, x, y + context.getFont().getHeight() * i,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void clearCache() { //清除缓存的分行结果
        wrappedLines = null;
    }

    //计算文本分行后的总高度
    public static int measureHeight(String textData, Font style, int lineLimit) {
        Vector segments = wrapLines(textData, style, lineLimit, " ,?!");
        return segments.size() * style.getHeight();
    }

    private static Vector wrapLines(String textData, Font style, int lineLimit,
                                    String delimiters) {
        Vector segments = new Vector();
        String chunk = textData;
        int segmentLen;
        int trimLen;
        int scanLen;
        int step;

        // The previous line's length seeds the search for the next cut, so lines of similar width
        // need few measurements.
        segmentLen = 1;
        // 循环截串，直到没有字符串可以截
        try {
            while (!chunk.equals("")) {

                // A newline at index 0 produces an empty line, and the newline is then dropped
                // below.
                trimLen = chunk.indexOf("\n");
                // 换行符前的内容超出行宽时忽略该换行符

                if (trimLen > 0 && style.stringWidth(chunk.substring(0, trimLen)) >= lineLimit) {
                    trimLen = -1;
                }

                if (trimLen == -1) {
                    // Text shorter than the guess is taken whole. Otherwise the cut moves one
                    // character at a time: down while the prefix is too wide, up while one more
                    // character still fits.
                    if (segmentLen > chunk.length()) {
                        trimLen = chunk.length();
                    } else {
                        trimLen = segmentLen;
                        // With every character 6 pixels wide and a limit of 60, "hello world
                        // again" first cuts at 10 characters and backs off to "hello ", then cuts
                        // "world ", and finally takes "again" whole.
                        step = style.stringWidth(chunk.substring(0, trimLen)) > lineLimit ? -1 : 1;
                        if (trimLen < chunk.length()) {
                            while ((style.stringWidth(chunk.substring(0, trimLen)) > lineLimit
                                    || style.stringWidth(chunk.substring(0, trimLen + 1)) <= lineLimit)) {
                                trimLen += step;
                                if (trimLen == chunk.length()) {
                                    break;
                                }
                            }
                        }
                    }
                    
                    // If the cut falls inside the text, it backs off to just after the last
                    // delimiter; with no delimiter in the prefix, the measured cut is kept.
                    if (!delimiters.equals("")) {
                        scanLen = trimLen;
                        if (trimLen < chunk.length()) {
                            do {
                                if (delimiters.indexOf(chunk.substring(trimLen - 1, trimLen)) != -1) {
                                    break;
                                }
                            } while (--trimLen != 0);
                            if (trimLen == 0) {
                                trimLen = scanLen;
                            }
                        }
                    }

                }
                segmentLen = trimLen;
                // 将包行串放入到集合中
                segments.addElement(chunk.substring(0, trimLen));
                // 如果截取的字符串的长度等于原字符串则结束
                if (trimLen == chunk.length()) {
                    chunk = "";
                } else {
                    // 否则继续截取剩余部分
                    chunk = chunk.substring(trimLen);
                    // Drops the newline the line was cut at, so it does not start the next line.
                    if (chunk.substring(0, 1).equals("\n")) {
                        chunk = chunk.substring(1);
                    }
                }

            }
        } catch (Exception e) {
            // Any exception ends the wrapping, and the lines found so far are returned.
            System.out.println("getSubsection:" + e);
        }
        return segments;
    }
}
