/*
 * Sends events through TrackingManager and reads them back from the tracking output, checking what
 * their data holds and how the stored token counter moves.
 */
package com.solsatra.android.installer.GlotImp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GLUtils.SUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingManagerTest {
	@Before
	public void setUp() {
		// token() reads preferences through SUtils, which needs this context.
		SUtils.setContext(RuntimeEnvironment.getApplication());
	}

	private static int token() {
		// Gives 1 when no counter has been stored yet.
		return SUtils.getPreferenceInt("TrackingToken", 1, "MainActivityPrefs");
	}

	@Test
	public void statusValuesAreRoundedUpAndStatusKept() throws Exception {
		int before = TrackingEvents.count();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("speed", 1.234);
		data.put("name", "abc");
		new TrackingManager().trackStatus(2, data);

		JSONObject event = TrackingEvents.await(before, "installer_status", 2, 1).get(0);
		assertEquals(259824, event.getInt("type"));
		// The stored counter is one above the token the event carried.
		assertEquals(token() - 1, event.getInt("token"));
		JSONObject sent = event.getJSONObject("data");
		// 1.234 arrives as 1.24, rounded up to two places, and the text "abc" arrives as 0.
		assertEquals("1.24", sent.get("speed").toString());
		assertEquals(0, sent.get("name"));
		assertEquals(2, sent.get("installer_status"));
		// Besides the given values, the data carries installer_status, ver and connectivity.
		assertEquals("0.1.1", sent.getString("ver"));
		assertTrue(sent.has("connectivity"));
	}

	@Test
	public void errorIsSentUnlessItHasNoId() throws Exception {
		int before = TrackingEvents.count();
		int token = token();
		TrackingManager manager = new TrackingManager();
		manager.trackError(266538, -1);
		manager.trackError(266538, 42);

		// Two calls raised the counter by only one: the call with id -1 sent nothing and used no
		// token.
		assertEquals(token + 1, token());
		JSONObject sent = TrackingEvents.await(before, "installer_error_id", 42, 1).get(0).getJSONObject("data");
		assertEquals(266538, sent.getInt("installer_error_type"));
	}

	@Test
	public void errorIdsSkipEmptyAndBadItems() throws Exception {
		int before = TrackingEvents.count();
		int token = token();
		// "5  x 7" holds 5, an empty item, x and 7; the empty item and x are skipped, so ids 5 and
		// 7 go out with error type 266539 on consecutive tokens.
		new TrackingManager().trackErrorIds("5  x 7");

		List<JSONObject> events = TrackingEvents.await(before, "installer_error_type", 266539, 2);
		// Sets are used because the two events may reach the file in either order.
		Set<Integer> ids = new HashSet<Integer>();
		Set<Integer> tokens = new HashSet<Integer>();
		for (JSONObject event : events) {
			ids.add(event.getJSONObject("data").getInt("installer_error_id"));
			tokens.add(event.getInt("token"));
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(5, 7)), ids);
		assertEquals(new HashSet<Integer>(Arrays.asList(token, token + 1)), tokens);
	}
}
