/*
 * Unit tests for Utils helpers: tag text, XML escaping, text cleanup, calendar-day differences,
 * GMT conversion, process helpers and image dimensions.
 */
package com.torsanex.boxcloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void tagsRoundTripWithQuotesAndCommas() {
		List<String> tags = Arrays.asList("a", "b c", "d,e");
		String text = Utils.constructTags(tags);
		// Tags containing a space or a comma are quoted, and all tags are joined by single spaces;
		// parseTags reverses this.
		assertEquals("a \"b c\" \"d,e\"", text);
		assertEquals(tags, Utils.parseTags(text));
		// Commas separate tags as well; empty and blank pieces are dropped, but the leading space
		// of " y" is kept.
		assertEquals(Arrays.asList("x", " y"), Utils.parseTags("x, y,, ,"));
		// Runs of spaces separate tags without producing empty ones.
		assertEquals(Arrays.asList("p", "q"), Utils.parseTags("  p   q "));
	}

	@Test
	public void xmlEscapingRoundTrips() {
		String text = "<a href=\"x\">&amp; &lt;</a>";
		// Only <, > and & change, while quotes stay; an existing &amp; becomes &amp;amp;, so
		// unescaping gives back the exact input.
		assertEquals("&lt;a href=\"x\"&gt;&amp;amp; &amp;lt;&lt;/a&gt;", Utils.escapeXMLText(text));
		assertEquals(text, Utils.unescapeXMLText(Utils.escapeXMLText(text)));
	}

	@Test
	public void unTextilizeReplacesEntitiesAndStripsTags() {
		// Typographic entities become plain ', " and --, tags are stripped, and the tab with the
		// space after it collapses to one space.
		assertEquals("it's \"so\" -- ok", Utils.unTextilizeMsg("<p>it&#8217;s\t &#8220;so&#8221; &#8212; <b>ok</b></p>"));
	}

	@Test
	public void daysDifferenceCountsCalendarDaysAcrossYearEnds() {
		Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
		a.set(2024, Calendar.DECEMBER, 31, 23, 0);
		b.set(2025, Calendar.JANUARY, 1, 1, 0);
		// Two hours apart but on different calendar days, so the result is 1, whichever argument
		// comes first.
		assertEquals(1, Utils.findDaysDifference(a.getTime(), b.getTime()));
		assertEquals(1, Utils.findDaysDifference(b.getTime(), a.getTime()));
		a.set(2023, Calendar.DECEMBER, 30);
		// 366 days of the leap year up to the next December 30, plus 2 more days to January 1:
		// 368.
		assertEquals(368, Utils.findDaysDifference(a.getTime(), b.getTime()));
	}

	@Test
	public void gmtTimeShiftsByTheLocalOffset() {
		TimeZone saved = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
			// Kolkata is UTC+5:30, so 19 800 000 ms are subtracted; New York is on daylight time,
			// UTC-4, at that instant, so 4 hours are added.
			assertEquals(1000000000000L - 19800000L, Utils.getGMTTimeInMillis(1000000000000L));
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			assertEquals(1000000000000L + 4 * 3600000L, Utils.getGMTTimeInMillis(1000000000000L));
		} finally {
			// Restores the default zone so that later tests are not affected.
			TimeZone.setDefault(saved);
		}
	}

	/**
	 * The timeout turns a helper that blocks on unread output into a failure instead of a hang.
	 */
	@Test(timeout = 10000)
	public void processHelpersDrainMuchOutputAndSkipUnknownSystems() throws Exception {
		assertEquals(0, Utils.executeProcess("head -c 300000 /dev/zero"));
		// The exit code of the shell command comes back as the result.
		assertEquals(1, Utils.executeProcess(new String[] { "sh", "-c", "head -c 100000 /dev/zero; exit 1" }));
		Process p = Utils.runProcess(new String[] { "head", "-c", "300000", "/dev/zero" });
		// runProcess leaves the output to the caller, who reads all 300 000 bytes before waiting.
		assertEquals(300000, p.getInputStream().readAllBytes().length);
		assertEquals(0, p.waitFor());
		assertFalse(Utils.isProcessRunning());
	}

	@Test
	public void imageDimensionOfAnUnreadableFileIsZero() throws Exception {
		File text = Files.write(Files.createTempFile("not", ".png"), "text".getBytes()).toFile();
		// A file that is not an image gives an empty 0×0 Dimension, whatever the 400×400 bound.
		assertEquals(new Dimension(), Utils.getImageAspectDimension(text, new Dimension(400, 400)));
	}
}
