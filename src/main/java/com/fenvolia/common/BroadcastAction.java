/*
 * Waits for one broadcast of a given action and hands its extras Bundle to a CallbackTask as the
 * result. When the task starts, BroadcastSubscriber registers a receiver through Util and keeps
 * it. On the first matching broadcast it unregisters that receiver and then sets the result.
 * Ending the task also unregisters, and the unregistered flag stops the two paths from
 * unregistering twice. BroadcastAction only wraps the subscriber in AsyncResultHelper.
 */
package com.fenvolia.common;

import com.fenvolia.common.action.Action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class BroadcastAction extends AsyncResultHelper {
    public static class BroadcastArgs extends TaskArgs {
        public BroadcastArgs(Context context, String action) {
            this.context = context;
            this.action = action;
        }

        public Context context;
        public String action;
    }

    public static class BroadcastSubscriber extends CallbackTask {

        private boolean unregistered = false;

        /**
         * Filled in by the registration callback in subscribe and null until then; unregister does
         * nothing while it is null.
         */
        private BroadcastReceiver receiver;

        public BroadcastSubscriber(BroadcastArgs args) {
            super(args);
        }

        private void unregister(Context context) {
            // The unregistered flag makes the call idempotent so the receiver is unregistered at
            // most once.
            if (receiver == null || unregistered)
                return;
            unregistered = true;
            Util.unsubscribeToAction(context, receiver);
        }

        /**
         * Runs the base end handling first, then releases the receiver with the context taken from
         * the args.
         */
        protected void endAndUnregister(BroadcastArgs args) {
            super.doOnEnd(args);
            unregister(args.context);
        }

        @Override
        protected void doOnEnd(TaskArgs args) {
            endAndUnregister((BroadcastArgs) args);
        }

        @Override
        protected boolean doOnStart(TaskArgs args) {
            return subscribe((BroadcastArgs) args);
        }

        /**
         * Always reports a successful start; the result arrives later through the Bundle callback.
         */
        protected boolean subscribe(BroadcastArgs args) {
            Util.subscribeToActionNoUnsubscribe(args.context, args.action, new Action<BroadcastReceiver>() {
                @Override
                public void run(BroadcastReceiver result) {
                    // Keeps the registered receiver so that it can be unregistered.
                    receiver = result;
                }
            }, new Action<Bundle>() {
                @Override
                public void run(Bundle result) {
                    // Unregistering comes before setResult, so the receiver is already released
                    // when the result is delivered.
                    unregisterReceiver(BroadcastSubscriber.this, args.context);
                    setResult(result);
                }
            });
            Log.v("SYNCACTIONS", "Sucbscribed: " + args.action);

            return true;
        }

        static void setReceiver(BroadcastSubscriber broadcastSubscriber, BroadcastReceiver receiver) {
            broadcastSubscriber.receiver = receiver;
        }

        static BroadcastReceiver getReceiver(BroadcastSubscriber broadcastSubscriber) {
            return broadcastSubscriber.receiver;
        }

        static void unregisterReceiver(BroadcastSubscriber broadcastSubscriber, Context applicationContext) {
            broadcastSubscriber.unregister(applicationContext);
        }
    }

    public BroadcastAction(BroadcastSubscriber broadcastSubscriber) {
        super(broadcastSubscriber);
    }
}
