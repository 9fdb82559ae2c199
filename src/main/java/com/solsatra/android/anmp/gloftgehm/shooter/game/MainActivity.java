/*
 * Runs the start-up chain in onCreate in a fixed order: context, then billing, then settings, and
 * last the pack index read, whose outcome becomes one tracking event.
 */
package com.solsatra.android.anmp.gloftgehm.shooter.game;

import android.app.Activity;
import android.os.Bundle;

import com.solsatra.android.GLUtils.SUtils;
import com.solsatra.android.iab.InAppBillingPlugin;
import com.solsatra.android.installer.GlotImp.TrackingManager;
import com.solsatra.android.installer.utils.PackIndex;
import com.solsatra.android.installer.utils.SettingsHandler;
import com.solsatra.android.installer.utils.SettingsParser;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: hands the game Activity to billing, loads the settings, reads the pack index named
 * there from the files folder and tracks the outcome.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that code run by the calls below can reach the context through SUtils.
		SUtils.setContext(this);
		InAppBillingPlugin.init(this);
		new SettingsParser().loadSettings(this);

		TrackingManager tracking = new TrackingManager();
		try {
			// The name comes from the settings loaded just above; InstallerUtilsTest expects it to
			// be pack.idx.
			File index = new File(getFilesDir(), SettingsHandler.getSetting("packIndex"));
			Map<String, Object> data = new HashMap<String, Object>();
			// Only the entry count is tracked: a two-entry index sends entries 2.
			data.put("entries", new PackIndex(this).readEntries(index.getPath()).size());
			tracking.trackStatus(0, data);
		} catch (IOException e) {
			// A missing or unreadable index ends here and is tracked as error type 266538 with id
			// 1.
			tracking.trackError(266538, 1);
		}
	}
}
