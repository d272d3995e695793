/*
 * Variant of AsyncActionTask that subscribes to the broadcast action in its constructor rather
 * than when the wait starts, so the subscription exists from the moment the object is created. It
 * can therefore be created before the step that triggers the broadcast and waited on afterwards,
 * as ActivityResultGetter does. The receiver is kept in the shared arguments so the getter can
 * unsubscribe it when the task ends.
 */
package com.fenvolia.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.fenvolia.common.action.Action;

public class AsyncActionTaskFuture extends AsyncResultHelper<Bundle, AsyncActionTaskFuture.AsyncActionArguments, AsyncActionTaskFuture.AsyncActionGetter> {
    public static class AsyncActionArguments extends TaskArgs {
        public Context context;
        public String action;
        /**
         * Set by the subscription callback and read by the getter's unsubscribeReceiver, so the
         * arguments and the getter share one receiver.
         */
        BroadcastReceiver receiver;

        public AsyncActionArguments(Context context, String action) {
            this.context = context;
            this.action = action;
        }
    }

    public static class AsyncActionGetter extends CallbackTask<AsyncActionArguments, Bundle> {
        private boolean unsubscribed = false;

        public AsyncActionGetter(AsyncActionArguments args) {
            super(args);
        }

        private void unsubscribeReceiver(Context context) {
            BroadcastReceiver receiver = getArgs().receiver;
            if (receiver != null && !unsubscribed) {
                unsubscribed = true;
                Util.unsubscribeToAction(context, receiver);
            }
        }

        protected void doOnEnd(AsyncActionArguments args) {
            super.doOnEnd(args);
            unsubscribeReceiver(args.context);
        }

        protected boolean doOnStart(final AsyncActionArguments args) {
            // Nothing to do at start, because the outer constructor has already made the
            // subscription.
            return true;
        }
    }

    private BroadcastReceiver receiver;

    public static Bundle waitForAction(Context context, String action) {
        return new AsyncActionTaskFuture(new AsyncActionGetter(new AsyncActionTaskFuture.AsyncActionArguments(context, action))).getNoExceptions();
    }

    public AsyncActionTaskFuture(final AsyncActionGetter asyncActionGetter) {
        super(asyncActionGetter);
        final AsyncActionArguments args = asyncActionGetter.getArgs();
        Util.subscribeToActionNoUnsubscribe(args.context, args.action, new Action<BroadcastReceiver>() {
            @Override
            public void run(BroadcastReceiver broadcastReceiver) {
                args.receiver = broadcastReceiver;
            }
        }, new Action<Bundle>() {
            @Override
            public void run(Bundle bundle) {
                // The receiver stays subscribed after the bundle arrives and is removed only in
                // doOnEnd.
                asyncActionGetter.setResult(bundle);
            }
        });
        Log.v("SYNCACTIONS", "Sucbscribed: "+args.action);
    }


}
