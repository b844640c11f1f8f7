package cn.pelvodex.eiyehd.ui.floatView;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvodex.eiyehd.ApiClient;
import cn.pelvodex.eiyehd.CbnewstarService;
import cn.pelvodex.eiyehd.UrlBuilder;
import cn.pelvodex.eiyehd.support.http.HttpRequestManager;
import cn.pelvodex.eiyehd.support.http.ResponseErrorListener;
import cn.pelvodex.eiyehd.support.http.ResponseListener;
import cn.pelvodex.eiyehd.ui.ActivitynewstarSi;
import cn.pelvodex.eiyehd.ui.UiConstants;
import cn.pelvodex.eiyehd.util.Logger;
import cn.pelvodex.eiyehd.util.SoundManager;
import cn.pelvodex.eiyehd.util.SpUtils;

import com.pelvodex.kvyebc.utils.ResUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A draggable floating ball shown in its own application window over the host activity. It has two
 * display modes, full and small (edge-docked), and can show a red dot and a sliding tips strip.
 */
public class FlyingBallView extends FrameLayout implements View.OnTouchListener {

    private static final int TO_HALF_FLYING_BALL = 1;
    private static final int TO_SMALL_FLYING_BALL = 2;
    private static final int TO_SHOW_ROT = 3;
    private static final int TO_REMOVE_TIPS = 4;
    private static final float HALF_ALPHA = 0.7f;
    private static final float FULL_ALPHA = 1f;
    private int ball_full_width;
    private int ball_full_height;
    private int ball_hide_width;
    private int ball_hide_height;
    private int red_dot_width;
    private int red_dot_height;

    private RootLinearLayout rootView;
    private FrameLayout frame;

    private ImageView ballIv;
    private TimerTask halfTimerTask;
    private TimerTask hideTimerTask;

    private Bitmap fullBitmap;
    private Bitmap halfBitmap;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private Bitmap touchBitmap;
    private Activity mContext;

    private WindowManager wm;
    private WindowManager.LayoutParams wlp;
    private float touchStartX;
    private float touchStartY;
    private boolean isRightSide = false;
    private boolean isLastSideRight = false;
    private boolean isOnlyFullBall = false;
    private boolean isOnlySmall = false;
    private int screenWidth;
    private int screenHeight;
    private boolean isMoved = false;
    private boolean hasShake;
    //视图按照时间渐变动画
    private Timer timer;
    private ImageView redDot;
    private Bitmap redDotBitmap;
    List<Rect> displayCutouts;
    private boolean hasToastMsg;
    private Bitmap arrowBitmap;

    private long lastShowTipsTime = 0;

    public FlyingBallView(final Activity context) {
        super(context);

        this.mContext = context;
        ball_full_width = dip2Px(context, 42);
        ball_full_height = dip2Px(context, 42);
        ball_hide_width = dip2Px(context, 25);
        ball_hide_height = dip2Px(context, 42);

        red_dot_width = dip2Px(context, 8);
        red_dot_height = dip2Px(context, 8);
        resToBitmap(mContext);
        createWM();
        createViews();
        addView(rootView);

        try {
            wm.addView(this, wlp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        timer = new Timer();
    }

    private void createWM() {
        wm = mContext.getWindowManager();

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        wlp = new WindowManager.LayoutParams();

        wlp.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        wlp.format = PixelFormat.RGBA_8888;
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wlp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        wlp.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE;
        wlp.gravity = Gravity.LEFT | Gravity.TOP;
        displayCutouts = getDisplayCutouts(mContext);

        wlp.x = screenWidth / 2;
        wlp.y = screenHeight / 2;

        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

    }

    private FrameLayout frameTip;
    private RelativeLayout mCloseTips;
    private TextView mTvTips;
    private boolean isHideFloat;

    private void createCloseTip() {

        final WindowManager.LayoutParams wlpTip = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wlpTip.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        wlpTip.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        wlpTip.format = PixelFormat.RGBA_8888;
        wlpTip.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wlpTip.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE;
        wlpTip.gravity = Gravity.CENTER;

        wlpTip.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlpTip.height = WindowManager.LayoutParams.WRAP_CONTENT;

        frameTip = new FrameLayout(mContext);
        ViewGroup.LayoutParams frameTipLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        frameTip.setLayoutParams(frameTipLp);

        FrameLayout.LayoutParams closeTipsLp = null;
        // The close tip is square in portrait (148 dp) and wider in landscape (256 × 148 dp).
        if (screenHeight > screenWidth) {
            closeTipsLp = new FrameLayout.LayoutParams(
                    dip2Px(mContext, 148),
                    dip2Px(mContext, 148));
        } else {
            closeTipsLp = new FrameLayout.LayoutParams(
                    dip2Px(mContext, 256),
                    dip2Px(mContext, 148));
        }
        mCloseTips = new RelativeLayout(mContext);
        closeTipsLp.gravity = Gravity.CENTER;
        mCloseTips.setLayoutParams(closeTipsLp);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(10);
        drawable.setColor(0x59000000);
        mCloseTips.setBackground(drawable);

        mTvTips = new TextView(mContext);
        RelativeLayout.LayoutParams tvTipsLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        tvTipsLp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        mTvTips.setLayoutParams(tvTipsLp);
        mTvTips.setTextColor(Color.WHITE);
        mTvTips.setText(ResUtils.getInstance().getString("pb_string_float_tip"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mTvTips.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        mTvTips.setTextSize(16);

        mCloseTips.addView(mTvTips);
        frameTip.addView(mCloseTips);

        // Added lazily on the first real move and removed in onFinishMoving, so at most one
        // exists.
        wm.addView(frameTip, wlpTip);

    }

    public List<Rect> getDisplayCutouts(Activity activity) {

        if (activity == null) return null;

        List<Rect> rects = null;
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            WindowInsets windowInsets = null;
            // getRootWindowInsets needs API 23 and cutouts need API 28. On older devices, or
            // before the decor view is attached, this returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                windowInsets = decorView.getRootWindowInsets();
            }
            if (windowInsets != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        rects = displayCutout.getBoundingRects();
                    }
                }
            }
        }
        return rects;
    }

    private void refreshToDisplaySpace() {

        if (displayCutouts == null) {
            return;
        }
        if (displayCutouts.size() == 0) {
            return;
        }

        if (wlp == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        boolean setLp = false;
        // Uses the window's current top-left and the measured view size. Called from a post() so
        // that getWidth() and getHeight() are non-zero after layout.
        Rect ballRect = new Rect(wlp.x, wlp.y, wlp.x + width, wlp.y + height);
        for (Rect rect : displayCutouts) {
            if (crossLine(rect, ballRect)) {
                // Lifts the ball so its bottom edge sits on the top of the cutout it overlaps, or
                // puts it below the cutout when there is no room above. When several cutouts
                // match, the last one wins.
                wlp.y = rect.top - height < 0 ? rect.bottom : rect.top - height;
                setLp = true;
            }
        }

        if (wm != null && setLp) {

            wm.updateViewLayout(this, wlp);
        }

    }


    boolean crossLine(Rect r1, Rect r2) {

        // Two rects overlap when, on both axes, the distance between their centres is less than
        // half the sum of their sizes. For example, [0,10) and [8,18) have centres 5 and 13, a
        // distance of 8, which is less than (10+10)/2 = 10, so they overlap. Rects that only touch
        // edges do not count, and integer division can round the halves down.
        if (Math.abs((r1.left + r1.right) / 2 - (r2.left + r2.right) / 2) < ((r1.right + r2.right - r1.left - r2.left) / 2) &&
                Math.abs((r1.top + r1.bottom) / 2 - (r2.top + r2.bottom) / 2) < ((r1.bottom + r2.bottom - r1.top - r2.top) / 2)) {

            return true;
        }

        return false;
    }

    private void createViews() {
        if (rootView != null) {

        } else {
            rootView = new RootLinearLayout(mContext);
            ViewGroup.LayoutParams lp =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(lp);
            rootView.setOrientation(LinearLayout.HORIZONTAL);
        }

        if (frame != null) {

        } else {
            frame = new FrameLayout(mContext);

            LinearLayout.LayoutParams lpFrame =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            frame.setLayoutParams(lpFrame);
        }

        if (ballIv != null) {

        } else {
            ballIv = new ImageView(mContext);

            FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(ball_full_width, ball_full_height);
            ballIv.setLayoutParams(frameLp);

            ballIv.setScaleType(ScaleType.FIT_XY);

            ballIv.setClickable(true);
            ballIv.setOnTouchListener(this);
        }
        frame.addView(ballIv);

        if (redDot != null) {

        } else {
            redDot = new ImageView(mContext);
            //在sp中取值
            if (SpUtils.getBooleanValue(mContext, "tweet_show", false) || SpUtils.getBooleanValue(mContext, "package_show", false)) {
                redDot.setVisibility(VISIBLE);
            } else {
                SpUtils.setBooleanValue(getContext(), "All", false);
            }
            redDot.setScaleType(ScaleType.FIT_XY);

            redDot.setClickable(false);
        }

        refreshFullStateRightRedDot();
        frame.addView(redDot);
        // The dot starts invisible even when the stored flags turned it on above.
        redDot.setVisibility(View.INVISIBLE);
        refreshRootViewGravity();
        rootView.addView(frame);

        // The ball starts hidden until displayFull is called.
        setVisibility(View.GONE);
    }

    public void displayFull(Activity context) {
        setVisibility(View.VISIBLE);


        resetRootViewStatus(false, true);
        refreshBall();
        startTimerTask();
        // The shake and slide intro runs only on the first displayFull for this instance.
        if (!hasShake) {
            hasShake = true;

            startShakeByPropertyAnim(frame, 0.8f, 1.1f, 5, 2000);
        }
    }

    public void displaySmall() {
        Message msg = mTimerHandler.obtainMessage();
        msg.what = TO_SMALL_FLYING_BALL;
        mTimerHandler.sendMessage(msg);
        stopTimerTask();
    }

    public void disappear() {

        // Visibility changes must happen on the UI thread, so calls from other threads are posted.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            setVisibility(View.GONE);
        } else {
            if (mContext != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(View.GONE);
                    }
                });
            }
        }


        stopTimerTask();
    }

    public boolean isDisappear() {

        return getVisibility() == View.GONE;
    }

    public void destroy() {
        removeRootView();
        stopTimerTask();
        // After cancel() the Timer accepts no more tasks, so this view must not be shown again
        // after destroy().
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimerTask() {
        // A TimerTask cannot be rescheduled once it has been scheduled or cancelled, so fresh
        // tasks are built on every start.
        if (halfTimerTask != null) {
            try {
                halfTimerTask.cancel();
                halfTimerTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (hideTimerTask != null) {
            try {
                hideTimerTask.cancel();
                hideTimerTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        halfTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = TO_HALF_FLYING_BALL;
                mTimerHandler.sendMessage(msg);
            }
        };
        hideTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = TO_SMALL_FLYING_BALL;
                mTimerHandler.sendMessage(msg);
            }
        };


        // Timers only run in full mode. The ball dims to the half image after 10 s and shrinks to
        // small after 12 s, and both repeat every 3 s while full. The TimerTask callbacks run on
        // the Timer thread, so they only post messages to the main-thread handler.
        if (isOnlyFullBall) {
            timer.schedule(halfTimerTask, 10000, 3000);
            timer.schedule(hideTimerTask, 12000, 3000);
        }
    }

    private void stopTimerTask() {
        if (halfTimerTask != null) {
            halfTimerTask.cancel();
            halfTimerTask = null;
        }
        if (hideTimerTask != null) {
            hideTimerTask.cancel();
            hideTimerTask = null;
        }
    }

    private void removeRootView() {

        try {
            wm.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息通知
     */
    private final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            if (msg.what == TO_SMALL_FLYING_BALL) {


                // A delayed or repeated message is ignored unless the ball is still full, so a
                // shrink that is already small does nothing.
                if (isOnlyFullBall) {

                    resetRootViewStatus(true, false);
                    refreshBall();

                    // The message count is fetched only when the ball changes to small.
                    startGetRedNews();
                }

            } else if (msg.what == TO_HALF_FLYING_BALL) {
                if (isOnlyFullBall) {
                    redDot.setAlpha(0.5f);
                    ballIv.setImageBitmap(halfBitmap);
                    // Runs on the main thread because the Handler is bound to the looper of the
                    // thread that created this view.
                    wlp.alpha = FULL_ALPHA;
                    wm.updateViewLayout(FlyingBallView.this, wlp);

                }

            } else if (msg.what == TO_SHOW_ROT) {
                redDot.setVisibility(VISIBLE);
                // msg.obj holds the count as a String set in startGetRedNews.
                addTips(String.format(Locale.CHINA, "您收到%s条信息", msg.obj.toString()));
            } else if (msg.what == TO_REMOVE_TIPS) {
                removeTips();
            }
            super.handleMessage(msg);
        }
    };


    void removeTips() {
        View viewWithTag = rootView.findViewWithTag("game");
        if (viewWithTag != null) {
            rootView.removeView(viewWithTag);
        }
    }

    private Drawable getWhiteBg() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(20);
        gradientDrawable.setColor(Color.parseColor("#FAFAFA"));
        gradientDrawable.setStroke(1, Color.parseColor("#dadada"));

        return gradientDrawable;
    }

    void addTips(final String tipMsg) {
        removeTips();
        // Only one tip is ever shown until the flag is cleared by opening the activity from a
        // tapped tip.
        if (hasToastMsg) return;
        hasToastMsg = true;

        final LinearLayout tipsContainLL = new LinearLayout(mContext);
        tipsContainLL.setOrientation(LinearLayout.HORIZONTAL);
        tipsContainLL.setTag("game");
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                ball_full_height);

        TextView tipsTv = new TextView(mContext);
        tipsTv.setText(tipMsg);
        tipsTv.setTextSize(18);
        tipsTv.setGravity(Gravity.CENTER);
        tipsTv.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        tipsTv.setBackground(getWhiteBg());
        int dp10 = dip2Px(mContext, 10);
        tipsTv.setPadding(dp10, dp10, dp10, dp10);
        LinearLayout.LayoutParams tipsTvLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                ball_full_height);
        tipsTvLp.gravity = Gravity.CENTER_VERTICAL;
        tipsContainLL.addView(tipsTv, tipsTvLp);
        ImageView arrow = new ImageView(mContext);
        arrow.setImageBitmap(arrowBitmap);
        FrameLayout.LayoutParams arrowLP = new FrameLayout.LayoutParams(ball_full_width,
                ball_full_height);
        arrow.setLayoutParams(arrowLP);
        arrow.setScaleType(ScaleType.FIT_XY);
        // On the right edge the strip goes before the ball and its arrow is mirrored, so it points
        // toward the ball. On the left, the arrow goes first and the strip after the ball.
        if (isRightSide) {
            arrow.setRotationY(180);
            tipsContainLL.addView(arrow);
            rootView.addView(tipsContainLL, 0, containerLp);
        } else {
            tipsContainLL.addView(arrow, 0);
            rootView.addView(tipsContainLL, containerLp);
        }

        wlp.alpha = FULL_ALPHA;
        wm.updateViewLayout(FlyingBallView.this, wlp);
        //translationX
        tipsContainLL.post(new Runnable() {
            @Override
            public void run() {
                tipsAnimation(tipsContainLL);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Any touch stops the dim and shrink timers. ACTION_UP restarts them in full mode.
        stopTimerTask();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                isMoved = false;

                redDot.setImageBitmap(redDotBitmap);

                if (isRightSide) {
                    refreshFullStateLeftRedDot();
                } else {
                    refreshFullStateRightRedDot();
                }

                ViewGroup.LayoutParams lp = ballIv.getLayoutParams();
                lp.width = ball_full_width;
                lp.height = ball_full_height;
                ballIv.setImageBitmap(touchBitmap);
                wlp.alpha = HALF_ALPHA;

                removeTips();

                wm.updateViewLayout(this, wlp);


                break;
            case MotionEvent.ACTION_MOVE:

                if (isOnlyFullBall) {

                    float endX = event.getX();
                    float endY = event.getY();


                    // 如果移动量大于10才移动
                    if (Math.abs(touchStartX - endX) > 10
                            || Math.abs(touchStartY - endY) > 10) {
                        isMoved = true;
                        onMoving();
                        // Raw screen coordinates minus the offset inside the ball keep the grab
                        // point under the finger.
                        wlp.x = (int) (x - touchStartX);
                        wlp.y = (int) (y - touchStartY);

                        wm.updateViewLayout(this, wlp);
                    } else {
                        return false;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                //停靠
                if (wlp.x >= screenWidth / 2) {
                    wlp.x = screenWidth;
                    isRightSide = true;
                } else if (wlp.x < screenWidth / 2) {
                    wlp.x = 0;
                    isRightSide = false;
                }

                wm.updateViewLayout(this, wlp);


                // A tap, meaning a release with no move, opens the activity from full mode. A tap
                // on the small ball only expands it back to full.
                if (isOnlyFullBall && !isMoved) {
                    if (isOnlyFullBall) {
                        popupTranslateShow();
                    }
                }

                if (!isMoved && isOnlySmall) {
                    resetRootViewStatus(false, true);
                }

                if (isOnlyFullBall && isMoved) {
                    // Gravity is changed only when the docked side actually changes, so the tip
                    // strip and dot sit on the inner side.
                    if (isRightSide != isLastSideRight) {
                        refreshRootViewGravity();
                        isLastSideRight = isRightSide;
                    }
                }


                refreshBall();
                if (isOnlyFullBall) {
                    startTimerTask();
                }
                // Reset so the next drag measures from a new ACTION_DOWN.
                touchStartX = touchStartY = 0;


                onFinishMoving();
                break;
        }

        return false;
    }

    private void startShakeByPropertyAnim(View view, float scaleSmall, float scaleLarge, float shakeDegrees, long duration) {

        if (view == null) return;

        // Scale goes 1 → small → large → large → 1, while rotation alternates ±shakeDegrees ten
        // times. When it ends, startMove slides the ball to the left edge.
        PropertyValuesHolder valuesX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.25f, scaleSmall),
                Keyframe.ofFloat(.5f, scaleLarge), Keyframe.ofFloat(.75f, scaleLarge),
                Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder valuesY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.25f, scaleSmall),
                Keyframe.ofFloat(.5f, scaleLarge), Keyframe.ofFloat(.75f, scaleLarge),
                Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder valuesDegree = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -shakeDegrees),
                Keyframe.ofFloat(.2f, shakeDegrees),
                Keyframe.ofFloat(.3f, -shakeDegrees),
                Keyframe.ofFloat(.4f, shakeDegrees),
                Keyframe.ofFloat(.5f, -shakeDegrees),
                Keyframe.ofFloat(.6f, shakeDegrees),
                Keyframe.ofFloat(.7f, -shakeDegrees),
                Keyframe.ofFloat(.8f, shakeDegrees),
                Keyframe.ofFloat(.9f, -shakeDegrees),
                Keyframe.ofFloat(1f, 0));

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, valuesX, valuesY, valuesDegree);
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                startMove();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }


    private void onMoving() {
        if (frameTip == null) {
            createCloseTip();
        }

        // The close zone is the centred tip box. Only the ball's top-left point is tested, and the
        // box size is 0 until it has been laid out, so the first move never counts.
        int leftRange = screenWidth / 2 - mCloseTips.getWidth() / 2;
        int rightRange = screenWidth / 2 + mCloseTips.getWidth() / 2;
        int bottomRange = screenHeight / 2 + mCloseTips.getHeight() / 2;
        int topRange = screenHeight / 2 - mCloseTips.getHeight() / 2;
        isHideFloat =
                wlp.x > leftRange && wlp.x <= rightRange && wlp.y > topRange && wlp.y < bottomRange;

        if (isHideFloat && mTvTips.getCurrentTextColor() != Color.RED) {
            mTvTips.setTextColor(Color.RED);
        } else if (!isHideFloat && mTvTips.getCurrentTextColor() != Color.WHITE) {
            mTvTips.setTextColor(Color.WHITE);
        }
    }


    private void onFinishMoving() {
        if (frameTip == null) {
            return;
        }
        wm.removeView(frameTip);
        frameTip = null;
        // Dropping the ball inside the close zone hides it and shows a toast. The toast is shown
        // on the UI thread whichever thread this runs on.
        if (isHideFloat) {
            disappear();
            if (Looper.getMainLooper() == Looper.myLooper()) {
                Toast.makeText(mContext,
                        ResUtils.getInstance().getString("pb_string_hide_float_msg"),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (mContext != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext,
                                    ResUtils.getInstance().getString("pb_string_hide_float_msg"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            stopTimerTask();
        }
    }

    public void startMove() {
        int width = getWidth();
        int height = getHeight();
        // Defaults to the vertical middle when cutouts are known but none overlap. With no cutout
        // list, the current y is kept.
        int newWy = screenHeight / 2;

        // The probe rect is at x = 0 because the ball ends its slide on the left edge.
        Rect ballRect = new Rect(0, wlp.y, width, wlp.y + height);
        if (displayCutouts == null) {
            newWy = wlp.y;
        } else {
            for (Rect rect : displayCutouts) {
                Logger.d(String.format("rect:%s ", rect.toString()));
                if (crossLine(rect, ballRect)) {
                    newWy = rect.top - height;
                }
            }
        }

        // ofInt with a single value animates from 0 to screenWidth/2. As a result wlp.x runs from
        // screenWidth/2 down to 0, sliding the ball from the centre to the left edge. The
        // overshoot interpolator can push the value past the end, giving a small negative x
        // briefly.
        ValueAnimator animator = ValueAnimator.ofInt(screenWidth / 2);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(2000);
        final int finalWy = newWy;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int wxSmall = (int) animation.getAnimatedValue();
                wlp.x = screenWidth / 2 - wxSmall;
                // The y offset shrinks in step with x. percent is 1 at the centre and 0 at the
                // left edge, so y goes from screenHeight/2 down to finalWy. For example, with
                // screenWidth 1080 and x = 270, percent is 0.5, so y ends up halfway between
                // finalWy and the middle.
                int wUpSmall = screenHeight / 2 - finalWy;
                float percent = wlp.x / ((float) screenWidth / 2);
                wlp.y = finalWy + (int) (wUpSmall * percent);
                wm.updateViewLayout(FlyingBallView.this, wlp);
            }
        });
        animator.start();
    }

    public void popupTranslateShow() {

        // 统计
        int showCount = SpUtils.getIntValue(mContext,
                "log_0_" + (redDot.getVisibility() == VISIBLE ? 1 : 0));
        SpUtils.setIntValue(mContext,
                "log_0_" + (redDot.getVisibility() == VISIBLE ? 1 : 0), showCount + 1);


        AnticipateInterpolator interpolator = new AnticipateInterpolator();

        TranslateAnimation translateAnimation =
                new TranslateAnimation(0, isRightSide ? getWidth() : -getWidth(), 0, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setInterpolator(interpolator);
        frame.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = null;
                // A tap within 5 s of the tips animation starting opens the URL from
                // getBaseUrl(13) and clears the dot and the tip flag. Any other tap opens the
                // plain activity.
                if (lastShowTipsTime != 0 && System.currentTimeMillis() - lastShowTipsTime < 5000) {
                    StringBuffer url = UrlBuilder.getInstance().getBaseUrl(13);
                    if (!TextUtils.isEmpty(url)) {
                        if (redDot != null) {
                            redDot.setVisibility(INVISIBLE);
                        }
                        hasToastMsg = false;
                        intent = ActivitynewstarSi.buildIntent(mContext, url.toString());
                    }
                }
                if (intent == null) {
                    intent = new Intent(mContext, ActivitynewstarSi.class);
                }
                mContext.startActivity(intent);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void tipsAnimation(View view) {
        // Horizontal shake amplitude is 1/8 of the ball height. For example, a 42 dp ball shakes
        // by about 5 dp.
        float space = ball_full_height / 8;
        PropertyValuesHolder valuesDegree =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -space),
                Keyframe.ofFloat(.2f, space),
                Keyframe.ofFloat(.3f, -space),
                Keyframe.ofFloat(.4f, space),
                Keyframe.ofFloat(.5f, -space),
                Keyframe.ofFloat(.6f, space),
                Keyframe.ofFloat(.7f, -space),
                Keyframe.ofFloat(.8f, space),
                Keyframe.ofFloat(.9f, -space),
                Keyframe.ofFloat(1f, 0));

        ObjectAnimator animator =
                ObjectAnimator.ofPropertyValuesHolder(view, valuesDegree);
        animator.setDuration(2000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                lastShowTipsTime = System.currentTimeMillis();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = TO_REMOVE_TIPS;
                // Removes the tip strip 5 s after the shake ends.
                mTimerHandler.sendMessageDelayed(msg, 5000);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    private void popupRotateShow() {

        //统计 弹出时 展开次数
        int showCount = SpUtils.getIntValue(mContext, "log_0_" + (redDot.getVisibility() == VISIBLE ? 1 : 0));
        SpUtils.setIntValue(mContext, "log_0_" + (redDot.getVisibility() == VISIBLE ? 1 : 0), showCount + 1);


        LinearInterpolator interpolator = new LinearInterpolator();

        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(false);

        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(interpolator);
        ballIv.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(mContext, ActivitynewstarSi.class);
                mContext.startActivity(intent);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void resetRootViewStatus(boolean small_ball, boolean full_ball) {
        isOnlySmall = small_ball;
        isOnlyFullBall = full_ball;
    }

    private void refreshBall() {
        ViewGroup.LayoutParams lp = ballIv.getLayoutParams();

        if (isOnlySmall) {
            redDot.setAlpha(0.5f);

            if (isRightSide) {
                ballIv.setImageBitmap(rightBitmap);
                refreshHideStateLeftRedDot();
            } else {
                ballIv.setImageBitmap(leftBitmap);
                refreshHideStateRightRedDot();
            }

            // The small ball is narrower (25 × 42 dp) and uses the image for its docked side. The
            // dot moves to the inner side, lower down.
            lp.height = ball_hide_height;
            lp.width = ball_hide_width;
            ballIv.setLayoutParams(lp);

            wlp.alpha = FULL_ALPHA;

            wm.updateViewLayout(FlyingBallView.this, wlp);
        } else if (isOnlyFullBall) {

            redDot.setImageBitmap(redDotBitmap);

            if (isRightSide) {
                refreshFullStateLeftRedDot();
            } else {
                refreshFullStateRightRedDot();
            }

            lp.width = ball_full_width;
            lp.height = ball_full_height;
            ballIv.setLayoutParams(lp);

            ballIv.setImageBitmap(fullBitmap);

            // The full ball is drawn at 0.7 window alpha until it changes to the half image, which
            // sets alpha back to 1.
            wlp.alpha = HALF_ALPHA;
            wm.updateViewLayout(FlyingBallView.this, wlp);
        }

        // Cutout avoidance runs after layout, once the new ball size is measured.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                refreshToDisplaySpace();
            }
        });
    }

    //(SESSION_ID)      会话ID
    public void startGetRedNews() {

        // Requests are made only when a session exists. Otherwise no request is sent.
        if (CbnewstarService.mSession != null) {
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.METHOD.POST,
                    ApiClient.getInstance(mContext).getCouponNews(
                            CbnewstarService.mSession.sessionId),
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String result) {

                            if (TextUtils.isEmpty(result)) return;

                            try {
                                result = ApiClient.getInstance(mContext).decryptResponseResult(result);

                                JSONObject jobj = new JSONObject(result);
                                int count = jobj.optInt("count", 0);
                                // A count of 0, or a missing count, shows nothing. A non-zero
                                // count shows the dot and a tip via the main-thread handler.
                                if (count != 0) {
                                    Message msg = mTimerHandler.obtainMessage();
                                    msg.what = TO_SHOW_ROT;
                                    msg.obj = String.valueOf(count);
                                    msg.sendToTarget();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception error) {
                            error.printStackTrace();
                        }
                    });

        }
    }

    private void refreshFullStateLeftRedDot() {
        FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(red_dot_width, red_dot_height);

        frameLp.gravity = (Gravity.LEFT);

        frameLp.topMargin = dip2Px(mContext, 3);
        frameLp.rightMargin = dip2Px(mContext, 2);

        redDot.setLayoutParams(frameLp);
    }

    private void refreshFullStateRightRedDot() {
        FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(red_dot_width, red_dot_height);

        frameLp.gravity = (Gravity.RIGHT);

        frameLp.topMargin = dip2Px(mContext, 3);
        frameLp.rightMargin = dip2Px(mContext, 2);

        redDot.setLayoutParams(frameLp);
    }

    private void refreshHideStateLeftRedDot() {
        FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(red_dot_width, red_dot_height);

        frameLp.gravity = (Gravity.LEFT);

        frameLp.topMargin = dip2Px(mContext, 10);

        redDot.setLayoutParams(frameLp);
    }

    private void refreshHideStateRightRedDot() {
        FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(red_dot_width, red_dot_height);

        frameLp.gravity = (Gravity.RIGHT);

        frameLp.topMargin = dip2Px(mContext, 10);

        redDot.setLayoutParams(frameLp);
    }

    private void refreshRootViewGravity() {
        if (isRightSide) {
            rootView.setGravity(Gravity.RIGHT);
        } else {
            rootView.setGravity(Gravity.LEFT);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        int x = wlp.x;
        int y = wlp.y;

        switch (newConfig.orientation) {

            case Configuration.ORIENTATION_PORTRAIT:
                // A right-docked ball is moved to the new right edge. A left-docked or free ball
                // keeps its old x and y, which may now lie off screen.
                if (isRightSide) {
                    wlp.x = screenWidth;
                    wlp.y = y;
                } else {
                    wlp.x = x;
                    wlp.y = y;
                }
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                if (isRightSide) {
                    wlp.x = screenWidth;
                    wlp.y = y;
                } else {
                    wlp.x = x;
                    wlp.y = y;
                }

                break;
        }

        wm.updateViewLayout(this, wlp);
    }

    class RootLinearLayout extends LinearLayout {
        public RootLinearLayout(Context context) {
            super(context);
        }
    }


    private void resToBitmap(Context context) {
        // 有在线Logo
        final boolean hasOnlineLogo = FlyingBall.getInstance().hasOnlineLogo();

        String lightLogo = FlyingBall.getInstance().getLightLogoPath();
        // Online logos are used only when enabled, non-empty and present on disk. A decode failure
        // leaves null, which falls back to the built-in drawable.
        if (hasOnlineLogo && !TextUtils.isEmpty(lightLogo) && new File(lightLogo).exists()) {
            fullBitmap = BitmapFactory.decodeFile(lightLogo);
        }
        if (fullBitmap == null) {
            fullBitmap = BitmapFactory.decodeResource(context.getResources(),
                    ResUtils.getInstance().getDrawableId(
                            UiConstants.get().getDrawable().pb_float_view_icon_default()));
        }
        String darkLogo = FlyingBall.getInstance().getDarkLogoPath();
        if (hasOnlineLogo && !TextUtils.isEmpty(darkLogo) && new File(darkLogo).exists()) {
            halfBitmap = BitmapFactory.decodeFile(darkLogo);
        }
        if (halfBitmap == null) {
            halfBitmap = BitmapFactory.decodeResource(context.getResources(),
                    ResUtils.getInstance().getDrawableId(
                            UiConstants.get().getDrawable().pb_float_view_icon_default_half()));
        }

        String leftLogo = FlyingBall.getInstance().getLeftLogoPath();
        if (hasOnlineLogo && !TextUtils.isEmpty(leftLogo) && new File(leftLogo).exists()) {
            leftBitmap = BitmapFactory.decodeFile(leftLogo);
        }
        if (leftBitmap == null) {
            leftBitmap = BitmapFactory.decodeResource(context.getResources(),
                    ResUtils.getInstance().getDrawableId(
                            UiConstants.get().getDrawable().pb_float_view_icon_hide_left()));
        }
        String rightLogo = FlyingBall.getInstance().getRightLogoPath();
        if (hasOnlineLogo && !TextUtils.isEmpty(rightLogo) && new File(rightLogo).exists()) {
            rightBitmap = BitmapFactory.decodeFile(rightLogo);
        }
        if (rightBitmap == null) {
            rightBitmap = BitmapFactory.decodeResource(context.getResources(),
                    ResUtils.getInstance().getDrawableId(
                            UiConstants.get().getDrawable().pb_float_view_icon_hide_right()));
        }

        // The touch image is a copy of the half image, shown while pressed.
        touchBitmap = halfBitmap.copy(Bitmap.Config.ARGB_8888, false);
        redDotBitmap = BitmapFactory.decodeResource(context.getResources(),
                ResUtils.getInstance().getDrawableId(
                        UiConstants.get().getDrawable().pb_dot_red()));
        arrowBitmap = BitmapFactory.decodeResource(context.getResources(),
                ResUtils.getInstance().getDrawableId(
                        UiConstants.get().getDrawable().pb_arrow()));
    }


    private int dip2Px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 42 dp at density 2.75 gives 115.5 +
        // 0.5 = 116 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public void displayRedDot(boolean isMail, boolean isCoupon) {
        if (isMail || isCoupon) {
            redDot.setVisibility(VISIBLE);
        }
        // The sound plays whenever the ball is not GONE, even when neither flag is set.
        if (!isDisappear()) {
            Logger.d("红点更新声音提示");
            SoundManager.getInstance(mContext).play(ResUtils.getInstance().getRaw("sound"));
        }
    }
    public void hideRedDot() {
        redDot.setVisibility(INVISIBLE);
    }
}
