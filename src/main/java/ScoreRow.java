/*
 * Holds one player's hand as parallel vectors of values and suits, along with selection marks, the
 * cards last played, seat, score, hp and bid. It draws these using the shared images and screen
 * size from CardGameCanvas. Cards are 20 by 28 pixel tiles cut from a sheet by drawCard, laid out
 * with an 8-pixel overlap step. paintDeal shows hands growing during the deal and switches to
 * paintLeftBacks and paintRightBacks once an opponent's hand is fully shown.
 */
import java.util.Vector;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 一手牌的数据与绘制
 */
public final class ScoreRow {
	public Vector values=new Vector(); // 本组手牌数值列表 ;
	public Vector suits=new Vector(); // 手牌花色列表 ;

	/**
	 * Same shape as BeatPattern's count buckets and run tables.
	 */
	public Vector[] typeBuckets=new Vector[6];

	public Vector[] runs1=new Vector[8];
	public Vector[] runs2=new Vector[8];
	public Vector[] runs3=new Vector[5];

	/**
	 * 1-based position of the card under the selection mark; 0, or a value above the hand size,
	 * draws no mark.
	 */
	public int selected=17; // 当前选卡位置值 ;

	public Vector marked=new Vector(); // 选中牌索引列表 ;

	public Vector pending=new Vector();

	public Vector playedValues=new Vector(); // 显示的牌组数值列表 ;
	public Vector playedSuits=new Vector(); // 显示的牌组花色列表 ;

	public int seat=0; // 牌组显示位置: 0本家,1下家,2上家 ;
	public int score=0;
	public int hp=100;
	public int bid=-1;

	public ScoreRow(int seat) { // seat:牌组显示位置
		this.seat=seat;

		this.values=new Vector();
		this.suits=new Vector();

		for (int idx=0; idx<typeBuckets.length; ++idx) {
			this.typeBuckets[idx]=new Vector();
		}
		for (int idx=0; idx<runs1.length; ++idx) {
			this.runs1[idx]=new Vector();
		}
		for (int idx=0; idx<runs2.length; ++idx) {
			this.runs2[idx]=new Vector();
		}
		for (int idx=0; idx<runs3.length; ++idx) {
			this.runs3[idx]=new Vector();
		}
		this.marked=new Vector();
		this.playedValues=new Vector();
		this.playedSuits=new Vector();
		this.pending=new Vector();

		this.bid=-1;
		this.selected=17;
	}

	// 按已发张数绘制三家手牌
	public final void paintDeal(Graphics target, int dealtIndex) {
		// For each player still being dealt, the cards with index up to dealtIndex are drawn; the
		// local hand is face up and centred by its current size.
		Image image=CardGameCanvas.cardImage;
		int baseX=(CardGameCanvas.screenWidth-(values.size()<<3))/2;
		int baseY=CardGameCanvas.screenHeight-28-2;
		// 绘制当前玩家手牌

		if (dealtIndex<CardGameCanvas.players[0].values.size()) {
			for (int idx=0; idx<=dealtIndex; ++idx) {
				int valueClipX=baseX+(idx<<3);
				drawCard(target, valueClipX, baseY,
						CardGameAi.valueAt(values, idx), CardGameAi.valueAt(suits, idx),
						image);
			}
		}

		image=CardGameCanvas.handCardImage;

		// Vertical step for the side hands. baseY moves down half a step for each card below 18,
		// so a shorter hand stays centred on the same point.
		int cardStep=(CardGameCanvas.screenHeight-28-2)/18;
		baseX=48;
		baseY=171+(18-values.size())*cardStep/2;
		// Card backs are stacked one third of the image height apart; h, read from the image
		// width, is the clip height for each back.
		int w=image.getHeight();
		int h=image.getWidth();
		int spacing=w/3;
		// 绘制上家手牌
		if (dealtIndex<CardGameCanvas.players[2].values.size()) {
			target.setClip(0, 0, CardGameCanvas.screenWidth, CardGameCanvas.screenHeight);
			for (int idx=0; idx<=dealtIndex; ++idx) {
				// The left stack leans left by one pixel per card.
				int valueClipX = baseX - idx;
				int valueClipY = baseY + spacing * idx;
				target.setClip(valueClipX, valueClipY,
						CardGameCanvas.screenWidth, h);
				target.drawImage(image, valueClipX, valueClipY, Graphics.TOP
						| Graphics.LEFT);
			}
		} else {
			// Once dealtIndex passes the end of the left player's hand, that player's full stack
			// is drawn instead.
			CardGameCanvas.players[2].paintLeftBacks(target);
		}
		// 绘制下家手牌
		baseX=168;
		baseY=171+(18-values.size())*cardStep/2;
		if (dealtIndex<CardGameCanvas.players[1].values.size()) {
			target.setClip(0, 0, CardGameCanvas.screenWidth, CardGameCanvas.screenHeight);
			for (int idx=0; idx<=dealtIndex; ++idx) {
				int valueClipY = baseY + spacing * idx;
				// The right stack leans right by one pixel per card and is drawn mirrored.
				++baseX;
				target.drawRegion(image, 0, 0,
						CardGameCanvas.handCardImage.getWidth(),
						CardGameCanvas.handCardImage.getHeight(), Sprite.TRANS_MIRROR, baseX, valueClipY,
						Graphics.TOP | Graphics.LEFT);
			}
		} else {
			CardGameCanvas.players[1].paintRightBacks(target);
		}
	}

	// 绘制玩家手牌及选择标记
	public final void paintSelected(Graphics target) {
		Image cardImage = CardGameCanvas.cardImage;
		// Centres a row whose width is 8 pixels per card plus the last card's remaining 12. For 17
		// cards on a 240-pixel screen, startX is (240 - 128 - 20) / 2 = 46.
		int startX = (CardGameCanvas.screenWidth - ((values.size() - 1) << 3) - 20) / 2;
		int targetY = CardGameCanvas.screenHeight - 28 - 2;

		for (int idx = 0; idx < values.size(); ++idx) {
			int drawX = startX + (idx << 3);
			int drawY = targetY;
			// marked holds 0-based hand indexes. Each matching entry lifts the card 6 pixels, so a
			// duplicated index lifts it twice.
			for (int flagIndex = 0; flagIndex < marked.size(); ++flagIndex) {
				if (idx == CardGameAi.valueAt(marked, flagIndex))
					drawY -= 6;
			}
			drawCard(target, drawX, drawY,
					CardGameAi.valueAt(values, idx), CardGameAi.valueAt(suits, idx),
					cardImage);
		}

		if (selected > 0 && selected <= values.size()) {
			// selected is 1-based, and the mark is centred within the 8-pixel strip of that card
			// that stays visible.
			int selectX = startX + ((selected - 1) << 3)
					+ ((8 - CardGameCanvas.markImage.getWidth()) / 2);
			int selectY = targetY - CardGameCanvas.markImage.getHeight() / 2;
			// The mark rises with its card when that card is marked, but only once.
			for (int idx = 0; idx < marked.size(); ++idx) {
				if (selected - 1 == CardGameAi.valueAt(marked, idx)) {
					selectY -= 6;
					break;
				}
			}
			target.setClip(selectX, selectY, CardGameCanvas.markImage.getWidth(),
					CardGameCanvas.markImage.getHeight());
			CardGameCanvas.directGraphics.drawImage(CardGameCanvas.markImage, selectX,
					selectY, Graphics.TOP | Graphics.LEFT, 0);
		}
	}

	// 对seat所指定的牌组进行绘制
	public final void paintPlayed(Graphics target) {
		int x=0;
		int y=0;
		int extentY=(CardGameCanvas.screenHeight-112-4-20)/4;

		// Seat 0 centres the played cards above the local hand, seat 1 ends them at a fixed
		// distance from the right edge, and seat 2 starts them at x 53; any other seat draws from
		// 0, 0.
		switch (seat) {
		case 0:
			x=(CardGameCanvas.screenWidth-(playedValues.size()<<3))/2;
			y=CardGameCanvas.screenHeight-56-2-10;
			break;

		case 1:
			x=CardGameCanvas.screenWidth-28-5
					-(playedValues.size()-1<<3)-20-20;
			y=2+(extentY<<1)+80;
			break;

		case 2:
			x=53;
			y=2+(extentY*3)+28+40;
			break;
		}

		for (int idx=0; idx<playedValues.size(); ++idx) {
			drawCard(target, x+(idx<<3), y, CardGameAi.valueAt(playedValues, idx),
					CardGameAi.valueAt(playedSuits, idx), CardGameCanvas.cardImage);
		}
	}

	// 从牌图中截取一张牌绘制, 两张王使用3、4列
	public static void drawCard(Graphics target, int x, int y, int value, int row, Image image) {
		// The sheet holds one 20-pixel column per value starting at 3 and one 28-pixel row per
		// suit, and the image is shifted so the wanted tile lands in the clip. Value 10 in row 2
		// draws the sheet at (x - 140, y - 56).
		target.setClip(x, y, 20, 28);

		// Jokers 16 and 17 reuse the columns of 3 and 4 and are told apart by row.
		if ((value == 16) || (value == 17)) {
			value -= 13;
		}

		CardGameCanvas.directGraphics.drawImage(image, x - ((value - 3) * 20), y - (row * 28),
				Graphics.TOP | Graphics.LEFT, 0);
	}

	// 绘制下家的牌背(水平翻转)
	public final void paintRightBacks(Graphics target) {
		Image handCardImage = CardGameCanvas.handCardImage;
		int partnerX = 168;
		int extentY = (CardGameCanvas.screenHeight - 28 - 16) / 18;
		// The size terms cancel, so startY is always 171 plus half of extentY.
		int startY = 171
				+ ((values.size() + 1 - values.size()) * extentY) / 2;
		int optionH = handCardImage.getHeight();
		int spacing = optionH / 3;

		target.setClip(0, 0, CardGameCanvas.screenWidth, CardGameCanvas.screenHeight);
		// Draws one mirrored back per card in players[1]'s hand, whichever row this method is
		// called on.
		for (int idx = 0; idx < CardGameCanvas.players[1].values.size(); ++idx) {
			int curY = startY + spacing * idx;
			++partnerX;
			CardGameCanvas.directGraphics.drawImage(handCardImage, partnerX, curY,
					Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
		}
	}

	// 绘制上家的牌背
	public final void paintLeftBacks(Graphics target) {
		Image handCardImage = CardGameCanvas.handCardImage;
		int startX = 48;
		int startY = 0;
		int extentY = (CardGameCanvas.screenHeight - 28 - 16) / 18;
		startY = 171
				+ ((values.size() + 1 - values.size()) * extentY) / 2;
		int optionW = handCardImage.getHeight();
		int spacing = optionW / 3;

		target.setClip(0, 0, CardGameCanvas.screenWidth, CardGameCanvas.screenHeight);
		// Unlike paintRightBacks, the count here comes from this row's own hand.
		for (int idx = 0; idx < values.size(); ++idx) {
			int partnerX = startX - idx;
			int curY = startY + spacing * idx;
			CardGameCanvas.directGraphics.drawImage(handCardImage, partnerX, curY,
					Graphics.TOP | Graphics.LEFT, 0);
		}
	}

}
