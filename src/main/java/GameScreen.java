/*
 * Runs a one-time purchase and activation flow as a state machine held in the static state field:
 * parseKey advances it on key presses, paint draws the screen for the current state, and run sets
 * the outcome from a background thread. A key press in state 0 reads a one-byte flag from the
 * "buyGame" record store and returns 6 when it is set. Otherwise the intro text scrolls (1), the
 * next key starts the query (2), and run moves to a success screen (3) or a failure screen (4).
 * Failure text is built by overwriting the last slots of failLines, which clearAF blanks again
 * before a retry.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameScreen implements Runnable {

	// 联网开关：true=联网查询订购状态，false=使用本地保存的状态码
    private boolean useNetwork = true;

	/**
	 * Thirteen lines spaced 20 px apart, so the last one sits 240 px below scrollY while scrolling
	 * in state 1.
	 */
	private final static String[] introLines = { "游戏名称：", "极品MM珍藏斗地主", "服务提供商:", "示例科技", "资费说明:", "3元", "点击“确认”按钮",
			"确认购买，一次激", "活。终身使用。激", "活需联网。如您曾激", "活过本游戏则此次", "激活不扣费。右软键", "退出。" };
    private final static String[] purchasedLines = { "", "您已购买成功", "请继续游戏。", "", "扣除话费3元", "", "" };
    private final static String[] activatedLines = { "", "激活成功", "本次激活不扣费", "请继续游戏", "", "", "" };
	
	/**
	 * Picks purchasedLines (true) or activatedLines (false) for the state 3 screen.
	 */
	private static boolean subscribed = true;
	/**
	 * Y of the first intro line; it starts at 280, the top of the lower mask band, so the text
	 * enters from below.
	 */
	private static int scrollY = 280;

	private static int TEXT_POSY = 10;
	private static GameScreen instance;

	private final static String[] connectingLines = { "", "", "", "", "", "正在连接网络", "请稍候……", "" };

    /**
     * Nine slots drawn at TEXT_POSY + i*20; outcomes rewrite slots 5 to 8, so slot 5 lands at y
     * 110 and slot 8 at y 170.
     */
    private final static String[] failLines = { "", "", "\u6fc0\u6d3b\u5931\u8d25", "", "", "",
			"", "", "" };

	/**
	 * Mirrors the first byte of record 1 in "buyGame": 1 means purchased.
	 */
	private static boolean purchased = false;
	private static String statusCode = "";
	private static String savedRmsData = "";

	/**
	 * Starts at -1; 0 checks storage on the next key, 1 is the intro, 2 is connecting, 3 is
	 * success, 4 is failure, and 6 is what parseKey sets and returns once the purchase is
	 * confirmed.
	 */
	public static int state = -1;
    private static long lastScrollTime = 0L;

	/**
	 * Each construction starts a new thread that runs run(); parseKey keeps only one through the
	 * instance field.
	 */
	public GameScreen() {
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * Throws NumberFormatException for non-numeric text, including an empty string, which run
	 * catches in its general handler.
	 */
	private static int toInt(final String s) {
		return Integer.valueOf(s).intValue();
	}

	/**
	 * Resolves the purchase status and leaves it in state, subscribed, purchased and failLines for
	 * paint to show; it never returns a value and reports every error by setting state 4.
	 */
	public final void run() {
		if (useNetwork) {
			HttpConnection httpConn = null;
			InputStream inputStream = null;
            int responseCode = 0;
            int byteToRead = 0;
                
            int totalRead = 0;
            int currentRead = 0;

			int hostEnd;
	        byte[] buffer;
            String httpBase;
            String originalHost = null;
            // 代理地址取系统属性 order.proxy, 未设置时为手机上的 10.0.0.172:80
            String proxy = System.getProperty("order.proxy");
            if (proxy == null) {
                proxy = "10.0.0.172:80";
            }
            // 从URL中剥离 Host 和 Path，改为经 10.0.0.172 代理访问
            String url = "http://billing.example/bizcontrol/OrderSingleGame?sender=202&cpId=CP_ID&cpServiceId=CP_SERVICE_ID&channelId=1000";
            if ((hostEnd = url.indexOf("//")) != -1) {
                hostEnd += 2; // 指向 Host 起始位置
                int pathStart = url.indexOf('/', hostEnd);
                if (pathStart != -1) {
                    originalHost = url.substring(hostEnd, pathStart);
                    httpBase = "http://" + proxy + url.substring(pathStart);
                } else {
                    originalHost = url.substring(hostEnd);
                    httpBase = "http://" + proxy;
                }
            } else {
                httpBase = url;
            }
            
            try {
    			// Mode 1 is Connector.READ, and true asks for timeout exceptions, so a stalled
    			// network ends in the catch block.
    			httpConn = (HttpConnection) Connector.open(httpBase, 1, true);
                
                // 如果提取到了 Host，通过 X-Online-Host 头告知代理
                if (originalHost != null) {
                    httpConn.setRequestProperty("X-Online-Host", originalHost);
                }

    			httpConn.setRequestMethod(HttpConnection.POST);
    			httpConn.setRequestProperty("accept", "application/vnd.oma.dd+xml, */*");
    			httpConn.setRequestProperty("User-Agent",
    					"Profile/MIDP-2.0 Configuration/CLDC-1.0");
    			httpConn.setRequestProperty("Content-Length", "0");
    			httpConn.setRequestProperty("Content-Language", "en-US");
    			// The stream is opened only on HTTP 200.
    			if ((responseCode = httpConn.getResponseCode()) == HttpConnection.HTTP_OK) {
    				inputStream = httpConn.openInputStream();
    			}
    			// The body is parsed only when a positive Content-Length is known. Otherwise
    			// statusCode keeps its previous value, which is empty after clearAF; toInt("")
    			// then throws, and the catch block shows the network message.
    			if ((byteToRead = (int) httpConn.getLength()) > 0) {
    				buffer = new byte[byteToRead];

    				// read may return fewer bytes than asked, so the loop repeats until the buffer
    				// is full or the stream ends.
    				while (totalRead != byteToRead && currentRead != -1) {
    					currentRead = inputStream.read(buffer, totalRead, byteToRead - totalRead);
    					totalRead += currentRead;
    				}
    				String body = new String(buffer);
    				String hRet = body.substring(body.indexOf("hRet=") + 5);
    				hRet = hRet.substring(0, hRet.indexOf("\r"));

    				// Takes the text after "status=" up to the next carriage return;
    				// "status=1300\r\n" gives "1300".
    				String statusPart = body.substring(body.indexOf("status=") + 7);
    				statusCode = statusPart.substring(0, statusPart.indexOf("\r"));
    			}
    			if (statusCode.equals("1500") && !savedRmsData.equals("")) {
    				statusCode = savedRmsData;
    			}

    			// Only 1300 persists the purchase; 1301 shows the activation screen without
    			// writing the record store.
    			if (statusCode.equals("1300")) {
    				subscribed = true;
    				state = 3;
    				purchased = true;
    				savePurchase();
    			} else if (statusCode.equals("1301")) {
    				subscribed = false;
    				state = 3;
    				purchased = true;
    			} else if (statusCode.equals("1316")) {
                    // Each known failure code writes three lines into slots 6 to 8 and sets state
                    // 4.
                    failLines[failLines.length - 3] = "\u8bf7\u786e\u8ba4\u60a8\u5df2\u7ecf";
    				failLines[failLines.length - 2] = "定购了包月套餐";
    				failLines[failLines.length - 1] = "状态码：1316";
    				state = 4;
    			} else if (statusCode.equals("115")) {

                    failLines[failLines.length - 3] = "您还没有订购本";
    				failLines[failLines.length - 2] = "业务，请先订购";
    				failLines[failLines.length - 1] = "状态码：115";
    				state = 4;
    			} else if (statusCode.equals("118")) {

    				failLines[failLines.length - 3] = "\u60a8\u5df2\u7ecf\u8ba2\u8d2d\u672c";
    				failLines[failLines.length - 2] = "业务";
    				failLines[failLines.length - 1] = "状态码：118";
    				state = 4;
    			} else if (statusCode.equals("139")) {

    				failLines[failLines.length - 3] = "\u60a8\u7684\u624b\u673a\u53f7\u7801\u65e0";
    				failLines[failLines.length - 2] = "法使用本业务";
    				failLines[failLines.length - 1] = "状态码：139";

    				state = 4;
    			} else if (statusCode.equals("140")) {

    				failLines[failLines.length - 3] = "\u60a8\u6ca1\u6709\u70b9\u64ad\u672c";
    				failLines[failLines.length - 2] = "业务";
    				failLines[failLines.length - 1] = "状态码：140";

    				state = 4;
    			} else if (statusCode.equals("141")) {

    				failLines[failLines.length - 3] = "\u60a8\u7684\u624b\u673a\u53f7\u7801\u65e0";
    				failLines[failLines.length - 2] = "法使用本业务";
    				failLines[failLines.length - 1] = "状态码：141";

    				state = 4;
    			} else if (statusCode.equals("1832")) {


    			    failLines[failLines.length - 3] = "此业务未上线，";
    				failLines[failLines.length - 2] = "敬请期待";
    				failLines[failLines.length - 1] = "状态码：1832";

    				state = 4;
    			} else if (statusCode.equals("1836")) {

                    failLines[failLines.length - 3] = "此业务待测试";
    		    	failLines[failLines.length - 2] = "状态码：1836";
 				    failLines[failLines.length - 1] = "";
 				    state = 4;
 			    } else if (statusCode.equals("1874")) {
 				    failLines[failLines.length - 3] = "您的手机号码无";
                            failLines[failLines.length - 2] = "法使用本业务";
                            failLines[failLines.length - 1] = "状态码：1874";
                            state = 4;
                    } else if (statusCode.equals("1875")) {
                            failLines[failLines.length - 3] = "无法获取您的手";
                            failLines[failLines.length - 2] = "机号请稍候再试";
                            failLines[failLines.length - 1] = "状态码：1875";
                            state = 4;
                    } else if (statusCode.equals("1877")) {
                            failLines[failLines.length - 3] = "\u8bf7\u4f7f\u7528\u624b\u673a\u8bbf\u95ee";
                            failLines[failLines.length - 2] = "\u72b6\u6001\u7801\uff1a1877";
                            failLines[failLines.length - 1] = "";
                            state = 4;
                    } else if (statusCode.equals("1500")) {
                            failLines[failLines.length - 3] = "请从正规渠道";
                            failLines[failLines.length - 2] = "下载本业务";
                            failLines[failLines.length - 1] = "状态码：1500";
                            state = 4;
                    } else if (toInt(statusCode) >= 9000) {
                            failLines[failLines.length - 3] = "系统繁忙,";
                            failLines[failLines.length - 2] = "请您稍后再试";
                            failLines[failLines.length - 1] = "状态码：" + toInt(statusCode);
			    state = 4;
    			} else {
    			    // Unlisted codes write slot 5 only, leaving slots 6 to 8 as clearAF left them.
    			    failLines[failLines.length - 4] = "错误号:" + statusCode;
    				state = 4;
    			}
    			if (inputStream != null) {
    				inputStream.close();
    			}
    			httpConn.close();
    		} catch (Exception e) {
    			state = 4;
    			
    			failLines[failLines.length - 3] = "请确认您已经";
			failLines[failLines.length - 2] = "正确地配置了";
			failLines[failLines.length - 1] = "手机的上网方式";
			
    			if (inputStream != null) {
    				try { inputStream.close(); } catch (IOException e1) { e1.printStackTrace(); }
    			}
    			if (httpConn != null) {
    				try { httpConn.close(); } catch (IOException e1) { e1.printStackTrace(); }
    			}
			}
		} else {
			// Without the network, the result comes only from savedRmsData; anything other than
			// 1300 or 1301 is treated as code 1500.
			if (savedRmsData.equals("1300")) {
				statusCode = "1300";
				subscribed = true;
				state = 3;
				purchased = true;
				savePurchase();
			} else if (savedRmsData.equals("1301")) {
				statusCode = "1301";
				subscribed = false;
				state = 3;
				purchased = true;
			} else {
				statusCode = "1500";
				failLines[failLines.length - 3] = "请从正规渠道";
				failLines[failLines.length - 2] = "下载本业务";
				failLines[failLines.length - 1] = "状态码：1500";
				state = 4;
			}
		}
	}

	/**
	 * Writes the purchased flag into record 1 of an existing "buyGame" store; it does not create
	 * the store, so loadPurchase must have run first. Only buff[0] is written.
	 */
	private static void savePurchase() {
		final byte[] buff = new byte[2];
		try {
			final RecordStore record_store = RecordStore.openRecordStore(
					"buyGame", false);
			buff[0] = purchased ? (byte) 1 : (byte) 0;
			record_store.setRecord(1, buff, 0, 1);
			record_store.closeRecordStore();
		} catch (Exception _ex) {
		    _ex.printStackTrace();
		}
	}

	/**
	 * Reads record 1 into purchased and returns it. If the store is missing, it creates the store
	 * with one zero byte as record 1 and saves false. On other errors, purchased keeps its old
	 * value.
	 */
	private static boolean loadPurchase() {
		byte[] buff = new byte[1];
		try {
			final RecordStore record_store = RecordStore.openRecordStore(
					"buyGame", false);
			buff = record_store.getRecord(1);
			if (buff[0] == 1)
				purchased = true;
			else
				purchased = false;
		} catch (RecordStoreNotFoundException _ex) {
			try {
				final RecordStore store2 = RecordStore.openRecordStore(
						"buyGame", true);
				store2.addRecord(buff, 0, 1);
				store2.closeRecordStore();
			} catch (Exception _ex2) {
			    _ex2.printStackTrace();
			}
			purchased = false;
			savePurchase();
		} catch (Exception _ex) {
	        _ex.printStackTrace();
		}
		return purchased;
	}

	/**
	 * The argument n is not read; only the current state decides the transition. The method
	 * returns 6 when the purchase is confirmed, otherwise 0.
	 */
	public static int parseKey(final int n) {
		switch (state) {
		case 0:
			loadPurchase();
			if (purchased) {
				state = 6;
				return 6;
			}
			state = 1;
			scrollY = 280;
			return 0;
		case 1:
			// Setting state 2 before creating the instance means paint shows the connecting screen
			// while the new thread works.
			state = 2;
			if (instance == null)
				instance = new GameScreen();
			return 0;
		case 3:
			// Dropping the instance lets a later attempt create a new thread; clearAF resets state
			// to 0, which is then overridden to 6.
			instance = null;
			clearAF();
			state = 6;
			return 6;
		case 4:
			instance = null;
			clearAF();
			return 0;
		default:
			return 0;
		}
	}

	/**
	 * Blanks every slot run writes, so a retry starts with no leftover message, and returns to
	 * state 0 so the next key re-checks storage.
	 */
	private static void clearAF() {
		state = 0;
		statusCode = "";
		failLines[failLines.length - 4] = "";
		failLines[failLines.length - 3] = "";
		failLines[failLines.length - 2] = "";
		failLines[failLines.length - 1] = "";
	}

	public static int scrollFinished = 0;

	public static void paint(final Graphics g) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		switch (state) {
		case 1:
			clearScreen(g);
			g.setColor(0xffffff);
			int tempY = 0;
			for (int i = 0; i < introLines.length; i++) {
				tempY = scrollY + i * 20;
				g.drawString(introLines[i], 5, tempY, Graphics.LEFT | Graphics.TOP);
			}
		
			// Moves the text 2 px at most once every 100 ms, so the speed does not depend on how
			// often paint is called.
			if (System.currentTimeMillis()-lastScrollTime>=100) {
		        scrollY -= 2;
		        lastScrollTime = System.currentTimeMillis();
		    }
			// tempY is the last line's y, which is scrollY + 240; it drops below 280 once scrollY
			// is under 40, about 121 steps from the start.
			if (tempY < 280) {
				scrollFinished = 1;
			}
			// After the last line reaches y 20 (scrollY -220), the text restarts from the bottom.
			if (tempY <= 20) {
					scrollY = 280;
			}
                // Black bands above 40 and below 280 hide the text scrolling outside the reading
                // window and hold the soft-key labels.
                g.setColor(0);
            g.fillRect(0, 0, 240, 40);
            g.fillRect(0, 280, 240, 320);
            g.setColor(0xFFFF00);
            if (scrollFinished == 1) if (scrollFinished == 1)
                    g.drawString("确认", 1, 319, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("退出游戏", 239, 319, Graphics.RIGHT | Graphics.BOTTOM);
			return;
		case 2:
			clearScreen(g);
			g.setColor(0xffffff);
			for (int i = 0; i < connectingLines.length; i++) {
				g.drawString(connectingLines[i], 120, TEXT_POSY + i * 20, Graphics.HCENTER
						| Graphics.TOP);
			}
			return;
		case 3:
			clearScreen(g);
			g.setColor(0xffffff);
			if (subscribed) {
				for (int i = 0; i < purchasedLines.length; i++) {
					g.drawString(purchasedLines[i], 120, TEXT_POSY + i * 20, Graphics.HCENTER
							| Graphics.TOP);
				}
			} else {
				for (int i = 0; i < activatedLines.length; i++) {
					g.drawString(activatedLines[i], 120, TEXT_POSY + i * 20, Graphics.HCENTER
							| Graphics.TOP);
				}
			}
                g.setColor(0xFFFF00);

			g.drawString(" ", 120, TEXT_POSY + 100 + 40, Graphics.HCENTER | Graphics.TOP);
				g.setColor(0xFFFF00);
			// scrollFinished stays 1 once the intro has been read through, so the confirm label
			// also shows here.
			if (scrollFinished == 1)
                    g.drawString("确认", 1, 319, Graphics.LEFT | Graphics.BOTTOM);
           return;
		case 4:
			clearScreen(g);
			g.setColor(0xffffff);
			for (int i = 0; i < failLines.length; i++) {
				g.drawString(failLines[i], 120, TEXT_POSY + i * 20, Graphics.HCENTER
						| Graphics.TOP);
			}
			g.setColor(0xFFFF00);
			g.drawString("返回", 239, 319, Graphics.RIGHT | Graphics.BOTTOM);
			return;
		default:
			return;
		}
	}
	/**
	 * Fills a fixed 240x320 area, the screen size all drawing here assumes.
	 */
	private static void clearScreen(final Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
	}
}
