/*
 * Blocks until a named broadcast action arrives and returns its Bundle, built on AsyncResultHelper
 * with a CallbackTask getter. The getter subscribes when the wait starts and keeps the receiver it
 * is handed. On the first broadcast it unsubscribes and sets the result, and doOnEnd unsubscribes
 * as well if no broadcast came.
 */
package com.fenvolia.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.fenvolia.common.action.Action;

public class AsyncActionTask extends AsyncResultHelper<Bundle, AsyncActionTask.AsyncActionArguments, AsyncActionTask.AsyncActionGetter> {
    public static class AsyncActionArguments extends TaskArgs {
        public Context context;
        public String action;

        public AsyncActionArguments(Context context, String action) {
            this.context = context;
            this.action = action;
        }
    }

    public static class AsyncActionGetter extends CallbackTask<AsyncActionTask.AsyncActionArguments, Bundle> {
        private BroadcastReceiver receiver;
        /**
         * Guards against removing the same receiver twice, since both the broadcast callback and
         * doOnEnd try to.
         */
        private boolean unsubscribed = false;

        public AsyncActionGetter(AsyncActionTask.AsyncActionArguments args) {
            super(args);
        }

        private void unsubscribeReceiver(Context context) {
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
            Util.subscribeToActionNoUnsubscribe(args.context, args.action, new Action<BroadcastReceiver>() {
                @Override
                public void run(BroadcastReceiver broadcastReceiver) {
                    // The receiver is kept so that unsubscribeReceiver can remove it later.
                    receiver = broadcastReceiver;
                }
            }, new Action<Bundle>() {
                @Override
                public void run(Bundle bundle) {
                    // The receiver is removed as soon as the first bundle arrives, before the
                    // result is set.
                    unsubscribeReceiver(args.context);
                    setResult(bundle);
                }
            });
            Log.v("SYNCACTIONS", "Sucbscribed: "+args.action);
            return true;
        }
    }

    /**
     * Blocks the calling thread until the action is broadcast, and getNoExceptions returns the
     * bundle.
     */
    public static Bundle waitForAction(Context context, String action) {
        return new AsyncActionTask(new AsyncActionGetter(new AsyncActionTask.AsyncActionArguments(context, action))).getNoExceptions();
    }

    public AsyncActionTask(AsyncActionGetter asyncActionGetter) {
        super(asyncActionGetter);
    }


}
