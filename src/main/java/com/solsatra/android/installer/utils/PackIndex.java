/*
 * Reads a binary pack index file into a list of PackEntry objects. readEntries opens the file,
 * parses it only if it has bytes, closes it and returns the vector. parseEntries reads blocks,
 * each an optional version header, a group name and its entries, until no bytes remain. Entries
 * are numbered across all blocks, and maxCrc and maxSize keep the largest CRC and length. Repeated
 * calls append to the same vector.
 */
package com.solsatra.android.installer.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

public final class PackIndex {
	private Vector<PackEntry> entries;
	private long maxCrc;
	long maxSize;

	public PackIndex(Context ctx) {
		maxCrc = 0;
		maxSize = 0;
		entries = new Vector<PackEntry>();
		ctx.getResources();
	}

	private void parseEntries(DataInputStream stream) throws IOException {
		int entryIndex = 0;
		long offset = 0;

		do {
			int version = -1;
			int crc, type, entryCount;
			long modified;
			String group, fileName, checksum;

			String gr = stream.readUTF();

			// A header such as "version: 101" gives version 101 and is followed by an int; a block
			// without one keeps -1 and reads no offsets.
			if (gr.startsWith("version: ")) {
				version = Integer.parseInt(gr.substring(9));
				stream.readInt(); // value not used here
				gr = stream.readUTF();
			}

			group = gr;
			entryCount = stream.readInt();

			for (int i = 0; i < entryCount; i++) {
				PackEntry entry = new PackEntry();

				type = stream.readInt();
				long length = stream.readInt();
				modified = stream.readLong();
				fileName = stream.readUTF();

				// From version 101 on, a ".split_0001" part reads its own offset, later split
				// parts reuse the last offset read, and an unsplit file gets its length as its
				// offset.
				if (version >= 101) {
					if (fileName.endsWith(".split_0001")) {
						offset = stream.readLong();
						entry.setOffset(offset);
					} else if (!fileName.contains(".split_"))
						entry.setOffset(length);
					else
						entry.setOffset(offset);
				}

				crc = stream.readInt();
				checksum = stream.readUTF();

				entry.setGroup(group);
				entry.setFileName(fileName);
				entry.setChecksum(checksum);
				entry.setLength(length);
				entry.setModified(modified);
				entry.setCrc(crc);
				entry.setType(type);
				entry.setIndex(entryIndex++);

				entries.add(entry);

				if (crc > maxCrc)
					maxCrc = crc;

				if (length > maxSize)
					maxSize = length;
			}
		} while (stream.available() > 0);
	}

	public final Vector<PackEntry> readEntries(String fpath) throws IOException {
		DataInputStream stream = new DataInputStream(new FileInputStream(
				fpath));

		try {
			if (stream.available() > 0) {
				parseEntries(stream);
			}
		} finally {
			stream.close();
		}

		return entries;
	}

}
