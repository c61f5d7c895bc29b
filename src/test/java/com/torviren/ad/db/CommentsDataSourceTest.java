package com.torviren.ad.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentsDataSourceTest {

	private static CacheAd ad(String url, byte[] data) {
		CacheAd ad = new CacheAd();
		ad.setUrl(url);
		ad.setVideoData(data);
		return ad;
	}

	@Test
	public void storesAdsAndDeletesThemByUrl() {
		CommentsDataSource cache = new CommentsDataSource(RuntimeEnvironment.getApplication());
		cache.open();
		cache.createCacheAd(ad("http://ads.example/a.mp4", new byte[] { 1, 2, 3 }));
		cache.createCacheAd(ad("http://ads.example/b.mp4", new byte[] { 4, 5 }));

		List<CacheAd> ads = cache.getAllCacheAds();
		assertEquals(2, ads.size());
		assertEquals("http://ads.example/a.mp4", ads.get(0).getUrl());
		assertArrayEquals(new byte[] { 1, 2, 3 }, ads.get(0).getVideoData());
		assertArrayEquals(new byte[] { 4, 5 }, ads.get(1).getVideoData());
		assertEquals(ads.get(0).getId() + 1, ads.get(1).getId());
		assertNotNull(ads.get(0).getCreateDate());

		cache.deleteByURL(null);
		assertEquals(2, cache.getAllCacheAds().size());
		cache.deleteByURL("http://ads.example/a.mp4");
		ads = cache.getAllCacheAds();
		assertEquals(1, ads.size());
		assertEquals("http://ads.example/b.mp4", ads.get(0).getUrl());
		cache.close();
	}
}
