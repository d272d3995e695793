package com.fenvolia.reactive.rx.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.fenvolia.common.Util;

import java.util.concurrent.CancellationException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

/**
 * Dialogs as Singles, and the consumers that report errors to the user. Errors go to Util's
 * app-wide error handler.
 */
public class DialogRx {
    public enum ThreeChoices {one, two, three}

    public static void showError(Throwable throwable) {
        Util.notifyException(null, throwable);
    }

    public static Consumer<Throwable> errorConsumer() {
        return DialogRx::showError;
    }

    public static <T> Consumer<T> ignoreResult() {
        return result -> {
        };
    }

    /**
     * Gives true for OK and false for Cancel or when the dialog is dismissed.
     */
    public static Single<Boolean> confirm(Activity activity, String title, String text) {
        return Single.<Boolean>create(emitter -> newDialog(activity, title, text, emitter)
                .setPositiveButton("OK", (dialog, which) -> emitter.onSuccess(true))
                .setNegativeButton("Cancel", (dialog, which) -> emitter.onSuccess(false))
                .setOnCancelListener(dialog -> emitter.onSuccess(false))
                .show()).subscribeOn(RxThreads.mainScheduler());
    }

    public static Single<Boolean> showOkDialog(Activity activity, String title, String text) {
        return Single.<Boolean>create(emitter -> newDialog(activity, title, text, emitter)
                .setPositiveButton("OK", (dialog, which) -> emitter.onSuccess(true))
                .setOnCancelListener(dialog -> emitter.onSuccess(true))
                .show()).subscribeOn(RxThreads.mainScheduler());
    }

    /**
     * Gives the button chosen; dismissing the dialog is an error.
     */
    public static Single<ThreeChoices> threeChoiceDialog(Activity activity, String title, String text, String one, String two, String three) {
        return Single.<ThreeChoices>create(emitter -> newDialog(activity, title, text, emitter)
                .setPositiveButton(one, (dialog, which) -> emitter.onSuccess(ThreeChoices.one))
                .setNegativeButton(two, (dialog, which) -> emitter.onSuccess(ThreeChoices.two))
                .setNeutralButton(three, (dialog, which) -> emitter.onSuccess(ThreeChoices.three))
                .setOnCancelListener(dialog -> onCancelled(emitter))
                .show()).subscribeOn(RxThreads.mainScheduler());
    }

    public static void onCancelled(SingleEmitter<?> emitter) {
        emitter.tryOnError(new CancellationException("Dialog cancelled"));
    }

    private static AlertDialog.Builder newDialog(Activity activity, String title, String text, SingleEmitter<?> emitter) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(text);
    }
}
