/*
 * Holds one file record read from a pack index: group, file name, checksum, length, modification
 * time, CRC, type, position in the index and offset. PackIndex fills it through the setters while
 * parsing. Two entries are equal when group and file name match, whatever their other fields.
 */
package com.solsatra.android.installer.utils;

public final class PackEntry {
	private String group;
	private String fileName;
	private String checksum;
	private long length;
	private long modified;
	private int crc;
	private int type;
	private int index;
	private String label;

	/**
	 * Not set in the constructor, so it stays 0 unless setOffset is called.
	 */
	private long offset;

	public PackEntry() {
		group = "";
		fileName = "";
		checksum = "";
		length = 0;
		modified = 0;
		crc = 0;
		type = 0;
		index = 0;
		label = "";
	}

	public final String getGroup() {
		return group;
	}

	public final void setGroup(String group) {
		this.group = group;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final String getChecksum() {
		return checksum;
	}

	public final void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public final long getLength() {
		return length;
	}

	public final void setLength(long length) {
		this.length = length;
	}

	public final long getModified() {
		return modified;
	}

	public final void setModified(long modified) {
		this.modified = modified;
	}

	public final int getCrc() {
		return crc;
	}

	public final void setCrc(int crc) {
		this.crc = crc;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getIndex() {
		return index;
	}

	public final String getLabel() {
		return label;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final long getOffset() {
		return offset;
	}

	public final void setOffset(long offset) {
		this.offset = offset;
	}

	@Override
	public final boolean equals(Object anEntry) {
		if (!(anEntry instanceof PackEntry))
			return false;

		PackEntry entry = (PackEntry) anEntry;
		// Only the name and group are compared.
		return fileName.equals(entry.fileName) && group.equals(entry.group);
	}

	@Override
	public final int hashCode() {
		// Equal entries share group and file name and so build the same string, which keeps the
		// hash in line with equals.
		return (group + fileName).hashCode();
	}
}
