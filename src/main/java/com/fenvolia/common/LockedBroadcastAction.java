/*
 * Delivers the extras of a broadcast action to a CallbackTask at most once. Unlike
 * BroadcastAction, the receiver is registered as soon as LockedBroadcastAction is constructed, and
 * receiving a broadcast does not unregister it. The receiver is kept in the args and released only
 * when the subscriber ends. A static lock serializes the delivered check across instances, so
 * concurrent broadcasts cannot set the result twice.
 */
package com.fenvolia.common;

import com.fenvolia.common.action.Action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class LockedBroadcastAction extends AsyncResultHelper {
    /**
     * Guarded by LOCK.
     */
    private boolean resultDelivered = false;
    /**
     * Static, so every instance shares one monitor even though each has its own resultDelivered
     * flag.
     */
    private static final Object LOCK = new Object();
    private BroadcastReceiver receiver;


    public static class LockedBroadcastArgs extends TaskArgs {
        public LockedBroadcastArgs(Context context, String action) {
            this.context = context;
            this.action = action;
        }

        public Context context;
        public String action;
        /**
         * Package-private so the registration callback can store the receiver for
         * unregisterReceiver to read later.
         */
        BroadcastReceiver receiver;

    }

    public static class LockedBroadcastSubscriber extends CallbackTask {

        private boolean unregistered = false;

        public LockedBroadcastSubscriber(LockedBroadcastArgs args) {
            super(args);
        }

        private void unregisterReceiver(Context context) {
            BroadcastReceiver receiver = ((LockedBroadcastArgs) getArgs()).receiver;
            if (receiver == null || unregistered)
                return;
            unregistered = true;
            Util.unsubscribeToAction(context, receiver);
        }

        /**
         * Runs the base end handling first, then unregisters; the unregistered flag prevents a
         * second unregistration.
         */
        protected void finishAndUnregister(LockedBroadcastArgs args) {
            super.doOnEnd(args);
            unregisterReceiver(args.context);
        }

        @Override
        protected void doOnEnd(TaskArgs args) {
            finishAndUnregister((LockedBroadcastArgs) args);
        }

        /**
         * Hook for subclasses to refuse the start; the default always allows it.
         */
        protected boolean shouldStart(LockedBroadcastArgs args) {
            return true;
        }

        @Override
        protected boolean doOnStart(TaskArgs args) {
            return shouldStart((LockedBroadcastArgs) args);
        }
    }

    public LockedBroadcastAction(LockedBroadcastSubscriber broadcastSubscriber) {
        super(broadcastSubscriber);
        LockedBroadcastArgs args = (LockedBroadcastArgs) broadcastSubscriber.getArgs();
        Util.subscribeToActionNoUnsubscribe(args.context, args.action, new Action<BroadcastReceiver>() {
            @Override
            public void run(BroadcastReceiver result) {
                // Keeps the registered receiver in the args used later for unregistering.
                args.receiver = result;
            }
        }, new Action<Bundle>() {
            @Override
            public void run(Bundle result) {
                // The check and the set happen together under the lock, so when two broadcasts
                // race only the first reaches setResult and later ones are dropped.
                synchronized (getLock()) {
                    if (!isResultDelivered(LockedBroadcastAction.this)) {
                        setResultDelivered(LockedBroadcastAction.this, true);
                        broadcastSubscriber.setResult(result);
                    }
                }
            }
        });
        Log.v("SYNCACTIONS", "Sucbscribed: " + args.action);
    }

    static boolean isResultDelivered(LockedBroadcastAction lockedBroadcastAction) {
        return lockedBroadcastAction.resultDelivered;
    }

    static BroadcastReceiver getReceiver(LockedBroadcastAction lockedBroadcastAction) {
        return lockedBroadcastAction.receiver;
    }

    static void setResultDelivered(LockedBroadcastAction lockedBroadcastAction, boolean resultDelivered) {
        lockedBroadcastAction.resultDelivered = resultDelivered;
    }

    static Object getLock() {
        return LOCK;
    }
}
