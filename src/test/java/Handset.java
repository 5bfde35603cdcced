import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import static org.junit.Assert.fail;

/**
 * The handset for the tests: MicroEmulator's headless mode in this JVM, its record stores in memory.
 * The game's classes come from MicroEmulator's MIDlet class loader, so their state is read by name.
 */
final class Handset {
    /**
     * Key codes MicroEmulator's device sends: negative for arrows, fire and soft keys; 42, 48 and
     * 35 are the ASCII of *, 0 and #.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final int STAR = 42, ZERO = 48, POUND = 35;

    private static Common emulator;
    private static ClassLoader game;

    /** Sets up the device and the record stores, without starting the game. */
    static void boot() throws Exception {
        Headless headless = new Headless();
        // Headless keeps its emulator private, so reflection fetches it to drive the setup and
        // MIDlet start from here.
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        emulator = (Common) field.get(headless);
        // Record stores live in memory; the MIDlet class Midlet is loaded from target/classes.
        emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320",
                "--appclasspath", "target/classes", "Midlet")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
    }

    /** Starts the MIDlet as the handset does: its loading screen, then the main menu. */
    static void start() throws Exception {
        if (emulator == null) {
            boot();
        }
        emulator.initMIDlet(true);
        // Every later lookup by name goes through this loader; the same names from the test's own
        // loader would be other classes with separate static state.
        game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        // Checked at once, so a game that skips its loading screen (0) fails here and not in the
        // wait for the menu.
        if (screen() != 0) {
            fail("the game starts on its loading screen, not on " + screen());
        }
        await("the main menu", () -> screen() == 2);
    }

    /** Presses each key, then gives the game thread time for a whole frame after it (while it runs frames). */
    static void press(int... keyCodes) throws Exception {
        for (int keyCode : keyCodes) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
            // After the key, two frame starts must pass, since the first change may belong to a
            // frame already under way; the 2 s cap stops a paused loop from hanging this.
            Thread.sleep(150);
            long frame = frameStart();
            long end = System.currentTimeMillis() + 2000;
            for (int frames = 0; frames < 2 && System.currentTimeMillis() < end; Thread.sleep(10)) {
                if (frameStart() != frame) {
                    frame = frameStart();
                    frames++;
                }
            }
        }
    }

    private static long frameStart() throws Exception {
        return ((Long) get(canvas(), "frameStartTime")).longValue();
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        // A 60 s cap; the failure names the screen and card state reached.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("never reached " + what + " (screen " + screen() + ", card state " + card() + ")");
            }
            Thread.sleep(20);
        }
    }

    static Class<?> type(String name) throws ClassNotFoundException {
        // Initialising true runs static initialisers in the game's loader on first lookup.
        return Class.forName(name, true, game);
    }

    static Object get(Object target, String name) throws Exception {
        // A String names a class whose static field is read; any other object is read by its own
        // class, whose inherited fields getDeclaredField does not see.
        Class<?> owner = target instanceof String ? type((String) target) : target.getClass();
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target instanceof String ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        Class<?> owner = target instanceof String ? type((String) target) : target.getClass();
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof String ? null : target, value);
    }

    static Object call(Object target, String name) throws Exception {
        // Only no-argument methods declared on the object's own class can be called.
        Method method = target.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }

    /** What the game's own store (Ddzp) holds now. */
    static int[] savedProgress() throws Exception {
        // A fresh RecordStorage reads what the store holds now, not what the canvas holds in its
        // fields.
        Object storage = type("RecordStorage").newInstance();
        return (int[]) call(storage, "load");
    }

    static Object canvas() throws Exception {
        return get("CardGameCanvas", "instance");
    }

    static int screen() throws Exception {
        return ((Integer) get("CardGameCanvas", "screenState")).intValue();
    }

    static int card() throws Exception {
        return ((Integer) get("CardGameCanvas", "cardState")).intValue();
    }

    static int field(String name) throws Exception {
        return ((Integer) get(canvas(), name)).intValue();
    }

    static Object seat(int seat) throws Exception {
        return ((Object[]) get("CardGameCanvas", "players"))[seat];
    }

    static Vector hand(int seat) throws Exception {
        return (Vector) get(seat(seat), "values");
    }

    /** From the main menu: moves to the entry given and chooses it. */
    static void choose(int entry) throws Exception {
        // Seven entries wrap, so more than seven presses, or leaving screen 2, means the entry is
        // never reached.
        for (int i = 0; field("menuIndex") != entry; i++) {
            if (i == 7 || screen() != 2) {
                fail("the main menu never came to entry " + entry + " (screen " + screen() + ")");
            }
            press(DOWN);
        }
        press(FIRE);
    }

    /** From the main menu: quick game, scene 1, and the table's first state after loading. */
    static void enterTable() throws Exception {
        press(FIRE);
        await("the map", () -> screen() == 28);
        press(FIRE);
        // Loading may stop on the help text (19) or go straight to the shuffle or deal (8, 9);
        // awaitBidding presses past 19.
        await("the card table", () -> screen() == 3 && (card() == 19 || card() == 8 || card() == 9));
    }

    /** On the table: past the help text, the shuffle and the deal, to the bidding. */
    static void awaitBidding() throws Exception {
        if (card() == 19) {
            press(FIRE);
        }
        await("the bidding", () -> card() == 16);
    }

    /** Bids with the option given: 0 = 3分 … 3 = 不叫. */
    static void bid(int option) throws Exception {
        awaitBidding();
        // Each DOWN moves one option down from 3分.
        for (int i = 0; i < option; i++) {
            press(DOWN);
        }
        press(FIRE);
        await("the lord's announcement", () -> card() == 12);
    }

    /** Bids 3分 and waits for the player's first turn, as the lord. */
    static void bidToLead() throws Exception {
        bid(0);
        await("the player's lead", () -> card() == 1);
    }

    /** Puts the cards given (suits in turn) into a seat's hand in place of its own, the game paused meanwhile. */
    static void rig(int seat, int... values) throws Exception {
        // The first RIGHT_SOFT pauses the game so the game thread leaves the hand alone while it
        // is rewritten; the last one resumes. Suits cycle 0 to 3 by position.
        press(RIGHT_SOFT);
        Vector hand = hand(seat);
        Vector suits = (Vector) get(seat(seat), "suits");
        hand.removeAllElements();
        suits.removeAllElements();
        for (int i = 0; i < values.length; i++) {
            hand.addElement(Integer.valueOf(values[i]));
            suits.addElement(Integer.valueOf(i % 4));
        }
        set(seat(seat), "selected", Integer.valueOf(1));
        press(RIGHT_SOFT);
    }

    /** Bids 2分 and plays one hand to its result (11). */
    static void playToResult() throws Exception {
        bid(1);
        playOut();
        press(FIRE);
        await("the result", () -> card() == 11);
    }

    /**
     * A game not yet activated (the record store shiwan holds false), its order proxy at the address given:
     * plays a hand, chooses to go on, and asks for the activation once the intro has scrolled.
     */
    static void activate(String proxy) throws Exception {
        // Set before boot and start, so it is in place before the game begins.
        System.setProperty("order.proxy", proxy);
        boot();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // One DataOutputStream boolean, false, as the first record of shiwan; it is written after
        // boot() so it lands in the emulator's memory stores.
        new DataOutputStream(bytes).writeBoolean(false);
        RecordStore store = RecordStore.openRecordStore("shiwan", true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
        start();
        enterTable();
        playToResult();
        press(LEFT_SOFT);
        // The second LEFT_SOFT is only pressed once the intro's scrollFinished reaches 1.
        await("the activation intro", () -> card() == 99 && gameScreen() == 1);
        await("the end of the intro", () -> ((Integer) get("GameScreen", "scrollFinished")).intValue() == 1);
        press(LEFT_SOFT);
        // Game screen 3 is the paid outcome and 4 the failure with its lines, as the activation
        // tests assert.
        await("the order's answer", () -> gameScreen() == 3 || gameScreen() == 4);
    }

    static int gameScreen() throws Exception {
        return ((Integer) get("GameScreen", "state")).intValue();
    }

    /** Plays on to the end of the hand: leads the card under the cursor, otherwise passes. */
    static void playOut() throws Exception {
        // Capped at five minutes; the closing await then fails with the card state reached if card
        // state 13 never came.
        long end = System.currentTimeMillis() + 300000;
        while (card() != 13 && System.currentTimeMillis() < end) {
            if (card() == 1) {
                // When seat 0 played last the turn is a new lead, so UP marks the card under the
                // cursor before FIRE; other turns press FIRE alone and pass.
                if (field("lastPlayer") == 0) {
                    press(UP);
                }
                press(FIRE);
            }
            Thread.sleep(20);
        }
        await("the end of the hand", () -> card() == 13);
    }
}
