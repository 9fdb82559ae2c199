/*
 * Starts MainActivity so that billing is set up, then talks to InAppBilling only through getData
 * bundles: the code goes under k0_12, arguments under other keys, and answers come under k0_13.
 * Requests handled on worker threads are checked by polling the result string, which send resets
 * first; statics such as validationState and the hash list carry over between tests, so tearDown
 * puts them back.
 */
package com.solsatra.android.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.PlayStore;
import com.solsatra.android.GLUtils.SUtils;
import com.solsatra.android.anmp.gloftgehm.shooter.game.MainActivity;
import com.solsatra.android.anmp.gloftgehm.shooter.game.R;
import com.solsatra.android.iab.common.StringEncrypter;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Drives billing through getData as the game does; keys are the native stand-in's tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
    private static Bundle request(int code, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putInt("k0_12", code);
        if (key != null)
            bundle.putString(key, value);
        return bundle;
    }

    private static String result() {
        // Request 8 answers at once with the helper's last result as bytes, such as "0:gem".
        return new String(InAppBilling.getData(request(8, null, null)).getByteArray("k0_13"));
    }

    /** Sends a request and waits until its worker thread has reported a result. */
    private static String send(Bundle bundle) throws Exception {
        // Sets "-1:null" so that a result left from an earlier request is not taken for this one.
        InAppBilling.getInstance().getHelper().notifyResult(-1, null);
        InAppBilling.getData(bundle);
        // Polls every 20 ms for up to 10 s and returns the first result that differs from the
        // reset value.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (!result().equals("-1:null"))
                return result();
        }
        fail("no result for request " + bundle.getInt("k0_12"));
        return null;
    }

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Request 1 builds the helper on a worker thread; this waits up to 10 s for it and ends
        // without failing if it never appears.
        InAppBilling.getData(request(1, null, null));
        for (long end = System.currentTimeMillis() + 10000; InAppBilling.getInstance().getHelper() == null && System.currentTimeMillis() < end;)
            Thread.sleep(20);
    }

    @After
    public void tearDown() {
        InAppBilling.validationState = -1;
        InAppBilling.getInstance()._hashesList.clear();
    }

    @Test
    public void purchaseWaitsForLicenceAndHashes() throws Exception {
        // Request 0 posts the licence check to the main looper, so it runs only when the test
        // idles the looper.
        InAppBilling.getData(request(0, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, InAppBilling.validationState);
        // With the licence refused, a purchase reports 2.
        assertEquals("2:sword", send(request(2, "k0_17", "sword")));

        InAppBilling.validationState = 0;
        // With the licence granted but no hashes loaded, it reports 1.
        assertEquals("1:shield", send(request(2, "k0_17", "shield")));
    }

    @Test
    public void restoreConsumeAndRefreshFollowWhatIsOwned() throws Exception {
        // Request 7 restores; with nothing owned it reports 4 and no item.
        assertEquals("4:null", send(request(7, null, null)));
        PlayStore.markPaid("gem");
        assertEquals("0:gem", send(request(7, null, null)));

        Bundle complete = request(3, "k0_27", "gem");
        complete.putString("k0_17", "gem");
        // Request 3 consumes gem, so it is no longer owned afterwards, and consuming it again
        // reports 4.
        assertEquals("0:gem", send(complete));
        // Request 10 checks whether the k0_25 item is owned; gem is gone, so the answer is 4.
        assertEquals("4:gem", send(request(10, "k0_25", "gem")));
        assertEquals("4:gem", send(complete));
    }

    @Test
    public void bundleAnswers() {
        // Request 9 answers with the default locale plus "@currency=", e.g. en_US gives
        // "en_US@currency=".
        assertEquals(Locale.getDefault() + "@currency=",
                new String(InAppBilling.getData(request(9, null, null)).getByteArray("k0_13")));
        assertEquals(1, InAppBilling.getData(request(13, null, null)).getInt("k0_13"));
        // gk gives this value because DefReader.decrypt returns null.
        assertEquals("YOUR_LICENSE_PUBLIC_KEY", InAppBilling.gk());
    }

    @Test
    public void lastItemIsStoredEncryptedAndCleared() {
        InAppBilling.itemId = "axe";
        InAppBilling.saveLastItem(3);
        SharedPreferences prefs = SUtils.getContext().getSharedPreferences("IAB_B", 0);
        StringEncrypter encrypter = new StringEncrypter("IAB_A", "IAB_R");
        // saveLastItem joins the item, "false" and the given number with IAB_D, encrypts the
        // result and stores it in file IAB_B under IAB_K.
        assertEquals("axeIAB_DfalseIAB_D3", encrypter.decrypt(prefs.getString("IAB_K", null)));

        // clear sets those keys to the values checked below, among them 0 for IAB_L.
        InAppBilling.clear();
        assertEquals("IAB_S", prefs.getString("IAB_E", null));
        assertEquals("IAB_AV", prefs.getString("IAB_G", null));
        assertEquals(0, prefs.getInt("IAB_L", -1));
        assertEquals("false", prefs.getString("IAB_O", null));
    }

    @Test
    public void sendCallsNeedTheirValues() {
        // A null last argument gives "", while a null second argument still gets the answer token;
        // for sendPayloadRequest both of the last two arguments must be set.
        assertEquals("", InAppBilling.sendBundleRequest(1, "a", 2, null));
        assertEquals("k1_2", InAppBilling.sendBundleRequest(1, null, 2, "b"));
        assertEquals("", InAppBilling.sendPayloadRequest(1, "a", null, "c"));
        assertEquals("", InAppBilling.sendPayloadRequest(1, "a", "b", null));
        assertEquals("k1_0", InAppBilling.sendPayloadRequest(1, null, "b", "c"));
    }

    @Test
    public void hashResponseFillsTheListAndFilledCheckEndsAtThree() {
        InAppBilling billing = InAppBilling.getInstance();
        HashesRequestCallback callback = new HashesRequestCallback(billing, "k18_1");
        // A 500 status and a body that is not JSON both leave the list empty.
        callback.onResult(500, "{\"k18_1\":[\"bad\"]}");
        callback.onResult(200, "not json");
        assertTrue(billing._hashesList.isEmpty());
        callback.onResult(200, "{\"k18_1\":[\"aa\",\"bb\"]}");
        assertEquals(Arrays.asList("aa", "bb"), billing._hashesList);

        InAppBilling.validationState = 0;
        // With the licence granted and two hashes loaded, verifyPurchases runs on this thread and
        // sets checkState to 3.
        billing.verifyPurchases();
        assertEquals(3, InAppBilling.checkState);
    }
}
