/*
 * Keeps twelve values (hp, level, coins, levelWins, three item counts, three item prices,
 * hpRefillPrice and userId) in record 1 of the "Ddzp" record store. save writes each value as four
 * big-endian bytes and adds or overwrites the record; load turns the bytes back into ints, or
 * fills in defaults when the store has no record.
 */
import javax.microedition.rms.RecordStore;

/**
 * 记录存储, 用于保存和读取游戏数据
 */

public final class RecordStorage {
	private RecordStore store = null; // 当前操作的记录对象

	/**
	 * load returns this same array, so a later save or load changes what a caller holds.
	 */
	private int[] settings = new int[12]; // 需要保存的数据

	public RecordStorage() { // 创建存储对象
		try {
			// Opened with create set to true, so a missing store is created; on failure store
			// stays null.
			store = RecordStore.openRecordStore("Ddzp", true);
		} catch (Exception ex) {
			System.out.println("openRecord err!");
			ex.printStackTrace();
		}
	}

	/**
	 * 保存数据 注:只保存一条记录
	 */
	public final void save(int hp, int level, int coins, int levelWins, int[] itemCounts, int[] itemPrices, int hpRefillPrice, int userId) {
		int valueCount = settings.length;
		byte[] buf = new byte[valueCount * 12];
		settings[0] = hp;
		settings[1] = level;
		settings[2] = coins;
		settings[3] = levelWins;
		settings[4] = itemCounts[0];
		settings[5] = itemCounts[1];
		settings[6] = itemCounts[2];
		settings[7] = itemPrices[0];
		settings[8] = itemPrices[1];
		settings[9] = itemPrices[2];
		settings[10] = hpRefillPrice;
		settings[11] = userId;
		// 生成字节数据
		for (int i = 0; i < settings.length; i++) {
			buf[i << 2] = (byte) (settings[i] >>> 24);
			buf[(i << 2) + 1] = (byte) (settings[i] >>> 16);
			buf[(i << 2) + 2] = (byte) (settings[i] >>> 8);
			buf[(i << 2) + 3] = (byte) settings[i];
		}
		byte[] prev = null;
		try {
			// getRecord throws while record 1 does not exist yet; the exception is swallowed and
			// prev stays null.
			prev = store.getRecord(1);
		} // 如数据存在
		catch (Exception ex1) {
			;
		}

		if (prev == null) { // 不存在时,说明是第一次保存
			try {
				// The first record added to a fresh store gets id 1, which is the id that
				// setRecord and load use later.
				store.addRecord(buf, 0, buf.length);
			} catch (Exception ex) {
				System.out.println("addRecord error");
				ex.printStackTrace();
			}

		} else { // 已存在保存过的记录, 可以修改
			try {
				store.setRecord(1, buf, 0, buf.length);
			} catch (Exception ex1) {
				System.out.println("setRecord error");
				ex1.printStackTrace();
			}
		}
	}

	/**
	 * 加载记录中的数据, 无记录时使用默认值
	 * 
	 * @return 保存的数据数组
	 */
	public final int[] load() {
		try {
			store = RecordStore.openRecordStore("Ddzp", true);
			// Only record 1 is read, so its layout must match the one save writes.
			if (store.getNumRecords() > 0) {
				byte[] read = store.getRecord(1);
				for (int i = 0; i < settings.length; i++) {
					// Masking each byte with 0xFF stops sign extension, so 0, 0, 1, 44 reads back
					// as 300.
					settings[i] = (read[i << 2] & 0xFF) << 24 | (read[(i << 2) + 1] & 0xFF) << 16 | (read[(i << 2) + 2] & 0xFF) << 8
							| read[(i << 2) + 3] & 0xFF;
				}
			} else {
				// Defaults for a store with no record, in the same order that save writes the
				// values.
				settings[0] = 100;
				settings[1] = 1;
				settings[2] = 100;
				settings[3] = 0;
				settings[4] = 1;
				settings[5] = 1;
				settings[6] = 1;
				settings[7] = 300;
				settings[8] = 300;
				settings[9] = 300;
				settings[10] = 100;
				settings[11] = 0;
			}
			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return settings;
	}

	/** 停止存储操作 */
	public final void close() {
		try {
			store.closeRecordStore();
		} catch (Exception ex) {
		}
	}
}
