package com.solsatra.android.iab;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for the game's native library (registered in robolectric.properties). It decodes
 * nothing: every answer is a token naming the slot asked for, "k" + O + "_" + I.
 */
@Implements(InAppBilling.class)
public class ShadowInAppBilling {
    @Implementation
    protected static void nativeInit(Context context) {
    }

    @Implementation
    protected static Bundle nativeSendData(Bundle bundle) {
        Bundle answer = new Bundle();
        answer.putString("R", "k" + bundle.getInt("O") + "_" + bundle.getInt("I"));
        return answer;
    }
}
