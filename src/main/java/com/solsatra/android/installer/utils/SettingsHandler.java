/*
 * Fills one static map across all parses: each element's trimmed text is stored under its qName,
 * and a later parse overwrites the names it repeats and keeps the rest.
 */
package com.solsatra.android.installer.utils;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Keeps the text of each gi_settings element as a setting named after the element.
 */
public final class SettingsHandler extends DefaultHandler {
	private static final Map<String, String> settings = new HashMap<String, String>();
	private StringBuilder text = new StringBuilder();

	/**
	 * Returns null when the setting was not loaded.
	 */
	public static String getSetting(String name) {
		return settings.get(name);
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Each start and each end clears the text, so a parent keeps only the text after its last
		// child: <a>x<b>y</b>z</a> stores b=y and a=z.
		text.setLength(0);
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		// The parser may deliver one element's text in several calls, so the pieces are appended.
		text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		settings.put(qName, text.toString().trim());
		text.setLength(0);
	}
}
