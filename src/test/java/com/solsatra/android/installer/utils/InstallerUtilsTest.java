/*
 * Writes pack index files in the layout PackIndex reads and checks the entries it returns,
 * PackEntry equality, and the setting that names the index file.
 */
package com.solsatra.android.installer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallerUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Entry layout: type, length, a long, name, an offset only when one is given, crc and
	 * checksum.
	 */
	private static void writeEntry(DataOutputStream out, int type, int length, String name, Long offset, int crc) throws Exception {
		out.writeInt(type);
		out.writeInt(length);
		out.writeLong(1000L);
		out.writeUTF(name);
		if (offset != null)
			out.writeLong(offset);
		out.writeInt(crc);
		out.writeUTF("sum-" + name);
	}

	@Test
	public void readsVersionedAndPlainGroupsNumberedAcrossThem() throws Exception {
		File file = new File(context.getFilesDir(), "groups.idx");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		// A leading "version: " string and an int come before the groups.
		out.writeUTF("version: 101");
		out.writeInt(7);
		out.writeUTF("data");
		out.writeInt(3);
		// The first split part has offset 4096 and the second has none, yet both entries come back
		// with 4096.
		writeEntry(out, 1, 500, "big.bin.split_0001", 4096L, 11);
		writeEntry(out, 1, 300, "big.bin.split_0002", null, -5);
		// small.txt and other.bin were written with no offset and come back with 50 and 0.
		writeEntry(out, 2, 50, "small.txt", null, 3);
		out.writeUTF("extra");
		out.writeInt(1);
		writeEntry(out, 3, 20, "other.bin", null, 4);
		out.close();

		PackIndex index = new PackIndex(context);
		Vector<PackEntry> entries = index.readEntries(file.getPath());
		assertEquals(4, entries.size());
		assertEquals(4096L, entries.get(0).getOffset());
		assertEquals(4096L, entries.get(1).getOffset());
		assertEquals(50L, entries.get(2).getOffset());
		assertEquals("data", entries.get(2).getGroup());
		assertEquals("sum-small.txt", entries.get(2).getChecksum());
		// A negative crc is kept as written.
		assertEquals(-5, entries.get(1).getCrc());
		assertEquals("extra", entries.get(3).getGroup());
		assertEquals(0L, entries.get(3).getOffset());
		// Indexes continue across groups, so other.bin in the second group is 3.
		assertEquals(3, entries.get(3).getIndex());
		// 500 is the length of the largest entry written.
		assertEquals(500L, index.maxSize);

		// a second call piles up in the same vector, an empty file adds nothing
		assertSame(entries, index.readEntries(file.getPath()));
		assertEquals(8, entries.size());
		File empty = new File(context.getFilesDir(), "empty.idx");
		new FileOutputStream(empty).close();
		assertEquals(8, index.readEntries(empty.getPath()).size());
	}

	@Test
	public void entriesAreEqualByGroupAndNameOnly() {
		PackEntry entry = new PackEntry();
		entry.setGroup("data");
		entry.setFileName("a.bin");
		entry.setLength(10);
		PackEntry same = new PackEntry();
		same.setGroup("data");
		same.setFileName("a.bin");
		same.setCrc(99);
		PackEntry other = new PackEntry();
		other.setGroup("dat");
		other.setFileName("aa.bin");

		// Length and crc differ, yet the entries are equal and hash alike.
		assertEquals(entry, same);
		assertEquals(entry.hashCode(), same.hashCode());
		// Group and name are compared separately: "data"+"a.bin" and "dat"+"aa.bin" both join to
		// "dataa.bin" but are not equal.
		assertFalse(entry.equals(other));
	}

	@Test
	public void settingsGiveThePackIndexName() {
		new SettingsParser().loadSettings(context);
		// This is the file name MainActivityTest writes to.
		assertEquals("pack.idx", SettingsHandler.getSetting("packIndex"));
	}
}
