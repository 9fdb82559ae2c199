/*
 * Reports installer status and error events to a tracking endpoint as one JSON body per event.
 * trackStatus and trackError put their values into a map, and sendEvent turns that map into a data
 * object for the event type. sendEvent then adds a counter token kept in preferences, timestamps
 * and a random uuid, and merges the event with the shared baseParams. The body's SHA-1 hex goes in
 * a header, and the request is posted through HttpRequest with a RequestCallback. trackErrorIds
 * splits a space-separated id list and sends each parsed id through trackError.
 */
package com.solsatra.android.installer.GlotImp;

import android.text.TextUtils;

import com.solsatra.android.GLUtils.SUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingManager
{
	/**
	 * Preference file that holds the TrackingToken counter, which sendEvent reads and then
	 * increments.
	 */
	static private String prefsName = "MainActivityPrefs";
	/**
	 * Fields copied into every request body; sendEvent overwrites uuid, ts and ts_local on it
	 * before each send, and it is set to null if building it throws JSONException.
	 */
	private JSONObject baseParams = null;
	
	public TrackingManager()
	{	
		String revision ;

		try { 
			baseParams = new JSONObject();		
		
		baseParams.put("ggid", Integer.parseInt("00000"));
		baseParams.put("proto_ver", "HTTP/956");
		baseParams.put("platform", "android");
		baseParams.put("client_id", "YOUR_CLIENT_ID");
		baseParams.put("glot_rev", "956");
		baseParams.put("ver", "0.1.1");
		baseParams.put("hdidfv", "00000000-0000-0000-0000-000000000000");
		baseParams.put("anon_id", "0");
		baseParams.put("fed_access_token", "N/A");
		
		revision = "2287";
		// A revision of "" or "0" is sent as "not versioned"; here "2287" is sent unchanged.
		baseParams.put("revision", (revision.equals("") || revision.equals("0")) ? "not versioned" : revision);
		}catch(JSONException e){baseParams = null;}
	}
	
	@SuppressWarnings("unchecked")
	private void sendEvent(int nEventType, Map<String, Object> eventData)
	{
		try
		{
			JSONObject eventObj = new JSONObject();
			HttpRequest.Parameters headers;
			
			switch (nEventType)
			{
				case 259824: // status event
					switch ((Integer) eventData.get("installer_status"))
					{
						case 0:
						case 1:
						case 2:
						case 3:
							eventData.remove(eventData.get("installer_status").toString());
							
							// if there are any values put them in the event object
							if (eventData.size() > 0)
							{
								for (String key : eventData.keySet())
								{									 
									try
									{
										// Each value is turned into a BigDecimal from its toString
										// and rounded up to two places, so 1.231 becomes 1.24 and
										// -1.239 becomes -1.23; a non-numeric string is sent as 0
										// instead of ending the event.
										eventObj.put(key, new BigDecimal(eventData.get(key).toString()).setScale(2, RoundingMode.CEILING));
									}
									catch (NumberFormatException e) 
									{
										eventObj.put(key, BigDecimal.ZERO);
									}									 
								}
							}							
							break;
							
						default:
							break;
					}
					
					// This put comes after the loop, so it replaces any converted installer_status
					// value with the original one.
					eventObj.put("installer_status", eventData.get("installer_status"));
					eventObj.put("ver", "0.1.1");
					eventObj.put("connectivity", GlotUtils.getConnectivityType());
					eventObj.put("gt", 0.0);
					eventObj.put("ses_id", 1);
					eventObj.put("ses_t", 1.078);
					
					break;
					
				case 266493: // error event
					switch ((Integer) eventData.get("installer_error_type"))
					{
						case 266538:
						case 266539:
							eventData.remove(eventData.get("installer_error_type").toString());
							
							// if there are any values put them in the event object
							if (eventData.size() > 0)
							{
								for (String key : eventData.keySet())
								{									 
									// Values come from trackError as Integers, so toString
									// followed by parseInt gives back the same number.
									eventObj.put(key, Integer.parseInt(eventData.get(key).toString()));
								}
							}
							
							break;
							
						default:
							break;
					}
			
					eventObj.put("installer_error_type", eventData.get("installer_error_type"));
					eventObj.put("ver", "0.1.1");
					eventObj.put("connectivity", GlotUtils.getConnectivityType());
					eventObj.put("gt", 0.0);
					eventObj.put("ses_id", 1);
					eventObj.put("ses_t", 1.078);
					
					break;
			}
			
			// The counter defaults to 1 when missing and is stored as token + 1 before the request
			// is made, so the first event sends "1" and the next sends "2" even if a send fails.
			int token = SUtils.getPreferenceInt("TrackingToken", 1, prefsName);
			JSONObject eventWrapper = new JSONObject();
			eventWrapper.put("type", nEventType);
			eventWrapper.put("data", eventObj);
			eventWrapper.put("token", token + "");
			eventWrapper.put("ts", System.currentTimeMillis() / 1000);
			eventWrapper.put("uuid", UUID.randomUUID().toString());
			SUtils.setPreference("TrackingToken", token + 1, prefsName); // increment token
			
			JSONArray events = new JSONArray();
			events.put(eventWrapper);
			
			if(baseParams != null)
			{
				baseParams.put("uuid", UUID.randomUUID().toString());
				baseParams.put("ts", System.currentTimeMillis() / 1000);
				// Adds the zone's current offset to the time, so at UTC+2 ts_local is ts plus
				// 7200.
				baseParams.put("ts_local", (System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 1000);
			}
			
			// Copies baseParams through its string form, so adding the events array leaves the
			// shared object unchanged.
			JSONObject theBigWrapper = new JSONObject(baseParams.toString());
			theBigWrapper.put("events", events);
			
			headers = HttpRequest.Parameters.create("Connection", "close", "User-Agent", "GLOTv3/Installer", "Accept-Charset", "UTF-8",
					"X-ETS-platform", "android", "X-ETS-ggi", "00000", "X-ETS-ver", "0.1.1");
			
			// The hash is computed over the same body string that is passed to HttpRequest below.
			headers.add("X-ETS-sha1", GlotUtils.getSHA1(theBigWrapper.toString()));
			
			final HttpRequest req = new HttpRequest("https://tracking-beta.example", theBigWrapper.toString(), "application/json", headers);
			
			try {
				// Any exception from execute is dropped, so a failed send does not reach the
				// caller.
				req.execute(new RequestCallback(this));
			} catch (Exception e) {}
		}
		catch (JSONException e) {}
	}
	
	public final void trackStatus(int status, Map<String, Object> data)
	{
		Map<String, Object> tempData = new HashMap<String, Object>();		
		// status is put first, so a caller map that has its own installer_status key replaces it.
		tempData.put("installer_status", status);
		tempData.putAll(data);
		
		sendEvent(259824, tempData);
	}
	
	public final void trackError(int nErrorType, int nErrorId)
	{
		// An id of -1 means there is nothing to report, and no event is sent.
		if (nErrorId != -1)
		{
			Map<String, Object> errorData = new HashMap<String, Object>();
			errorData.put("installer_error_type", nErrorType);
			errorData.put("installer_error_id", nErrorId);
			
			sendEvent(266493, errorData);
		}
	}

	public final void trackErrorIds(String strIds)
	{
		// Splitting on single spaces yields empty strings between doubled spaces, which are
		// skipped; for "12  x 7", 12 and 7 are sent and "x" fails to parse and is dropped.
		for (String strId : strIds.split(" "))
		{
			if (TextUtils.isEmpty(strId)) continue;
			
			// ignore ids that cannot be parsed or sent
			try {
				trackError(266539, Integer.parseInt(strId));
			} catch (Exception e) {}
		}
	}
}
