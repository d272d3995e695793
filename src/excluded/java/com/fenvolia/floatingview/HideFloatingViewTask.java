/*
 * Turns FloatingViewBase's callback-style hide(callback) into a call that completes through
 * CallbackTask. The static hide passes an action that starts the view's hide and sets the caller's
 * result when the callback fires. FloatingViewHider does the same as a CallbackCallable, using
 * arguments bundled in HideFloatingViewArguments.
 */
package com.fenvolia.floatingview;

import android.content.Context;

import com.fenvolia.common.CallbackCallable;
import com.fenvolia.common.CallbackCallableArgs;
import com.fenvolia.common.CallbackTask;
import com.fenvolia.common.action.Action;

public class HideFloatingViewTask extends CallbackTask<HideFloatingViewTask.HideFloatingViewArguments, Void, Void, HideFloatingViewTask.FloatingViewHider> {

    public static void hide(final Context context, final FloatingViewBase floatingView) {
        getNoExceptionsStatic(10000, new Action<CallbackTask.CallbackFuncTask.CallbackCaller>() {
            @Override
            public void run(final CallbackTask.CallbackFuncTask.CallbackCaller caller) {
                floatingView.hide(new Runnable() {
                    @Override
                    public void run() {
                        // The result is set only when hide(callback) runs its callback: after
                        // removal, or at once if the view is not shown or already hiding.
                        caller.setResult(null);
                    }
                });
            }
        });
    }

    public HideFloatingViewTask(FloatingViewHider hider) {
        super(hider);
    }

    /**
     * Holds the context and view for a FloatingViewHider.
     */
    public static class HideFloatingViewArguments extends CallbackCallableArgs {
        public Context context;
        public FloatingViewBase floatingView;

        public HideFloatingViewArguments(Context context, FloatingViewBase floatingView) {
            this.context = context;
            this.floatingView = floatingView;
        }
    }

    public static class FloatingViewHider extends CallbackCallable<HideFloatingViewArguments, Void, Void> {
        public FloatingViewHider(HideFloatingViewArguments arguments) {
            super(arguments);
        }

        @Override
        protected boolean doOnStart(HideFloatingViewArguments hideFloatingViewArguments) {
            // Returns true right after starting the hide; the result arrives later through
            // setResult once the view's callback fires.
            hideFloatingViewArguments.floatingView.hide(new Runnable() {
                @Override
                public void run() {
                    setResult(null);
                }
            });
            return true;
        }
    }
}
