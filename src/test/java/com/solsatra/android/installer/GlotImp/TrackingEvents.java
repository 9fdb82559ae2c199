/*
 * Each line of the output file is one tracking request as JSON; count marks where a test starts,
 * and await polls the file for that test's events.
 */
package com.solsatra.android.installer.GlotImp;

import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Reads the events that the tracking stand-in has written to its output file.
 */
public final class TrackingEvents {
	/**
	 * The tracking.output property must be set, because a null path throws when the class loads.
	 */
	private static final File OUTPUT = new File(System.getProperty("tracking.output"));

	public static int count() throws Exception {
		return OUTPUT.exists() ? Files.readAllLines(OUTPUT.toPath(), StandardCharsets.UTF_8).size() : 0;
	}

	/**
	 * Waits until the lines after the first `before` hold count events whose data has key = value,
	 * and returns those events.
	 */
	public static List<JSONObject> await(int before, String key, int value, int count) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			List<String> lines = Files.readAllLines(OUTPUT.toPath(), StandardCharsets.UTF_8);
			List<JSONObject> events = new ArrayList<JSONObject>();
			// min keeps subList valid if the file now has fewer lines than before.
			for (String line : lines.subList(Math.min(before, lines.size()), lines.size())) {
				// Only the first event of each line's events array is checked.
				JSONObject event = new JSONObject(line).getJSONArray("events").getJSONObject(0);
				// Lines without the key give Integer.MIN_VALUE, so they never match any other
				// value.
				if (event.getJSONObject("data").optInt(key, Integer.MIN_VALUE) == value)
					events.add(event);
			}
			// Returns as soon as at least count events match, possibly with more than count.
			if (events.size() >= count)
				return events;
		}
		fail("the tracking stand-in got no event");
		return null;
	}
}
