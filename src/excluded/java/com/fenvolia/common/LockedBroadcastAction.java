package com.fenvolia.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Registers the receiver at construction time rather than on task start. A shared static lock
 * ensures only the first broadcast sets the result.
 */
public class LockedBroadcastAction extends AsyncResultHelper {
    /**
     * The registered flag means "result already delivered". It is guarded by LOCK.
     */
    private boolean registered = false;
    /**
     * Static, so every LockedBroadcastAction instance serializes on the same monitor.
     */
    private static final Object LOCK = new Object();
    private BroadcastReceiver receiver;


    public static class LockedBroadcastArgs extends AsyncResultArgs {
        public LockedBroadcastArgs(Context context, String action) {
            this.context = context;
            this.action = action;
        }

        public Context context;
        public String action;
        BroadcastReceiver receiver;

    }

    public static class LockedBroadcastSubscriber extends AsyncResultTask {

        private boolean unregistered = false;

        public LockedBroadcastSubscriber(LockedBroadcastArgs args) {
            super(args);
        }

        private void unregisterReceiver(Context context) {
            BroadcastReceiver receiver = ((LockedBroadcastArgs) getArgs()).receiver;
            // Guards against double unregistering and against a receiver that was never captured.
            if (receiver == null || unregistered)
                return;
            unregistered = true;
            Util.unregisterReceiver(context, receiver);
        }

        protected void finishAndUnregister(LockedBroadcastArgs args) {
            super.doOnEnd(args);
            unregisterReceiver(args.context);
        }

        @Override
        protected void doOnEnd(AsyncResultArgs args) {
            finishAndUnregister((LockedBroadcastArgs) args);
        }

        protected boolean shouldStart(LockedBroadcastArgs args) {
            return true;
        }

        @Override
        protected boolean doOnStart(AsyncResultArgs args) {
            return shouldStart((LockedBroadcastArgs) args);
        }
    }

    public LockedBroadcastAction(LockedBroadcastSubscriber broadcastSubscriber) {
        super(broadcastSubscriber);
        LockedBroadcastArgs args = (LockedBroadcastArgs) broadcastSubscriber.getArgs();
        Util.registerReceiver(args.context, args.action, new callbacks.AssistantCallback() {
            public void a(BroadcastReceiver result) {
                // Copies this action's receiver field, not the callback argument, into the args
                // used later for unregistering.
                args.receiver = getReceiver(LockedBroadcastAction.this);
            }

            @Override
            public void run(Object result) {
                a((BroadcastReceiver) result);
            }
        }, new callbacks.AssistantCallback() {
            public void a(Bundle result) {
                // The check and the set are atomic under LOCK. Broadcasts racing each other
                // produce exactly one setResult per action.
                synchronized (getLock()) {
                    if (!isRegistered(LockedBroadcastAction.this)) {
                        setRegistered(LockedBroadcastAction.this, true);
                        broadcastSubscriber.setResult(result);
                    }
                }
            }

            @Override
            public void run(Object result) {
                a((Bundle) result);
            }
        });
        Log.v("SYNCACTIONS", "Sucbscribed: " + args.action);
    }

    static boolean isRegistered(LockedBroadcastAction lockedBroadcastAction) {
        return lockedBroadcastAction.registered;
    }

    static BroadcastReceiver getReceiver(LockedBroadcastAction lockedBroadcastAction) {
        return lockedBroadcastAction.receiver;
    }

    static void setRegistered(LockedBroadcastAction lockedBroadcastAction, boolean registered) {
        lockedBroadcastAction.registered = registered;
    }

    static Object getLock() {
        return LOCK;
    }
}
