package com.media.db;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.store.record.HistoryItem;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	@Test
	public void historyIsInsertOrUpdateByIdNewestFirst() {
		DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		db.saveHistory(new HistoryItem(1, "one", null, "u1", "c1", 1000, 5000, 2));
		db.saveHistory(new HistoryItem(2, "two", null, "u2", "c2", 2000, 6000, 2));
		db.saveHistory(new HistoryItem(1, "one", null, "u1", "c1", 3000, 5000, 2));

		List<HistoryItem> history = db.getHistory();
		assertEquals(2, history.size());
		assertEquals(1, history.get(0).videoId);
		assertEquals(3000, history.get(0).playPosition);
		assertEquals(2, history.get(1).videoId);
		assertEquals(3000, db.getPlayTime(1));
	}

	@Test
	public void searchKeysNewestFirstWithoutDuplicatesPerType() {
		DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		db.saveSearchKey(1, "a");
		db.saveSearchKey(1, "b");
		db.saveSearchKey(1, "a");
		db.saveSearchKey(0, "a");

		assertEquals(Arrays.asList("a", "b"), db.getSearchKeys(1));
		assertEquals(Arrays.asList("a"), db.getSearchKeys(0));
	}
}
