import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
    private static Midlet instance;
    public CardGameCanvas menu;
    private Display display;
    protected StartCanvas gameScreen;

    public Midlet() {
        if (instance == null) {
            instance = this;
            display = Display.getDisplay(this);
            menu = new CardGameCanvas(instance);
            gameScreen = new StartCanvas(this);
        }
    }

    protected void startApp() {
        if (gameScreen != null) {
            display.setCurrent(gameScreen);
        } else {
            display.setCurrent(menu);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public static void exit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
