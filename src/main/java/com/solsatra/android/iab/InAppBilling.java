/*
 * Routes billing requests between a native layer and a billing helper, and keeps pending purchase
 * state in encrypted preferences. A caller passes a Bundle to getData, which reads a request code
 * and copies item or transaction strings into static fields. For action codes it starts a
 * RequestTask thread, and it answers query codes at once through handleBundleRequest.
 * handleRequest creates a GMPHelper around the shared ServerInfo when needed and dispatches
 * purchase, restore, refresh or completion calls, gating purchases on the checkState that
 * verifyPurchases derives from a server-supplied hash list. Most keys, URLs and field names come
 * from decryptString, so nativeSendData must be usable before nearly any method here runs.
 */
package com.solsatra.android.iab;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsatra.android.anmp.gloftgehm.shooter.game.R;
import com.solsatra.android.iab.common.DefReader;
import com.solsatra.android.iab.common.StringEncrypter;
import com.solsatra.android.GLUtils.SUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member except helper, serverInfo, salt, requestParam and _hashesList is static, so all
 * callers share one copy of the request and pending-purchase state.
 */
public class InAppBilling {
    /**
     * Created on first getInstance call and reused after that.
     */
    private static InAppBilling instance = null;
    /**
     * Stays null until handleRequest gets code 1, 2 or 7, so the refresh and code 11 branches skip
     * their calls until then.
     */
    private BillingService helper = null;
    /**
     * These static strings are written by getData and by the pending-state restore, then read by
     * handleRequest on the request thread.
     */
    static String requestData = null;
    static String itemId = null;
    static String pendingData = null;
    static String pendingExtra = null;
    static String transactionData = null;
    static String transactionItemId = null;
    private static boolean initialized = false;
    private ServerInfo serverInfo;

    /**
     * -1 means not yet set, and getData posts a UiTask only while it is -1; handleRequest branches
     * on the values 0, 1 and 2.
     */
    public static int validationState = -1;
    /**
     * Written by verifyPurchases; a value of 3 keeps handleRequest from calling purchase.
     */
    public static int checkState = -1;
    /**
     * Restored from preference IAB_L; values 1, 2, 3, 5 and 6 make a pending request notify result
     * 3 instead of buying.
     */
    private static int pendingType = 0;

    /**
     * Cache for gk, filled on its first call.
     */
    private static String publicKey = null;

    /**
     * Set when getData gets code 0 and appended to each string before hashing in verifyPurchases.
     */
    private String salt = null;
    /**
     * Must be set before buildRequestJson runs, since it becomes that JSON's fourth field;
     * startRequest sets it first.
     */
    private String requestParam = null;

    /**
     * An empty list makes verifyPurchases start a fetch and block the purchase, and it also lets
     * startRequest send its request.
     */
    ArrayList<String> _hashesList = new ArrayList<String>();

    public static native void nativeInit(Context context);

    /**
     * Every native exchange goes through here: ints under "O" and "I" (or "L" and "S"), optional
     * byte arrays, and a string reply read from "R".
     */
    public static native Bundle nativeSendData(Bundle bundle);

    /**
     * Stores the last chosen item as one encrypted preference value, made of itemId, a fixed
     * "false" field and the index, joined by the IAB_D separator.
     */
    public static void saveLastItem(int itemIndex) {
        StringEncrypter encrypter = new StringEncrypter(StringEncrypter.getString(R.string.IAB_A), StringEncrypter.getString(R.string.IAB_R));
        String[] flags = new String[3];
        flags[0] = new Boolean(true).toString();
        flags[1] = new Boolean(false).toString();
        // decoy values; the built strings are never used
        new StringBuilder().append(flags[1]).append(StringEncrypter.getString(R.string.IAB_D)).append(encrypter.nextToken()).append(StringEncrypter.getString(R.string.IAB_D)).append(flags[0]);
        flags[2] = new Boolean(false).toString();
        new StringBuilder().append(flags[2]).append(StringEncrypter.getString(R.string.IAB_D)).append(encrypter.nextToken()).append(StringEncrypter.getString(R.string.IAB_D)).append(flags[1]);
        // For itemId "gem" and itemIndex 4 this gives "gem", separator, "false", separator, "4";
        // flags[2] always holds "false" here.
        String value = itemId + StringEncrypter.getString(R.string.IAB_D) + flags[2] + StringEncrypter.getString(R.string.IAB_D) + itemIndex;
        new StringBuilder().append(flags[0]).append(StringEncrypter.getString(R.string.IAB_D)).append(encrypter.nextToken()).append(StringEncrypter.getString(R.string.IAB_D)).append(flags[0]);
        // Only the ciphertext is written, under key IAB_K in the IAB_B store.
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_K), encrypter.encrypt(value), StringEncrypter.getString(R.string.IAB_B));
    }

    /**
     * Restores a pending purchase. It decrypts the flag under key IAB_E, and only when its first
     * separator field parses as true does it reload the request, item, data, extra and type
     * preferences.
     */
    private static void load() {
        StringEncrypter encrypter = new StringEncrypter(StringEncrypter.getString(R.string.IAB_A), StringEncrypter.getString(R.string.IAB_Q));
        String preference = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_E), StringEncrypter.getString(R.string.IAB_B));
        Boolean pending;
        try {
            // A missing or undecryptable flag, or any other exception here, is treated as not
            // pending rather than thrown.
            String[] parts = encrypter.decrypt(preference).split(StringEncrypter.getString(R.string.IAB_D));
            pending = new Boolean(parts[0]);
        } catch (Exception e) {
            pending = new Boolean(false);
        }
        if (pending) {
            requestData = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_F), StringEncrypter.getString(R.string.IAB_B)));
            itemId = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_G), StringEncrypter.getString(R.string.IAB_B)));
            pendingData = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_H), StringEncrypter.getString(R.string.IAB_B)));
            pendingExtra = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_I), StringEncrypter.getString(R.string.IAB_B)));
            // Integer.parseInt throws if the stored type does not decrypt to digits, and load has
            // no catch around this branch.
            pendingType = Integer.parseInt(encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_L), StringEncrypter.getString(R.string.IAB_B))));
            encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_N), StringEncrypter.getString(R.string.IAB_B)));
            // Needs serverInfo to be non-null, which getData code 0 or handleRequest code 7
            // ensures.
            getInstance().serverInfo.setItemId(itemId);
        }

    }

    /**
     * True only when the decrypted IAB_E value's first field is the text "true" (case ignored by
     * Boolean); any exception leaves it false.
     */
    private static boolean isPending() {
        boolean pending = false;
        try {
            pending = new Boolean(new StringEncrypter(StringEncrypter.getString(R.string.IAB_A), StringEncrypter.getString(R.string.IAB_R)).decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_E), StringEncrypter.getString(R.string.IAB_B))).split(StringEncrypter.getString(R.string.IAB_D))[0]);
        } catch (Exception e) {
        }
        return pending;
    }

    /**
     * Resets every pending-purchase preference in the IAB_B store, so isPending and load stop
     * seeing a pending purchase. SUtils must already hold a context from init, because the reset
     * values come from SUtils.getContext().
     */
    public static void clear() {
        Boolean no = new Boolean(false);
        Boolean yes = new Boolean(true);
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_E), SUtils.getContext().getString(R.string.IAB_S), StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_F), SUtils.getContext().getString(R.string.IAB_AV), StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_G), SUtils.getContext().getString(R.string.IAB_AV), StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_H), SUtils.getContext().getString(R.string.IAB_AV), StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_I), yes.toString(), StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_L), 0, StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_J), no.toString(), StringEncrypter.getString(R.string.IAB_B));
        SUtils.setPreference(StringEncrypter.getString(R.string.IAB_O), no.toString(), StringEncrypter.getString(R.string.IAB_B));
    }

    /**
     * Returns null when the first decrypted value is empty or a JSONException occurs; otherwise it
     * returns a four-field object whose last field is requestParam.
     */
    private String buildRequestJson() {
        JSONObject json = new JSONObject();

        try {
            String value = decryptString(19, 2);
            if (!TextUtils.isEmpty(value)) {
                json.put(decryptString(0, 127), value);
                json.put(decryptString(0, 128), decryptString(20, 3));
                json.put(decryptString(0, 129), decryptString(21, 4));
                json.put(decryptString(0, 130), this.requestParam);

                return json.toString();
            } else return null;
        } catch (JSONException error) {
            return null;
        }
    }

    /**
     * Builds the hash-list request. When the JSON and base URL are both present it posts to base
     * plus a decrypted path, and otherwise it runs ConnectTask on a new thread.
     */
    final void startRequest() {
        final String base = decryptString(23, 2);
        this.requestParam = decryptString(18, 1);

        final String json = buildRequestJson();
        if (json != null && !TextUtils.isEmpty(json) && !TextUtils.isEmpty(base)) {
            String url = base + decryptString(0, 136);
            // Nothing is sent once the hash list has entries, so repeated verifyPurchases calls do
            // not refetch it.
            if (_hashesList.isEmpty()) {
                final String param = this.requestParam;
                // The callback gets this instance and the requestParam captured now, so a later
                // startRequest cannot change the value this reply is tied to.
                IABRequestHandler.getInstance().sendRequest(url, null, json, new HashesRequestCallback(this, param));
            }
        } else {
            new Thread(new ConnectTask(this)).start();
        }
    }

    /**
     * Decrypts the embedded string with DefReader once and caches it in the static field; if
     * decryption yields null, the placeholder literal is cached and returned instead.
     */
    public static String gk() {
        if (publicKey == null) {
            publicKey = DefReader.getInstance().decrypt("KemX+7tCX/XhnzThHPN2Pd2bj/a99GrVtz6QXVw3Z0XM6AQzYNdoWYZn2zGdTWbdNgJFKZj7fEQgGe6EQqaZfjxUph/EUI8C698I4QBYqlGwRlmT3Od95V2ofCWiOF6ioMDMOuZKTRD/4J0YVQfao2WNx7P/fTxd4GAKJskoiwNac+t/FxwyndvVAe8uWDJtBzjLpVJTUva+8B1XBbbJz7egNY7JAp+IeHygvE4MJM3SF/9rRUg+Hu/UuaRY0aZM2lOGfi0xi2YCwLIdHBzy6R9S75fEAD01pcfLv9T3tgFFuB6IppTrtzcq4rzHGC1NtXjUOqlcAPEUaMyEJeYf3otBOGAjL93u+IQkk4reAP7PUQh9RIHRYL6fj8xGOUG3OfxmdsPTYsJ+CUIrLNhQs7nfgWNViWqwxFoj4R00oMzPIUZ8PDrZC9UQzbgMzFB6zRS6lmLRHMH4vVrIE5gaax5Tu/RVO0kEMnZsA6aUqThuMbTzXZXD0rNYCqzb/m97hk3gIrQ0r7NNziX4MqoEeA==", "gehm.shooter.game");
        }
        if (publicKey == null) {
            publicKey = "YOUR_LICENSE_PUBLIC_KEY";
        }
        return publicKey;
    }

    /**
     * Replaces the SUtils context on every call, so preference-based methods such as clear must
     * run after at least one init.
     */
    public static void init(Context context) {
        SUtils.setContext(context);
        if (!initialized) {
            initialized = true;
        }
    }

    /**
     * serverInfo stays null on a new instance until getData code 0 or handleRequest code 7 creates
     * it.
     */
    public static InAppBilling getInstance() {

        if (instance == null)
            instance = new InAppBilling();
        return instance;
    }

    /**
     * Synchronized, so concurrent callers on this instance run one at a time. Codes 2 and 1
     * swallow all exceptions, codes 3, 7, 10, 11 and 12 do not, and the method returns false only
     * for a code it does not handle.
     */
    final synchronized boolean handleRequest(int request) {
        boolean handled;
        handled = true;
        if (request == 2) {
            try {
                if (helper == null)
                    helper = new GMPHelper(this.serverInfo);
                // Pending path: restores the saved state, as load does, then resolves the old
                // purchase instead of starting a new one.
                if (isPending()) {
                    StringEncrypter encrypter = new StringEncrypter(StringEncrypter.getString(R.string.IAB_A), StringEncrypter.getString(R.string.IAB_Q));
                    String preference = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_E), StringEncrypter.getString(R.string.IAB_B));
                    Boolean pending;
                    try {
                        String[] parts = encrypter.decrypt(preference).split(StringEncrypter.getString(R.string.IAB_D));
                        pending = new Boolean(parts[0]);
                    } catch (Exception e) {
                        pending = new Boolean(false);
                    }
                    if (pending) {
                        requestData = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_F), StringEncrypter.getString(R.string.IAB_B)));
                        itemId = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_G), StringEncrypter.getString(R.string.IAB_B)));
                        pendingData = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_H), StringEncrypter.getString(R.string.IAB_B)));
                        pendingExtra = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_I), StringEncrypter.getString(R.string.IAB_B)));
                        pendingType = Integer.parseInt(encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_L), StringEncrypter.getString(R.string.IAB_B))));
                        encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_N), StringEncrypter.getString(R.string.IAB_B)));
                        getInstance().serverInfo.setItemId(itemId);
                    }
                    // For a pending type outside this set nothing is reported, so the caller gets
                    // no result for that request.
                    if (pendingType == 1 || pendingType == 2 || pendingType == 5 || pendingType == 3 || pendingType == 6)
                        helper.notifyResult(3, itemId);
                } else {
                    // The item id set by getData is pushed into serverInfo before the check, so
                    // the helper works on the current item.
                    this.serverInfo.setItemId(itemId);
                    verifyPurchases();
                    // Trace: checkState 1 with validationState 0 calls purchase; checkState 3 with
                    // validationState 0 notifies 1; validationState 1 notifies 2; both at -1 does
                    // nothing.
                    if (checkState != 3 && validationState == 0) {
                        helper.purchase(itemId);
                    } else if (validationState == 1) {
                        helper.notifyResult(2, itemId);
                    } else if (checkState == 3 || validationState == 2) {
                        helper.notifyResult(1, itemId);
                    }
                }
            } catch (Exception e) {
            }
        } else if (request == 1) {
            try {
                if (helper == null)

                {
                    helper = new GMPHelper(this.serverInfo);
                }
            } catch (Exception e) {
            }
        } else if (request == 3) {
            // Completes with the transaction string stored by getData code 3, while code 11 below
            // completes with itemId.
            helper.completeTransaction(transactionData);
        } else if (request == 7) {
            // Restore is the only branch that creates serverInfo itself, so it also works before
            // getData code 0.
            if (this.serverInfo == null)
                this.serverInfo = new ServerInfo();
            if (helper == null)
                helper = new GMPHelper(this.serverInfo);
            helper.restore();
        } else if (request == 10) {
            if (helper != null) {
                helper.refresh();
            }
        } else if (request == 11) {
            if (helper != null) {
                helper.completeTransaction(itemId);
            }
        } else if (request == 12) {
            if (helper != null) {
                helper.refresh();
            }
        } else {
            handled = false;
        }

        return handled;
    }


    public final BillingService getHelper() {
        return helper;
    }

    /**
     * Request codes: 2 and 11 store the item id, 10 stores request data, 3 stores transaction
     * data, 0 does the setup, and 8, 9 and 13 are answered in handleBundleRequest.
     */
    public static Bundle getData(Bundle bundle) {

        InAppBilling billing = getInstance();
        int request = bundle.getInt(decryptString(0, 12));
        if (request == 2 || request == 11) {
            itemId = bundle.getString(decryptString(0, 17));
            bundle.getString(decryptString(0, 23));
        }
        if (request == 10) {
            requestData = bundle.getString(decryptString(0, 25));
        }
        if (request == 3) {
            transactionData = bundle.getString(decryptString(0, 27));
            transactionItemId = bundle.getString(decryptString(0, 17));
        }
        if (request == 0) {
            billing = getInstance();
            // ReceiverTask is started before salt and serverInfo are set just below.
            new Thread(new ReceiverTask(billing)).start();

            billing.salt = decryptString(0, 138);
            if (billing.serverInfo == null) {
                billing.serverInfo = new ServerInfo();
            }
            if (validationState == -1) {
                // Runs only on the first setup, while validationState is still -1, and goes
                // through the activity's UI thread.
                InAppBillingPlugin.getActivityContext().runOnUiThread(new UiTask(billing));

            }
        }


        if (request == 2 || request == 1 || request == 7 || request == 3 || request == 10 || request == 11 || request == 12) {
            // The static fields above are written before start(), so the new thread sees them;
            // each call gets its own thread.
            new Thread(new RequestTask(billing, request)).start();
        }
        // Every code goes through here; codes other than 8, 9 and 13 get the bundle back
        // unchanged.
        return billing.handleBundleRequest(request, bundle);
    }

    /**
     * Sets checkState to 3, which blocks purchase, if the hash list is empty, a lookup fails, or a
     * salted SHA-256 of any listed entry is in the hash list. When nothing matches and the second
     * list is non-empty, checkState keeps the validationState value copied at the start.
     */
    public final void verifyPurchases() {
        Method method = null;
        if (_hashesList.isEmpty()) {
            startRequest();
            // The fetch starts asynchronously, so this call blocks the purchase and a later call
            // can use the list.
            checkState = 3;
        } else {
            try {
                checkState = validationState;
                // Gets a service object through a reflected method on the activity context, called
                // with "activity", then a list from it with limit Integer.MAX_VALUE.
                Object service = Class.forName(decryptString(0, 216)).getMethod(decryptString(0, 218), String.class)
                        .invoke(InAppBillingPlugin.getActivityContext(), "activity");
                List entries = (List) service.getClass().getMethod(decryptString(0, 219), int.class).invoke(service, Integer.MAX_VALUE);

                // The first list is checked only on SDK 25 and below; there an empty or null list
                // blocks at once.
                if (Build.VERSION.SDK_INT <= 25) {
                    if (entries == null || entries.isEmpty()) {
                        checkState = 3;
                        return;
                    }
                    Field field = entries.get(0).getClass().getField(decryptString(0, 222));
                    Class<?> valueClass = null;
                    for (Object entry : entries) {
                        Object value = field.get(entry);
                        if (valueClass == null) {
                            valueClass = value.getClass();
                            // The field and method are looked up from the first entry, so every
                            // later entry must have the same class or invoke throws and the catch
                            // sets 3.
                            method = valueClass.getMethod(decryptString(0, 220));
                        }
                        IABRequestHandler.getInstance();
                        // salt must already be set by getData code 0; with a null salt the text
                        // "null" is appended, so no hash would match.
                        String hash = IABRequestHandler.SHA256(method.invoke(value) + salt);
                        if (_hashesList.contains(hash)) {
                            checkState = 3;
                            return;
                        }
                    }
                }

                // newer SDKs, or no match above: check the second list
                Method listMethod = service.getClass().getMethod(decryptString(0, 221));
                // On newer SDKs a null first list makes this throw, and the catch sets checkState
                // to 3.
                entries.clear();
                List others = (List) listMethod.invoke(service);
                if (others != null && !others.isEmpty()) {
                    Field field = others.get(0).getClass().getField(decryptString(0, 223));
                    for (Object entry : others) {
                        IABRequestHandler.getInstance();
                        String hash = IABRequestHandler.SHA256(field.get(entry) + salt);
                        if (_hashesList.contains(hash)) {
                            checkState = 3;
                            return;
                        }
                    }
                    // Non-empty second list with no match: checkState stays equal to
                    // validationState.
                    return;
                }
                checkState = 3;
            } catch (Exception e) {
                checkState = 3;
            }
        }
    }

    /**
     * Fills the bundle for the query codes. Code 8 puts the helper result, code 9 the locale
     * string, and code 13 a 0/1 flag, each under the same decrypted key.
     */
    private Bundle handleBundleRequest(int request, Bundle bundle) {

        if (request == 8) {
            byte[] empty = new String().getBytes();
            String result = null;
            if (helper != null) {
                result = helper.getResult();
            }
            if (result != null) {
                bundle.putByteArray(decryptString(0, 13), result.getBytes());
            } else {
                bundle.putByteArray(decryptString(0, 13), empty);
            }
        } else if (request == 9) {
            byte[] empty = new String().getBytes();
            // For the en_US locale this gives "en_US@currency=".
            String result = Locale.getDefault().toString() + "@currency=";
            if (result != null) {
                bundle.putByteArray(decryptString(0, 13), result.getBytes());
            } else {
                bundle.putByteArray(decryptString(0, 13), empty);
            }
        } else if (request == 13) {
            // The flag starts at 0 and becomes 1 when any check matches or any exception is
            // thrown.
            try {
                Intent intent = new Intent("android.intent.action.MAIN", null).addCategory("android.intent.category.LAUNCHER");

                bundle.putInt(decryptString(0, 13), 0);
                String tokens = decryptString(0, 233);
                List names = new ArrayList<>();

                Object manager = Class.forName(decryptString(0, 216)).getMethod(decryptString(0, 234)).invoke(InAppBillingPlugin.getActivityContext());
                Class<?> managerClass = manager.getClass();

                List first = (List) managerClass.getMethod(decryptString(0, 235), int.class).invoke(manager, new Object[] { 0 });

                // Queries with a MAIN and LAUNCHER intent; an empty result sets the flag to 1.
                List second = (List) managerClass.getMethod(decryptString(0, 236), Intent.class, int.class).invoke(manager, new Object[] { intent, 0 });

                if (second.size() == 0) {
                    bundle.putInt(decryptString(0, 13), 1);
                } else {
                    Field outerField = null;
                    Class<?> innerClass = null;
                    Field innerField = null;
                    Iterator<?> it = second.iterator();
                    while (it.hasNext()) {
                        Object entry = it.next();
                        // Fields are looked up only from the first entry and reused, so all
                        // entries must share its classes.
                        if (innerClass == null) {
                            outerField = entry.getClass().getField(decryptString(0, 231));
                            innerClass = null;
                        }

                        Object inner = outerField.get(entry);
                        if (innerField == null) {
                            innerClass = inner.getClass();
                            innerField = innerClass.getField(decryptString(0, 232));
                        }

                        String text = (String) innerField.get(inner);
                        for (String token : tokens.split(",")) {
                            // This is a substring test: with tokens "a,b", text "xab" sets the
                            // flag.
                            if (text.contains(token)) {
                                bundle.putInt(decryptString(0, 13), 1);
                            }
                        }
                    }
                }

                Field nameField = null;
                Class<?> entryClass = null;
                Iterator<?> it2 = first.iterator();
                while (it2.hasNext()) {
                    Object entry = it2.next();
                    if (entryClass == null) {
                        entryClass = entry.getClass();
                        nameField = entryClass.getField(decryptString(0, 230));
                    }

                    String name = (String) nameField.get(entry);
                    names.add(name);
                }
                // An empty first list is treated the same as a match.
                if (names.isEmpty()) {
                    bundle.putInt(decryptString(0, 13), 1);
                }

                for (String token : tokens.split(",")) {
                    // Unlike the loop above, this needs an exact name: "ab" does not match token
                    // "a".
                    if (names.contains(token)) {
                        bundle.putInt(decryptString(0, 13), 1);
                    }
                }
            } catch (Exception e) {
                bundle.putInt(decryptString(0, 13), 1);
            }
        }
        return bundle;
    }

    /**
     * Callers pass 0 plus an index to fetch a key or string; the result is null when the native
     * side returns no bundle.
     */
    public static String decryptString(int i, int i2) {
        Bundle bundle = new Bundle();
        bundle.putInt("O", i);
        bundle.putInt("I", i2);
        Bundle reply = nativeSendData(bundle);
        return reply != null ? reply.getString("R") : null;
    }

    /**
     * Returns "" without calling native when str2 is null; a null str only leaves that array out.
     */
    public static String sendBundleRequest(int i, String str, int i2, String str2) {
        Bundle bundle = new Bundle();
        bundle.putInt("O", i);
        bundle.putInt("I", i2);
        if (str != null) {
            bundle.putByteArray(decryptString(0, 38), str.getBytes());
        }
        if (str2 == null) {
            return "";
        }
        bundle.putByteArray(decryptString(0, 17), str2.getBytes());

        Bundle reply = nativeSendData(bundle);
        return reply != null ? reply.getString("R") : null;
    }

    /**
     * Returns "" before any native call when str2 or str3 is null, so both are required.
     */
    public static String sendPayloadRequest(int i, String str, String str2, String str3) {
        Bundle bundle = new Bundle();
        bundle.putInt("O", i);
        if (str != null) {
            bundle.putByteArray(decryptString(0, 38), str.getBytes());
        }
        if (str2 == null) {
            return "";
        }
        bundle.putByteArray(decryptString(0, 37), str2.getBytes());
        if (str3 == null) {
            return "";
        }
        bundle.putByteArray(decryptString(0, 17), str3.getBytes());

        Bundle reply = nativeSendData(bundle);
        return reply != null ? reply.getString("R") : null;
    }

    /**
     * Always calls native; only the byte array is optional, and the "L" and "S" ints go in as
     * given.
     */
    public static String sendCodesRequest(int i, int i2, int i3, String str) {
        Bundle bundle = new Bundle();
        bundle.putInt("O", i);
        bundle.putInt("L", i2);
        bundle.putInt("S", i3);
        if (str != null) {
            bundle.putByteArray(decryptString(0, 37), str.getBytes());
        }

        Bundle reply = nativeSendData(bundle);
        return reply != null ? reply.getString("R") : null;
    }
}
