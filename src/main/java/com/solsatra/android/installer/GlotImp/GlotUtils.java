package com.solsatra.android.installer.GlotImp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.solsatra.android.GLUtils.SUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TimeZone;

/**
 * Helpers for tracking events: timestamps, SHA-1 hex strings and a connection-type code.
 */
public class GlotUtils {
	/**
	 * Unix time in whole seconds, truncated toward zero.
	 */
	protected static long getTS() 
	{
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Adds the zone's offset at this time, daylight saving included; at UTC+2 this is getTS() plus
	 * 7200.
	 */
	protected static long getTSLocal()
	{
		return (System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 1000;
	}
	
	/**
	 * Returns 40 lowercase hex characters, or null if no SHA1 digest is available. The string is
	 * encoded with the platform default charset.
	 */
	protected static String getSHA1(String message) {
		String result = null;
		try {
			// get a message digest object using the SHA-1 algorithm
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			// calculate the message digest of the supplied message
			byte[] hash = digest.digest(message.getBytes());
			// Adding 0x100 and dropping the first digit keeps leading zeros: byte 0x0a gives
			// "10a", then "0a".
			StringBuffer hexString = new StringBuffer();
			// now iterate the complete hashed string length
			for (int i = 0; i < hash.length; i++) {
				// convert the byte to hex format
				hexString.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
			}
			result = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
		}

		return result;
	}
	
	/**
	 * Same as the String overload, but hashes the given bytes as they are.
	 */
	protected static String getSHA1(byte[] messageBytes) {
		String result = null;
		try {
			// get a message digest object using the SHA-1 algorithm
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			// calculate the message digest of the supplied message
			byte[] hash = digest.digest(messageBytes);
			StringBuffer hexString = new StringBuffer();
			// now iterate the complete hashed string length
			for (int i = 0; i < hash.length; i++) {
				// convert the byte to hex format
				hexString.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
			}
			result = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
		}

		return result;
	}

	
	/**
	 * Turns checkConnectionType codes into event values. Code 3 is never returned, so it falls
	 * through to the default along with 9.
	 */
	protected static int getConnectivityType() {		
		int nConnection;
		
		switch (checkConnectionType()) {
		case 0:
			nConnection = 152141;
			break;
		case 1:
			nConnection = 152142;
			break;
		case 2:
			nConnection = 152150;
			break;
		case 4:
			nConnection = 152143;
			break;
		case 5:
			nConnection = 152144;
			break;
		case 6:
			nConnection = 152145;
			break;
		case 7:
			nConnection = 152146;
			break;
		case 8:
			nConnection = 152147;
			break;
		default:
			nConnection = 152148;
			break;
		}
		
		return nConnection;
	}

	/**
	 * Returns 0 when no network is connected. Any type without its own case becomes 9, and the
	 * telephony network type then narrows it to 6, 7 or 8. Unlisted subtypes stay 9.
	 */
	private static int checkConnectionType() {
		int nConnType;
		if (isNetworkAlive() == false) {
			nConnType = 0;
		} else {
			ConnectivityManager conn = (ConnectivityManager) SUtils
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			// map the active network type
			switch (conn.getActiveNetworkInfo().getType()) {
			case ConnectivityManager.TYPE_WIFI:
				nConnType = 1;
				break;
			case ConnectivityManager.TYPE_ETHERNET:
				nConnType = 4;
				break;
			case ConnectivityManager.TYPE_WIMAX:
				nConnType = 5;
				break;
			case ConnectivityManager.TYPE_BLUETOOTH:
				nConnType = 2;
				break;
			case ConnectivityManager.TYPE_DUMMY:
				nConnType = 3;
				break;
			default:
				nConnType = 9;
			}
			// check if 3g subtype is connected
			if (nConnType == 9) {
				int subnType = ((TelephonyManager) SUtils
						.getApplicationContext().getSystemService(
								Context.TELEPHONY_SERVICE)).getNetworkType();

				switch (subnType) {
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					nConnType = 6;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					nConnType = 7;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					nConnType = 8;
					break;
				}
			}
			// The dummy type is reported the same way as unmatched types.
			if (nConnType == 3) {
				nConnType = 9;
			}
		}
		return nConnType;
	}

	/**
	 * A null active network counts as not connected.
	 */
	private static boolean isNetworkAlive() {
		ConnectivityManager conn = (ConnectivityManager) SUtils.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		return networkInfo == null ? false : networkInfo.isConnected();
	}
}
