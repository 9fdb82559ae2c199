/*
 * Runs on the HTTP request's background thread and appends the hashes from a 200 answer to the
 * billing object's list in array order.
 */
package com.solsatra.android.iab;

import com.solsatra.android.installer.GlotImp.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the answer to the hash request: a JSON object whose array under param holds the hashes
 * that go into the billing's hash list. A failed or malformed answer adds nothing.
 */
final class HashesRequestCallback implements HttpRequest.Callback {
    private InAppBilling billing;
    private String param;

    HashesRequestCallback(InAppBilling billing, String param) {
        this.billing = billing;
        this.param = param;
    }

    public void onResult(int status, String response) {
        // Any other status, including -1 for a failed connection, drops the answer.
        if (status != 200)
            return;
        try {
            // A missing key or a value that is not an array throws JSONException, which is caught;
            // the list is never cleared here.
            JSONArray hashes = new JSONObject(response).getJSONArray(param);
            for (int i = 0; i < hashes.length(); i++)
                billing._hashesList.add(hashes.getString(i));
        } catch (JSONException e) {
        }
    }
}
