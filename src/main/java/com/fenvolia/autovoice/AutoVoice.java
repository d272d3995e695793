package com.fenvolia.autovoice;

import android.content.Context;

import com.fenvolia.common.CommonApplication;

/**
 * The app's Application.
 */
public class AutoVoice extends CommonApplication {
    public static Context t() {
        return getAppContext();
    }
}
