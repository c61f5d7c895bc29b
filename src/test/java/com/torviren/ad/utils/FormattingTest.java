package com.torviren.ad.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evlarex.common.UIUtils;
import com.evlarex.player.IOUIUtils;
import com.evlarex.utils.ParseUtil;

import java.util.Date;

import org.junit.Test;

public class FormattingTest {

	private static final long MINUTE = 60 * 1000L;
	private static final long DAY = 24 * 60 * MINUTE;

	private final Date now = new Date();

	private Date ago(long millis) {
		return new Date(now.getTime() - millis);
	}

	@Test
	public void buildStringPadsEachFieldAndGivesNullForZero() {
		assertNull(Utils.buildString(0));
		assertEquals("0:09", Utils.buildString(9));
		assertEquals("0:59", Utils.buildString(59));
		assertEquals("1:00", Utils.buildString(60));
		assertEquals("1:00:00", Utils.buildString(3600));
		assertEquals("1:02:05", Utils.buildString(3725));
	}

	@Test
	public void formatTimeAddsHoursAndDaysOnlyWhenPresent() {
		assertEquals("00:59", Utils.formatTime(59));
		assertEquals("01:00:00", Utils.formatTime(3600));
		assertEquals("1d 00:01:00", Utils.formatTime(86460));
		assertEquals("00:09", IOUIUtils.formatTime(9));
		assertEquals("02:00:05", UIUtils.formatTime(7205));
	}

	@Test
	public void dateDifferenceNamesTheLargestUnitInSingularOrPlural() {
		assertEquals("1 Day ago", Utils.getDatedifference(ago(DAY), now));
		assertEquals("2 Days ago", Utils.getDatedifference(ago(2 * DAY), now));
		assertEquals("1 Month ago", Utils.getDatedifference(ago(30 * DAY), now));
		assertEquals("30 Seconds ago", Utils.getDatedifference(ago(30000), now));
		assertNull(Utils.getFriendlyDate("not a date"));
		assertEquals("1h", ParseUtil.getDatedifference(ago(90 * MINUTE), now));
		assertNull(ParseUtil.getDatedifference(null, now));
		assertEquals("2 Days", ParseUtil.getDatedifferenceRSS(ago(2 * DAY), now));
		assertEquals("1 minute", ParseUtil.getDatedifferenceSocial(ago(MINUTE), now));
	}

	@Test
	public void scrapSingleGivesTheLastMatchOrNull() {
		String content = "<title>First</title><TITLE>Second</TITLE>";
		assertEquals("Second", Utils.scrapSingle(content, "<title>(.*?)</title>"));
		assertNull(Utils.scrapSingle(content, "<link>(.*?)</link>"));
	}

	@Test
	public void lengthIsUnavailableForZeroElseInWords() {
		assertEquals("Unavailable", ParseUtil.getLength("0"));
		assertEquals("1min 5s", ParseUtil.getLength("65"));
		assertEquals("1hrs 2min 5s", ParseUtil.getLength("3725"));
	}
}
