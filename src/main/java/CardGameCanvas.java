/*
 * Runs a three-seat card game on a full-screen MIDP canvas. A game thread steps a state machine
 * once per frame, and paint draws whatever that state calls for. Two static codes drive
 * everything: screenState picks the screen (loading, main menu, world map, shops, portrait and map
 * pickers, photo album, dialogs) and cardState picks the phase of a hand (deal, bid, turns, tools,
 * results). keyPressed records presses into keyStates and acts on a few soft-key dialogs at once;
 * the run loop reads keyStates, changes the shared seats, timers and counters, then clears every
 * key at the end of each active frame. Hands, play checks and the opponents' moves come from
 * CardGameAi working on the ScoreRow seats, and level, coins, tools and prices persist through
 * RecordStorage.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * The game thread running run() and the UI thread calling paint and keyPressed both read and write
 * these fields. None of the shown methods synchronize, so the only ordering between them comes
 * from run() calling repaint and then serviceRepaints.
 */
public final class CardGameCanvas extends Canvas
  implements Runnable
{
  private Image numberImage = null;
  private Image coverImage = null;
  private Image blankImage = null;
  private Image emptyImage = null;
  private Image playerNormalImage = null;
  private Image playerCryImage = null;
  private Image playerLaughImage = null;
  private Image backgroundImage = null;
  private Image placeholderImage = null;
  private Image reservedImage = null;
  public static Image markImage = null;
  private Image bottomBarImage = null;
  private Image winImage = null;
  private Image failImage = null;
  private Image resultBgImage = null;
  private Image passImage = null;
  public static Image cardImage = null;
  public static Image handCardImage = null;
  private static Image vCardImage = null;

  /**
   * Top-left corner of the centered speech-bubble image. Step 8 of loadAssetStep sets it once from
   * the size of player_0.png, and every bubble and the bid options are drawn relative to it, so
   * they sit at 0,0 until that step has run.
   */
  private static int playerX;
  private static int playerY;

  private static Graphics currentGraphics;
  /**
   * DirectGraphics wrapper around the current Graphics. It is rebuilt at the start of each paint
   * so the static helpers draw flipped sprites onto the same surface.
   */
  static DirectGraphics directGraphics;

  // key slots: 0 up, 1 down, 2 left, 3 right, 4 fire, 15 right soft key, 16 left soft key
  private static byte[] keyStates = new byte[19];
  private static byte[] prevKeyStates = new byte[19];

  /**
   * Main-menu cursor. updateMenu moves it without bounds, and paint's screen 2 branch wraps it
   * into 0..6, which also selects the row of the menu label strip. resetGame parks it at 7, which
   * that wrap turns into 0.
   */
  private int menuIndex = 0;
  /**
   * Frames per dealt card in the deal animation. The number of cards shown is dealIndex /
   * drawInterval, so a 17-card hand takes 34 ticks of cardState 2.
   */
  private int drawInterval = 2;
  private int dealIndex = 0;
  /**
   * turnTimer counts ticks spent in cardState 0. The AI seat acts only once the counter exceeds
   * turnTimerLimit, which is the fourth tick after a reset to 0.
   */
  private int turnTimer = 0;
  private int turnTimerLimit = 3;
  /**
   * waitTimer paces the display states 3, 4, 6, 10 and 17. Each state leaves once the counter
   * exceeds waitLimit, so 6 gives seven ticks; the tool effect state 17 compares against waitLimit
   * << 3 and lasts 49 ticks.
   */
  private int waitTimer = 0;
  private int waitLimit = 6;
  /**
   * shuffleLimit bounds pauseTimer in the draw, lord-announcement and HP states (9, 12, 36). With
   * 16, each of these lasts 17 ticks before moving on.
   */
  private int shuffleLimit = 16;
  private int pauseTimer = 0;
  /**
   * Seat whose turn it is: 0 for the human, 1 and 2 for the AI seats, and -1 before bidding has
   * chosen a lord.
   */
  private int currentPlayer = -1;
  /**
   * Seat that made the last non-pass play. When it equals currentPlayer, the other two seats
   * passed and that seat leads freely. When it is 0, the human's next play is checked against an
   * empty combo.
   */
  private int lastPlayer = -1;
  /**
   * Bid cursor over the four options drawn by drawBidOptions. Option i becomes a bid of 3 - i, and
   * option 3 means no bid.
   */
  private int selectedOption = 0;

  public static CardGameCanvas instance;

  public static int screenWidth = 240;
  public static int screenHeight = 320;

  private String numberText;
  private int digitWidth;
  private int digitValue;

  /**
   * Seats 0 (human), 1 and 2, played in that order. Seat 1 is drawn on the right with
   * rightOpponent's portrait, and seat 2 on the left with leftOpponent's.
   */
  public static ScoreRow[] players = { new ScoreRow(0), new ScoreRow(1), new ScoreRow(2) };

  /**
   * Indexed by seat for the lord announcement bubble. The names read as the player, the next seat
   * and the previous seat.
   */
  private String[] seatNames = { "玩 家", "下 家", "上家" };

  /**
   * cardState to return to when the pause menu (cardState 7) closes. It also tells drawGameMenu
   * whether to draw the hand mid-deal.
   */
  private int savedState = 0;
  /**
   * First seat to empty its hand, or -1 while the hand is still being played. Setting it ends the
   * hand and triggers scoring.
   */
  private int emptyPlayer = -1;
  /**
   * Set by computeTurnScores: 1 when the human's side won the hand and 0 when it lost. The result
   * sheet picks a half of man.png with it.
   */
  private int playerResult = 0;
  /**
   * Seat that holds the three bottom cards, or -1 until bidding ends. Scoring doubles this seat's
   * share, and the lord badge is drawn next to it.
   */
  public int lordSeat = -1;

  /**
   * The three cards set aside for the lord. Each is packed as suit * 100 + value, like every
   * packed card in this class, and they join the lord's hand when bidding ends.
   */
  public static int[] bottomCards = new int[3];

  /**
   * Combination the next play must beat. A fresh CardCombo(0, 0, 0) stands for nothing to beat.
   */
  private CardCombo lastCombo = new CardCombo(0, 0, 0);
  /**
   * bidLevel is the winning bid (1 to 3). multiplier starts at 1 and doubles for every play of
   * type 5 or higher. Their product is the base unit in computeTurnScores.
   */
  private int bidLevel = 0;
  private int multiplier = 1;
  private Image[] toolImages = null;
  private Image handImage = null;
  private Image[] buyImages = null;
  /**
   * Price of each tool, indexed like toolCounts. Each successful purchase adds 30, and a price
   * already at or above 1000 is set back to 1000. The prices are loaded from and saved to the
   * progress record.
   */
  private int[] itemPrices = { 300, 300, 300 };
  /**
   * Tools owned: 0 is the steal tool on the star key, 1 the reshuffle on the 0 key, and 2 the bomb
   * on the pound key. A purchase only succeeds while the count is zero, so buying never takes a
   * count above one.
   */
  private static int[] toolCounts = { 1, 1, 1 };
  /**
   * Tool highlighted in the in-hand shop (cardState 14), from 0 to 2 with wrap-around. It also
   * picks which tip text the popup shows.
   */
  private static int buyChoice = 0;
  private ScrollingText popup;
  private boolean popupShown = false;
  /**
   * Yes/no cursor of the in-hand purchase dialog: 0 buys, and 1 goes back to the tip popup.
   */
  private int dialogChoice = 0;
  /**
   * True while the in-hand shop shows the outcome text from dialogText. The next fire press clears
   * it and returns to the popup.
   */
  private boolean purchaseDone = false;
  private String notice = "";
  private int menuCursor = 0;
  private boolean firstRun = true;

  /**
   * Help text drawn by cardState 19 before the first hand. The leading blank lines push the text
   * down inside the help clip, and updateHelp scrolls it.
   */
  private String helpText = "\n\n\n\n偷牌:(按*键使用)\n将其他两家最大的一张手牌和你手中最小的手牌交换;\n换牌:(按0键使用)\n三家手牌混到一起重新洗牌后再按照原先各家手牌数量发给各家;\n炸弹:(按#键使用)\n能管所有牌型";

  private boolean bottomDealt = false;
  private Image choiceBgImage = null;
  private Image choiceArrowImage = null;
  private Image vcard2Image = null;
  private Image lockImage = null;
  private Image lordImage = null;

  /**
   * Only compared against 3 in the pickers. Step 7 of the portrait-picker loading sets it to 3;
   * after that the lock image is no longer loaded.
   */
  private static byte unlockStage = 1;
  private static int choiceIndex = 0;

  private int iconWidth = 42;
  private int lineHeight = 16;
  private int menuWidth = 100;
  /**
   * Frame of the in-hand shop menu: seven 16 px rows centered on the 240 x 320 screen. This gives
   * x 70, y 104 and a size of 100 x 112, with icons at x 83 and the selection hand at x 138.
   */
  private int menuHeight = this.lineHeight * 7;
  private int menuX = (screenWidth - this.menuWidth) / 2;
  private int menuY = (screenHeight - this.menuHeight) / 2;
  private int menuIconX = this.menuX + 13;
  private int menuSelIconX = this.menuIconX + this.iconWidth + 13;

  /**
   * Purchase dialog box, 146 px wide and centered: x 47, y 280. The following instance fields
   * derive the price and yes/no positions from it (text x 57, yes 117, no 157), and drawBuyItems
   * draws them 25 px higher.
   */
  private static int dialogX = (screenWidth - 146) / 2;
  private static int dialogY = screenHeight - 40;

  private int dialogTextX = dialogX + 10;
  /**
   * These instance initializers read largeFont and smallFont, which are declared further down as
   * statics. That works because all static initializers have run before any instance is
   * constructed.
   */
  private int dialogTextY = dialogY + (30 - largeFont.getHeight()) / 2 - 3;
  private int yesX = this.dialogTextX + 60;
  private int yesY = dialogY + (30 - largeFont.getHeight()) / 2 + 6;
  private int noX = this.dialogTextX + 100;
  private int arrowOffsetX = 13;
  private int arrowY = this.yesY + 3;

  private int helpX = 23;
  private int helpY = 66;
  private int helpMarginY = 33;
  /**
   * Help viewport with 23 px side margins and 33 px top and bottom margins, giving 194 x 254 on
   * the default screen.
   */
  private int helpWidth = screenWidth - (this.helpX << 1);
  private int helpHeight = screenHeight - (this.helpMarginY << 1);

  private boolean animToggle = false;

  /**
   * x positions of the three tool icons in the top bar: 116, 154 and 192 on a 240 px screen,
   * indexed like toolCounts.
   */
  private int[] toolX = { 2 * screenWidth / 5 + 20, 3 * screenWidth / 5 + 10, 4 * screenWidth / 5 };
  private int[] toolY = { 5, 5, 5 };

  private int scrollStep = 6;
  private int scrollOffset = 3;

  private String backText = "返回";
  /**
   * Back label for screens 37 and 38, right-aligned 5 px from the edge and 6 px above the bottom.
   */
  private int backTextWidth = smallFont.stringWidth(this.backText);
  private int backTextHeight = smallFont.getHeight();
  private int backTextX = screenWidth - this.backTextWidth - 5;
  private int backTextY = screenHeight - 6 - this.backTextHeight;

  private String[] menuItems = { "继续游戏", "声音开关", "游戏帮助", "回主菜单" };

  private int menuStartY = 80;
  private int menuSpacing = 90;

  private int menuTextWidth = largeFont.stringWidth(this.menuItems[0]);
  private int menuLineHeight = largeFont.getHeight();
  private int menuHalfLine = this.menuLineHeight >> 1;
  private int menuX2 = (screenWidth - this.menuTextWidth) / 2;
  /**
   * Shift binds looser than subtraction, so this is (screenHeight - lineHeight * 4) / 2. With a 20
   * px line it gives 120, centering the four pause-menu rows.
   */
  private int menuY2 = screenHeight - this.menuLineHeight * this.menuItems.length >> 1;

  /**
   * Counts ticks while on screen 26. The reset once it passes 126 keeps the byte from wrapping to
   * -128.
   */
  private byte blinkCounter = 0;
  private int startupCounter = 0;
  boolean soundOn;

  /**
   * Portrait indices (0..7) of the opponents: leftOpponent belongs to seat 2 and rightOpponent to
   * seat 1. Each picks a frame in the 8-frame face strips, and -1 means not yet chosen in the
   * portrait picker.
   */
  private static int leftOpponent = -1;
  private static int rightOpponent = -1;

  /**
   * Baseline y of the loading bar. Odd-numbered peaches sit on it and even ones half a peach
   * lower, and the loading label is drawn just above it.
   */
  private int peachY = 150;
  private int stepCounter = 0;

  private String[] tipTexts = {
    "将其他两家最大的一张手牌和你手中最小的手牌交换,<右软键返回>",
    "三家手牌混到一起重新洗牌，之后再按照原先各家手牌数量发给各家,<右软键返回>",
    "这个炸弹道具可以在牌局进行中使用，牌形大小比普通四张牌组成的炸弹大，比大小王组成的炸弹小,道具炸弹不作分数翻倍计算,<右软键返回>" };

  /**
   * Outcome message of the last purchase or HP refill, shared by the map shop and the in-hand
   * shop. It is cleared when leaving the map shop.
   */
  private static String dialogText = "";

  private int slotCount = 2;

  private String[] continueItems = { "继续游戏", "购买道具" };

  private static Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

  private int idleCounter = 0;
  private long frameStartTime;
  private long frameElapsed;
  /**
   * Target frame length in milliseconds. run() sleeps whatever part of it the frame's work did not
   * use.
   */
  private long frameDelay = 60L;
  /**
   * The main loop runs while this is nonzero. The constructor sets it to 1, and it becomes 0 only
   * on the final exit path of the promo screen.
   */
  private int runState = 0;

  public static Thread gameThread = null;

  /**
   * Top-level screen id read by run() and paint(). Screen 3 is the card table, whose phase lives
   * in cardState. Screens 200 to 204 are confirm, promo and pause screens handled mostly in
   * keyPressed.
   */
  private static int screenState = 0;
  /**
   * Phase of the current hand while screenState is 3. For example, 0 is the AI turn, 1 the human
   * turn, 16 bidding, 13 hand over, 11 results, 14 the in-hand shop, and 99 hands control to
   * GameScreen.
   */
  private static int cardState = 2;

  private static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private static Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  private static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

  private Image mapImage = null;
  private Image fingerImage = null;
  private Image scoreDigitImage = null;
  private Image choiceYesImage = null;
  private Image choiceMarkImage = null;
  private Image choiceFrameImage = null;
  private Image selectMapBgImage = null;
  private Image selectMapMarkImage = null;
  /**
   * Slots 0..3 hold the map-picker thumbnails and slots 4..7 the full table backgrounds. The table
   * draws slot mapIndex + 4.
   */
  private Image[] mapImages = new Image[8];
  private Image sideBarImage = null;
  private Image[] stealImages = new Image[3];
  private Image changeImage = null;
  private Image[] bombImages = new Image[4];
  private Image[] shopImages = new Image[3];
  private Image[] photoSelectImages = new Image[3];
  /**
   * Reward photos indexed by portrait, loaded on demand when shown.
   */
  private Image[] photoImages = new Image[8];

  private int shopChoice = 0;
  /**
   * Level shown on the map. Every third won hand adds one, and it unlocks portraits, maps, scenes
   * and photos in tiers at 5, 12, 25, 35 and then every 5 levels up to 70.
   */
  private int progress = 1;
  private int levelWins = 0;
  /**
   * Money spent on tools and HP refills. It is also the score that uploadScore sends.
   */
  private int coins = 100;
  /**
   * Which tool animation drawEffect shows: 0 steal, 1 reshuffle, 2 bomb. effectShown is false when
   * the tool could not be used, which suppresses the animation.
   */
  private int effectType = -1;
  private boolean effectShown = false;

  /**
   * Finger positions on the world map for sceneIndex 0..5, parallel to sceneNames.
   */
  private static int[][] sceneCoords = { { 76, 113 }, { 120, 135 }, { 165, 116 }, { 78, 177 }, { 131, 209 }, { 166, 177 } };

  private static String[] sceneNames = { "海底之城:神秘在等待您", "沿海小城:初期练习", "繁华集市:出售道具", "赌徒密所:开始进阶征程", "海贼港湾:展现华丽技艺", "决战平原:凭赌技一决胜负" };

  private int sceneIndex = 1;
  private int mapIndex = 0;
  private int photoIndex = 0;
  private int tickCounter = 0;
  private int battleCount = 0;
  /**
   * Cost of refilling HP in the map shop. It rises by 10 per refill and is set to 500 once it is
   * at or above 500.
   */
  private int hpRefillPrice = 100;
  private int handsPlayed = 0;
  /**
   * True when the game was entered through main-menu item 0. In that mode, every third hand and
   * every reward photo return to the world map instead of the results screen.
   */
  private boolean fastMode = false;
  /**
   * Tool slot bought in the map shop, derived from shopChoice: 0 maps to 0, 3 to 1, and 1 to 2.
   * shopChoice 2 is the HP refill and leaves it unchanged.
   */
  private int priceIndex = 0;
  private int rewardPhoto = 0;

  private static Random random = new Random();
  private static Player bgmPlayer;

  private boolean menuOpen = false;
  private boolean soundResume;
  /**
   * Mirror of soundOn as 0 or 1. The sound toggles read it to flip soundOn and then rewrite it to
   * match.
   */
  private int soundState;
  /**
   * Player id saved with progress and sent with uploaded scores. The constructor assigns a random
   * one when the save holds 0.
   */
  private int userId;
  private String rank1Name = null;
  private String rank2Name = null;
  private String rank3Name = null;
  private boolean uploading = false;
  /**
   * False while the in-game pause from the right soft key is on. run() then skips all state
   * updates, and paint shows the pause text.
   */
  private boolean isActive = true;
  private Midlet midlet;
  /**
   * Screen to return to after the system pause screen 204.
   */
  private int savedScreen;

  private static Font hintFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private static int fontHeight = hintFont.getHeight();

  static {
    hintFont.charWidth('好');
  }

  private Image backImage;
  /**
   * Which path the promo screen 202 follows on the right soft key: 2 quits the game, 1 returns to
   * the menu, and 0 does nothing.
   */
  private int exitState;
  private boolean musicEnabled = true;
  private ScrollableText aboutPanel;
  private ScrollableText helpPanel;
  private boolean backOnRight = true;
  /**
   * Flag stored as record 1 of the shiwan store. When it is false, left soft on the results screen
   * hands control to GameScreen (cardState 99) instead of dealing again.
   */
  private boolean savedFlag = true;

  /**
   * Sets up the canvas and its long-lived resources: the music player, the stored flag, saved
   * progress and a user id. gameThread is only created here; run() does its work once that thread
   * is started.
   */
  public CardGameCanvas(Midlet midlet)
  {
    boldFont.charsWidth(this.continueItems[0].toCharArray(), 0, this.continueItems[0].length());
    boldFont.getHeight();
    instance = this;
    setFullScreenMode(true);
    this.runState = 1;
    screenState = 0;

    // Realizing and prefetching here prepares the player before run() first calls start(). Any
    // failure leaves bgmPlayer null; the later start calls sit in try blocks, and stopMusic checks
    // for null.
    try {
      InputStream stream;
      (bgmPlayer = Manager.createPlayer(stream = getClass().getResourceAsStream("/1.mid"), "audio/midi")).realize();
      bgmPlayer.prefetch();
      repaint();
      stream.close();
    } catch (Exception e) {
    }

    try {
      RecordStore store;
      // Record 1 holds the single boolean written by keyPressed's GameScreen branch. With no
      // records, savedFlag keeps its initial true.
      if ((store = RecordStore.openRecordStore("shiwan", true)).getNumRecords() > 0) {
        ByteArrayInputStream bytes = new ByteArrayInputStream(store.getRecord(1));
        DataInputStream in = new DataInputStream(bytes);
        this.savedFlag = in.readBoolean();
        System.out.println(this.savedFlag);
        in.close();
        bytes.close();
      }
      store.closeRecordStore();
    } catch (Exception e) {
      System.out.println("Can't load Role RMS");
    }

    // Progress must be loaded before the id check, because userId comes from the saved values.
    loadProgress();
    this.midlet = midlet;
    // A zero id means none was saved yet. The new random id in 1..999999999 is written back at
    // once so it stays fixed across runs.
    if (this.userId == 0) {
      this.userId = randomInt(1, 999999999);
      saveProgress();
    }
    gameThread = new Thread(this);
  }

  /**
   * Frame loop on gameThread. Each pass advances the animation counters, keeps music in line with
   * the sound flags, runs one step of the current screen's logic, then repaints synchronously and
   * sleeps out the rest of a 60 ms frame. An exception escaping a frame ends the loop and the
   * thread.
   */
  public final void run()
  {
    try {
      while (this.runState != 0) {
        this.frameStartTime = System.currentTimeMillis();
        // startupCounter only grows on screen -1; paint's -1 branch moves on to screen 0 once it
        // passes 40.
        if (screenState == -1) {
          this.startupCounter += 1;
        }
        if (screenState == 26) {
          if (this.blinkCounter > 126) {
            this.blinkCounter = 0;
          }
          this.blinkCounter++;
        }
        // tickCounter cycles through 0..50 only while a tool effect (cardState 17) is on the
        // table. The notice bubble and drawEffect pick their frames from it.
        if ((screenState == 3) && (cardState == 17)) {
          if (this.tickCounter < 50) {
            this.tickCounter += 1;
          } else {
            this.tickCounter = 0;
          }
        }
        // Runs every frame. Once the player has started, setLoopCount throws
        // IllegalStateException, and the empty catch absorbs it while playback continues. Clearing
        // either flag stops playback on the next tick.
        if ((this.musicEnabled) && (this.soundOn)) {
          try {
            bgmPlayer.setLoopCount(-1);
            bgmPlayer.start();
          } catch (Exception e) {
          }
        } else {
          stopMusic();
        }

        // While paused in-game, a frame only repaints and sleeps, and keys pressed meanwhile stay
        // set.
        if (this.isActive) {
          switch (screenState) {
          // Screens 0 and 20 both load the cover one step per tick and then open the main menu.
          case 0:
            loadCoverStep(2);
            break;
          case 1:
            // Any fresh key leaves the title screen for the main menu.
            anyKeyPressed();
            clearKeys();
            break;
          case 2:
            updateMenu();
            clearKeys();
            break;
          case 3:
            // Left soft opens the pause menu from any hand phase except the menu itself, the
            // results, the in-hand shop and GameScreen. savedState remembers where to return.
            if ((keyStates[16] == 1) && (cardState != 7) && (cardState != 14) && (cardState != 11) && (cardState != 99)) {
              this.savedState = cardState;
              cardState = 7;
              clearKeys();
            }
            switch (cardState) {
            // AI turn. After turnTimerLimit ticks, an AI seat either leads (when lastPlayer is
            // itself) or tries to beat lastCombo. The state then moves to 3 or 4 to show seat 1's
            // or seat 2's play, or to 1 when the turn belongs to the human.
            case 0:
              this.turnTimer += 1;
              if (this.turnTimer > this.turnTimerLimit) {
                if (cardState != 11) {
                  if (this.currentPlayer != 0) {
                    // Free lead: both other seats passed since this seat's last play. suggestPlay
                    // picks a combination from the whole hand, extractCards removes it, and a play
                    // of type 5 or more doubles the stake.
                    if (this.lastPlayer == this.currentPlayer) {
                      CardCombo combo;
                      CardGameAi.extractCards(combo = CardGameAi.suggestPlay(players[this.currentPlayer]), players[this.currentPlayer]);
                      if (combo.type >= 5) {
                        this.multiplier <<= 1;
                      }
                      this.lastCombo = combo;
                      this.lastPlayer = this.currentPlayer;
                      // The first seat to run out ends the hand. Scoring happens at once, and
                      // state 13 waits for the player to open the result.
                      if ((players[this.currentPlayer].values.size() == 0) && (this.emptyPlayer == -1)) {
                        this.emptyPlayer = this.currentPlayer;
                        computeTurnScores();
                        cardState = 13;
                      }
                    } else {
                      BeatPattern move;
                      // chooseMove returns null when the seat does not beat lastCombo. lastPlayer
                      // is then left alone, so the lead can come back to the seat that made the
                      // last play.
                      if ((move = CardGameAi.chooseMove(this.lastCombo, players[this.currentPlayer], this.lastPlayer)) != null) {
                        CardGameAi.extractCards(move.config, players[this.currentPlayer]);
                        if (move.config.type >= 5) {
                          this.multiplier <<= 1;
                        }
                        this.lastCombo = move.config;
                        this.lastPlayer = this.currentPlayer;
                        if ((players[this.currentPlayer].values.size() == 0) && (this.emptyPlayer == -1)) {
                          this.emptyPlayer = this.currentPlayer;
                          computeTurnScores();
                          cardState = 13;
                        }
                      } else {
                        // Emptying the played piles makes paint show this seat's pass face instead
                        // of cards.
                        players[this.currentPlayer].playedSuits.removeAllElements();
                        players[this.currentPlayer].playedValues.removeAllElements();
                      }
                    }
                  }
                  if (cardState != 13) {
                    if (this.currentPlayer > 2) {
                      this.currentPlayer = 0;
                    }
                    // States 3 and 4 display the AI play and then hand the turn on. For seat 0,
                    // the human input state 1 starts directly.
                    if (this.currentPlayer == 1) {
                      cardState = 3;
                    } else if (this.currentPlayer == 2) {
                      cardState = 4;
                    } else if (this.currentPlayer == 0) {
                      cardState = 1;
                    }
                  }
                }
              }
              break;
            // Human turn. Tool keys are checked first. Then left/right move the cursor, up marks
            // and down unmarks the card under it, and fire plays the marked cards or passes.
            // selected is 1-based, and marked holds 0-based indices kept in ascending order.
            case 1:
            {
              // Steal tool on the star key. It spends one tool, then the card at index 0 of each
              // opponent's hand goes to the human and the human's last two cards go one to each
              // opponent, with all three hands regrouped afterwards. With fewer than two cards in
              // the human's hand, the tool is still spent but nothing moves.
              if (keyStates[18] != 0) {
                if (toolCounts[0] > 0) {
                  toolCounts[0] -= 1;
                  this.effectType = 0;
                  this.notice = "玩家使用的<偷牌>道具";
                  if (players[0].values.size() >= 2) {
                    int value1 = CardGameAi.valueAt(players[1].values, 0);
                    int suit1 = CardGameAi.valueAt(players[1].suits, 0);
                    // Cards travel between hands packed as suit * 100 + value so addCardToHand can
                    // split them again. For example, suit 2 with value 13 packs to 213.
                    int card1 = suit1 * 100 + value1;
                    int value2 = CardGameAi.valueAt(players[2].values, 0);
                    int suit2 = CardGameAi.valueAt(players[2].suits, 0);
                    int card2 = suit2 * 100 + value2;
                    players[1].values.removeElementAt(0);
                    players[1].suits.removeElementAt(0);
                    players[2].values.removeElementAt(0);
                    players[2].suits.removeElementAt(0);
                    // Both of the human's cards are read before either is removed, because removal
                    // shortens the list. The last card is read at size - 1 and the one before at
                    // size - 2, then the tail is removed twice.
                    int value3 = CardGameAi.valueAt(players[0].values, players[0].values.size() - 1);
                    int suit3 = CardGameAi.valueAt(players[0].suits, players[0].suits.size() - 1);
                    int card3 = suit3 * 100 + value3;
                    int value4 = CardGameAi.valueAt(players[0].values, players[0].values.size() - 2);
                    int suit4 = CardGameAi.valueAt(players[0].suits, players[0].suits.size() - 2);
                    int card4 = suit4 * 100 + value4;
                    players[0].values.removeElementAt(players[0].values.size() - 1);
                    players[0].suits.removeElementAt(players[0].suits.size() - 1);
                    players[0].values.removeElementAt(players[0].values.size() - 1);
                    players[0].suits.removeElementAt(players[0].suits.size() - 1);
                    // The human's last card goes to seat 1 and the second-last to seat 2, so each
                    // opponent's hand size stays the same.
                    CardGameAi.addCardToHand(players[1], card3);
                    CardGameAi.addCardToHand(players[2], card4);
                    CardGameAi.addCardToHand(players[0], card1);
                    CardGameAi.addCardToHand(players[0], card2);
                    CardGameAi.groupCards(players[0]);
                    CardGameAi.groupCards(players[1]);
                    CardGameAi.groupCards(players[2]);
                  }
                  this.effectShown = true;
                } else {
                  this.effectShown = false;
                  this.notice = "无法使用<偷牌>道具";
                }
                clearKeys();
                // Every tool attempt, whether or not it succeeds, shows its notice and animation
                // in state 17 before input resumes.
                cardState = 17;
              } else if (keyStates[5] != 0) {
                if (toolCounts[1] > 0) {
                  toolCounts[1] -= 1;
                  this.effectType = 1;
                  this.notice = "玩家使用的<换牌>道具";
                  shuffleCards();
                  this.effectShown = true;
                } else {
                  this.effectShown = false;
                  this.notice = "无法使用<换牌>道具";
                }
                clearKeys();
                cardState = 17;
              } else if (keyStates[17] != 0) {
                if ((toolCounts[2] > 0) && (this.lastPlayer != 0)) {
                  toolCounts[2] -= 1;
                  this.effectType = 2;
                  this.notice = "玩家使用的<炸弹>道具";
                  this.effectShown = true;
                  for (int i = 0; i < 3; i++) {
                    if (players[i].playedValues.size() > 0) {
                      players[i].playedValues.removeAllElements();
                    }
                    players[i].playedSuits.removeAllElements();
                  }
                  this.lastPlayer = 0;
                } else {
                  this.effectShown = false;
                  this.notice = "无法使用<炸弹>道具";
                }
                cardState = 17;
                clearKeys();
              }

              // Up marks the card under the cursor unless it is already marked, inserting it so
              // marked stays sorted. For example, marked [1, 4] with selected 4 (index 3) becomes
              // [1, 3, 4].
              if ((keyStates[0] == 1) || (keyStates[0] == 3)) {
                int found = 0;
                for (int i = 0; i < players[0].marked.size(); i++) {
                  if (CardGameAi.valueAt(players[0].marked, i) == players[0].selected - 1) {
                    found = 1;
                    break;
                  }
                }
                if (found == 0) {
                  int pos;
                  for (pos = 0; (pos < players[0].marked.size()) && (players[0].selected - 1 >= CardGameAi.valueAt(players[0].marked, pos)); pos++) {
                  }
                  players[0].marked.insertElementAt(new Integer(players[0].selected - 1), pos);
                }
                clearKeys();
              } else if ((keyStates[1] == 1) || (keyStates[1] == 3)) {
                for (int i = 0; i < players[0].marked.size(); i++) {
                  if (players[0].selected - 1 == CardGameAi.valueAt(players[0].marked, i)) {
                    players[0].marked.removeElementAt(i);
                    break;
                  }
                }
                clearKeys();
              } else if ((keyStates[2] == 1) || (keyStates[2] == 3)) {
                if (players[0].values.size() > 0) {
                  players[0].selected -= 1;
                  clearKeys();
                }
              } else if (((keyStates[3] == 1) || (keyStates[3] == 3)) && (players[0].values.size() > 0)) {
                players[0].selected += 1;
                clearKeys();
              }

              // canPass is 1 only when another seat made the last play, so a player holding the
              // lead cannot pass. Both branches wrap the cursor the same way; for example,
              // stepping left from 1 in a 12-card hand lands on 12.
              int canPass = 0;
              if (this.lastPlayer == 0) {
                players[0].selected = (players[0].selected < 1 ? players[0].values.size() : players[0].selected);
                players[0].selected = (players[0].selected > players[0].values.size() ? 1 : players[0].selected);
              } else {
                players[0].selected = (players[0].selected < 1 ? players[0].values.size() : players[0].selected);
                players[0].selected = (players[0].selected > players[0].values.size() ? 1 : players[0].selected);
                canPass = 1;
              }

              // Fire plays when anything is marked, when the hand is empty, or when passing is not
              // allowed; otherwise it passes. A fire with nothing marked while leading therefore
              // does nothing except clear keys.
              if (keyStates[4] == 1) {
                if ((players[0].marked.size() != 0) || (players[0].values.size() <= 0) || (canPass == 0)) {
                  Vector chosen = new Vector();
                  // chosen holds only the marked cards' values, collected from the highest index
                  // down. classifyHand turns them into a combination, or returns null when they
                  // form no valid one.
                  for (int i = players[0].marked.size() - 1; i >= 0; i--) {
                    int index = CardGameAi.valueAt(players[0].marked, i);
                    chosen.addElement(players[0].values.elementAt(index));
                  }
                  if (chosen.size() > 0) {
                    CardCombo played;
                    if ((played = CardGameAi.classifyHand(chosen)) != null) {
                      // Holding the lead resets the target to an empty combo, so any valid play is
                      // accepted.
                      if (this.lastCombo == null) {
                        this.lastCombo = new CardCombo(0, 0, 0);
                      }
                      if (this.lastPlayer == 0) {
                        this.lastCombo = new CardCombo(0, 0, 0);
                      }
                      // When the play beats the target, the marked cards move from the hand to the
                      // played pile. Removing index marked[i] - i accounts for earlier removals
                      // shifting later cards left: marked [2, 5, 7] removes positions 2, 4 and 5.
                      if ((CardGameAi.beats(this.lastCombo, played)) || (this.lastCombo == null)) {
                        if (played.type >= 5) {
                          this.multiplier <<= 1;
                        }
                        players[0].playedValues.removeAllElements();
                        players[0].playedSuits.removeAllElements();
                        for (int i = 0; i < players[0].marked.size(); i++) {
                          int index = CardGameAi.valueAt(players[0].marked, i) - i;
                          players[0].playedValues.addElement(players[0].values.elementAt(index));
                          players[0].playedSuits.addElement(players[0].suits.elementAt(index));
                          players[0].values.removeElementAt(index);
                          players[0].suits.removeElementAt(index);
                          // Emptying the hand records the human as the first out and scores at
                          // once. The check at the end of this case then switches to state 13.
                          if ((players[0].values.size() == 0) && (this.emptyPlayer == -1)) {
                            this.emptyPlayer = 0;
                            computeTurnScores();
                          }
                          // The turn passes on: seat 1 acts after turnTimerLimit ticks of state 0.
                          cardState = 0;
                          this.turnTimer = 0;
                          this.lastPlayer = 0;
                          this.currentPlayer = 1;
                        }
                        this.lastCombo = played;
                      }
                    }
                    // Whether or not the play was accepted, the marks are dropped and the cursor
                    // goes to the last card, so a rejected play has to be marked again.
                    players[0].marked.removeAllElements();
                    players[0].selected = players[0].values.size();
                  }
                } else {
                  players[0].playedSuits.removeAllElements();
                  players[0].playedValues.removeAllElements();
                  players[0].marked.removeAllElements();
                  players[0].selected = players[0].values.size();
                  cardState = 10;
                }
                clearKeys();
              }
              if (this.emptyPlayer != -1) {
                cardState = 13;
              }
              break;
            }
            // Deal animation. It counts ticks until dealIndex / drawInterval reaches the hand
            // size, then opens bidding (state 16) and resets dealIndex for the next hand.
            case 2:
              this.dealIndex += 1;
              if (this.dealIndex / this.drawInterval < players[0].values.size()) {
                cardState = 2;
                break;
              }
              cardState = 16;
              this.dealIndex = 0;
              break;
            // States 3 and 4 show seat 1's and seat 2's play for waitLimit ticks, then give the
            // turn to seat 2 and seat 0 respectively through state 0.
            case 3:
              this.waitTimer += 1;
              if (this.waitTimer > this.waitLimit) {
                this.waitTimer = 0;
                this.turnTimer = 0;
                this.currentPlayer = 2;
                cardState = 0;
              }
              break;
            case 4:
              this.waitTimer += 1;
              if (this.waitTimer > this.waitLimit) {
                this.waitTimer = 0;
                this.turnTimer = 0;
                this.currentPlayer = 0;
                cardState = 0;
              }
              break;
            // State 6 waits the same way and returns to the AI turn state without changing seats.
            case 6:
              this.waitTimer += 1;
              if (this.waitTimer > this.waitLimit) {
                this.waitTimer = 0;
                cardState = 0;
              }
              break;
            // Pause menu. Up/down move the cursor with wrap-around over the four items, and right
            // soft closes the menu. Fire or left soft selects continue, the sound toggle, help
            // (screen 4), or the back-to-menu confirmation (screen 201).
            case 7:
            {
              this.menuOpen = true;
              if ((keyStates[0] == 1) || (keyStates[0] == 3)) {
                this.menuCursor -= 1;
                clearKeys();
              } else if ((keyStates[1] == 1) || (keyStates[1] == 3)) {
                this.menuCursor += 1;
                clearKeys();
              }
              this.menuCursor = (this.menuCursor < 0 ? this.menuItems.length - 1 : this.menuCursor);
              this.menuCursor = (this.menuCursor > this.menuItems.length - 1 ? 0 : this.menuCursor);
              if (keyStates[15] >= 1) {
                cardState = this.savedState;
                clearKeys();
                this.menuOpen = false;
                break;
              }
              if ((keyStates[4] < 1) && (keyStates[16] < 1)) {
                break;
              }
              switch (this.menuCursor) {
              case 0:
                cardState = this.savedState;
                this.menuOpen = false;
                break;
              case 1:
                // Flips sound: soundState 0 turns soundOn true and soundState to 1, and the
                // reverse. run() starts or stops the music on the next frame.
                this.soundOn = (this.soundState == 0);
                if (this.soundOn) {
                  this.soundState = 1;
                }
                if (!this.soundOn) {
                  this.soundState = 0;
                }
                break;
              case 2:
                // Help shows on screen 4 while cardState stays 7, so leaving help returns to this
                // menu.
                this.helpPanel = new ScrollableText("/help.txt", 0, 11, screenWidth, screenHeight - 50);
                screenState = 4;
                break;
              case 3:
                screenState = 201;
                this.menuOpen = false;
                break;
              default:
                break;
              }
              clearKeys();
              break;
            }
            // State 8 goes straight to 9 with pauseTimer already counted. State 9 then shows the
            // draw bubble until pauseTimer passes shuffleLimit, and the deal animation (2) starts.
            case 8:
              cardState = 9;
              this.pauseTimer += 1;
              if (this.pauseTimer > this.shuffleLimit) {
                cardState = 9;
                this.pauseTimer = 0;
              }
              break;
            case 9:
              this.pauseTimer += 1;
              if (this.pauseTimer > this.shuffleLimit) {
                cardState = 2;
                this.pauseTimer = 0;
              }
              break;
            // After the human passes, state 10 shows the pass bubble for waitLimit ticks and gives
            // the turn to seat 1.
            case 10:
              this.waitTimer += 1;
              if (this.waitTimer > this.waitLimit) {
                this.waitTimer = 0;
                this.turnTimer = 0;
                this.currentPlayer = 1;
                cardState = 0;
              }
              break;
            // Results screen. Right soft opens the in-hand shop with its tip popup on the first
            // tool. Left soft deals the next hand, or, when savedFlag is false, hands the screen
            // to GameScreen by setting cardState 99 and GameScreen.state 1.
            case 11:
              if (keyStates[15] != 0) {
                cardState = 14;
                this.purchaseDone = false;
                buyChoice = 0;
                this.dialogChoice = 0;
                int textY = (30 - largeFont.getHeight()) / 2;
                // The layout array goes to ScrollingText unchanged. textY centers a large-font
                // line within the 30 px dialog height.
                int[] layout = { dialogX + 3, dialogY, 140, 30, dialogX, textY, 1, 2 };
                this.popup = new ScrollingText(this.tipTexts[0], layout);
                this.popupShown = true;
                clearKeys();
                break;
              }
              if (keyStates[16] != 0) {
                if (this.savedFlag) {
                  resetGame();
                  clearKeys();
                } else {
                  cardState = 99;
                  GameScreen.state = 1;
                }
              }
              break;
            // After the lord is announced, waits shuffleLimit ticks and moves on to the HP bubble
            // (36).
            case 12:
              this.pauseTimer += 1;
              if (this.pauseTimer > this.shuffleLimit) {
                cardState = 36;
                this.pauseTimer = 0;
              }
              break;
            // Hand over: fire applies the outcome. A win adds to levelWins and battleCount, every
            // third level win raises progress, and coins grow by 50 + progress * 5 + score * 10
            // using the raised level. For example, score 6 at level 2 earns 120.
            case 13:
              if (keyStates[4] == 1) {
                this.handsPlayed += 1;
                if (players[0].score > 0) {
                  this.levelWins += 1;
                  this.battleCount += 1;
                  if (this.levelWins >= 3) {
                    this.levelWins = 0;
                    this.progress += 1;
                  }
                  this.coins = this.coins + 50 + this.progress * 5 + players[0].score * 10;
                }
                // HP changes by the score, with losses counting triple: a score of -4 costs 12 HP,
                // +4 gives 4, and the result is capped at 100.
                if (players[0].score < 0) {
                  players[0].hp = players[0].hp + players[0].score * 3;
                } else {
                  players[0].hp = players[0].hp + players[0].score;
                }
                if (players[0].hp > 100) {
                  players[0].hp = 100;
                }
                // Outcomes are checked in order. Zero HP shows the fail screen (35). Otherwise, a
                // third won battle shows a reward photo (34) of one of the two opponents, picked
                // at random. Otherwise progress is saved and play goes to results, or back to the
                // map after three hands in fast mode.
                if (players[0].hp <= 0) {
                  cardState = 35;
                } else if (this.battleCount >= 3) {
                  this.rewardPhoto = randomInt(0, 1);
                  if (this.rewardPhoto == 0) {
                    this.rewardPhoto = leftOpponent;
                  } else {
                    this.rewardPhoto = rightOpponent;
                  }
                  saveProgress();
                  this.battleCount = 0;
                  cardState = 34;
                } else {
                  saveProgress();
                  if ((this.handsPlayed >= 3) && (this.fastMode)) {
                    this.handsPlayed = 0;
                    screenState = 28;
                  } else {
                    cardState = 11;
                  }
                }
              }
              clearKeys();
              break;
            // In-hand shop. With the popup up, the arrows cycle buyChoice through 0..2 and change
            // its tip; otherwise, before a purchase, they toggle yes/no. Up or left counts down,
            // and down or right counts up.
            case 14:
              if ((keyStates[0] < 1) && (keyStates[2] < 1)) {
                if ((keyStates[1] >= 1) || (keyStates[3] >= 1)) {
                  if (this.popupShown) {
                    buyChoice += 1;
                    buyChoice = (buyChoice > 2 ? 0 : buyChoice);
                    clearKeys();
                    if (this.popup != null) {
                      this.popup.setText(this.tipTexts[buyChoice]);
                    }
                  } else if (!this.purchaseDone) {
                    this.dialogChoice += 1;
                    this.dialogChoice = (this.dialogChoice > 1 ? 0 : this.dialogChoice);
                    clearKeys();
                  }
                }
              } else if (this.popupShown) {
                buyChoice -= 1;
                buyChoice = (buyChoice < 0 ? 2 : buyChoice);
                clearKeys();
                if (this.popup != null) {
                  this.popup.setText(this.tipTexts[buyChoice]);
                }
              } else if (!this.purchaseDone) {
                this.dialogChoice -= 1;
                this.dialogChoice = (this.dialogChoice < 0 ? 1 : this.dialogChoice);
                clearKeys();
              }
              // Fire walks the dialog: popup, then price with yes/no, then outcome text, then
              // popup again. Yes refuses when the tool is already owned or coins fall short;
              // otherwise it buys, raises the price (for example 300 to 330) and saves progress.
              if (keyStates[4] >= 1) {
                if (this.popupShown) {
                  this.popupShown = false;
                  this.dialogChoice = 0;
                  clearKeys();
                } else if (!this.purchaseDone) {
                  if (this.dialogChoice == 0) {
                    if (toolCounts[buyChoice] > 0) {
                      dialogText = "已存在,无法购买";
                    } else if (this.coins < this.itemPrices[buyChoice]) {
                      dialogText = "金币不够";
                    } else {
                      toolCounts[buyChoice] += 1;
                      this.coins -= this.itemPrices[buyChoice];
                      dialogText = "购买成功";
                      if (this.itemPrices[buyChoice] >= 1000) {
                        this.itemPrices[buyChoice] = 1000;
                      } else {
                        this.itemPrices[buyChoice] += 30;
                      }
                      saveProgress();
                    }
                    this.purchaseDone = true;
                  } else {
                    this.popupShown = true;
                  }
                  clearKeys();
                } else if (keyStates[4] >= 1) {
                  this.purchaseDone = false;
                  this.popupShown = true;
                  clearKeys();
                }
              }
              // Right soft returns to the results screen from any step of the shop.
              if (keyStates[15] != 0) {
                cardState = 11;
                clearKeys();
              }
              break;
            // Bidding. The arrows move over the four options with wrap-around, and fire commits.
            // The human's bid is 3 - option, with 0 stored as -1 for no bid; the bids of seats 1
            // and 2 are read as they stand after resetGame.
            case 16:
              if ((keyStates[0] == 1) || (keyStates[0] == 3) || (keyStates[2] == 1) || (keyStates[2] == 3)) {
                this.selectedOption -= 1;
              }
              if ((keyStates[1] == 1) || (keyStates[1] == 3) || (keyStates[3] == 1) || (keyStates[3] == 3)) {
                this.selectedOption += 1;
              }
              this.selectedOption = (this.selectedOption > 3 ? 0 : this.selectedOption);
              this.selectedOption = (this.selectedOption < 0 ? 3 : this.selectedOption);
              if ((keyStates[4] == 1) || (keyStates[4] == 3)) {
                players[0].bid = (3 - this.selectedOption);
                if (players[0].bid == 0) {
                  players[0].bid = -1;
                }
                // A bid of 3 makes the human lord outright. Otherwise the highest bid wins, with
                // ties going to the lower seat: bids 2, 2, -1 make seat 0 lord, and bids 2, 3, -1
                // make seat 1 lord at level 3.
                if (players[0].bid == 3) {
                  this.bidLevel = 3;
                  this.currentPlayer = 0;
                } else if ((players[0].bid != -1) || (players[1].bid != -1) || (players[2].bid != -1)) {
                  if (players[1].bid > players[0].bid) {
                    if (players[2].bid > players[1].bid) {
                      this.bidLevel = players[2].bid;
                      this.currentPlayer = 2;
                    } else {
                      this.bidLevel = players[1].bid;
                      this.currentPlayer = 1;
                    }
                  } else if (players[2].bid > players[0].bid) {
                    this.bidLevel = players[2].bid;
                    this.currentPlayer = 2;
                  } else {
                    this.bidLevel = players[0].bid;
                    this.currentPlayer = 0;
                  }
                }
                // If nobody bid, currentPlayer is still -1 from resetGame, and seat 1 becomes lord
                // at level 1.
                if (this.currentPlayer == -1) {
                  this.currentPlayer = 1;
                  this.bidLevel = 1;
                }
                // The lord takes the three bottom cards, and bottomDealt turns them face-up on the
                // table. The lord opens play after the announcement.
                CardGameAi.groupCards(players[this.currentPlayer]);
                this.lastPlayer = this.currentPlayer;
                this.lordSeat = this.currentPlayer;
                for (int i = 0; i < 3; i++) {
                  CardGameAi.addCardToHand(players[this.lordSeat], bottomCards[i]);
                }
                this.bottomDealt = true;
                cardState = 12;
              }
              clearKeys();
              break;
            // Tool notice and animation. The state lasts waitLimit * 8 ticks, then the human
            // resumes in state 1 with turnTimer reset.
            case 17:
              this.waitTimer += 1;
              if (this.waitTimer > this.waitLimit << 3) {
                this.waitTimer = 0;
                this.turnTimer = 0;
                cardState = 1;
              }
              break;
            // Help before the first hand scrolls until any key starts the shuffle.
            case 19:
              updateHelp();
              break;
            // Reward photo. Left soft or fire continues, to the world map in fast mode or to
            // results otherwise, with handsPlayed reset.
            case 34:
              if ((keyStates[16] != 1) && (keyStates[4] != 1)) {
                break;
              }
              this.handsPlayed = 0;
              if (this.fastMode) {
                screenState = 28;
                break;
              }
              cardState = 11;
              break;
            // Fail screen. A key reloads the saved progress, which drops changes made since the
            // last save, and returns through cover loading (20) to the menu.
            case 35:
              if ((keyStates[16] != 1) && (keyStates[4] != 1)) {
                break;
              }
              loadProgress();
              this.battleCount = 0;
              this.dealIndex = 0;
              screenState = 2;
              screenState = 20;
              this.menuIndex = 0;
              this.menuCursor = 0;
              break;
            // HP bubble after the lord announcement. After shuffleLimit ticks the lord starts
            // play: state 1 if the human is lord, otherwise the AI state 0.
            case 36:
              this.pauseTimer += 1;
              if (this.pauseTimer > this.shuffleLimit) {
                if (this.currentPlayer == 0) {
                  cardState = 1;
                } else {
                  cardState = 0;
                }
                this.pauseTimer = 0;
              }
              break;
            default:
              break;
            }
            break;
          // Help from the pause menu. Up/down shift scrollOffset by one small-font line, and right
          // soft clears the text cache and returns to the table, where cardState is still the
          // pause menu.
          case 4:
            if (keyStates[0] != 0) {
              this.scrollOffset += smallFont.getHeight();
            }
            if (keyStates[1] != 0) {
              this.scrollOffset -= smallFont.getHeight();
            }
            if (keyStates[15] == 1) {
              TextWrapper.clearCache();
              screenState = 3;
              this.scrollOffset = 3;
            }
            clearKeys();
            break;
          // Help from the main menu, with the same scrolling. Right soft drops helpPanel and
          // returns to the menu; keyPressed also handles that key directly.
          case 5:
            if (keyStates[0] != 0) {
              this.scrollOffset += smallFont.getHeight();
            }
            if (keyStates[1] != 0) {
              this.scrollOffset -= smallFont.getHeight();
            }
            if (keyStates[15] == 1) {
              TextWrapper.clearCache();
              this.scrollOffset = 3;
              screenState = 2;
              this.helpPanel = null;
            }
            clearKeys();
            break;
          case 20:
            loadCoverStep(2);
            break;
          // Score upload prompt. Left soft or fire uploads on this thread, so frames stop until
          // the requests finish, then the ranks screen (22) opens. Right soft returns to the menu.
          case 21:
            if ((keyStates[16] == 1) || (keyStates[4] == 1)) {
              uploadScore();
              screenState = 22;
            }
            if (keyStates[15] == 1) {
              screenState = 2;
            }
            break;
          case 22:
            if (keyStates[15] == 1) {
              screenState = 21;
            }
            break;
          // Sound prompt: left soft or fire turns sound on, right soft turns it off, and both go
          // to the menu.
          case 24:
            if ((keyStates[16] == 1) || (keyStates[4] == 1)) {
              this.soundOn = true;
              this.soundState = 1;
              screenState = 2;
            }
            if (keyStates[15] == 1) {
              this.soundOn = false;
              this.soundState = 0;
              screenState = 2;
            }
            clearKeys();
            break;
          // Loads the portrait-picker images a few per tick, driving the loading bar through
          // stepCounter. Step 7 clears any previous picks, and step 21 opens the picker (26).
          case 25:
            switch (++this.stepCounter) {
            case 1:
              if (this.choiceBgImage == null) {
                this.choiceBgImage = loadImage(this.choiceBgImage, "/ChoiceBg.png");
              }
              if (this.choiceMarkImage == null) {
                this.choiceMarkImage = loadImage(this.choiceMarkImage, "/choiceBiao.png");
              }
              if (this.choiceFrameImage == null) {
                this.choiceFrameImage = loadImage(this.choiceFrameImage, "/choiceKuang.png");
              }
              break;
            case 2:
              if (this.choiceArrowImage == null) {
                this.choiceArrowImage = loadImage(this.choiceArrowImage, "/imgChoiceArr.png");
              }
              if ((unlockStage < 3) && (this.lockImage == null)) {
                this.lockImage = loadImage(this.lockImage, "/lock.png");
              }
              break;
            case 3:
              if (this.choiceYesImage == null) {
                this.choiceYesImage = loadImage(this.choiceYesImage, "/choiceYes.png");
              }
              break;
            case 4:
              if (this.choiceYesImage == null) {
                this.choiceYesImage = loadImage(this.choiceYesImage, "/choiceYes.png");
              }
              break;
            case 7:
              unlockStage = 3;
              choiceIndex = 0;
              leftOpponent = -1;
              rightOpponent = -1;
              break;
            case 21:
              screenState = 26;
              this.stepCounter = 0;
              clearKeys();
              break;
            default:
              break;
            }
            break;
          // Portrait picker. The number of selectable portraits grows with level (2, 4, 6, 8), and
          // moveLeftRight and moveUpDown each step one cell with wrap-around over that count. Fire
          // sets leftOpponent first, then rightOpponent if it differs; left soft with both set
          // goes to the map picker (32).
          case 26:
            if ((this.progress < 5) && (this.progress >= 1)) {
              choiceIndex = moveUpDown(moveLeftRight(choiceIndex, 2), 2);
            } else if ((this.progress < 12) && (this.progress >= 5)) {
              choiceIndex = moveUpDown(moveLeftRight(choiceIndex, 4), 4);
            } else if ((this.progress < 25) && (this.progress >= 12)) {
              choiceIndex = moveUpDown(moveLeftRight(choiceIndex, 6), 6);
            } else if (this.progress >= 25) {
              choiceIndex = moveUpDown(moveLeftRight(choiceIndex, 8), 8);
            }
            if (keyStates[4] == 1) {
              if ((leftOpponent == -1) && (leftOpponent == -1)) {
                leftOpponent = choiceIndex;
              } else if ((rightOpponent == -1) && (leftOpponent != choiceIndex)) {
                rightOpponent = choiceIndex;
              }
            }
            if ((keyStates[16] == 1) && (rightOpponent != -1) && (leftOpponent != -1)) {
              screenState = 32;
            }
            // Right soft drops the picker images so they can be collected, then returns through
            // cover loading.
            if (keyStates[15] == 1) {
              this.choiceBgImage = null;
              this.choiceArrowImage = null;
              this.choiceYesImage = null;
              this.choiceFrameImage = null;
              this.choiceMarkImage = null;
              this.lockImage = null;
              System.gc();
              screenState = 20;
            }
            clearKeys();
            break;
          // Table assets load one step per tick, and step 21 deals the first hand.
          case 27:
            loadAssetStep(3);
            break;
          // World map, where the six scenes wrap on both axes. Confirming frees the cover, loads
          // the four table backgrounds, then enters a scene if the level allows: 1 always (map 0,
          // portraits 0 and 1); 3 from level 5, 4 from 12 and 5 from 25 (maps 1..3 with portrait
          // pairs 2-3, 4-5, 6-7); 2 is the shop and 0 the photo album from 35. A locked scene
          // keeps the map on screen.
          case 28:
            this.sceneIndex = moveLeftRight(this.sceneIndex, 6);
            this.sceneIndex = moveUpDown(this.sceneIndex, 6);
            // Right soft frees the table assets and returns through cover loading to the menu.
            if (keyStates[15] == 1) {
              releaseAssets();
              this.battleCount = 0;
              this.dealIndex = 0;
              screenState = 2;
              screenState = 20;
              this.menuIndex = 0;
              this.menuCursor = 0;
            }
            if ((keyStates[4] >= 1) || (keyStates[16] >= 1)) {
              releaseCover();
              for (int i = 0; i < 4; i++) {
                if (this.mapImages[(i + 4)] == null) {
                  this.mapImages[(i + 4)] = loadImage(this.mapImages[(i + 4)], "/map" + i + ".png");
                }
              }
              if (this.sceneIndex == 1) {
                this.battleCount = 0;
                this.mapIndex = 0;
                leftOpponent = 0;
                rightOpponent = 1;
                screenState = 27;
              }
              if (this.sceneIndex == 2) {
                screenState = 30;
              }
              if ((this.sceneIndex == 3) && (this.progress >= 5)) {
                this.battleCount = 0;
                this.mapIndex = 1;
                leftOpponent = 2;
                rightOpponent = 3;
                screenState = 27;
              }
              if ((this.sceneIndex == 4) && (this.progress >= 12)) {
                this.battleCount = 0;
                this.mapIndex = 2;
                leftOpponent = 4;
                rightOpponent = 5;
                screenState = 27;
              }
              if ((this.sceneIndex == 5) && (this.progress >= 25)) {
                this.battleCount = 0;
                this.mapIndex = 3;
                leftOpponent = 6;
                rightOpponent = 7;
                screenState = 27;
              }
              if ((this.sceneIndex == 0) && (this.progress >= 35)) {
                screenState = 31;
              }
            }
            clearKeys();
            break;
          // Map shop. Each arrow jumps to one item (up 0, right 1, down 2, left 3), and priceIndex
          // follows. Confirm buys a tool under the same rules as the in-hand shop, or for item 2
          // refills HP to 100.
          case 30:
            if ((keyStates[0] == 1) || (keyStates[0] == 3)) {
              this.shopChoice = 0;
            }
            if ((keyStates[1] == 1) || (keyStates[1] == 3)) {
              this.shopChoice = 2;
            }
            if ((keyStates[2] == 1) || (keyStates[2] == 3)) {
              this.shopChoice = 3;
            }
            if ((keyStates[3] == 1) || (keyStates[3] == 3)) {
              this.shopChoice = 1;
            }
            if (this.shopChoice == 1) {
              this.priceIndex = 2;
            }
            if (this.shopChoice == 3) {
              this.priceIndex = 1;
            }
            if (this.shopChoice == 0) {
              this.priceIndex = 0;
            }
            if ((keyStates[4] >= 1) || (keyStates[16] >= 1)) {
              if (this.shopChoice != 2) {
                if (toolCounts[this.priceIndex] > 0) {
                  dialogText = "已存在,无法购买";
                } else if (this.coins < this.itemPrices[this.priceIndex]) {
                  dialogText = "金币不够";
                } else {
                  dialogText = "购买成功";
                  toolCounts[this.priceIndex] += 1;
                  this.coins -= this.itemPrices[this.priceIndex];
                  if (this.itemPrices[this.priceIndex] >= 1000) {
                    this.itemPrices[this.priceIndex] = 1000;
                  } else {
                    this.itemPrices[this.priceIndex] += 30;
                  }
                  saveProgress();
                }
              } else if (this.coins < this.hpRefillPrice) {
                dialogText = "金币不够";
              } else {
                players[0].hp = 100;
                this.coins -= this.hpRefillPrice;
                dialogText = "回复成功";
                // The refill price climbs by 10 per use (100, 110, 120, ...) and is set to 500
                // once it has reached 500.
                if (this.hpRefillPrice >= 500) {
                  this.hpRefillPrice = 500;
                } else {
                  this.hpRefillPrice += 10;
                }
                saveProgress();
              }
            }
            if (keyStates[15] == 1) {
              dialogText = "";
              screenState = 28;
            }
            break;
          // Photo album. Photos unlock one per 5 levels, from one at level 35 to eight at 70 and
          // above. The cursor wraps over the unlocked count, and confirm shows the photo (33).
          case 31:
            if ((this.progress < 40) && (this.progress >= 35)) {
              this.photoIndex = moveLeftRight(this.photoIndex, 1);
            } else if ((this.progress < 45) && (this.progress >= 40)) {
              this.photoIndex = moveLeftRight(this.photoIndex, 2);
            } else if ((this.progress < 50) && (this.progress >= 45)) {
              this.photoIndex = moveLeftRight(this.photoIndex, 3);
            } else if ((this.progress < 55) && (this.progress >= 50)) {
              this.photoIndex = moveLeftRight(this.photoIndex, 4);
            } else if ((this.progress < 60) && (this.progress >= 55)) {
              this.photoIndex = moveLeftRight(this.photoIndex, 5);
            } else if ((this.progress < 65) && (this.progress >= 60)) {
              this.photoIndex = moveLeftRight(this.photoIndex, 6);
            } else if ((this.progress < 70) && (this.progress >= 65)) {
              this.photoIndex = moveLeftRight(this.photoIndex, 7);
            } else if (this.progress >= 70) {
              this.photoIndex = moveLeftRight(this.photoIndex, 8);
            }
            if ((keyStates[16] == 1) || (keyStates[4] == 1)) {
              screenState = 33;
            }
            if (keyStates[15] == 1) {
              screenState = 28;
            }
            break;
          // Map picker. Left/right cycle the unlocked tables, from one below level 5 to four from
          // level 25. Confirming with both portraits chosen loads the table (27), and right soft
          // goes back to the portrait picker.
          case 32:
            if ((this.progress < 5) && (this.progress >= 1)) {
              this.mapIndex = moveLeftRight(this.mapIndex, 1);
            } else if ((this.progress < 12) && (this.progress >= 5)) {
              this.mapIndex = moveLeftRight(this.mapIndex, 2);
            } else if ((this.progress < 25) && (this.progress >= 12)) {
              this.mapIndex = moveLeftRight(this.mapIndex, 3);
            } else if (this.progress >= 25) {
              this.mapIndex = moveLeftRight(this.mapIndex, 4);
            }
            if (((keyStates[16] == 1) || (keyStates[4] == 1)) && (rightOpponent != -1) && (leftOpponent != -1)) {
              screenState = 27;
            }
            if (keyStates[15] == 1) {
              screenState = 26;
            }
            clearKeys();
            break;
          // Closing a photo drops its image; it is reloaded the next time it is viewed.
          case 33:
            if (keyStates[15] == 1) {
              this.photoImages[this.photoIndex] = null;
              screenState = 31;
            }
            break;
          // Sound settings: left soft or fire flips sound, and right soft returns to the menu.
          case 37:
            if ((keyStates[16] == 1) || (keyStates[4] == 1)) {
              this.soundOn = (this.soundState == 0);
              if (this.soundOn) {
                this.soundState = 1;
              }
              if (!this.soundOn) {
                this.soundState = 0;
              }
            }
            if (keyStates[15] == 1) {
              screenState = 2;
            }
            clearKeys();
            break;
          case 38:
            if (keyStates[15] == 1) {
              screenState = 2;
            }
            clearKeys();
            break;
          // About text: right soft drops the panel and goes back to the menu.
          case 44:
            if (keyStates[15] == 1) {
              this.scrollOffset = 30;
              this.aboutPanel = null;
              screenState = 2;
            }
            clearKeys();
            break;
          default:
            break;
          }
          // Every active frame ends with all key slots cleared, so keyStates holds only presses
          // made since the previous frame, and each press drives at most one frame of logic.
          clearKeys();
        }
        // serviceRepaints blocks until the pending paint has run, so the screen shows the state
        // this frame produced before the next update starts.
        repaint();
        serviceRepaints();
        try {
          // Sleeps the rest of the 60 ms frame: 25 ms of work means a 35 ms sleep. Frames that
          // overran, or a clock that went backwards, skip the sleep.
          this.frameElapsed = (System.currentTimeMillis() - this.frameStartTime);
          if ((this.frameElapsed >= 0L) && (this.frameElapsed < this.frameDelay)) {
            Thread.sleep(this.frameDelay - this.frameElapsed);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return;
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
  }

  /**
   * Draws the current screen. It clears the whole area, then runs a branch for screenState and, on
   * the table, for cardState. Several branches load images during paint, and a few also change
   * state (screen -1 and the main-menu cursor wrap).
   */
  protected final void paint(Graphics graphics)
  {
    currentGraphics = graphics;
    // DirectGraphics is fetched again for each new Graphics, because the static sprite helpers
    // draw through it.
    directGraphics = DirectUtils.getDirectGraphics(graphics);
    currentGraphics.setColor(16777215);
    currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
    currentGraphics.setFont(smallFont);

    // The in-game pause replaces the whole screen, whatever screenState holds.
    if (!this.isActive) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      drawCenteredText("游戏暂停", screenWidth / 2, screenHeight / 2, 33, graphics);
      drawCenteredText("按右软键返回", screenWidth / 2, screenHeight / 2 + 5, 17, graphics);
    } else {
      switch (screenState) {
      case -1:
        if ((this.startupCounter > 20) && (this.startupCounter > 40)) {
          screenState = 0;
        }
        break;
      case 0:
        drawLoading(this.stepCounter, 20);
        break;
      case 1:
        currentGraphics.drawImage(null, 0, 0, 20);
        currentGraphics.drawImage(null, (screenWidth - ((Image) null).getWidth()) / 2, 0, 20);
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        break;
      case 2:
      {
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        currentGraphics.drawImage(this.coverImage, 0, 0, 20);
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        this.animToggle = (!this.animToggle);
        // Wraps the main-menu cursor into 0..6; updateMenu leaves it unbounded.
        if (this.menuIndex > 6) {
          this.menuIndex = 0;
        }
        if (this.menuIndex < 0) {
          this.menuIndex = 6;
        }
        // zi_2.png is loaded again on every menu paint and holds 8 equal rows. The row for
        // menuIndex is clipped out and drawn at (97, 283).
        Image menuTextImage = loadImage(null, "/zi_2.png");
        drawSprite(directGraphics, currentGraphics, menuTextImage, 0, this.menuIndex * menuTextImage.getHeight() / 8, menuTextImage.getWidth(), menuTextImage.getHeight() / 8, 0, 97, 283, 0);
        break;
      }
      // Card table. It draws the background, the tool icons, the bottom cards (backs until the
      // lord takes them), the hands, the played piles, the bottom bar, the portraits and the lord
      // badge, then an overlay chosen by cardState.
      case 3:
        if (this.sideBarImage == null) {
          this.sideBarImage = loadImage(this.sideBarImage, "/headKuang.png");
        }
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        currentGraphics.drawImage(this.mapImages[(this.mapIndex + 4)], 0, 0, 20);
        currentGraphics.drawImage(this.backgroundImage, 0, 0, 20);
        drawToolCounts();
        if (!this.bottomDealt) {
          for (int i = 0; i < 3; i++) {
            currentGraphics.setClip(0, 0, screenWidth, screenHeight);
            currentGraphics.drawImage(vCardImage, 55 + i * 20 + i + 31, 44, 20);
          }
        } else {
          drawBottomCards(currentGraphics);
        }
        // Hands are hidden during the draw and deal animations and under the pause menu, which
        // draws the hands itself.
        if ((cardState != 2) && (cardState != 8) && (cardState != 9) && (cardState != 7)) {
          players[1].paintRightBacks(currentGraphics);
          players[2].paintLeftBacks(currentGraphics);
          players[0].paintSelected(currentGraphics);
          System.out.println("cardStatues=" + cardState);
        }
        for (int i = 0; i < 3; i++) {
          players[i].paintPlayed(currentGraphics);
        }
        // The bar is clipped to its own width and drawn 9 px left of the screen edge.
        currentGraphics.setClip(0, screenHeight - this.bottomBarImage.getHeight(), this.bottomBarImage.getWidth(), this.bottomBarImage.getHeight());
        directGraphics.drawImage(this.bottomBarImage, -9, screenHeight - this.bottomBarImage.getHeight(), 20, 0);
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(this.sideBarImage, screenWidth - this.sideBarImage.getWidth(), 75, 20);
        graphics.drawImage(this.sideBarImage, 0, 75, 20);
        // Portrait strips hold 8 frames side by side, and frame n starts at n * width / 8. Seat
        // 1's face is drawn at the right; seat 2's is mirrored (transform 1) at the left.
        drawSprite(directGraphics, graphics, this.playerNormalImage, rightOpponent * (this.playerNormalImage.getWidth() >> 3), 0, this.playerNormalImage.getWidth() >> 3, this.playerNormalImage.getHeight(), 0, screenWidth - (this.playerNormalImage.getWidth() >> 3) - 5, 80, 0);
        drawSprite(directGraphics, graphics, this.playerNormalImage, leftOpponent * (this.playerNormalImage.getWidth() >> 3), 0, this.playerNormalImage.getWidth() >> 3, this.playerNormalImage.getHeight(), 1, 5, 80, 0);
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        // Lord badge: centered under the human's hand for seat 0, and beside the right or left
        // portrait for seats 1 and 2.
        if (this.lordSeat == 0) {
          directGraphics.drawImage(this.lordImage, screenWidth - this.lordImage.getWidth() >> 1, screenHeight - this.lordImage.getHeight() - 5, 20, 0);
        } else if (this.lordSeat == 1) {
          directGraphics.drawImage(this.lordImage, 214, 255 - this.lordImage.getHeight(), 20, 0);
        } else if (this.lordSeat == 2) {
          directGraphics.drawImage(this.lordImage, 11, 255 - this.lordImage.getHeight(), 20, 0);
        }

        switch (cardState) {
        // While dealing, the number of cards shown is dealIndex / drawInterval, and the central
        // stack shrinks every three cards.
        case 2:
          currentGraphics.setClip(0, 0, screenWidth, screenHeight);
          if (this.dealIndex / this.drawInterval < players[0].values.size()) {
            drawCardStack((this.dealIndex / this.drawInterval + 1) / 3);
            players[0].paintDeal(currentGraphics, this.dealIndex / this.drawInterval);
          }
          graphics.drawImage(this.sideBarImage, screenWidth - this.sideBarImage.getWidth(), 75, 20);
          graphics.drawImage(this.sideBarImage, 0, 75, 20);
          drawSprite(directGraphics, graphics, this.playerNormalImage, rightOpponent * (this.playerNormalImage.getWidth() >> 3), 0, this.playerNormalImage.getWidth() >> 3, this.playerNormalImage.getHeight(), 0, screenWidth - (this.playerNormalImage.getWidth() >> 3) - 5, 80, 0);
          drawSprite(directGraphics, graphics, this.playerNormalImage, leftOpponent * (this.playerNormalImage.getWidth() >> 3), 0, this.playerNormalImage.getWidth() >> 3, this.playerNormalImage.getHeight(), 1, 5, 80, 0);
          break;
        // Seat 1's turn display. A pass (empty played pile) shows the crying face and pass label;
        // otherwise it shows the seat's cards and a laughing face.
        case 3:
          graphics.drawImage(this.sideBarImage, screenWidth - this.sideBarImage.getWidth(), 75, 20);
          graphics.drawImage(this.sideBarImage, 0, 75, 20);
          if (players[1].playedSuits.size() == 0) {
            drawPass(currentGraphics, 1, screenWidth - (this.playerNormalImage.getWidth() >> 3) - 5, 80);
            currentGraphics.setClip(0, 0, screenWidth, screenHeight);
            if (this.lordSeat == 1) {
              directGraphics.drawImage(this.lordImage, 214, 255 - this.lordImage.getHeight(), 20, 0);
            }
            break;
          }
          players[1].paintRightBacks(currentGraphics);
          players[1].paintPlayed(currentGraphics);
          drawSprite(directGraphics, graphics, this.playerLaughImage, rightOpponent * (this.playerLaughImage.getWidth() >> 3), 0, this.playerLaughImage.getWidth() >> 3, this.playerLaughImage.getHeight(), 0, screenWidth - (this.playerNormalImage.getWidth() >> 3) - 5, 80, 0);
          if (this.lordSeat == 1) {
            directGraphics.drawImage(this.lordImage, 214, 255 - this.lordImage.getHeight(), 20, 0);
          }
          break;
        case 4:
          graphics.drawImage(this.sideBarImage, screenWidth - this.sideBarImage.getWidth(), 75, 20);
          graphics.drawImage(this.sideBarImage, 0, 75, 20);
          if (players[2].playedSuits.size() == 0) {
            drawPass(currentGraphics, 2, 0, 80);
            currentGraphics.setClip(0, 0, screenWidth, screenHeight);
            if (this.lordSeat == 2) {
              directGraphics.drawImage(this.lordImage, 11, 255 - this.lordImage.getHeight(), 20, 0);
            }
            break;
          }
          players[2].paintLeftBacks(currentGraphics);
          players[2].paintPlayed(currentGraphics);
          drawSprite(directGraphics, graphics, this.playerLaughImage, leftOpponent * (this.playerLaughImage.getWidth() >> 3), 0, this.playerLaughImage.getWidth() >> 3, this.playerLaughImage.getHeight(), 1, 5, 80, 0);
          if (this.lordSeat == 2) {
            directGraphics.drawImage(this.lordImage, 11, 255 - this.lordImage.getHeight(), 20, 0);
          }
          break;
        case 6:
          players[0].paintSelected(currentGraphics);
          players[1].paintSelected(currentGraphics);
          players[2].paintSelected(currentGraphics);
          break;
        case 7:
          drawGameMenu();
          break;
        // The shuffle bubble shows while pauseTimer is below three quarters of shuffleLimit (12),
        // and the draw bubble while it is below shuffleLimit.
        case 8:
        {
          String text = "洗  牌...";
          if (this.pauseTimer < this.shuffleLimit * 3 / 4) {
            drawNameBubble(currentGraphics, playerX, playerY, text);
          }
          break;
        }
        case 9:
        {
          String text = "抓  牌...";
          if (this.pauseTimer < this.shuffleLimit) {
            drawNameBubble(currentGraphics, playerX, playerY, text);
          }
          break;
        }
        case 10:
          drawNameBubble(currentGraphics, playerX, playerY, "玩家不出");
          break;
        // Result sheet. Each seat's score appears beside its face (laughing when positive), with a
        // win/lose half of sheng.png chosen by the sign of each score, and the human's face half
        // picked by playerResult.
        case 11:
        {
          currentGraphics.setClip(0, 0, screenWidth, screenHeight);
          Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
          int x = (screenWidth - this.resultBgImage.getWidth()) / 2;
          int y = (screenHeight - this.resultBgImage.getHeight()) / 2;
          currentGraphics.setClip(x, y, this.resultBgImage.getWidth(), this.resultBgImage.getHeight());
          currentGraphics.drawImage(this.resultBgImage, x, y, 20);
          currentGraphics.setFont(font);
          currentGraphics.setColor(16777215);
          // drawNumber handles negative scores through the minus glyph at the end of the digit
          // strip.
          drawNumber(currentGraphics, this.numberImage, players[0].score, x + 92 + 25, y + 52);
          drawNumber(currentGraphics, this.numberImage, players[1].score, x + 92 + 25, y + 102);
          drawNumber(currentGraphics, this.numberImage, players[2].score, x + 92 + 25, y + 157);
          if (players[1].score > 0) {
            drawSprite(directGraphics, currentGraphics, this.playerLaughImage, rightOpponent * (this.playerLaughImage.getWidth() >> 3), 0, this.playerLaughImage.getWidth() >> 3, this.playerLaughImage.getHeight(), 0, x + 30, y + 102 - this.playerLaughImage.getHeight() / 2, 0);
          } else {
            drawSprite(directGraphics, currentGraphics, this.playerCryImage, rightOpponent * (this.playerCryImage.getWidth() >> 3), 0, this.playerCryImage.getWidth() >> 3, this.playerCryImage.getHeight(), 0, x + 30, y + 102 - this.playerCryImage.getHeight() / 2, 0);
          }
          if (players[2].score > 0) {
            drawSprite(directGraphics, currentGraphics, this.playerLaughImage, leftOpponent * (this.playerLaughImage.getWidth() >> 3), 0, this.playerLaughImage.getWidth() >> 3, this.playerLaughImage.getHeight(), 0, x + 30, y + 157 - 10 - this.playerLaughImage.getHeight() / 2 + 5, 0);
          } else {
            drawSprite(directGraphics, currentGraphics, this.playerCryImage, leftOpponent * (this.playerCryImage.getWidth() >> 3), 0, this.playerCryImage.getWidth() >> 3, this.playerCryImage.getHeight(), 0, x + 30, y + 157 - 10 - this.playerCryImage.getHeight() / 2 + 5, 0);
          }
          // 0 picks the left half of sheng.png and 1 (a negative score) the right half, so a zero
          // score uses the left half.
          int face0 = players[0].score < 0 ? 1 : 0;
          int face1 = players[1].score < 0 ? 1 : 0;
          int face2 = players[2].score < 0 ? 1 : 0;
          currentGraphics.setClip(0, 0, screenWidth, screenHeight);
          Image winLoseImage = loadImage(null, "/sheng.png");
          drawSprite(directGraphics, currentGraphics, winLoseImage, face0 * (winLoseImage.getWidth() >> 1), 0, winLoseImage.getWidth() >> 1, winLoseImage.getHeight(), 0, x + 60 + (50 - winLoseImage.getWidth() / 2) / 2, y + 52 + (10 - winLoseImage.getHeight()) / 2, 0);
          drawSprite(directGraphics, currentGraphics, winLoseImage, face1 * (winLoseImage.getWidth() >> 1), 0, winLoseImage.getWidth() >> 1, winLoseImage.getHeight(), 0, x + 60 + (50 - winLoseImage.getWidth() / 2) / 2, y + 102 + (10 - winLoseImage.getHeight()) / 2, 0);
          drawSprite(directGraphics, currentGraphics, winLoseImage, face2 * (winLoseImage.getWidth() >> 1), 0, winLoseImage.getWidth() >> 1, winLoseImage.getHeight(), 0, x + 60 + (50 - winLoseImage.getWidth() / 2) / 2, y + 157 + (10 - winLoseImage.getHeight()) / 2, 0);
          // playerResult 0 shows the right half of man.png, and 1 the left half.
          switch (this.playerResult) {
          case 0:
          {
            currentGraphics.setClip(0, 0, screenWidth, screenHeight);
            Image manImage = loadImage(null, "/man.png");
            drawSprite(directGraphics, currentGraphics, manImage, manImage.getWidth() >> 1, 0, manImage.getWidth() >> 1, manImage.getHeight(), 0, x + 30, y + 52 - manImage.getHeight() / 2, 0);
            break;
          }
          case 1:
          {
            currentGraphics.setClip(0, 0, screenWidth, screenHeight);
            Image manImage = loadImage(null, "/man.png");
            drawSprite(directGraphics, currentGraphics, manImage, 0, 0, manImage.getWidth() >> 1, manImage.getHeight(), 0, x + 30, y + 52 - manImage.getHeight() / 2, 0);
            break;
          }
          default:
            break;
          }
          currentGraphics.setClip(0, 0, screenWidth, screenHeight);
          // Two corner frames with the two halves of zi-1.png: the upper half in the right frame
          // and the lower half in the left.
          Image frameImage = loadImage(null, "/kuang1.png");
          Image labelImage = loadImage(null, "/zi-1.png");
          currentGraphics.drawImage(frameImage, 0, screenHeight - frameImage.getHeight(), 20);
          currentGraphics.drawImage(frameImage, screenWidth - frameImage.getWidth(), screenHeight - frameImage.getHeight(), 20);
          drawSprite(directGraphics, currentGraphics, labelImage, 0, 0, labelImage.getWidth(), labelImage.getHeight() >> 1, 0, screenWidth - frameImage.getWidth() + 2, screenHeight - frameImage.getHeight() + 2, 0);
          drawSprite(directGraphics, currentGraphics, labelImage, 0, labelImage.getHeight() >> 1, labelImage.getWidth(), labelImage.getHeight() >> 1, 0, 0, screenHeight - frameImage.getHeight() + 2, 0);
          break;
        }
        // Names the lord for shuffleLimit ticks; at this point currentPlayer equals lordSeat.
        case 12:
        {
          String text = "<" + this.seatNames[this.currentPlayer] + "> 是地主";
          if (this.pauseTimer < this.shuffleLimit) {
            drawNameBubble(currentGraphics, playerX, playerY, text);
          }
          break;
        }
        case 13:
          drawNameBubble(currentGraphics, playerX, playerY, "按<中键>看结果");
          break;
        case 14:
          drawBuyItems();
          break;
        case 16:
          drawBidOptions(currentGraphics);
          break;
        // For ticks 0..9 of the tool cycle the notice bubble shows; after that, drawEffect
        // animates ticks 11..25.
        case 17:
          if (this.tickCounter < 10) {
            drawNameBubble(currentGraphics, playerX, playerY, this.notice);
            break;
          }
          drawEffect(graphics);
          break;
        case 19:
          currentGraphics.setColor(9711636);
          currentGraphics.setClip(this.helpX, this.helpMarginY, this.helpWidth, this.helpHeight);
          // helpY >> 3 makes the text move an eighth as fast as helpY: helpY 66 draws at 8 and 58
          // at 7.
          TextWrapper.drawWrapped(currentGraphics, this.helpText + "\n按任意键继续", this.helpX + 3, this.helpY >> 3, this.helpWidth, 20, 0, smallFont);
          break;
        // Reward photo for the opponent chosen in state 13, loaded once and kept in photoImages.
        case 34:
          if (this.photoImages[this.rewardPhoto] == null) {
            this.photoImages[this.rewardPhoto] = loadImage(this.photoImages[this.rewardPhoto], "/photo" + this.rewardPhoto + ".png");
          }
          graphics.setColor(6082815);
          graphics.fillRect(0, 0, screenWidth, screenHeight);
          graphics.drawImage(this.photoImages[this.rewardPhoto], screenWidth >> 1, 40, 17);
          break;
        case 35:
          this.failImage = loadImage(this.failImage, "/fail.png");
          graphics.drawImage(this.failImage, screenWidth >> 1, (screenHeight >> 1) - 50, 17);
          break;
        case 36:
          drawNameBubble(graphics, playerX, playerY, "玩家当前血量" + players[0].hp);
          break;
        // GameScreen paints the whole screen while it owns the table and savedFlag is false.
        case 99:
          if (!this.savedFlag) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            GameScreen.paint(graphics);
          }
          break;
        default:
          break;
        }
        break;
      case 4:
        drawHelpPanel(graphics);
        break;
      case 5:
        drawHelpPanel(graphics);
        break;
      case 20:
        drawLoading(this.stepCounter, 20);
        break;
      case 21:
      {
        int noWidth = smallFont.stringWidth("否");
        int height = smallFont.getHeight();
        if (!this.uploading) {
          currentGraphics.drawString("是否上传积分", screenWidth >> 1, 30, 17);
          currentGraphics.drawString("是", 10, screenHeight - height - 10, 20);
          currentGraphics.drawString("否", screenWidth - noWidth - 10, screenHeight - height - 10, 20);
          break;
        }
        currentGraphics.drawString("上传中...", screenWidth >> 1, 60, 17);
        break;
      }
      case 22:
        currentGraphics.setColor(16304325);
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
        currentGraphics.setClip(0, 3, screenWidth, screenHeight - 6 - 3);
        currentGraphics.drawString("第一名:   " + this.rank1Name, screenWidth >> 1, 25, 17);
        currentGraphics.drawString("第二名:   " + this.rank2Name, screenWidth >> 1, 55, 17);
        currentGraphics.drawString("第三名:   " + this.rank3Name, screenWidth >> 1, 85, 17);
        currentGraphics.drawString("当前分数:   " + this.coins, screenWidth >> 1, 115, 17);
        break;
      case 24:
      {
        currentGraphics.setColor(0);
        currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
        currentGraphics.setColor(16777215);
        int promptWidth = smallFont.stringWidth("是否开启声音");
        int noWidth = smallFont.stringWidth("否");
        int height = smallFont.getHeight();
        currentGraphics.setFont(smallFont);
        currentGraphics.drawString("是否开启声音", (screenWidth - promptWidth) / 2, (screenHeight - height) / 2, 20);
        currentGraphics.drawString("是", 10, screenHeight - height - 10, 20);
        currentGraphics.drawString("否", screenWidth - noWidth - 10, screenHeight - height - 10, 20);
        break;
      }
      case 25:
        drawLoading(this.stepCounter, 20);
        break;
      // Portrait picker grid. Unlocked cells show their portrait through a 30 x 36 clip of
      // choiceYes.png, two per row at x 89 and 121, with rows 38 px apart from y 85. Each lower
      // row shifts the sheet further left so other portraits show through.
      case 26:
        graphics.drawImage(this.choiceBgImage, 0, 0, 20);
        if ((this.progress < 5) && (this.progress >= 1)) {
          graphics.setClip(89, 85, 30, 36);
          graphics.drawImage(this.choiceYesImage, 89, 85, 20);
          graphics.setClip(121, 85, 30, 36);
          graphics.drawImage(this.choiceYesImage, 91, 85, 20);
        } else if ((this.progress < 12) && (this.progress >= 5)) {
          graphics.setClip(89, 85, 30, 36);
          graphics.drawImage(this.choiceYesImage, 89, 85, 20);
          graphics.setClip(121, 85, 30, 36);
          graphics.drawImage(this.choiceYesImage, 91, 85, 20);
          graphics.setClip(89, 123, 30, 36);
          graphics.drawImage(this.choiceYesImage, 25, 123, 20);
          graphics.setClip(121, 123, 30, 36);
          graphics.drawImage(this.choiceYesImage, 27, 123, 20);
        } else if ((this.progress < 25) && (this.progress >= 12)) {
          graphics.setClip(89, 85, 30, 36);
          graphics.drawImage(this.choiceYesImage, 89, 85, 20);
          graphics.setClip(121, 85, 30, 36);
          graphics.drawImage(this.choiceYesImage, 91, 85, 20);
          graphics.setClip(89, 123, 30, 36);
          graphics.drawImage(this.choiceYesImage, 25, 123, 20);
          graphics.setClip(121, 123, 30, 36);
          graphics.drawImage(this.choiceYesImage, 27, 123, 20);
          graphics.setClip(89, 161, 30, 36);
          graphics.drawImage(this.choiceYesImage, -37, 161, 20);
          graphics.setClip(121, 161, 85, 36);
          graphics.drawImage(this.choiceYesImage, -35, 161, 20);
        } else if (this.progress >= 25) {
          graphics.setClip(89, 85, 30, 36);
          graphics.drawImage(this.choiceYesImage, 89, 85, 20);
          graphics.setClip(121, 85, 30, 36);
          graphics.drawImage(this.choiceYesImage, 91, 85, 20);
          graphics.setClip(89, 123, 30, 36);
          graphics.drawImage(this.choiceYesImage, 25, 123, 20);
          graphics.setClip(121, 123, 30, 36);
          graphics.drawImage(this.choiceYesImage, 27, 123, 20);
          graphics.setClip(89, 161, 30, 36);
          graphics.drawImage(this.choiceYesImage, -37, 161, 20);
          graphics.setClip(121, 161, 30, 36);
          graphics.drawImage(this.choiceYesImage, -35, 161, 20);
          graphics.setClip(89, 199, 30, 36);
          graphics.drawImage(this.choiceYesImage, -99, 199, 20);
          graphics.setClip(121, 199, 30, 36);
          graphics.drawImage(this.choiceYesImage, -97, 199, 20);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // Cursor frame placement: row = index / 2 and x = 89 + index * 31 - 62 * row. For example,
        // index 5 lands at (120, 161).
        if ((this.progress < 5) && (this.progress >= 1)) {
          graphics.drawImage(this.choiceFrameImage, 89 + choiceIndex * 31, 85, 20);
        } else if ((this.progress < 12) && (this.progress >= 5)) {
          if (choiceIndex <= 1) {
            graphics.drawImage(this.choiceFrameImage, 89 + choiceIndex * 31, 85, 20);
          } else {
            graphics.drawImage(this.choiceFrameImage, 89 + choiceIndex * 31 - 62, 123, 20);
          }
        } else if ((this.progress < 25) && (this.progress >= 12)) {
          if (choiceIndex <= 1) {
            graphics.drawImage(this.choiceFrameImage, 89 + choiceIndex * 31, 85, 20);
          } else if (choiceIndex <= 3) {
            graphics.drawImage(this.choiceFrameImage, 89 + choiceIndex * 31 - 62, 123, 20);
          } else if (choiceIndex <= 5) {
            graphics.drawImage(this.choiceFrameImage, 89 + choiceIndex * 31 - 124, 161, 20);
          }
        } else if (this.progress >= 25) {
          if (choiceIndex <= 1) {
            graphics.drawImage(this.choiceFrameImage, 89 + choiceIndex * 31, 85, 20);
          } else if (choiceIndex <= 3) {
            graphics.drawImage(this.choiceFrameImage, 89 + choiceIndex * 31 - 62, 123, 20);
          } else if (choiceIndex <= 5) {
            graphics.drawImage(this.choiceFrameImage, 89 + choiceIndex * 31 - 124, 161, 20);
          } else if (choiceIndex <= 7) {
            graphics.drawImage(this.choiceFrameImage, 89 + choiceIndex * 31 - 186, 199, 20);
          }
        }
        // Pick marks use the same grid offset by (5, 20), so a left pick of 3 is marked at (125,
        // 143).
        if (leftOpponent != -1) {
          if ((this.progress < 5) && (this.progress >= 1)) {
            graphics.drawImage(this.choiceMarkImage, 94 + leftOpponent * 31, 105, 20);
          } else if ((this.progress < 12) && (this.progress >= 5)) {
            if (leftOpponent <= 1) {
              graphics.drawImage(this.choiceMarkImage, 94 + leftOpponent * 31, 105, 20);
            } else if (leftOpponent <= 3) {
              graphics.drawImage(this.choiceMarkImage, 94 + leftOpponent * 31 - 62, 143, 20);
            }
          } else if ((this.progress < 25) && (this.progress >= 12)) {
            if (leftOpponent <= 1) {
              graphics.drawImage(this.choiceMarkImage, 94 + leftOpponent * 31, 105, 20);
            } else if (leftOpponent <= 3) {
              graphics.drawImage(this.choiceMarkImage, 94 + leftOpponent * 31 - 62, 143, 20);
            } else if (leftOpponent <= 5) {
              graphics.drawImage(this.choiceMarkImage, 94 + leftOpponent * 31 - 124, 181, 20);
            }
          } else if (this.progress >= 25) {
            if (leftOpponent <= 1) {
              graphics.drawImage(this.choiceMarkImage, 94 + leftOpponent * 31, 105, 20);
            } else if (leftOpponent <= 3) {
              graphics.drawImage(this.choiceMarkImage, 94 + leftOpponent * 31 - 62, 143, 20);
            } else if (leftOpponent <= 5) {
              graphics.drawImage(this.choiceMarkImage, 94 + leftOpponent * 31 - 124, 181, 20);
            } else if (leftOpponent <= 7) {
              graphics.drawImage(this.choiceMarkImage, 94 + leftOpponent * 31 - 186, 219, 20);
            }
          }
        }
        if (rightOpponent != -1) {
          if ((this.progress < 5) && (this.progress >= 1)) {
            graphics.drawImage(this.choiceMarkImage, 94 + rightOpponent * 31, 105, 20);
          } else if ((this.progress < 12) && (this.progress >= 5)) {
            if (rightOpponent <= 1) {
              graphics.drawImage(this.choiceMarkImage, 94 + rightOpponent * 31, 105, 20);
            } else if (rightOpponent <= 3) {
              graphics.drawImage(this.choiceMarkImage, 94 + rightOpponent * 31 - 62, 143, 20);
            }
          } else if ((this.progress < 25) && (this.progress >= 12)) {
            if (rightOpponent <= 1) {
              graphics.drawImage(this.choiceMarkImage, 94 + rightOpponent * 31, 105, 20);
            } else if (rightOpponent <= 3) {
              graphics.drawImage(this.choiceMarkImage, 94 + rightOpponent * 31 - 62, 143, 20);
            } else if (rightOpponent <= 5) {
              graphics.drawImage(this.choiceMarkImage, 94 + rightOpponent * 31 - 124, 181, 20);
            }
          } else if (this.progress >= 25) {
            if (rightOpponent <= 1) {
              graphics.drawImage(this.choiceMarkImage, 94 + rightOpponent * 31, 105, 20);
            } else if (rightOpponent <= 3) {
              graphics.drawImage(this.choiceMarkImage, 94 + rightOpponent * 31 - 62, 143, 20);
            } else if (rightOpponent <= 5) {
              graphics.drawImage(this.choiceMarkImage, 94 + rightOpponent * 31 - 124, 181, 20);
            } else if (rightOpponent <= 7) {
              graphics.drawImage(this.choiceMarkImage, 94 + rightOpponent * 31 - 186, 219, 20);
            }
          }
        }
        // Once both portraits are picked, a prompt image appears along the bottom 80 px.
        if ((leftOpponent != -1) && (rightOpponent != -1)) {
          Image promptImage = loadImage(null, "/ChoiceStr2.png");
          graphics.setClip(0, screenHeight - 80, screenWidth, 80);
          directGraphics.drawImage(promptImage, 10, screenHeight - promptImage.getHeight() - 10, 0, 0);
        }
        if (3 - unlockStage > 0) {
          graphics.setClip(0, 0, screenWidth, screenHeight);
        }
        break;
      case 27:
        drawLoading(this.stepCounter, 20);
        break;
      // World map. It draws the level and coins at the top right, the finger on the current scene,
      // the scene's name or its unlock level, and the HP bar.
      case 28:
      {
        Graphics mapGraphics = currentGraphics;
        if (this.mapImage == null) {
          this.mapImage = loadImage(this.mapImage, "/map.png");
        }
        if (this.fingerImage == null) {
          this.fingerImage = loadImage(this.fingerImage, "/finger.png");
        }
        if (this.scoreDigitImage == null) {
          this.scoreDigitImage = loadImage(this.scoreDigitImage, "/num.png");
        }
        mapGraphics.drawImage(this.mapImage, 0, 0, 20);
        // drawDigits draws right-aligned from x leftwards, so these x values mark the position of
        // the last digit.
        drawDigits(this.scoreDigitImage, 6, 100, 12, this.progress, mapGraphics);
        drawDigits(this.scoreDigitImage, 6, 190, 12, this.coins, mapGraphics);
        mapGraphics.drawImage(this.fingerImage, sceneCoords[this.sceneIndex][0], sceneCoords[this.sceneIndex][1], 20);
        // A scene locked at the current level shows the level it needs instead of its name. From
        // level 35 every name shows.
        if ((this.progress < 5) && (this.progress >= 1)) {
          if ((this.sceneIndex == 1) || (this.sceneIndex == 2)) {
            mapGraphics.drawString(sceneNames[this.sceneIndex], 5, 275, 20);
          }
          if (this.sceneIndex == 3) {
            mapGraphics.drawString("开启此场景需要 LV5", 5, 275, 20);
          }
          if (this.sceneIndex == 4) {
            mapGraphics.drawString("开启此场景需要 LV12", 5, 275, 20);
          }
          if (this.sceneIndex == 5) {
            mapGraphics.drawString("开启此场景需要 LV25", 5, 275, 20);
          }
          if (this.sceneIndex == 0) {
            mapGraphics.drawString("开启此场景需要 LV35", 5, 275, 20);
          }
        } else if ((this.progress < 12) && (this.progress >= 5)) {
          if ((this.sceneIndex == 1) || (this.sceneIndex == 2) || (this.sceneIndex == 3)) {
            mapGraphics.drawString(sceneNames[this.sceneIndex], 5, 275, 20);
          }
          if (this.sceneIndex == 4) {
            mapGraphics.drawString("开启此场景需要 LV12", 5, 275, 20);
          }
          if (this.sceneIndex == 5) {
            mapGraphics.drawString("开启此场景需要 LV25", 5, 275, 20);
          }
          if (this.sceneIndex == 0) {
            mapGraphics.drawString("开启此场景需要 LV35", 5, 275, 20);
          }
        } else if ((this.progress < 25) && (this.progress >= 12)) {
          if ((this.sceneIndex == 1) || (this.sceneIndex == 2) || (this.sceneIndex == 3) || (this.sceneIndex == 4)) {
            mapGraphics.drawString(sceneNames[this.sceneIndex], 5, 275, 20);
          }
          if (this.sceneIndex == 5) {
            mapGraphics.drawString("开启此场景需要 LV25", 5, 275, 20);
          }
          if (this.sceneIndex == 0) {
            mapGraphics.drawString("开启此场景需要 LV35", 5, 275, 20);
          }
        } else if ((this.progress < 35) && (this.progress >= 25)) {
          if (this.sceneIndex != 0) {
            mapGraphics.drawString(sceneNames[this.sceneIndex], 5, 275, 20);
          }
          if (this.sceneIndex == 0) {
            mapGraphics.drawString("开启此场景需要 LV35", 5, 275, 20);
          }
        } else if (this.progress >= 35) {
          mapGraphics.drawString(sceneNames[this.sceneIndex], 5, 275, 20);
        }
        drawDigits(this.scoreDigitImage, 6, 190, 32, players[0].hp, mapGraphics);
        mapGraphics.setColor(0);
        // The HP bar is 100 px wide from x 69, and this black box covers the lost part: HP 70
        // covers x 139..168.
        mapGraphics.fillRect(69 + players[0].hp, 31, 100 - players[0].hp, 9);
        drawDigitTile(this.scoreDigitImage, 6, 200, 32, 10, mapGraphics);
        break;
      }
      case 30:
        drawShop(graphics);
        break;
      case 31:
        drawPhotoSelect(graphics);
        break;
      case 32:
        drawMapSelect(graphics);
        break;
      // Photo viewer: the photo, an overlay frame, and a line of glyphs from the photoSelect digit
      // strip.
      case 33:
        if (this.photoImages[this.photoIndex] == null) {
          this.photoImages[this.photoIndex] = loadImage(this.photoImages[this.photoIndex], "/photo" + this.photoIndex + ".png");
        }
        graphics.setColor(6082815);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(this.photoImages[this.photoIndex], screenWidth >> 1, 40, 17);
        graphics.drawImage(this.photoSelectImages[1], screenWidth >> 1, 40, 17);
        drawDigits(this.photoSelectImages[2], 18, 10, 12, 1, graphics);
        drawDigitTile(this.photoSelectImages[2], 18, 30, 12, 10, graphics);
        drawDigits(this.photoSelectImages[2], 18, 50, 12, 2, graphics);
        break;
      case 37:
        currentGraphics.setColor(16304325);
        currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
        currentGraphics.setColor(0);
        if (this.soundOn) {
          currentGraphics.drawString("声音开", screenWidth >> 1, screenHeight >> 1, 17);
        } else {
          currentGraphics.drawString("声音关", screenWidth >> 1, screenHeight >> 1, 17);
        }
        currentGraphics.drawString(this.backText, this.backTextX, this.backTextY, 20);
        break;
      case 38:
        currentGraphics.setColor(16304325);
        currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
        currentGraphics.setColor(0);
        currentGraphics.drawString(this.backText, this.backTextX, this.backTextY, 20);
        break;
      case 44:
        currentGraphics.setColor(16304325);
        currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
        this.aboutPanel.paint(graphics);
        graphics.setColor(0);
        if (this.backOnRight) {
          graphics.drawString("返回", screenWidth - 5, screenHeight - 5, 40);
          break;
        }
        graphics.drawString("返回", 5, screenHeight - 5, 36);
        break;
      // Exit confirm: yes at the bottom left (left soft) and no at the bottom right (right soft).
      // keyPressed acts on the choice.
      case 200:
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        graphics.drawString("是否退出游戏？", screenWidth >> 1, screenHeight / 2 - 10, 17);
        graphics.drawString("是", 0, screenHeight, 36);
        graphics.drawString("否", screenWidth, screenHeight, 40);
        break;
      case 201:
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        graphics.drawString("返回主菜单？", screenWidth >> 1, screenHeight / 2 - 10, 17);
        graphics.drawString("是", 0, screenHeight, 36);
        graphics.drawString("否", screenWidth, screenHeight, 40);
        break;
      case 202:
        drawPromo(graphics);
        break;
      case 203:
        drawPromo(graphics);
        break;
      case 204:
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        graphics.drawString("游戏暂停", screenWidth >> 1, screenHeight / 2 - 10, 17);
        graphics.drawString("按任意键恢复", screenWidth >> 1, screenHeight / 2 + 10, 17);
        break;
      default:
        break;
      }
    }
    // Every paint ends with a full-screen clip, because many branches leave a narrow one behind.
    graphics.setClip(0, 0, screenWidth, screenHeight);
  }

  /**
   * Loading bar: count + 1 peaches 8 px apart in two staggered rows, plus the loading label and
   * the percentage stepCounter * 100 / 22 (step 11 shows 50) while count is at most 20. The three
   * images are loaded again on each call.
   */
  private void drawLoading(int count, int unused)
  {
    currentGraphics.setClip(0, 0, screenWidth, screenHeight);
    currentGraphics.setColor(1650769);
    currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
    Image loadingImage = loadImage(null, "/loading.png");
    Image digitImage = loadImage(null, "/Num2.png");
    Image peachImage = loadImage(null, "/peach.png");
    for (int i = 0; i <= count; i++) {
      if (i % 2 == 0) {
        currentGraphics.drawImage(peachImage, i << 3, this.peachY + peachImage.getHeight() / 2, 0);
      } else {
        currentGraphics.drawImage(peachImage, i << 3, this.peachY, 0);
      }
    }
    if (count <= 20) {
      currentGraphics.setClip(0, 0, screenWidth, screenHeight);
      currentGraphics.drawImage(loadingImage, screenWidth - loadingImage.getWidth() >> 1, this.peachY - loadingImage.getHeight(), 20);
      drawNumber(currentGraphics, digitImage, this.stepCounter * 100 / 22, screenWidth + loadingImage.getWidth() >> 1, this.peachY - digitImage.getHeight());
    }
  }

  /**
   * Fills the background, lets the help panel paint itself, and draws the back label on the side
   * chosen by backOnRight. helpPanel must be set before screen 4 or 5 is shown.
   */
  private void drawHelpPanel(Graphics graphics)
  {
    currentGraphics.setColor(16304325);
    currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
    this.helpPanel.paint(graphics);
    graphics.setColor(0);
    if (this.backOnRight) {
      graphics.drawString("返回", screenWidth - 5, screenHeight - 5, 40);
      return;
    }
    graphics.drawString("返回", 5, screenHeight - 5, 36);
  }

  /**
   * Draws the coins at (79, 13), then each owned tool's icon in its toolX slot. The loop starts
   * counting from 1 so that index i - 1 covers all three tools.
   */
  private void drawToolCounts()
  {
    drawNumber(currentGraphics, this.numberImage, this.coins, 79, 13);
    for (int i = 0; i < this.toolImages.length + 1; i++) {
      if ((i > 0) && (toolCounts[(i - 1)] > 0)) {
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        directGraphics.drawImage(this.toolImages[(i - 1)], this.toolX[(i - 1)], this.toolY[(i - 1)], 0, 0);
      }
    }
  }

  /**
   * In-hand shop. It draws a double-outlined menu with the three tool icons on every other 16 px
   * row (y offsets 16, 48, 80) and the hand beside buyChoice. Above dialogY it shows the tip
   * popup, the price with yes/no and hand, or the centered outcome text.
   */
  private void drawBuyItems()
  {
    currentGraphics.setClip(0, 0, screenWidth, screenHeight);
    currentGraphics.setColor(20108);
    currentGraphics.drawRect(this.menuX, this.menuY, this.menuWidth, this.menuHeight);
    currentGraphics.drawRect(this.menuX + 1, this.menuY + 1, this.menuWidth, this.menuHeight);
    for (int i = 0; i < this.buyImages.length; i++) {
      currentGraphics.drawImage(this.buyImages[i], this.menuIconX, this.menuY + this.lineHeight * (i * 2 + 1), 20);
      if (i == buyChoice) {
        currentGraphics.drawImage(this.handImage, this.menuSelIconX, this.menuY + this.lineHeight * (i * 2 + 1), 20);
      }
    }
    currentGraphics.setColor(20108);
    currentGraphics.drawRect(dialogX, dialogY - 30, 146, 30);
    currentGraphics.drawRect(dialogX + 1, dialogY + 1 - 30, 146, 30);
    if (this.popupShown) {
      if (this.popup != null) {
        this.popup.render(currentGraphics);
      }
    } else if (!this.purchaseDone) {
      currentGraphics.setColor(16777215);
      currentGraphics.setFont(smallFont);
      currentGraphics.drawString(String.valueOf(this.itemPrices[buyChoice]) + " 金币", this.dialogTextX, this.dialogTextY - 25, 20);
      currentGraphics.drawString("是", this.yesX, this.yesY - 25, 20);
      currentGraphics.drawString("否", this.noX, this.yesY - 25, 20);
      if (this.dialogChoice == 0) {
        currentGraphics.drawImage(this.handImage, this.yesX + this.arrowOffsetX, this.arrowY - 25, 20);
      } else if (this.dialogChoice == 1) {
        currentGraphics.drawImage(this.handImage, this.noX + this.arrowOffsetX, this.arrowY - 25, 20);
      }
    } else {
      currentGraphics.setColor(16777215);
      currentGraphics.setFont(smallFont);
      // Centers the outcome text in the 146 px box: a 60 px message starts at 47 + 43 = 90.
      int x = dialogX + (146 - smallFont.charsWidth(dialogText.toCharArray(), 0, dialogText.length())) / 2;
      int y = dialogY + (30 - smallFont.getHeight()) / 2;
      currentGraphics.drawString(dialogText, x, y - 25, 20);
    }
  }

  /**
   * Pass display for an AI seat: its crying face plus half of pass.png. Seat 1 uses the lower
   * half, placed left of x; seat 2 uses the upper half, placed right of its mirrored face.
   */
  private void drawPass(Graphics graphics, int seat, int x, int unusedY)
  {
    if (seat == 1) {
      drawSprite(directGraphics, graphics, this.playerCryImage, rightOpponent * (this.playerCryImage.getWidth() >> 3), 0, this.playerCryImage.getWidth() >> 3, this.playerCryImage.getHeight(), 0, x, 80, 0);
      drawSprite(directGraphics, graphics, this.passImage, 0, this.passImage.getHeight() >> 1, this.passImage.getWidth(), this.passImage.getHeight() >> 1, 0, x - this.passImage.getWidth(), 80 + this.playerCryImage.getHeight() / 2, 0);
    }
    if (seat == 2) {
      drawSprite(directGraphics, graphics, this.playerCryImage, leftOpponent * (this.playerCryImage.getWidth() >> 3), 0, this.playerCryImage.getWidth() >> 3, this.playerCryImage.getHeight(), 1, x, 80, 0);
      drawSprite(directGraphics, graphics, this.passImage, 0, 0, this.passImage.getWidth(), this.passImage.getHeight() >> 1, 0, x + (this.playerCryImage.getWidth() >> 3), 80 + this.playerCryImage.getHeight() / 2, 0);
    }
  }

  /**
   * Stack of face-down cards in the middle, drawing 7 - dealt cards each one pixel further up and
   * left. paint passes (shown + 1) / 3, so 8 cards shown leaves 4, and once dealt passes 7 nothing
   * is drawn.
   */
  private void drawCardStack(int dealt)
  {
    if (this.vcard2Image == null) {
      this.vcard2Image = loadImage(this.vcard2Image, "/vcard2.png");
    }
    int count = 7 - dealt;
    int x = (screenWidth - this.vcard2Image.getWidth()) / 2;
    int y = (screenHeight - this.vcard2Image.getHeight()) / 2 + this.vcard2Image.getHeight();
    for (int i = 0; i < count; i++) {
      directGraphics.drawImage(this.vcard2Image, x - i, y - i, 20, 0);
    }
  }

  /**
   * Pause overlay. It draws the hand as it was (mid-deal when savedState is 2), a box sized to the
   * menu text plus the hand icon, the four items in outlined text with the cursor item recoloured,
   * and both portraits.
   */
  private void drawGameMenu()
  {
    currentGraphics.setClip(0, 0, screenWidth, screenHeight);
    if (this.savedState == 2) {
      players[0].paintDeal(currentGraphics, this.dealIndex / this.drawInterval);
    } else {
      players[0].paintSelected(currentGraphics);
      players[1].paintRightBacks(currentGraphics);
      players[2].paintLeftBacks(currentGraphics);
    }
    currentGraphics.setColor(16777215);
    currentGraphics.drawRect(this.menuX2 - this.menuHalfLine - 1, this.menuY2 - this.menuHalfLine - 1, this.menuTextWidth + this.handImage.getWidth() + this.menuHalfLine + 1, (this.menuLineHeight + this.menuHalfLine) * (this.menuItems.length - 1) + 1);
    currentGraphics.setColor(1879771);
    currentGraphics.setColor(97280);
    for (int i = 0; i < this.menuItems.length; i++) {
      drawOutlinedText(currentGraphics, this.menuItems[i], this.menuX2, this.menuY2 + this.menuLineHeight * i, 255, 16776960, 20);
      if (i == this.menuCursor) {
        currentGraphics.drawImage(this.handImage, this.menuX2 + this.menuTextWidth, this.menuY2 + this.menuLineHeight * i + 5, 20);
        drawOutlinedText(currentGraphics, this.menuItems[i], this.menuX2, this.menuY2 + this.menuLineHeight * i, 16777215, 16711680, 20);
      }
    }
    currentGraphics.drawImage(this.sideBarImage, screenWidth - this.sideBarImage.getWidth(), 75, 20);
    currentGraphics.drawImage(this.sideBarImage, 0, 75, 20);
    drawSprite(directGraphics, currentGraphics, this.playerNormalImage, rightOpponent * (this.playerNormalImage.getWidth() >> 3), 0, this.playerNormalImage.getWidth() >> 3, this.playerNormalImage.getHeight(), 0, screenWidth - (this.playerNormalImage.getWidth() >> 3) - 5, 80, 0);
    drawSprite(directGraphics, currentGraphics, this.playerNormalImage, leftOpponent * (this.playerNormalImage.getWidth() >> 3), 0, this.playerNormalImage.getWidth() >> 3, this.playerNormalImage.getHeight(), 1, 5, 80, 0);
  }

  /**
   * Draws the text eight times at one-pixel offsets in the outline colour, then once on top in the
   * text colour. It sets the small system font and anchors top-left, replacing any font the caller
   * set.
   */
  private static void drawOutlinedText(Graphics graphics, String text, int x, int y, int outlineColor, int textColor, int anchor)
  {
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    graphics.setColor(outlineColor);
    graphics.drawString(text, x + 1, y, 20);
    graphics.drawString(text, x - 1, y, 20);
    graphics.drawString(text, x, y + 1, 20);
    graphics.drawString(text, x, y - 1, 20);
    graphics.drawString(text, x + 1, y + 1, 20);
    graphics.drawString(text, x - 1, y - 1, 20);
    graphics.drawString(text, x + 1, y - 1, 20);
    graphics.drawString(text, x - 1, y + 1, 20);
    graphics.setColor(textColor);
    graphics.drawString(text, x, y, 20);
  }

  // digit strip holds 0-9 followed by a minus sign
  private void drawNumber(Graphics graphics, Image image, int number, int x, int y)
  {
    // Each character is clipped to one cell of width image / 11, and the strip is shifted so the
    // wanted glyph falls in that cell. For -45 on a 110 px strip, the minus (glyph 10) draws the
    // image at x - 100, then the 4 draws it at x + 10 - 40.
    this.numberText = Integer.toString(number);
    this.digitWidth = (image.getWidth() / 11);
    for (int i = 0; i < this.numberText.length(); i++) {
      graphics.setClip(x, y, this.digitWidth, image.getHeight());
      if (this.numberText.charAt(i) == '-') {
        graphics.drawImage(image, x - 10 * this.digitWidth, y, 0);
        x += this.digitWidth;
      } else {
        this.digitValue = (this.numberText.charAt(i) - '0');
        graphics.drawImage(image, x - this.digitValue * this.digitWidth, y, 0);
        x += this.digitWidth;
      }
    }
  }

  /**
   * Copies a width x height region starting at (srcX, srcY) of image to (x, y) by clipping to the
   * target and offsetting the whole image. anchor is fixed at 0, so both offsets stay 0. For flips
   * the region's mirrored position is used: on an 80 px strip, srcX 20 with width 10 flipped sits
   * at 80 - 30 = 50, so the image is drawn at x - 50. A null image draws nothing.
   */
  private static void drawSprite(DirectGraphics dg, Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int unused)
  {
    if (image == null) {
      return;
    }
    int spriteHeight = height;
    int spriteWidth = width;
    int anchor = 0;
    int offsetX = 0;
    int offsetY = 0;
    switch (anchor) {
    case 3:
      offsetX = spriteWidth >> 1;
      offsetY = spriteHeight >> 1;
      break;
    case 6:
      offsetY = spriteHeight >> 1;
      break;
    case 10:
      offsetX = spriteWidth;
      offsetY = spriteHeight >> 1;
      break;
    case 17:
      offsetX = spriteWidth >> 1;
      break;
    case 24:
      offsetX = spriteWidth;
      break;
    case 33:
      offsetX = spriteWidth >> 1;
      offsetY = spriteHeight;
      break;
    case 36:
      offsetY = spriteHeight;
      break;
    case 40:
      offsetX = spriteWidth;
      offsetY = spriteHeight;
      break;
    default:
      break;
    }
    int[] offset = { -offsetX, -offsetY };
    graphics.setClip(x + offset[0], y + offset[1], width, height);
    switch (transform) {
    case 0:
      dg.drawImage(image, x - srcX + offset[0], y - srcY + offset[1], 0, 0);
      return;
    case 1:
      dg.drawImage(image, x - (image.getWidth() - (srcX + width)) + offset[0], y - srcY + offset[1], 0, DirectGraphics.FLIP_HORIZONTAL);
      return;
    case 2:
      dg.drawImage(image, x - srcX + offset[0], y - (image.getHeight() - (srcY + height)) + offset[1], 0, DirectGraphics.FLIP_VERTICAL);
      return;
    case 3:
      dg.drawImage(image, x - (image.getWidth() - (srcX + width)) + offset[0], y - (image.getHeight() - (srcY + height)) + offset[1], 0, DirectGraphics.ROTATE_180);
      break;
    default:
      break;
    }
  }

  /**
   * Splits a non-negative number into up to five digits, lowest first, and draws digit i in a size
   * x (size + 2) clip at x - i * size, with the strip shifted so glyph d lands there. For 345 with
   * size 6 at x 100, the cells at 100, 94 and 88 get 5, 4 and 3. Negative numbers draw nothing.
   */
  private static void drawDigits(Image image, int size, int x, int y, int number, Graphics graphics)
  {
    int[] digits = null;
    if ((number <= 9) && (number >= 0)) {
      digits = new int[1];
      digits[0] = number;
    }
    if ((number <= 99) && (number >= 10)) {
      digits = new int[2];
      digits[0] = (number % 10);
      digits[1] = (number / 10);
    }
    if ((number <= 999) && (number >= 100)) {
      digits = new int[3];
      digits[0] = (number % 100 % 10);
      digits[1] = (number / 10 % 10);
      digits[2] = (number / 100);
    }
    if ((number <= 9999) && (number >= 1000)) {
      digits = new int[4];
      digits[0] = (number % 1000 % 100 % 10);
      digits[1] = (number / 10 % 100 % 10);
      digits[2] = (number / 100 % 10);
      digits[3] = (number / 1000);
    }
    if (number >= 10000) {
      digits = new int[5];
      digits[0] = (number % 10000 % 1000 % 100 % 10);
      digits[1] = (number / 10 % 1000 % 100 % 10);
      digits[2] = (number / 100 % 100 % 10);
      digits[3] = (number / 1000 % 10);
      digits[4] = (number / 10000);
    }
    if (digits == null) {
      return;
    }
    for (int i = 0; i < digits.length; i++) {
      graphics.setClip(x - i * size, y, size, size + 2);
      graphics.drawImage(image, x - i * size - digits[i] * size, y, 20);
    }
    graphics.setClip(0, 0, screenWidth, screenHeight);
  }

  /**
   * Draws glyph 10 of the strip, the cell after the ten digits, in one size-wide cell at (x, y).
   */
  private static void drawDigitTile(Image image, int size, int x, int y, int unused, Graphics graphics)
  {
    graphics.setClip(x, y, size, size + 2);
    graphics.drawImage(image, x - size * 10, y, 20);
    graphics.setClip(0, 0, screenWidth, screenHeight);
  }

  /**
   * Map picker. It loads the thumbnails (slots 0..3) and table backgrounds (slots 4..7) on first
   * use, then draws the background, the left and right arrows from selectMapBiao.png, and the
   * thumbnail for mapIndex centered at y 119.
   */
  private void drawMapSelect(Graphics graphics)
  {
    if (this.selectMapBgImage == null) {
      this.selectMapBgImage = loadImage(this.selectMapBgImage, "/selectMapBG.png");
    }
    if (this.selectMapMarkImage == null) {
      this.selectMapMarkImage = loadImage(this.selectMapMarkImage, "/selectMapBiao.png");
    }
    for (int i = 0; i < 4; i++) {
      if (this.mapImages[i] == null) {
        this.mapImages[i] = loadImage(this.mapImages[i], "/mapSelect" + i + ".png");
      }
    }
    for (int i = 0; i < 4; i++) {
      if (this.mapImages[(i + 4)] == null) {
        this.mapImages[(i + 4)] = loadImage(this.mapImages[(i + 4)], "/map" + i + ".png");
      }
    }
    graphics.drawImage(this.selectMapBgImage, 0, 0, 20);
    graphics.setClip(5, (screenHeight >> 1) - this.selectMapMarkImage.getHeight(), 35, 31);
    graphics.drawImage(this.selectMapMarkImage, 5, (screenHeight >> 1) - this.selectMapMarkImage.getHeight(), 20);
    graphics.setClip(screenWidth - 5 - this.selectMapMarkImage.getWidth() / 2, (screenHeight >> 1) - this.selectMapMarkImage.getHeight(), 35, 31);
    graphics.drawImage(this.selectMapMarkImage, screenWidth - 5 - this.selectMapMarkImage.getWidth(), (screenHeight >> 1) - this.selectMapMarkImage.getHeight(), 20);
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.drawImage(this.mapImages[this.mapIndex], screenWidth >> 1, 119, 17);
  }

  /**
   * Map shop. It draws the base image, a highlight from shop1.png and a price tag from shop2.png
   * placed for the item under the cursor, that item's description and current price, the last
   * outcome, and the coins.
   */
  private void drawShop(Graphics graphics)
  {
    for (int i = 0; i < 3; i++) {
      if (this.shopImages[i] == null) {
        this.shopImages[i] = loadImage(this.shopImages[i], "/shop" + i + ".png");
      }
    }
    if (this.numberImage == null) {
      this.numberImage = loadImage(this.numberImage, "/Num2.png");
    }
    graphics.drawImage(this.shopImages[0], 0, 0, 20);
    if (this.shopChoice == 0) {
      graphics.setClip(106, 85, 29, 31);
      graphics.drawImage(this.shopImages[1], 106 - this.shopChoice * 29, 85, 20);
      graphics.setClip(102, 130, 38, 21);
      graphics.drawImage(this.shopImages[2], 102, 130, 20);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.drawString("最小的牌换成最大的牌 " + this.itemPrices[this.priceIndex] + "元", 5, 265, 20);
    }
    if (this.shopChoice == 3) {
      graphics.setClip(65, 126, 29, 31);
      graphics.drawImage(this.shopImages[1], 36, 126, 20);
      graphics.setClip(102, 130, 38, 21);
      graphics.drawImage(this.shopImages[2], 102, 109, 20);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.drawString("重洗三家手牌 " + this.itemPrices[this.priceIndex] + "元", 5, 265, 20);
    }
    if (this.shopChoice == 1) {
      graphics.setClip(147, 126, 29, 31);
      graphics.drawImage(this.shopImages[1], 89, 126, 20);
      graphics.setClip(102, 130, 38, 21);
      graphics.drawImage(this.shopImages[2], 102, 88, 20);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.drawString("能管所有牌型 " + this.itemPrices[this.priceIndex] + "元", 5, 265, 20);
    }
    if (this.shopChoice == 2) {
      graphics.setClip(106, 167, 29, 31);
      graphics.drawImage(this.shopImages[1], 19, 167, 20);
      graphics.setClip(102, 130, 38, 21);
      graphics.drawImage(this.shopImages[2], 102, 67, 20);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.drawString("加满HP " + this.hpRefillPrice + "元", 5, 265, 20);
    }
    graphics.drawString(dialogText, 5, 250, 20);
    drawNumber(graphics, this.numberImage, this.coins, 200, 242);
  }

  /**
   * Bid bubble with four options across a 130 px band. gap = (130 - 4w) / 6, where w is the width
   * of the first option's two characters; w 24 gives gap 5 and puts option i at band left + 7 +
   * 29i. The selected option uses the highlight colours.
   */
  private void drawBidOptions(Graphics graphics)
  {
    Image bubbleImage = loadImage(null, "/player_0.png");
    int width = bubbleImage.getWidth();
    int height = bubbleImage.getHeight();
    graphics.setClip(playerX, playerY, width, height);
    graphics.drawImage(bubbleImage, playerX, playerY, 20);
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    String[] options = { "3分", "2分", "1分", "不叫" };
    int optionWidth = font.charsWidth(options[0].toCharArray(), 0, 2);
    int gap = (130 - optionWidth * 4) / 6;
    graphics.setClip(playerX + (width - 130) / 2, playerY + height - 28, 130, 20);
    for (int i = 0; i < options.length; i++) {
      int textColor;
      int outlineColor;
      if (i == this.selectedOption) {
        textColor = 16711680;
        outlineColor = 16777215;
      } else {
        textColor = 16777215;
        outlineColor = 0;
      }
      drawOutlinedText(graphics, options[i], playerX + (width - 130) / 2 + gap + (optionWidth + gap) * i + 2, playerY + height - 28 + 2, outlineColor, textColor, 20);
    }
  }

  /**
   * Bubble image at (left, top) with the text centered along its lower edge. The computed width is
   * widened to the image width + 4 for short text, and the text is centered within it: for a 100
   * px image and 60 px text it starts at left + 20. The clip is the image rectangle, so longer
   * text is cut at its edges.
   */
  private void drawNameBubble(Graphics graphics, int left, int top, String text)
  {
    Image bubbleImage = loadImage(null, "/player_0.png");
    Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    int bubbleWidth = font.stringWidth(text) + 6;
    int bubbleHeight = font.getHeight() + 4;
    if (bubbleWidth <= bubbleImage.getWidth()) {
      bubbleWidth = bubbleImage.getWidth() + 4;
    }
    int x = left + (bubbleImage.getWidth() - bubbleWidth) / 2;
    int y = top + bubbleImage.getHeight() - bubbleHeight - 5;
    graphics.setClip(left, top, bubbleImage.getWidth(), bubbleImage.getHeight());
    graphics.drawImage(bubbleImage, left, top, 20);
    graphics.setColor(16776960);
    graphics.setFont(font);
    drawOutlinedText(graphics, text, x + (bubbleWidth - font.stringWidth(text)) / 2, y + 1, 0, 16777215, 20);
  }

  /**
   * Loads all effect images on first use, then draws by effectType. The steal and bomb animations
   * each show three frames over ticks 11..15, 16..20 and 21..25, the bomb over a base image; the
   * reshuffle image shows whenever this runs.
   */
  private void drawEffect(Graphics graphics)
  {
    if (!this.effectShown) {
      return;
    }
    for (int i = 0; i < 3; i++) {
      if (this.stealImages[i] == null) {
        this.stealImages[i] = loadImage(this.stealImages[i], "/steal" + i + ".png");
      }
    }
    if (this.changeImage == null) {
      this.changeImage = loadImage(this.changeImage, "/change.png");
    }
    for (int i = 0; i < 4; i++) {
      if (this.bombImages[i] == null) {
        this.bombImages[i] = loadImage(this.bombImages[i], "/bomb" + i + ".png");
      }
    }
    if (this.effectType == 0) {
      if ((this.tickCounter <= 15) && (this.tickCounter > 10)) {
        graphics.drawImage(this.stealImages[0], screenWidth >> 1, (screenHeight >> 1) - 40, 17);
      }
      if ((this.tickCounter <= 20) && (this.tickCounter > 15)) {
        graphics.drawImage(this.stealImages[1], screenWidth >> 1, (screenHeight >> 1) - 40, 17);
      }
      if ((this.tickCounter <= 25) && (this.tickCounter > 20)) {
        graphics.drawImage(this.stealImages[2], screenWidth >> 1, (screenHeight >> 1) - 40, 17);
      }
    }
    if (this.effectType == 1) {
      graphics.drawImage(this.changeImage, screenWidth >> 1, (screenHeight >> 1) - 40, 17);
    }
    if (this.effectType == 2) {
      if ((this.tickCounter <= 15) && (this.tickCounter > 10)) {
        graphics.drawImage(this.bombImages[3], screenWidth >> 1, (screenHeight >> 1) - 40, 17);
        graphics.drawImage(this.bombImages[0], screenWidth >> 1, (screenHeight >> 1) - 20, 17);
      }
      if ((this.tickCounter <= 20) && (this.tickCounter > 15)) {
        graphics.drawImage(this.bombImages[3], screenWidth >> 1, (screenHeight >> 1) - 40, 17);
        graphics.drawImage(this.bombImages[1], screenWidth >> 1, (screenHeight >> 1) - 30, 17);
      }
      if ((this.tickCounter <= 25) && (this.tickCounter > 20)) {
        graphics.drawImage(this.bombImages[3], screenWidth >> 1, (screenHeight >> 1) - 40, 17);
        graphics.drawImage(this.bombImages[2], screenWidth >> 1, (screenHeight >> 1) - 40, 17);
      }
    }
  }

  /**
   * Photo album. Unlocked cells show through 31 x 68 clips of choiceYes.png, four per row at x 57,
   * 89, 121 and 153, with the second row at y 160. The cursor frame goes at x 57 + 32 * column, so
   * photoIndex 5 sits at (89, 160).
   */
  private void drawPhotoSelect(Graphics graphics)
  {
    if (this.choiceFrameImage == null) {
      this.choiceFrameImage = loadImage(this.choiceFrameImage, "/choiceKuang.png");
    }
    if (this.choiceYesImage == null) {
      this.choiceYesImage = loadImage(this.choiceYesImage, "/choiceYes.png");
    }
    for (int i = 0; i < 3; i++) {
      if (this.photoSelectImages[i] == null) {
        this.photoSelectImages[i] = loadImage(this.photoSelectImages[i], "/photoSelect" + i + ".png");
      }
    }
    graphics.drawImage(this.photoSelectImages[0], 0, 0, 20);
    if ((this.progress < 40) && (this.progress >= 35)) {
      graphics.setClip(57, 123, 31, 68);
      graphics.drawImage(this.choiceYesImage, 57, 123, 20);
    } else if ((this.progress < 45) && (this.progress >= 40)) {
      graphics.setClip(57, 123, 31, 68);
      graphics.drawImage(this.choiceYesImage, 57, 123, 20);
      graphics.setClip(89, 123, 31, 68);
      graphics.drawImage(this.choiceYesImage, 58, 123, 20);
    } else if ((this.progress < 50) && (this.progress >= 45)) {
      graphics.setClip(57, 123, 31, 68);
      graphics.drawImage(this.choiceYesImage, 57, 123, 20);
      graphics.setClip(89, 123, 31, 68);
      graphics.drawImage(this.choiceYesImage, 58, 123, 20);
      graphics.setClip(121, 123, 31, 68);
      graphics.drawImage(this.choiceYesImage, 59, 123, 20);
    } else if ((this.progress < 55) && (this.progress >= 50)) {
      drawPhotoRow(graphics);
    } else if ((this.progress < 60) && (this.progress >= 55)) {
      drawPhotoRow(graphics);
      graphics.setClip(57, 160, 31, 68);
      graphics.drawImage(this.choiceYesImage, -67, 160, 20);
    } else if ((this.progress < 65) && (this.progress >= 60)) {
      drawPhotoRow(graphics);
      graphics.setClip(57, 160, 31, 68);
      graphics.drawImage(this.choiceYesImage, -67, 160, 20);
      graphics.setClip(89, 160, 31, 68);
      graphics.drawImage(this.choiceYesImage, -66, 160, 20);
    } else if ((this.progress < 70) && (this.progress >= 65)) {
      drawPhotoRow(graphics);
      graphics.setClip(57, 160, 31, 68);
      graphics.drawImage(this.choiceYesImage, -67, 160, 20);
      graphics.setClip(89, 160, 31, 68);
      graphics.drawImage(this.choiceYesImage, -66, 160, 20);
      graphics.setClip(121, 160, 31, 68);
      graphics.drawImage(this.choiceYesImage, -65, 160, 20);
    } else if (this.progress >= 70) {
      drawPhotoRow(graphics);
      graphics.setClip(57, 160, 31, 68);
      graphics.drawImage(this.choiceYesImage, -67, 160, 20);
      graphics.setClip(89, 160, 31, 68);
      graphics.drawImage(this.choiceYesImage, -66, 160, 20);
      graphics.setClip(121, 160, 31, 68);
      graphics.drawImage(this.choiceYesImage, -65, 160, 20);
      graphics.setClip(153, 160, 31, 68);
      graphics.drawImage(this.choiceYesImage, -64, 160, 20);
    }
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.drawImage(this.choiceFrameImage, 57 + (this.photoIndex <= 3 ? this.photoIndex << 5 : this.photoIndex - 4 << 5), 123 + (this.photoIndex > 3 ? 37 : 0), 20);
  }

  /**
   * Full first album row, shared by every tier from level 50.
   */
  private void drawPhotoRow(Graphics graphics)
  {
    graphics.setClip(57, 123, 31, 68);
    graphics.drawImage(this.choiceYesImage, 57, 123, 20);
    graphics.setClip(89, 123, 31, 68);
    graphics.drawImage(this.choiceYesImage, 58, 123, 20);
    graphics.setClip(121, 123, 31, 68);
    graphics.drawImage(this.choiceYesImage, 59, 123, 20);
    graphics.setClip(153, 123, 31, 68);
    graphics.drawImage(this.choiceYesImage, 60, 123, 20);
  }

  /**
   * Runs on the UI thread. It lets open text panels scroll, handles right soft on the help and
   * about screens at once, records the press in its keyStates slot for run(), then handles dialogs
   * that act immediately. Right soft (-7) maps to 15, left soft (-6) to 16, fire and 5 to 4, the
   * arrows and 2/4/6/8 to 0..3, star to 18, pound to 17, and 0 to 5; unlisted codes set no slot.
   */
  public final void keyPressed(int keyCode)
  {
    if (this.aboutPanel != null) {
      this.aboutPanel.scroll(keyCode);
    }
    if (this.helpPanel != null) {
      this.helpPanel.scroll(keyCode);
    }
    // Leaves the about or main-menu help screen immediately, then zeroes keyCode so no slot is set
    // for this press.
    if (((screenState == 44) || (screenState == 5)) && (keyCode == -7)) {
      screenState = 2;
      System.gc();
      keyCode = 0;
      repaint();
    }
    int key = -1;
    switch (keyCode) {
    case -7:
      key = 15;
      break;
    case -6:
      key = 16;
      break;
    case -5:
    case 53:
      key = 4;
      break;
    case -4:
    case 54:
      key = 3;
      break;
    case -3:
    case 52:
      key = 2;
      break;
    case -2:
    case 56:
      key = 1;
      break;
    case -1:
    case 50:
      key = 0;
      break;
    case 35:
      key = 17;
      break;
    case 42:
      key = 18;
      break;
    case 48:
      key = 5;
      break;
    case 49:
      key = 8;
      break;
    case 51:
      key = 6;
      break;
    case 55:
      key = 9;
      break;
    case 57:
      key = 7;
      break;
    default:
      break;
    }
    if (key != -1) {
      keyStates[key] = 1;
    }
    switch (screenState) {
    case 3:
      // While GameScreen owns the table, its state decides what the soft keys do. In state 1, left
      // soft (once its scroll has finished) forwards key 16 and moves to state 2, and right soft
      // quits. In state 3, left soft stores true in the shiwan record and deals a new hand. In
      // state 4, right soft quits.
      if (cardState == 99) {
        switch (GameScreen.state) {
        case 1:
          if ((keyCode == -6) && (GameScreen.scrollFinished == 1)) {
            GameScreen.parseKey(16);
            GameScreen.state = 2;
          }
          if (keyCode == -7) {
            this.midlet.notifyDestroyed();
            this.exitState = 0;
          }
          break;
        case 3:
          if (keyCode == -6) {
            this.savedFlag = true;
            try {
              // Overwrites record 1 when it exists and otherwise adds it, so record 1 holds the
              // one boolean the constructor reads.
              RecordStore store = RecordStore.openRecordStore("shiwan", true);
              ByteArrayOutputStream bytes = new ByteArrayOutputStream();
              DataOutputStream out;
              (out = new DataOutputStream(bytes)).writeBoolean(this.savedFlag);
              System.out.println(this.savedFlag);
              byte[] data = bytes.toByteArray();
              if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
              } else {
                store.addRecord(data, 0, data.length);
              }
              bytes.close();
              store.closeRecordStore();
            } catch (Exception e) {
              System.out.println("Can't save Role RMS");
            }
            resetGame();
            clearKeys();
          }
          break;
        case 4:
          if (keyCode == -7) {
            this.midlet.notifyDestroyed();
            this.exitState = 0;
          }
          break;
        default:
          break;
        }
      }
      // Right soft toggles the in-game pause, except under the pause menu, the results, the shop
      // or GameScreen. Pausing also clears musicEnabled and stops the music.
      switch (keyCode) {
      case -7:
        if ((!this.menuOpen) && (cardState != 11) && (cardState != 14) && (cardState != 99)) {
          clearKeys();
          if (!this.isActive) {
            this.isActive = true;
            this.musicEnabled = true;
          } else {
            this.isActive = false;
            this.musicEnabled = false;
            stopMusic();
          }
        }
        return;
      default:
        break;
      }
      return;
    // Exit confirm: right soft (no) saves and returns to the menu, and left soft (yes) shows the
    // promo screen with exitState 2.
    case 200:
      switch (keyCode) {
      case -7:
        releaseAssets();
        saveProgress();
        this.battleCount = 0;
        this.dealIndex = 0;
        screenState = 2;
        this.menuIndex = 0;
        this.menuCursor = 0;
        break;
      case -6:
        screenState = 202;
        this.exitState = 2;
        try {
          this.backImage = Image.createImage("/back.png");
          return;
        } catch (IOException e) {
          e.printStackTrace();
          return;
        }
      default:
        break;
      }
      return;
    // Back-to-menu confirm: right soft resumes the table unless the game is paused. Left soft or
    // fire saves, frees the table assets and returns through cover loading.
    case 201:
      switch (keyCode) {
      case -22:
      case -7:
        if (this.isActive) {
          screenState = 3;
        }
        return;
      case -21:
      case -20:
      case -6:
      case -5:
      case 53:
        releaseAssets();
        saveProgress();
        this.battleCount = 0;
        this.dealIndex = 0;
        screenState = 2;
        screenState = 20;
        this.menuIndex = 0;
        this.menuCursor = 0;
        return;
      default:
        return;
      }
    // Promo. Right soft with exitState 2 stops the loop, sleeps 2 s, then destroys the MIDlet.
    // Left soft or fire opens the download link and destroys the MIDlet even if the request fails.
    case 202:
      switch (keyCode) {
      case -22:
      case -7:
        switch (this.exitState) {
        case 1:
          saveProgress();
          this.battleCount = 0;
          this.dealIndex = 0;
          screenState = 2;
          this.menuIndex = 0;
          this.menuCursor = 0;
          this.exitState = 0;
          return;
        case 2:
          this.lastCombo = null;
          this.toolImages = null;
          this.runState = 0;
          try {
            Thread.sleep(2000L);
          } catch (Exception e) {
          }
          this.midlet.notifyDestroyed();
          Midlet.exit();
          return;
        default:
          return;
        }
      case -21:
      case -6:
      case -5:
        switch (this.exitState) {
        case 1:
        case 2:
          try {
            this.midlet.platformRequest(readDownloadUrl());
          } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
          } finally {
            this.midlet.notifyDestroyed();
          }
          this.exitState = 0;
          break;
        default:
          break;
        }
        return;
      default:
        break;
      }
      return;
    // Any key leaves the system pause, restoring the saved screen and turning sound back on if
    // hideNotify had turned it off.
    case 204:
      if (this.soundResume) {
        this.soundOn = true;
        this.soundResume = false;
      }
      screenState = this.savedScreen;
      clearKeys();
      return;
    default:
      break;
    }
  }

  public final void keyReleased(int keyCode)
  {
  }

  /**
   * Moves to the main menu when any slot holds a fresh press.
   */
  private static void anyKeyPressed()
  {
    for (int i = 0; i < keyStates.length; i++) {
      if (keyStates[i] == 1) {
        screenState = 2;
        return;
      }
    }
  }

  /**
   * Main menu. Up/left and down/right move menuIndex, and fire or left soft opens item 0 (world
   * map in fast mode), 1 (portrait picker), 2 (download link, then exit), 3 (sound), 4 (help), 5
   * (about) or 6 (exit confirm). Items 0 and 1 reload progress first.
   */
  private void updateMenu()
  {
    if ((keyStates[0] < 1) && (keyStates[2] < 1)) {
      if ((keyStates[1] >= 1) || (keyStates[3] >= 1)) {
        this.menuIndex += 1;
        clearKeys();
      }
    } else {
      this.menuIndex -= 1;
      clearKeys();
    }
    if ((keyStates[4] >= 1) || (keyStates[16] >= 1)) {
      this.scrollOffset = 3;
      switch (this.menuIndex) {
      case 0:
        this.fastMode = true;
        this.handsPlayed = 0;
        loadProgress();
        screenState = 28;
        break;
      case 1:
        this.fastMode = false;
        loadProgress();
        releaseCover();
        screenState = 25;
        break;
      case 2:
        try {
          this.midlet.platformRequest(readDownloadUrl());
          this.midlet.notifyDestroyed();
          this.exitState = 0;
        } catch (ConnectionNotFoundException e) {
          e.printStackTrace();
        } finally {
          this.midlet.notifyDestroyed();
          this.exitState = 0;
        }
        break;
      case 3:
        screenState = 37;
        break;
      case 4:
        this.helpPanel = new ScrollableText("/help.txt", 0, 11, screenWidth, screenHeight - 50);
        this.scrollOffset = 3;
        screenState = 5;
        break;
      case 5:
        this.aboutPanel = new ScrollableText("/about.txt", 0, 11, screenWidth, screenHeight - 50);
        screenState = 44;
        break;
      case 6:
        screenState = 200;
        break;
      default:
        break;
      }
      clearKeys();
    }
  }

  /**
   * Scrolls the first-hand help up by one medium-font line per tick. Once text height + 800 px has
   * scrolled past the top margin, it restarts at the bottom of the viewport (287 on the default
   * screen). Any key ends help and starts the shuffle (state 8).
   */
  private void updateHelp()
  {
    this.helpY -= mediumFont.getHeight();
    int textHeight = TextWrapper.measureHeight(this.helpText + "\n按任意键继续", mediumFont, this.helpWidth) + 800;
    if (this.helpY + textHeight <= this.helpMarginY) {
      this.helpY = this.helpMarginY + this.helpHeight;
    }
    for (int i = 0; i < keyStates.length; i++) {
      if (keyStates[i] >= 1) {
        cardState = 8;
        clearKeys();
        return;
      }
    }
  }

  /**
   * Scores the hand once emptyPlayer is set. With base = multiplier * bidLevel: if the lord
   * emptied first, the lord gains twice the base and each other seat loses the base; otherwise
   * each other seat gains the base and the lord loses twice it. For base 6 that is lord +12 and
   * others -6, or lord -12 and others +6.
   */
  private void computeTurnScores()
  {
    if (this.lordSeat == 0) {
      if (this.emptyPlayer != this.lordSeat) {
        this.playerResult = 0;
      } else {
        this.playerResult = 1;
      }
    } else if (this.lordSeat != 0) {
      if (this.emptyPlayer == this.lordSeat) {
        this.playerResult = 0;
      } else {
        this.playerResult = 1;
      }
    }
    if (this.lordSeat == this.emptyPlayer) {
      for (int i = 0; i < 3; i++) {
        players[i].score = (this.multiplier * this.bidLevel);
        if (i == this.lordSeat) {
          players[i].score <<= 1;
        } else {
          players[i].score = (0 - players[i].score);
        }
      }
    } else {
      for (int i = 0; i < 3; i++) {
        players[i].score = (this.multiplier * this.bidLevel);
        if (i == this.lordSeat) {
          players[i].score = (0 - 2 * players[i].score);
        }
      }
    }
    // the lord won without either opponent playing a card
    if ((this.lordSeat == 0) && (players[1].values.size() == 17) && (players[2].values.size() == 17)) {
      for (int i = 0; i < 3; i++) {
        players[i].score <<= 1;
      }
      return;
    }
  }

  /**
   * Starts a new hand. It empties every seat's cards, groupings, marks and piles, sets bids to -1
   * and the cursor to 17, deals through CardGameAi, and resets turn and scoring state. It then
   * enters the table at the help (first hand only) or the shuffle, and reloads progress from the
   * save.
   */
  private void resetGame()
  {
    for (int i = 0; i < 3; i++) {
      players[i].values.removeAllElements();
      players[i].suits.removeAllElements();
      for (int k = 0; k < players[i].typeBuckets.length; k++) {
        players[i].typeBuckets[k] = new Vector();
      }
      for (int k = 0; k < players[i].runs1.length; k++) {
        players[i].runs1[k] = new Vector();
      }
      for (int k = 0; k < players[i].runs2.length; k++) {
        players[i].runs2[k] = new Vector();
      }
      for (int k = 0; k < players[i].runs3.length; k++) {
        players[i].runs3[k] = new Vector();
      }
      players[i].marked.removeAllElements();
      players[i].playedValues.removeAllElements();
      players[i].playedSuits.removeAllElements();
      players[i].pending.removeAllElements();
      players[i].bid = -1;
      // 17 puts the cursor on the last card of a full hand.
      players[i].selected = 17;
    }
    CardGameAi.dealCards();
    CardGameAi.scoreHand(1);
    CardGameAi.scoreHand(2);
    CardGameAi.groupCards(players[0]);
    this.playerResult = 0;
    this.lordSeat = -1;
    this.currentPlayer = -1;
    this.lastPlayer = -1;
    this.selectedOption = 0;
    this.lastCombo = new CardCombo(0, 0, 0);
    this.emptyPlayer = -1;
    this.bidLevel = 0;
    this.multiplier = 1;
    screenState = 3;
    if (this.firstRun) {
      cardState = 19;
      this.firstRun = false;
    } else {
      cardState = 8;
    }
    this.menuIndex = 7;
    loadProgress();
    this.bottomDealt = false;
  }

  /**
   * Copies the twelve saved values in a fixed order: HP, level, coins, level wins, three tool
   * counts, three tool prices, refill price, user id. saveProgress writes the same set.
   */
  private void loadProgress()
  {
    RecordStorage record = new RecordStorage();
    int[] values = record.load();
    players[0].hp = values[0];
    this.progress = values[1];
    this.coins = values[2];
    this.levelWins = values[3];
    toolCounts[0] = values[4];
    toolCounts[1] = values[5];
    toolCounts[2] = values[6];
    this.itemPrices[0] = values[7];
    this.itemPrices[1] = values[8];
    this.itemPrices[2] = values[9];
    this.hpRefillPrice = values[10];
    this.userId = values[11];
    record.close();
  }

  private void saveProgress()
  {
    RecordStorage record;
    (record = new RecordStorage()).save(players[0].hp, this.progress, this.coins, this.levelWins, toolCounts, this.itemPrices, this.hpRefillPrice, this.userId);
    record.close();
  }

  /**
   * Pools every card as suit * 100 + value, then refills seats 0, 1 and 2 in turn with random
   * cards from the pool, keeping each seat's count. Hands of 10, 7 and 12 cards stay 10, 7 and 12
   * but swap contents.
   */
  private static void shuffleCards()
  {
    int[] counts = new int[3];
    Vector pool = new Vector();
    for (int i = 0; i < 3; i++) {
      counts[i] = players[i].values.size();
      for (int k = 0; k < counts[i]; k++) {
        int value = CardGameAi.valueAt(players[i].values, k);
        int suit = CardGameAi.valueAt(players[i].suits, k);
        pool.addElement(new Integer(suit * 100 + value));
      }
    }
    for (int i = 0; i < 3; i++) {
      players[i].values.removeAllElements();
      players[i].suits.removeAllElements();
      for (int k = 0; k < counts[i]; k++) {
        int index = CardGameAi.randomInRange(0, pool.size() - 1);
        CardGameAi.addCardToHand(players[i], ((Integer) pool.elementAt(index)).intValue());
        pool.removeElementAt(index);
      }
    }
  }

  /**
   * Zeroes all 19 slots of both arrays. It is called after handling input so one press acts only
   * once.
   */
  private static void clearKeys()
  {
    for (int i = 0; i < 19; i++) {
      keyStates[i] = 0;
      prevKeyStates[i] = 0;
    }
  }

  /**
   * Returns the given image if it is already loaded, otherwise loads the resource. A failed load
   * prints the error and returns a blank 2 x 2 image, so callers get an image instead of null.
   */
  private static Image loadImage(Image image, String path)
  {
    try {
      if (image != null) {
        return image;
      }
      return Image.createImage(path);
    } catch (Exception e) {
      e.printStackTrace();
      return Image.createImage(2, 2);
    }
  }

  public final void showNotify()
  {
  }

  /**
   * When the canvas is hidden during play, remembers the screen, mutes (noting whether sound was
   * on) and shows the system pause screen 204. The 204 check keeps a second hide from overwriting
   * the saved screen.
   */
  public final void hideNotify()
  {
    if ((this.isActive) && (screenState != 204)) {
      this.savedScreen = screenState;
      if (this.soundOn) {
        this.soundResume = this.soundOn;
        this.soundOn = false;
      }
      stopMusic();
      screenState = 204;
    }
  }

  /**
   * Unpacks the bottom cards and insertion-sorts them by value, highest first, with equal values
   * keeping deal order. Values 5, 12, 8 are drawn as 12, 8, 5, each 21 px apart starting at x 86.
   */
  private void drawBottomCards(Graphics graphics)
  {
    Vector values = new Vector();
    Vector suits = new Vector();
    for (int i = 0; i < 3; i++) {
      int pos;
      for (pos = 0; (pos < values.size()) && (bottomCards[i] % 100 <= CardGameAi.valueAt(values, pos)); pos++) {
      }
      values.insertElementAt(new Integer(bottomCards[i] % 100), pos);
      suits.insertElementAt(new Integer(bottomCards[i] / 100), pos);
    }
    for (int i = 0; i < values.size(); i++) {
      ScoreRow.drawCard(graphics, 55 + i * 20 + i + 31, 44, CardGameAi.valueAt(values, i), CardGameAi.valueAt(suits, i), cardImage);
    }
  }

  /**
   * One tick of cover loading: step 2 loads the cover, and step 21 opens the main menu and resets
   * stepCounter, which drives the loading bar in between.
   */
  private void loadCoverStep(int unused)
  {
    switch (++this.stepCounter) {
    case 1:
      return;
    case 2:
      this.coverImage = loadImage(this.coverImage, "/cover.png");
      return;
    case 21:
      screenState = 2;
      this.stepCounter = 0;
      clearKeys();
      break;
    default:
      break;
    }
  }

  /**
   * One tick of table loading. Steps 1..7 load the table, card, portrait, result and tool images
   * not already held, step 8 positions the speech bubble, and step 21 deals the first hand. Images
   * freed by releaseAssets are reloaded here; those it keeps are skipped.
   */
  private void loadAssetStep(int unused)
  {
    switch (++this.stepCounter) {
    case 1:
      if (this.backgroundImage == null) {
        this.backgroundImage = loadImage(this.backgroundImage, "/bg.png");
      }
      if (cardImage == null) {
        cardImage = loadImage(cardImage, "/card.png");
        return;
      }
      break;
    case 2:
      if (this.lordImage == null) {
        this.lordImage = loadImage(this.lordImage, "/lord.png");
      }
      if (cardImage == null) {
        cardImage = loadImage(cardImage, "/card.png");
      }
      if (handCardImage == null) {
        handCardImage = loadImage(handCardImage, "/hcard.png");
      }
      if (vCardImage == null) {
        vCardImage = loadImage(vCardImage, "/vcard.png");
        return;
      }
      break;
    case 3:
      if (markImage == null) {
        markImage = loadImage(markImage, "/mk.png");
      }
      if (this.numberImage == null) {
        this.numberImage = loadImage(this.numberImage, "/Num2.png");
        return;
      }
      break;
    case 4:
      if (this.playerCryImage == null) {
        this.playerCryImage = loadImage(this.playerCryImage, "/playerCry.png");
      }
      if (this.playerNormalImage == null) {
        this.playerNormalImage = loadImage(this.playerNormalImage, "/playNomal.png");
      }
      if (this.playerLaughImage == null) {
        this.playerLaughImage = loadImage(this.playerLaughImage, "/playLaugh.png");
      }
      if (this.bottomBarImage == null) {
        this.bottomBarImage = loadImage(this.bottomBarImage, "/m.png");
      }
      if (this.passImage == null) {
        this.passImage = loadImage(this.passImage, "/pass.png");
        return;
      }
      break;
    case 5:
      if (this.winImage == null) {
        this.winImage = loadImage(this.winImage, "/win.png");
      }
      if (this.failImage == null) {
        this.failImage = loadImage(this.failImage, "/fail.png");
      }
      if (this.resultBgImage == null) {
        this.resultBgImage = loadImage(this.resultBgImage, "/resultbg.png");
        return;
      }
      break;
    case 6:
      // A new array is built every time, so the three tool icons are always reloaded in this step.
      this.toolImages = new Image[3];
      for (int i = 0; i < this.toolImages.length; i++) {
        if (this.toolImages[i] == null) {
          this.toolImages[i] = loadImage(this.toolImages[i], "/tool_" + i + ".png");
        }
      }
      if (this.handImage == null) {
        this.handImage = loadImage(this.handImage, "/hand.png");
        return;
      }
      break;
    case 7:
      this.buyImages = new Image[3];
      for (int i = 0; i < this.buyImages.length; i++) {
        if (this.buyImages[i] == null) {
          this.buyImages[i] = loadImage(this.buyImages[i], "/buy_" + i + ".png");
        }
      }
      return;
    case 8:
    {
      Image bubbleImage = loadImage(null, "/player_0.png");
      playerX = (screenWidth - bubbleImage.getWidth()) / 2;
      playerY = (screenHeight - bubbleImage.getHeight() - 10) / 2;
      return;
    }
    case 21:
      screenState = 3;
      resetGame();
      this.stepCounter = 0;
      clearKeys();
      break;
    default:
      break;
    }
  }

  /**
   * Drops the cover image and requests garbage collection. loadCoverStep reloads the cover the
   * next time a cover loading screen runs.
   */
  private void releaseCover()
  {
    if (this.coverImage != null) {
      this.coverImage = null;
    }
    System.gc();
  }

  /**
   * Drops the table images so their memory can be reclaimed when leaving the table. Portraits and
   * the side bar stay loaded, and loadAssetStep reloads whatever was dropped.
   */
  private void releaseAssets()
  {
    this.lordImage = null;
    if (this.backgroundImage != null) {
      this.backgroundImage = null;
    }
    for (int i = 0; i < 4; i++) {
      this.mapImages[(i + 4)] = null;
    }
    if (cardImage != null) {
      cardImage = null;
    }
    if (handCardImage != null) {
      handCardImage = null;
    }
    if (vCardImage != null) {
      vCardImage = null;
    }
    if (markImage != null) {
      markImage = null;
    }
    if (this.bottomBarImage != null) {
      this.bottomBarImage = null;
    }
    if (this.passImage != null) {
      this.passImage = null;
    }
    if (this.winImage != null) {
      this.winImage = null;
    }
    if (this.failImage != null) {
      this.failImage = null;
    }
    if (this.resultBgImage != null) {
      this.resultBgImage = null;
    }
    if (this.toolImages != null) {
      this.toolImages = null;
    }
    if (this.handImage != null) {
      this.handImage = null;
    }
    if (this.buyImages != null) {
      this.buyImages = null;
    }
    System.gc();
  }

  /**
   * Up decrements and down increments value within 0..count - 1 with wrap-around: with count 6,
   * value 5 and down pressed, the result is 0. Slots holding 1 or 3 count as pressed, and both
   * directions can apply in one call.
   */
  private static int moveUpDown(int value, int count)
  {
    if ((keyStates[0] == 1) || (keyStates[0] == 3)) {
      if (value <= 0) {
        value = count - 1;
      } else {
        value--;
      }
    }
    if ((keyStates[1] == 1) || (keyStates[1] == 3)) {
      if (value >= count - 1) {
        value = 0;
      } else {
        value++;
      }
    }
    return value;
  }

  /**
   * Same wrap-around stepping on the left/right slots: with count 4, value 0 and left pressed, the
   * result is 3.
   */
  private static int moveLeftRight(int value, int count)
  {
    if ((keyStates[2] == 1) || (keyStates[2] == 3)) {
      if (value <= 0) {
        value = count - 1;
      } else {
        value--;
      }
    }
    if ((keyStates[3] == 1) || (keyStates[3] == 3)) {
      if (value >= count - 1) {
        value = 0;
      } else {
        value++;
      }
    }
    return value;
  }

  /**
   * Integer in min..max. The unsigned shift clears the sign bit, so the remainder is never
   * negative; randomInt(0, 1) yields 0 or 1.
   */
  private static int randomInt(int min, int max)
  {
    return (random.nextInt() >>> 1) % (max + 1 - min) + min;
  }

  /**
   * Upload that blocks the calling thread. It sends the user id and coins, then reads the top
   * three as UTF-8 text of comma-separated id|name entries. Text before the first comma goes to
   * rank1Name, each later comma moves the text before it into rank2Name, and the rest becomes
   * rank3Name; each is then cut to the part after the bar, so "1|a,2|b,3|c" gives a, b and c.
   * Exceptions are printed, and uploading is cleared either way.
   */
  private void uploadScore()
  {
    this.uploading = true;
    int commaCount = 0;
    try {
      HttpConnection connection = (HttpConnection) Connector.open("http://scores.example:8080/GamerScoreOrder/setScore.jsp?gameId=YOUR_GAME_ID&itemId=YOUR_GAME_ID&userId=" + this.userId + "&score=" + this.coins);
      connection.setRequestMethod("POST");
      // Opening the input stream sends the score request; its response is not read.
      connection.openDataInputStream();

      HttpConnection rankConnection = (HttpConnection) Connector.open("http://scores.example:8080/GamerScoreOrder/getGameScoreOrder.jsp?gameId=YOUR_GAME_ID&itemId=YOUR_GAME_ID&count=3");
      rankConnection.setRequestMethod("POST");
      DataInputStream stream = rankConnection.openDataInputStream();
      InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
      StringBuffer buffer = new StringBuffer();
      int read;
      // response is three comma-separated entries, each "id|name"
      while ((read = reader.read()) != -1) {
        if ((read == ',') && (commaCount == 0)) {
          this.rank1Name = buffer.toString();
          commaCount++;
          buffer = new StringBuffer();
          continue;
        }
        if ((read == ',') && (commaCount == 1)) {
          this.rank2Name = buffer.toString();
          buffer = new StringBuffer();
          continue;
        }
        buffer.append((char) read);
      }
      this.rank3Name = buffer.toString();
      char[] chars1 = this.rank1Name.toCharArray();
      char[] chars2 = this.rank2Name.toCharArray();
      char[] chars3 = this.rank3Name.toCharArray();
      this.rank1Name = "";
      this.rank2Name = "";
      this.rank3Name = "";
      for (int i = 0; i < chars1.length; i++) {
        if (chars1[i] == '|') {
          for (int k = i + 1; k < chars1.length; k++) {
            this.rank1Name = (this.rank1Name + chars1[k]);
          }
        }
      }
      for (int i = 0; i < chars2.length; i++) {
        if (chars2[i] == '|') {
          for (int k = i + 1; k < chars2.length; k++) {
            this.rank2Name = (this.rank2Name + chars2[k]);
          }
        }
      }
      for (int i = 0; i < chars3.length; i++) {
        if (chars3[i] == '|') {
          for (int k = i + 1; k < chars3.length; k++) {
            this.rank3Name = (this.rank3Name + chars3[k]);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    this.uploading = false;
  }

  /**
   * Promo screen: text over back.png, with confirm and exit labels in the soft-key corners.
   * backImage is loaded when the exit confirm opens screen 202.
   */
  private void drawPromo(Graphics graphics)
  {
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    graphics.setColor(-1);
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    graphics.drawImage(this.backImage, 0, 0, 0);
    graphics.drawString("更多精彩游戏", screenWidth >> 1, (screenHeight >> 1) - fontHeight - 2, 17);
    graphics.drawString("尽在游戏频道", screenWidth >> 1, screenHeight >> 1, 17);
    graphics.drawString("wap.portal.example", screenWidth >> 1, (screenHeight >> 1) + fontHeight + 2, 17);
    graphics.drawString("确定", 0, screenHeight, 36);
    graphics.drawString("退出", screenWidth, screenHeight, 40);
  }

  /**
   * Builds the download link from a fixed base plus a UTF string read from the /u resource.
   * Without the resource, or on a read error, the base alone is returned; the stream is closed in
   * finally.
   */
  private String readDownloadUrl()
  {
    String url = "http://portal.example/gamecms/go/jpgd";
    DataInputStream stream = null;
    try {
      InputStream resource;
      if ((resource = getClass().getResourceAsStream("/u")) != null) {
        stream = new DataInputStream(resource);
        String suffix = stream.readUTF();
        url = url + suffix;
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return url;
  }

  /**
   * Stops the background music if the player exists, ignoring a MediaException.
   */
  private static void stopMusic()
  {
    try {
      if (bgmPlayer != null) {
        bgmPlayer.stop();
      }
      return;
    } catch (MediaException e) {
      return;
    }
  }

  /**
   * Draws the text in a fixed colour with the caller's anchor; any centering comes from the anchor
   * and coordinates passed in.
   */
  private static void drawCenteredText(String text, int x, int y, int anchor, Graphics graphics)
  {
    graphics.setColor(16777215);
    graphics.drawString(text, x, y, anchor);
  }
}
