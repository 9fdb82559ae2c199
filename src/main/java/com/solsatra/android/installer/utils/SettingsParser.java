/*
 * Sets up a SAX reader that sends parse events to SettingsHandler, and loadSettings feeds the raw
 * gi_settings resource through it. Exceptions during setup and parsing are dropped, so if setup
 * fails, xmlReader stays null and loadSettings ends in its own catch.
 */
package com.solsatra.android.installer.utils;

import android.content.Context;

import com.solsatra.android.anmp.gloftgehm.shooter.game.R;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class SettingsParser {
	private SAXParserFactory parserFactory;
	private SAXParser saxParser;
	private XMLReader xmlReader;
	private SettingsHandler handler;

	public SettingsParser() {
		try {
			parserFactory = SAXParserFactory.newInstance();
			saxParser = parserFactory.newSAXParser();
			xmlReader = saxParser.getXMLReader();

			handler = new SettingsHandler();
			xmlReader.setContentHandler(handler);
		} catch (Exception e) {
		}
	}

	public final void loadSettings(Context ctx) {
		try {
			InputSource source = new InputSource(
					ctx.getResources().openRawResource(R.raw.gi_settings));
			xmlReader.parse(source);
		} catch (Exception e) {
		}
	}
}
