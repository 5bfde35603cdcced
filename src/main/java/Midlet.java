/*
 * Sets up the application's display and its two canvases once, shows the start canvas first when
 * it exists, and offers a static exit that ends the application through the single stored
 * instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
    private static Midlet instance;
    public CardGameCanvas canvas;
    private Display display;
    protected StartCanvas startCanvas;

    /**
     * Only the first constructed instance sets its fields; any later one keeps display and the
     * canvases null.
     */
    public Midlet() {
        if (instance == null) {
            instance = this;
            display = Display.getDisplay(this);
            canvas = new CardGameCanvas(instance);
            startCanvas = new StartCanvas(this);
        }
    }

    protected void startApp() {
        if (startCanvas != null) {
            display.setCurrent(startCanvas);
        } else {
            display.setCurrent(canvas);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Clears instance after notifying, so a second call fails on null.
     */
    public static void exit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
