package com.qq.datacache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

	@Test
	public void storedJsonSurvivesANewInstanceAndMissingKeyGivesNull() throws Exception {
		CacheManager first = new CacheManager(RuntimeEnvironment.getApplication());
		first.put("/bannerInfo.service", "{\"bannerInfoList\":[]}");
		first.clear();

		CacheManager second = new CacheManager(RuntimeEnvironment.getApplication());
		assertEquals("{\"bannerInfoList\":[]}", await(second, "/bannerInfo.service"));
		assertNull(await(second, "/rmdInfo.service"));
	}

	private static String await(CacheManager manager, String key) throws InterruptedException {
		final String[] result = { "unset" };
		final CountDownLatch done = new CountDownLatch(1);
		manager.addListener(key, new CacheListener() {
			@Override
			public void onFinish(String json) {
				result[0] = json;
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return result[0];
	}
}
