/*
 * Logs under the tag TrackingManager: debug on 200, otherwise a warning with the status and
 * response, which for a failed connection are -1 and the exception text.
 */
package com.solsatra.android.installer.GlotImp;

import android.util.Log;

/**
 * Takes the outcome of a tracking request. It is only logged: failed events are not resent.
 */
public class RequestCallback implements HttpRequest.Callback {
	private TrackingManager manager;

	public RequestCallback(TrackingManager manager) {
		this.manager = manager;
	}

	public void onResult(int status, String response) {
		if (status == 200)
			Log.d("TrackingManager", "event sent");
		else
			Log.w("TrackingManager", "event not sent: " + status + " " + response);
	}
}
