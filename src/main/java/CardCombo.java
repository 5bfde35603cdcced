/**
 * 一手牌型: 类型, 主牌点数, 张数, 带牌方式及所带的牌
 */
public final class CardCombo {
    public int type; // 0无, 1单张/顺子, 2对子/连对, 3三张/飞机, 4四带二, 5炸弹, 6王炸 ;
    public int rank; // 主牌最小点数 ;
    public int length; // 主牌张数 ;
    public int kickerType = 0; // 0不带, 1带单张, 2带对子 ;
    public int[] kickers = null; // 所带的牌 ;

    public CardCombo(int type, int rank, int length) {
        this.type = type;
        this.rank = rank;
        this.length = length;
    }

    public CardCombo(int type, int rank, int length, int kickerType) {
        this(type, rank, length);
        this.kickerType = kickerType;
    }
}
