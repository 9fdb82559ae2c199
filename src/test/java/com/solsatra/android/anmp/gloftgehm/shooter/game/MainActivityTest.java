/*
 * Writes a pack index, starts MainActivity and reads back the event that onCreate tracked from the
 * tracking output file.
 */
package com.solsatra.android.anmp.gloftgehm.shooter.game;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solsatra.android.installer.GlotImp.TrackingEvents;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * pack.idx is the packIndex setting, so onCreate reads this file.
	 */
	private final File index = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pack.idx");

	@Test
	public void startTracksTheEntriesOfThePackIndex() throws Exception {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(index));
		// Layout: group name, entry count, then for each entry type, length, a long, name, crc and
		// checksum, as in InstallerUtilsTest's writeEntry with no offset.
		out.writeUTF("data");
		out.writeInt(2);
		for (String name : new String[] { "a.bin", "b.bin" }) {
			out.writeInt(1);
			out.writeInt(10);
			out.writeLong(0L);
			out.writeUTF(name);
			out.writeInt(1);
			out.writeUTF("sum");
		}
		out.close();
		// Lines already in the output file belong to earlier tests and are skipped.
		int before = TrackingEvents.count();
		Robolectric.buildActivity(MainActivity.class).setup();
		// onCreate has read the file by now, since it reads it inline.
		index.delete();

		JSONObject event = TrackingEvents.await(before, "entries", 2, 1).get(0);
		assertEquals(259824, event.getInt("type"));
	}

	@Test
	public void startTracksAnErrorWithoutPackIndex() throws Exception {
		index.delete();
		int before = TrackingEvents.count();
		Robolectric.buildActivity(MainActivity.class).setup();

		JSONObject event = TrackingEvents.await(before, "installer_error_type", 266538, 1).get(0);
		// Errors are tracked with type 266493, and status events with 259824.
		assertEquals(266493, event.getInt("type"));
		assertEquals(1, event.getJSONObject("data").getInt("installer_error_id"));
	}
}
