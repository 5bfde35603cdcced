/*
 * Draws one line of white, small system-font text inside a clip rectangle and, on each render
 * call, moves it left or right by a fixed step. Before the first copy leaves, a second copy enters
 * from the opposite edge, so the text wraps around. The constructor reads the rectangle, offsets,
 * mode and speed from an eight-element array, and setText resets the position for new text without
 * changing those settings.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 滚动文字绘制
 */
public final class ScrollingText {

    private String text; // 文本内容

    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;

    private int scrollMode = 0; // 滚动文字模式,0为不滚动,1代表向左滚动,2向右滚动

    private int textX;
    private int textY; // 当前文字位置

    private int textWidth; // 文本总长度
    private int scrollSpeed; // 滚动文字速度

    /**
     * Distance the wrapping copy has moved in from the edge; it is reset to 0 when that copy takes
     * over as the main one.
     */
    private int scrollOffset = 0; // 循环绘制的第二段文字的偏移

    /**
     * Kept so that setText can recompute the starting x from entries 0 and 4.
     */
    private int[] bounds = null; // 构造参数

    /**
     * 创建滚动文本对象
     *
     * @param textContent String 目标字符串
     * @param clipParams  int[] 裁剪范围参数 4个为区域坐标和宽高,2个为文字相对裁剪坐标<br>
     *              2个为滚动模式和滚动速度
     */

    public ScrollingText(String textContent, int[] clipParams) {
        // Entries 0 to 3 are the clip rectangle, 4 and 5 the text offset inside it, 6 the mode,
        // and 7 the speed in pixels per render call.
        bounds = clipParams;
        clipX = clipParams[0];
        clipY = clipParams[1];
        clipWidth = clipParams[2];
        clipHeight = clipParams[3];
        textY = clipParams[1] + clipParams[5];
        scrollMode = clipParams[6];
        scrollSpeed = clipParams[7];
        setText(textContent);
    }

    public final void render(Graphics target) { // 绘制滚动文字

        // In mode 0 nothing is drawn at all.
        if (this.scrollMode != 0) {
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            this.textWidth = font.charsWidth(this.text.toCharArray(), 0, this.text.length());
            target.setFont(font);
            target.setColor(0xffffff);
            // 绘制时整体上移25像素
            target.setClip(clipX, clipY - 25, clipWidth, clipHeight);
            target.drawString(text, textX, textY - 25, Graphics.TOP | Graphics.LEFT);
            if (scrollMode == 1) {
                textX -= scrollSpeed;
            } else if (scrollMode == 2) {
                textX += scrollSpeed;
            }

            switch (scrollMode) {
                case 1: { //向左滚动
                    // The second copy starts once the text's right end is left of the clip's
                    // middle and more than half the text has passed the left edge; it enters from
                    // the right edge, moving in by the speed on every call.
                    if ((textX + textWidth < clipX + clipWidth / 2) &&
                            (((clipX - textX) << 1) > textWidth)) { //当滚动文字到尾部
                        scrollOffset += scrollSpeed;
                        target.drawString(text, clipX + clipWidth - scrollOffset, textY - 25,
                                Graphics.TOP | Graphics.LEFT);
                    }

                    // When the first copy is fully out, it is moved to where the second copy
                    // stands and the offset restarts, so the loop continues without a visible
                    // jump.
                    if (textX + textWidth < clipX) { // 原文字结束,将原文字位置归位
                        textX = clipX + clipWidth - scrollOffset;
                        scrollOffset = 0;
                    }
                    break;
                }
                case 2: { // 向右滚动
                    // Mirror of the left case: the second copy starts once the text's left end is
                    // past the clip's middle and less than half the text is still inside.
                    if (((textX - clipX) << 1) > clipWidth &&
                            (((clipX + clipWidth - textX) << 1) < textWidth)) { // 当文字到中间
                        scrollOffset += scrollSpeed;
                        target.drawString(text, clipX - textWidth + scrollOffset, textY - 25,
                                Graphics.TOP | Graphics.LEFT);
                    }

                    if (textX > clipX + clipWidth) { // 原文字结束
                        textX = clipX - textWidth + scrollOffset;
                        scrollOffset = 0;
                    }
                    break;
                }
            }
        }
    }

    public final void setText(String textContent) { //改变字串,不改变裁剪区和滚动速度
        textX = this.bounds[0] + this.bounds[4];
        text = textContent;
        scrollOffset = 0;
        textWidth = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)
                .charsWidth(textContent.toCharArray(), 0, textContent.length());
        // Right-scrolling text starts with its right end at the starting x.
        if (scrollMode == 2) {
            textX -= textWidth;
        }
    }
}
