package com.fenvolia.reactive.rx.util;

import com.fenvolia.common.Util;

/**
 * Rx helpers that report to the user; errors go to Util's app-wide error handler.
 */
public class DialogRx {
    public static void showError(Throwable throwable) {
        Util.notifyException(null, throwable);
    }
}
