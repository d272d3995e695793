/*
 * Shows a subclass-supplied layout as a floating system-alert window through a WindowManager,
 * which it can drag, click and fling away. Subclasses supply the layout, the WindowManager, the
 * position and size hooks and the callbacks. The constructor inflates the layout, then posts the
 * touch setup. Every touch goes both to a GestureDetector, whose fling can start a dismissal, and
 * to dragTray, which moves the window and uses CountDownTimers to tell click, long click and
 * double click apart. show() and hide(callback) run posted Runnables that fade the layout and add
 * or remove the window, guarded by the isShown and isHiding flags. The blocking hide() waits on
 * HideFloatingViewTask, so dismiss() runs off the UI thread through dismissAsync().
 */
package com.fenvolia.floatingview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.fenvolia.common.OnUiThreadException;
import com.fenvolia.common.UIHandler;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilScreen;
import com.fenvolia.common8.Api;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public abstract class FloatingViewBase extends LinearLayout implements GestureDetector.OnGestureListener {
    /**
     * Fling speed, in pixels per second as GestureDetector reports it, that must be exceeded on
     * either axis before onFling dismisses.
     */
    public static final int FLING_VELOCITY = 500;
    /**
     * Static, so one lock is shared by every instance; it guards the check-and-set of isHiding in
     * hide(callback).
     */
    private static final Object hideLock = new Object();
    private UIHandler handler;

    private Timer mTrayAnimationTimer;
    private TrayAnimationTimerTask mTrayTimerTask;

    private int mPrevDragX;
    private int mPrevDragY;
    /**
     * Current window layout, replaced by getDefaultParams, changed in place by dragging and the
     * tray task, and pushed with updateViewLayout.
     */
    WindowManager.LayoutParams params;
    GestureDetector gestureDetector;
    /**
     * Set by onFling; once true, ACTION_UP no longer snaps the window back to its default
     * position.
     */
    boolean flinged = false;
    /**
     * Cached on the first call, so later calls return the same Point.
     */
    private Point size;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Point getScreenSize() {
        // getRealSize includes system decorations, while getMetrics may report a smaller usable
        // area.
        if (size == null) {
            size = new Point();
            if (Api.isMin(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                {

                    Display display = getWindowManager().getDefaultDisplay();
                    display.getRealSize(size);

                }
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                size.x = metrics.widthPixels;
                size.y = metrics.heightPixels;
            }
        }
        return size;
    }

    private WindowManager getWindowManager() {
        return windowManager;
    }

    private WindowManager windowManager;

    /**
     * Has the side effect of storing the new params in this.params, so later drags and updates act
     * on them.
     */
    public WindowManager.LayoutParams getDefaultParams() {
        Integer x, y, width, height;
        DefaultParamArgs defaultParamArgs = new DefaultParamArgs().invoke();
        x = defaultParamArgs.getX();
        y = defaultParamArgs.getY();
        width = defaultParamArgs.getWidth();
        height = defaultParamArgs.getHeight();
        params = getNewParams(x, y, width, height);
        return params;
    }

    /**
     * True makes getYPosition an absolute pixel offset from the top; false treats it as a
     * percentage of screen height, centred like x.
     */
    public boolean useDirectY() {
        return true;
    }

    /**
     * Returns null when any argument is null; TOP|LEFT gravity makes x and y offsets from the
     * screen's top-left corner.
     */
    private WindowManager.LayoutParams getNewParams(Integer x, Integer y, Integer width, Integer height) {
        WindowManager.LayoutParams params = null;
        if (x != null && y != null && width != null && height != null) {
            params = new WindowManager.LayoutParams(
                    width,
                    height,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Keeps the position the user dragged to, unless the subclass wants the window to go
            // back to its start point.
            if (this.params != null && !returnToOriginalPosition()) {
                params.x = this.params.x;
                params.y = this.params.y;
            } else {
                Point screenSize = getScreenSize();
                // x is a percentage of screen width, centred on the view. For example, 50 on a
                // 1080 px screen gives 540, and with a width of 200 the result is params.x = 440.
                // A WRAP_CONTENT width (-2) or height is measured first and centred by its content.
                Integer xRelative = (int) ((float) screenSize.x * ((float) x / (float) 100.0));
                // Measurement is needed before getMeasuredWidth or getMeasuredHeight return
                // anything for a WRAP_CONTENT size.
                measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                params.x = xRelative - ((width == LayoutParams.WRAP_CONTENT ? getMeasuredWidth() : width) / 2);
                // With useDirectY false, y = 10 on a 1920 px high screen with height 300 gives 192
                // - 150 = 42.
                params.y = useDirectY() ? y : (int) ((float) screenSize.y * ((float) y / (float) 100.0)) - ((height == LayoutParams.WRAP_CONTENT ? getMeasuredHeight() : height) / 2);
            }
        }
        return params;
    }

    protected int dpToPixels(int dp) {
        return UtilScreen.dpToPixels(getContext(), dp);
    }

    protected int pixelsToDp(int pixels) {
        return UtilScreen.pixelsToDp(getContext(), pixels);
    }

    protected boolean dragInX;
    protected boolean dragInY;

    protected abstract boolean shouldDragInX();

    protected abstract boolean shouldDragInY();

    /**
     * The abstract hooks run inside this super constructor, before any subclass field
     * initializers, so their overrides must not rely on subclass fields.
     */
    public FloatingViewBase(Context context) {
        super(context);
        // Inflated with no parent, so the layout root is the child added to this view at the end
        // of the constructor.
        linearLayout = (LinearLayout) inflate(context, getLayoutResourceId(), null);
        windowManager = initWindowManager();
        dragInX = shouldDragInX();
        dragInY = shouldDragInY();
        initViews(context, linearLayout);
        initTouchListener(context);
        this.addView(linearLayout);
    }

    protected abstract void initViews(Context context, LinearLayout linearLayout);

    protected abstract WindowManager initWindowManager();

    protected abstract int getLayoutResourceId();

    @TargetApi(Build.VERSION_CODES.FROYO)
    private void initTouchListener(final Context context) {
        // Posting defers getScrollElement() until construction has finished, so an override can
        // return a view that initViews set up.
        getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                gestureDetector = new GestureDetector(context, FloatingViewBase.this);
                getScrollElement().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        boolean result = false;
                        int eid = event.getActionMasked();

                        // Every event goes to the detector so onFling can fire; its return value
                        // is ignored.
                        gestureDetector.onTouchEvent(event);

                        switch (eid) {
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                // Raw screen coordinates stay steady while the window moves under
                                // the finger; view-relative ones would shift with each move.
                                dragTray(eid, (int) event.getRawX(), (int) event.getRawY());
                                // These four actions are consumed, so this listener keeps
                                // receiving the rest of the gesture.
                                result = true;
                                break;
                            default:
                                break;
                        }

                        return result;
                    }
                });
            }
        });
    }

    /**
     * Press position, compared with the release position to decide whether a gesture counts as a
     * click.
     */
    private int clickDownX;
    private int clickDownY;
    private boolean didClick;
    private boolean didLongClick;
    private boolean didDoubleClick;
    private CountDownTimer longClickTimer;
    private CountDownTimer clickTimer;
    /**
     * Time of the previous ACTION_UP, used to measure the gap for a double click.
     */
    private long lastClickUpTime;

    private void log(String message) {
        Log.v("Clicks", message);
    }

    /**
     * ACTION_DOWN must come before ACTION_UP, because the up branch cancels the longClickTimer
     * that the down branch creates.
     */
    private void dragTray(int pEid, int pRawX, int pRawY) {
        switch (pEid) {
            case MotionEvent.ACTION_DOWN:
                mPrevDragX = pRawX;
                mPrevDragY = pRawY;
                clickDownX = pRawX;
                clickDownY = pRawY;
                // Fires once, 500 ms after the press. Movement is measured against mPrevDragX and
                // Y, which change only on axes where dragging is on. For example, pressing at
                // (100,100) and dragging to (105,130) with both axes on gives a Y drift of 30, so
                // there is no long click.
                longClickTimer = new CountDownTimer(getLongClickWait(), getLongClickWait()) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (Math.abs(clickDownX - mPrevDragX) < 10 && Math.abs(clickDownY - mPrevDragY) < 10) {
                            didLongClick = true;
                            log("long click finished");
                            onLongClick();
                        }
                    }
                };
                longClickTimer.start();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragInX) {
                    int dragX = (pRawX - mPrevDragX);
                    // The change since the last MOVE is added, so the window follows the finger;
                    // the compound assignment narrows the float back to int.
                    params.x += (float) dragX;
                    mPrevDragX = pRawX;
                }
                if (dragInY) {
                    int dragY = (pRawY - mPrevDragY);
                    params.y += (float) dragY;
                    mPrevDragY = pRawY;
                }
                windowManager.updateViewLayout(this, params);
                break;
            case MotionEvent.ACTION_UP:
                // A fling that starts a dismissal skips the snap-back.
                if (!flinged && returnToOriginalPosition()) {
                    windowManager.updateViewLayout(FloatingViewBase.this, getDefaultParams());
                }
                longClickTimer.cancel();
                if (!didLongClick) {
                    // Example: the first tap's UP comes long after the last one, so the 200 ms
                    // clickTimer starts. A second UP 150 ms later is under the wait, so the timer
                    // is cancelled and onDoubleClick runs. Without a second tap, the timer calls
                    // onClick.
                    if (detectDoubleClick()) {
                        // A gesture counts as a click only if the release is within 10 px of the
                        // press on both axes; anything farther is a drag.
                        if (Math.abs(clickDownX - pRawX) < 10 && Math.abs(clickDownY - pRawY) < 10) {
                            long timeClickUp = new Date().getTime() - lastClickUpTime;
                            if (timeClickUp < getDoubleClickWait()) {
                                log("double click detected: " + timeClickUp);
                                if (clickTimer != null) {
                                    clickTimer.cancel();
                                    clickTimer = null;
                                }
                                onDoubleClick();
                            } else {
                                clickTimer = new CountDownTimer(getDoubleClickWait(), getDoubleClickWait()) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        didClick = true;
                                        log("click finished");
                                        onClick();
                                    }
                                };
                                clickTimer.start();
                            }
                        }
                    } else {
                        // Without double-click detection, onClick runs at once on release, with no
                        // delay.
                        if (Math.abs(clickDownX - pRawX) < 10 && Math.abs(clickDownY - pRawY) < 10) {
                            log("click detected");
                            onClick();
                        }
                    }
                }
                didLongClick = false;
                didDoubleClick = false;
                didClick = false;
                // Stamped on every UP, including drags and long clicks, so a drag followed by a
                // quick tap can count as a double click.
                lastClickUpTime = new Date().getTime();
        }
    }

    protected void onDoubleClick() {
    }

    private long getDoubleClickWait() {
        return 200;
    }

    protected boolean detectDoubleClick() {
        return false;
    }

    private int getLongClickWait() {
        return 500;
    }

    protected void onLongClick() {
    }

    protected void onClick() {
    }

    /**
     * The view that gets the touch listener; overriding it limits dragging and clicks to part of
     * the layout.
     */
    protected View getScrollElement() {
        return linearLayout;
    }

    private UIHandler getUiHandler() {
        if (handler == null) handler = new UIHandler();
        return handler;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean toReturn = false;
        // Example: velocityX = -800 has an absolute value of 800, which is over 500, so the fling
        // dismisses if the subclass allows it.
        if ((Math.abs(velocityX) > FLING_VELOCITY || Math.abs(velocityY) > FLING_VELOCITY) && dismissOnFlinged()) {
            flinged = true;
            toReturn = true;
            // Runs on another thread because dismiss() calls the blocking hide(), which throws on
            // the UI thread.
            dismissAsync();

        }
        return toReturn;
    }

    protected abstract boolean dismissOnFlinged();

    /**
     * Each call starts a new thread, so repeated calls can run dismiss() more than once.
     */
    public void dismissAsync() {
        new Thread() {
            @Override
            public void run() {
                dismiss();
            }
        }.start();
    }

    /**
     * hide() blocks until the window is removed; reporting and onDismissed then run on the calling
     * thread, which for dismissAsync is not the UI thread.
     */
    protected void dismiss() {
        hide();
        reportDismiss();
        onDismissed();
    }

    protected void onDismissed() {
    }

    /**
     * Reports only when the subclass gives a non-null action and opts in.
     */
    protected void reportDismiss() {
        String action = getActionToReportOnDismiss();
        if (action != null && shouldReportChatCancelledOnDismissed()) {
            Util.reportAction(getContext(), action);
        }
    }

    protected abstract String getActionToReportOnDismiss();

    protected boolean shouldReportChatCancelledOnDismissed() {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Collects the four position and size hooks; invoke() fills them and returns itself so the
     * getters can be chained.
     */
    private class DefaultParamArgs {
        private Integer x;
        private Integer y;
        private Integer width;
        private Integer height;

        public Integer getX() {
            return x;
        }

        public Integer getY() {
            return y;
        }

        public Integer getWidth() {
            return width;
        }

        public Integer getHeight() {
            return height;
        }

        public DefaultParamArgs invoke() {
            x = getXPosition();
            y = getYPosition();
            width = getWidthPx();
            height = getHeightPixels();
            return this;
        }
    }

    /**
     * Reports this class's own flag, not View visibility. It turns true when show() adds the
     * window and false only after the hide animation removes it, so it stays true during the
     * fade-out.
     */
    @Override
    public boolean isShown() {
        return isShown;
    }

    private boolean isShown;

    /**
     * Does nothing if already shown. Otherwise it adds the window with fresh default params, fades
     * in over 1000 ms, and calls onIsShown when the animation ends.
     */
    public void show() {
        getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!isShown) {
                    isShown = true;
                    getWindowManager().addView(FloatingViewBase.this, getDefaultParams());
                    Animation fadeAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                    fadeAnimation.setDuration(1000);
                    linearLayout.setVisibility(View.VISIBLE);
                    linearLayout.startAnimation(fadeAnimation);
                    fadeAnimation.setAnimationListener(new onAnimationEndListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            onIsShown();
                        }
                    });
                }
            }
        });
    }

    protected void onIsShown() {
    }

    private boolean isHiding = false;

    /**
     * The callback always runs: at once if the view is not shown or a hide is already in progress,
     * and otherwise after the window is removed.
     */
    public void hide(final Runnable callback) {
        getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (hideLock) {
                    if (!isShown || isHiding) {
                        if (callback != null) callback.run();
                        return;
                    }
                    isHiding = true;
                    Animation fadeAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                    fadeAnimation.setDuration(500);
                    linearLayout.setVisibility(View.GONE);
                    linearLayout.startAnimation(fadeAnimation);
                    fadeAnimation.setAnimationListener(new onAnimationEndListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            isHiding = false;
                            isShown = false;
                            // Removal waits for the end of the fade, so isShown and the attached
                            // window last for the 500 ms animation.
                            getWindowManager().removeView(FloatingViewBase.this);
                            onHidden();
                            if (callback != null) callback.run();
                        }
                    });
                }
            }
        });
    }

    protected void onHidden() {
    }

    // Blocks until hidden, so it must not run on the UI thread.
    public void hide() {
        // Hands the work to HideFloatingViewTask, which calls hide(callback) and waits for its
        // callback.
        if (Util.isUIThread()) {
            throw new OnUiThreadException();
        }
        HideFloatingViewTask.hide(getContext(), this);
    }

    protected abstract int getYDp();

    /**
     * Converts the subclass's dp value to pixels; by default getNewParams uses it as a direct
     * offset from the top.
     */
    protected int getYPosition() {
        return dpToPixels(getYDp());
    }

    /**
     * A percentage of screen width that getNewParams centres the view on, so 50 is horizontally
     * centred.
     */
    protected int getXPosition() {
        return 50;
    }

    protected abstract boolean returnToOriginalPosition();

    /**
     * WRAP_CONTENT makes getNewParams measure the view to find the height it centres on.
     */
    protected int getHeightPixels() {
        return LayoutParams.WRAP_CONTENT;
    }

    protected int getWidthPx() {
        return LayoutParams.WRAP_CONTENT;
    }

    /**
     * Each run keeps two thirds of the remaining distance to mDestX, the screen width. Example: x
     * = 0 with a destination of 1080 gives an offset of -720 and x = 360, then an offset of -480
     * and x = 600. Integer division truncates toward zero.
     */
    private class TrayAnimationTimerTask extends TimerTask {
        int mDestX;
        int mDestY;

        public TrayAnimationTimerTask() {
            super();
            mDestX = getScreenSize().x;
        }

        @Override
        public void run() {
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    params.x = (params.x - mDestX) * 2 / 3 + mDestX;
                    try {
                        windowManager.updateViewLayout(FloatingViewBase.this, params);
                        // The animation stops once x and y are both within 2 px of the
                        // destination.
                        if (Math.abs(params.x - mDestX) < 2 && Math.abs(params.y - mDestY) < 2) {
                            TrayAnimationTimerTask.this.cancel();
                            mTrayAnimationTimer.cancel();
                        }
                    } catch (IllegalStateException pE) {
                        TrayAnimationTimerTask.this.cancel();
                        mTrayAnimationTimer.cancel();
                    }
                }
            });
        }
    }

    /**
     * Root of the inflated layout, added as this view's only child; the show and hide fades act on
     * it.
     */
    protected LinearLayout linearLayout;

    /**
     * Empty start and repeat handlers, so anonymous listeners need to override only
     * onAnimationEnd.
     */
    private static abstract class onAnimationEndListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
