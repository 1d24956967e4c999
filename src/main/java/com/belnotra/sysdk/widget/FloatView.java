/*
 * Builds a draggable floating logo that is added as a sub-window of its host activity's window
 * through WindowManager. init, run by every constructor, inflates the layout and prepares the
 * window parameters. It installs a click handler that opens the float home dialog, and a touch
 * handler that drags the window and, on release, animates it to the nearer screen edge. A
 * three-second MyCountDownTimer is restarted by show and by each release and cancelled on each
 * press; when it finishes, it switches the logo to a left- or right-edge image chosen by mIsLeft.
 * show and hide add and remove the layout, and release stops the timer.
 */
package com.belnotra.sysdk.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnotra.sysdk.ext.ViewClickExtKt;
import com.belnotra.sysdk.utils.DialogUtils;
import com.belnotra.sysdk.utils.Logger;
import com.belnotra.sysdk.utils.ResourceUtils;
import com.belnotra.sysdk.utils.ScreenUtils;

import org.jetbrains.annotations.Nullable;

public class FloatView extends FrameLayout {

    public FrameLayout mFloatLayout;
    public ImageView mFloatView;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowmanager;
    public int screenWidth;
    /**
     * Holds the edge the view last snapped to. It starts true to match the initial x of 0, and
     * MyCountDownTimer.onFinish reads it.
     */
    public boolean mIsLeft = true;

    public FloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatView(Context context) {
        super(context);
        init();
    }

    public MyCountDownTimer myCountDownTimer;

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // Runs 3000 ms in total with 1000 ms ticks; only onFinish does any work.
        myCountDownTimer = new MyCountDownTimer(3000, 1000);
        // Read only once here, so every later snap uses this width.
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Inflated with attachToRoot false, so it is not added to this FrameLayout. The inflated
        // layout, not this view, is what show adds to the window.
        mFloatLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(),
                "mw_float_view"), this, false);
        mFloatView = mFloatLayout.findViewById(ResourceUtils.getViewId(getContext(), "iv_logo"));
        ViewClickExtKt.clickListener(mFloatLayout, 400L, view -> {
            // The context is cast to Activity here and below, so the view must be created with an
            // Activity context or these casts throw ClassCastException.
            DialogUtils.showFloatHomeDialog(((Activity) getContext()));
            return null;
        });
        windowmanager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // Because the window is neither focusable nor touch modal, key input stays with the
        // activity and touches outside the logo pass through to it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        // Starts at the left edge, 120 dp down, measured from the top-left corner set by the
        // gravity above.
        layoutParams.y = ScreenUtils.dp2px(getContext(), 120);

        // Attach the floating window to the host activity's window
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // The token is read only once, here, so this view should be built after the activity
        // window is attached. Otherwise the token is null and addView in show throws, which show
        // catches and logs.
        layoutParams.token = ((Activity) getContext()).getWindow().getDecorView().getWindowToken();
        mFloatLayout.setOnTouchListener(new OnTouchListener() {
            float startX;
            float startY;
            float downX;
            float downY;

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                Log.i("mFloatLayout", "" + event.getAction());
                boolean isMove = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press stops any pending logo change and restores the full logo.
                        myCountDownTimer.cancel();
                        mFloatView.setImageResource(ResourceUtils.getDrawableId(getContext(),
                                "mw_float_logo"));
                        startX = event.getRawX();
                        startY = event.getRawY();
                        downX = event.getRawX();
                        // The press point is kept apart from startX and startY, which move with
                        // every MOVE event. On release it is used to tell a drag from a tap.
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each delta is measured from the previous event, not from the press. For
                        // example, a press at raw x 100 followed by moves to 104 and 110 shifts
                        // the window by 4 and then by 6.
                        int dx = (int) (event.getRawX() - startX);
                        int dy = (int) (event.getRawY() - startY);
                        layoutParams.x += dx;
                        layoutParams.y += dy;
                        windowmanager.updateViewLayout(mFloatLayout, layoutParams);
                        startX = event.getRawX();
                        startY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        myCountDownTimer.start();
                        int x = (int) event.getRawX();
                        float y = event.getRawY();
                        int targetX = 0;
                        // The side is chosen by the finger's position, not the window's. With a
                        // width of 1080, a release at x 539 snaps left and a release at x 540
                        // snaps right.
                        if (x < screenWidth / 2) {
                            mIsLeft = true;
                            targetX = 0;
                            layoutParams.windowAnimations = android.R.anim.fade_in;
                        } else {
                            mIsLeft = false;
                            // Places the view's right side flush with the screen's right edge.
                            targetX = screenWidth - mFloatLayout.getMeasuredWidth();
                            layoutParams.windowAnimations = android.R.anim.fade_out;
                        }
                        // The duration in milliseconds equals the pixel distance, so moving from x
                        // 300 to 0 takes 300 ms and a release already at the edge takes zero.
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.x, targetX).setDuration(Math.abs(layoutParams.x - targetX));
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                layoutParams.x = (int) animation.getAnimatedValue();
                                windowmanager.updateViewLayout(mFloatLayout, layoutParams);
                            }
                        });
                        valueAnimator.setInterpolator(new DecelerateInterpolator());
                        valueAnimator.start();
                        // A move of more than 6 px on either axis from the press makes onTouch
                        // return true for the up event, which consumes it so the view's own
                        // handling of the release never sees it. Otherwise false is returned and
                        // the view handles the event as usual.
                        if (Math.abs(x - downX) > 6
                                || Math.abs(y - downY) > 6) {
                            isMove = true;
                        }
                        break;
                }
                return isMove;
            }
        });
    }

    public void hide() {
        try {
            // Removes the layout only while it is attached, so calling hide before show, or twice,
            // does nothing. Any other exception is printed.
            if (mFloatLayout.isAttachedToWindow()) {
                windowmanager.removeViewImmediate(mFloatLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void release(Context context) {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    public void show() {
        try {
            // Restarts the timer and resets the logo on every call. If the layout is already
            // added, addView throws, and the exception is caught and logged.
            myCountDownTimer.start();
            mFloatView.setImageResource(ResourceUtils.getDrawableId(getContext(), "mw_float_logo"));
            Log.i("BelnoTraSDK", "FloatView:show");
            windowmanager.addView(mFloatLayout, layoutParams);
        } catch (Exception e) {
            Logger.i("myCountDownTimer", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so onFinish can reach mIsLeft, mFloatView and the enclosing view's
     * getContext.
     */
    public class MyCountDownTimer extends CountDownTimer {
        private MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // After three seconds without a press, swaps in the image for the edge the view last
            // snapped to.
            if (mIsLeft) {
                mFloatView.setImageResource(ResourceUtils.getDrawableId(getContext(), "mw_float_logo_left"));
            } else {
                mFloatView.setImageResource(ResourceUtils.getDrawableId(getContext(), "mw_float_logo_right"));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }


}
