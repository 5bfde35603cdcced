/*
 * Blank canvas that, whenever it is shown, hands the display straight to the MIDlet's game canvas;
 * paint draws nothing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * 启动画面: 显示时把屏幕交给游戏画布, 游戏线程只启动一次
 */
public final class StartCanvas extends Canvas {
    private Midlet midlet;
    private boolean started = false;

    public StartCanvas(Midlet midlet) {
        this.midlet = midlet;
    }

    protected void showNotify() {
        Display.getDisplay(midlet).setCurrent(midlet.canvas);
        // The flag lets only the first showing start the game thread, since a Thread cannot be
        // started twice.
        if (!started) {
            started = true;
            CardGameCanvas.gameThread.start();
        }
    }

    protected void paint(Graphics g) {
    }
}
