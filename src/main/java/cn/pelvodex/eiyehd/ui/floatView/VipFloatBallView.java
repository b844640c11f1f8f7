/*
 * Shows a draggable floating ball in its own window and opens a web dialog when the ball is
 * tapped. The view is either a full ball or a shrunken half ball at the screen edge, tracked by
 * isOnlyFullBall and isOnlySmall. displayFull shows the full ball, and a Timer then posts messages
 * to mTimerHandler: after 10 s it swaps to the half image and after 12 s it shrinks the ball.
 * Touches cancel those timers. A drag moves the window, and on release moveToBoundary snaps it to
 * an edge and sets isRightSide, which refreshBall uses to pick the images and the red-dot side.
 */
package cn.pelvodex.eiyehd.ui.floatView;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pelvodex.eiyehd.UrlBuilder;
import cn.pelvodex.eiyehd.ui.ActivitynewstarSi;
import cn.pelvodex.eiyehd.ui.UiConstants;
import cn.pelvodex.eiyehd.ui.dialog.WebviewDialog;

import com.pelvodex.kvyebc.business.LoggerManager;
import com.pelvodex.kvyebc.utils.ResUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VipFloatBallView extends BaseFloatView implements IFloatView,
        View.OnTouchListener {

    /**
     * Window alpha values: refreshBall gives the idle full ball HALF_ALPHA, while touching,
     * shrinking or the half-image message set FULL_ALPHA.
     */
    private static final float FULL_ALPHA = 1.0f;
    private static final float HALF_ALPHA = 0.7f;

    /**
     * Message codes for mTimerHandler: the timer tasks post 1 and 2, displaySmall posts 2, and
     * hideDialog posts 5 when called off the main thread.
     */
    private static final int TO_HALF_FLYING_BALL = 1;
    private static final int TO_SMALL_FLYING_BALL = 2;
    private static final int TO_SHOW_ROT = 3;
    private static final int TO_REMOVE_TIPS = 4;
    private static final int TO_HIDE_DIALOG = 5;

    private LinearLayout rootView; // 根节点
    private FrameLayout frame; // 要进行移动的view
    private ImageView ballIv;
    private ImageView redDot;

    private Bitmap fullBitmap; // 全状态时的背景
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;

    private Bitmap halfBitmap; // 半透明时的背景
    private Bitmap redDotBitmap; //小红点
    private Bitmap touchBitmap;

    /**
     * Makes the shake animation run only on the first displayFull call for this view.
     */
    private boolean hasShake;
    /**
     * Set only by moveToBoundary, from whether the window x reaches half the screen width; it
     * picks the edge image and the red-dot side.
     */
    private boolean isRightSide = false; // 默认是左边
    /**
     * Lets onTouch change rootView gravity only when a drag has actually flipped the ball to the
     * other side.
     */
    private boolean isLastSideRight = false;// 是否上次靠右
    /**
     * Both flags are written together by resetRootViewStatus; both stay false until displayFull,
     * so touches before that neither drag nor tap.
     */
    private boolean isOnlyFullBall = false;
    private boolean isOnlySmall = false;

    /**
     * Cleared on ACTION_DOWN and set once a move passes the 10 px threshold, so ACTION_UP can tell
     * a tap from a drag.
     */
    private boolean isMoved = false;

    WebviewDialog dialog; // 展示对话框

    int lastX;
    int lastY;

    private FloatViewConfig mFloatViewConfig; // 用户配置
    /**
     * Finger offset inside ballIv at ACTION_DOWN, taken from getX/getY in view-local coordinates;
     * it is subtracted from raw screen coordinates so the ball keeps its grip point under the
     * finger.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Replaced with new tasks on every startTimerTask, because a cancelled TimerTask cannot be
     * scheduled again on a Timer.
     */
    private TimerTask hideTimerTask;
    private TimerTask halfTimerTask;
    private Timer timer;

    private String VIEW_TAG_DIALOG = "dialogView";
    /**
     * Pixel sizes derived once in the constructor from the configured ball size in dp.
     */
    private int ball_full_width; // 悬浮球完整显示时的宽高
    private int ball_full_height;
    private int ball_hide_width; // 悬浮球隐藏时的宽高
    private int ball_hide_height;
    private int red_dot_width; // 悬浮球红点的宽高
    private int red_dot_height;

    /**
     * Derives the pixel sizes, attaches this view to the window, loads bitmaps and creates the
     * Timer. For a ball size of 40, the full ball is 40x40 dp and the hidden ball 23 dp wide (40 /
     * 2 + 3) by 40 dp tall.
     */
    public VipFloatBallView(Activity context, FloatViewConfig config) {
        super(context, config.alignInParent);
        mFloatViewConfig = config;
        ball_full_width = dp2Px(config.getBallSize());
        ball_full_height = dp2Px(config.getBallSize());
        ball_hide_width = dp2Px(config.getBallSize() / 2 + 3);
        ball_hide_height = dp2Px(config.getBallSize());
        red_dot_width = dp2Px(8f);
        red_dot_height = dp2Px(8f);

        addView(rootView);
        try {
            // A failure to add the view to the window is only printed, so construction still
            // finishes.
            addView(VipFloatBallView.this, getRootViewlayoutParams());
        }catch (Exception e){
            e.printStackTrace();
        }

        if (mFloatViewConfig != null)
            updateConfig(mFloatViewConfig);

        // Created after updateConfig; startTimerTask schedules on it, and recycle cancels it and
        // sets it to null.
        timer = new Timer();
    }

    /**
     * Builds the hierarchy rootView > frame > (ballIv, redDot). The null checks keep views that
     * already exist, only ballIv receives touches, and the whole view starts GONE until
     * displayFull makes it visible.
     */
    @Override
    public void createViews() {
        if (rootView == null) {
            rootView = new LinearLayout(getContext());
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rootView.setOrientation(LinearLayout.HORIZONTAL);
        }

        if (frame == null) {
            frame = new FrameLayout(getContext());
            frame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (ballIv == null) {
            ballIv = new ImageView(getContext());
            ballIv.setLayoutParams(new FrameLayout.LayoutParams(
                    ball_full_width, ball_full_height));
            ballIv.setScaleType(ImageView.ScaleType.FIT_XY);
            ballIv.setClickable(true);
            ballIv.setOnTouchListener(this);
        }
        frame.addView(ballIv);

        if (redDot == null) {
            redDot = new ImageView(getContext());
            redDot.setScaleType(ImageView.ScaleType.FIT_XY);
            redDot.setClickable(false);
        }
        // The red dot starts at the top right of the full ball and hidden, matching the default
        // left-side position.
        refreshFullStateRightRedDot();
        frame.addView(redDot);
        redDot.setVisibility(View.INVISIBLE);

        // isRightSide is still false here, so the frame is aligned left.
        refreshRootViewGravity(); // default left
        rootView.addView(frame);

        setVisibility(View.GONE);
    }

    /**
     * Opens the web dialog. With no URL it shows a toast and returns, and without a "qq" value in
     * otherParams it returns silently. A dialog that is already showing is dismissed and replaced
     * by a new one.
     */
    public void showDialog() {
        String url = UrlBuilder.getInstance().getBaseUrl(12).toString();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(),  ResUtils.getInstance().getString("pb_string_unable_get_infomation"), Toast.LENGTH_SHORT).show();
            return;
        }

        String qq = "";
        String desc = "";
        try {
            // If otherParams is not valid JSON, the exception is printed and qq stays empty, so
            // the method returns below without a dialog.
            JSONObject json = new JSONObject(mFloatViewConfig.otherParams);
            qq = json.optString("qq", "");
            desc = json.optString("desc", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(qq)) {
            return;
        }

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        dialog = new WebviewDialog(getContext(), url, qq, desc);
        dialog.show();
    }

    /**
     * Off the main thread it reposts itself as TO_HIDE_DIALOG and runs again from mTimerHandler.
     * It clears the reference, so a later showDialog always builds a new dialog.
     */
    private void hideDialog() {
        if(Looper.getMainLooper() != Looper.myLooper()) {
            mTimerHandler.sendEmptyMessage(TO_HIDE_DIALOG);
            return;
        }
        if(dialog != null){
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Loads the four ball images from files cached by URL in FlyingBall, falling back to bundled
     * drawables. A bitmap is only replaced when its file exists, so on a later call a missing file
     * keeps the previous image instead of reverting to the default.
     */
    @Override
    public void updateConfig(FloatViewConfig config) {
        File fullFile = FlyingBall.getInstance().getFileByUrl(getContext(), config.fullPath, "png");
        String filePath = fullFile.getAbsolutePath();
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            // decodeFile yields null for a file it cannot decode, which then falls through to the
            // bundled default below.
            fullBitmap = BitmapFactory.decodeFile(filePath);
        }
        if (fullBitmap == null) {
            fullBitmap = BitmapFactory.decodeResource(getResources(), ResUtils.getInstance().getDrawableId(UiConstants.get().getDrawable().pb_float_view_icon_default()));
        }

        File halfFile = FlyingBall.getInstance().getFileByUrl(getContext(), config.touchPath, "png");
        filePath = halfFile.getAbsolutePath();
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            halfBitmap = BitmapFactory.decodeFile(filePath);
        }
        if (halfBitmap == null) {
            halfBitmap = BitmapFactory.decodeResource(getResources(), ResUtils.getInstance().getDrawableId(UiConstants.get().getDrawable().pb_float_view_icon_default_half()));
        }

        File leftFile = FlyingBall.getInstance().getFileByUrl(getContext(), config.leftPath, "png");
        filePath = leftFile.getAbsolutePath();
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            leftBitmap = BitmapFactory.decodeFile(filePath);
        }
        if (leftBitmap == null) {
            leftBitmap = BitmapFactory.decodeResource(getResources(), ResUtils.getInstance().getDrawableId(UiConstants.get().getDrawable().pb_float_view_icon_hide_left()));
        }

        File rightFile = FlyingBall.getInstance().getFileByUrl(getContext(), config.rightPath, "png");
        filePath = rightFile.getAbsolutePath();
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            rightBitmap = BitmapFactory.decodeFile(filePath);
        }
        if (rightBitmap == null) {
            rightBitmap = BitmapFactory.decodeResource(getResources(), ResUtils.getInstance().getDrawableId(UiConstants.get().getDrawable().pb_float_view_icon_hide_right()));
        }

        // touchBitmap is an immutable ARGB_8888 copy of the half image and is shown while a finger
        // is down.
        touchBitmap = halfBitmap.copy(Bitmap.Config.ARGB_8888, false);
        redDotBitmap = BitmapFactory.decodeResource(getResources(), ResUtils.getInstance().getDrawableId(UiConstants.get().getDrawable().pb_dot_red()));
    }

    /**
     * Switches to the full state, redraws, and starts the half/shrink timers. On the first call
     * only, the frame shakes for 2000 ms, scaling through 0.8 and 1.1 and swinging by 5 degrees.
     */
    @Override
    public void displayFull(Activity activity) {
        setVisibility(View.VISIBLE);

        resetRootViewStatus(false, true);
        refreshBall();
        startTimerTask();
        if (!hasShake) {
            hasShake = true;
            startShakeByPropertyAnim(frame, 0.8f, 1.1f, 5, 2000);
        }
    }

    /**
     * The shrink message only acts when the ball is in the full state, so calling this on a ball
     * that is already small changes nothing; it also stops the pending timers.
     */
    public void displaySmall() {
        Message message = mTimerHandler.obtainMessage();
        message.what = TO_SMALL_FLYING_BALL;
        mTimerHandler.sendMessage(message);
        stopTimerTask();
    }

    /**
     * On the main thread it hides the view directly, otherwise it goes through
     * Activity.runOnUiThread. Off the main thread with a context that is not an Activity, the
     * visibility stays unchanged, but the timers are stopped in every case.
     */
    @Override
    public void disappear() {
        if(Looper.getMainLooper() == Looper.myLooper()) {
            setVisibility(View.GONE);
        }else{
            Context context = getContext();
            if(context != null && context instanceof  Activity){
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(View.GONE);
                    }
                });
            }
        }
        stopTimerTask();
    }

    /**
     * Cancels any earlier tasks and schedules new ones only in the full state. The half message
     * fires at 10 s and the shrink message at 12 s, and each repeats every 3 s.
     */
    private void startTimerTask() {
        if (halfTimerTask != null) {
            try {
                halfTimerTask.cancel();
                halfTimerTask = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (hideTimerTask != null) {
            try {
                hideTimerTask.cancel();
                hideTimerTask = null;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        halfTimerTask = new TimerTask() {

            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = TO_HALF_FLYING_BALL;
                mTimerHandler.sendMessage(message);

            }
        };

        hideTimerTask = new TimerTask() {

            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = TO_SMALL_FLYING_BALL;
                mTimerHandler.sendMessage(message);

            }
        };

        // Example timeline: half image at 10 s, shrink at 12 s, then repeats at 13 s, 15 s and
        // later do nothing, because the handler checks isOnlyFullBall, which the shrink has
        // cleared.
        if (isOnlyFullBall) {
            timer.schedule(halfTimerTask, 10 * 1000, 3000);
            timer.schedule(hideTimerTask, 12 * 1000, 3000);
        }
    }

    /**
     * Cancels only the tasks; the Timer thread stays alive for later scheduling.
     */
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

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so
     * timer-thread messages are applied on that thread.
     */
    private final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == TO_SMALL_FLYING_BALL) { // 收缩成半球
                if (isOnlyFullBall) {
                    resetRootViewStatus(true, false);
                    refreshBall();
                }

            } else if (msg.what == TO_HALF_FLYING_BALL) { // 切换为半透明图标
                if (isOnlyFullBall) {
                    redDot.setAlpha(HALF_ALPHA);
                    ballIv.setImageBitmap(halfBitmap);
                    getRootViewlayoutParams().alpha = FULL_ALPHA;
                    updateViewLayout(VipFloatBallView.this,
                            getRootViewlayoutParams());
                }
            } else if (msg.what == TO_REMOVE_TIPS) { // 移除提示
                removeTips();
            }else if (msg.what == TO_HIDE_DIALOG) {
                hideDialog();
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Removes the child tagged "game" from rootView if there is one; it is called on touch-down
     * and for TO_REMOVE_TIPS.
     */
    void removeTips() {
        View view = rootView.findViewWithTag("game");
        if (view != null) {
            rootView.removeView(view);
        }
    }


    /**
     * Every touch event cancels the idle timers. It returns false so ballIv's own clickable
     * handling still receives the events.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        stopTimerTask();

        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();

                isMoved = false;
                removeTips();
                redDot.setImageBitmap(redDotBitmap);
                if (isRightSide) {
                    refreshFullStateLeftRedDot();
                } else {
                    refreshFullStateRightRedDot();
                }
                // The width and height are changed in place; at ACTION_UP, refreshBall sets these
                // same params on ballIv.
                ViewGroup.LayoutParams layoutParams = ballIv.getLayoutParams();
                layoutParams.width = ball_full_width;
                layoutParams.height = ball_full_height;
                ballIv.setImageBitmap(touchBitmap);
                getRootViewlayoutParams().alpha = FULL_ALPHA;
                updateViewLayout(VipFloatBallView.this,
                        getRootViewlayoutParams());
                break;
            case MotionEvent.ACTION_MOVE:
                if (isOnlyFullBall) {

                    float endX = event.getX();
                    float endY = event.getY();
                    // Dragging starts only when the finger has moved more than 10 px on either
                    // axis, so a small jitter is still treated as a tap.
                    if (Math.abs(touchStartX - endX) > 10
                            || Math.abs(touchStartY - endY) > 10) {
                        isMoved = true;
                        // Example: raw finger at (500, 800) with a grip offset of (20, 30) puts
                        // the window at x=480, y=770.
                        getRootViewlayoutParams().x = (int) (eventX - touchStartX);
                        getRootViewlayoutParams().y = (int) (eventY - touchStartY);
                        updateViewLayout(VipFloatBallView.this,
                                getRootViewlayoutParams());
                    }
                }
                break;
            // moveToBoundary runs first so that isRightSide is current before gravity and images
            // are refreshed. A tap on the full ball opens the dialog, and a tap on the small ball
            // only expands it.
            case MotionEvent.ACTION_UP:
                moveToBoundary();
                if (isOnlyFullBall && !isMoved) { // 全球状态下点击才起作用
                    popupTranslateShow();
                }

                // The full-ball check above ran before this reset, so one tap on a small ball
                // expands it without opening the dialog.
                if (!isMoved && isOnlySmall) { // 点击才起作用
                    resetRootViewStatus(false, true);
                }

                if (isOnlyFullBall && isMoved) {
                    if (this.isRightSide != isLastSideRight) {
                        refreshRootViewGravity();
                        isLastSideRight = this.isRightSide;
                    }
                }

                refreshBall();

                // Restarts the timers whenever the ball ends up full, including right after a tap
                // has expanded it.
                if (isOnlyFullBall) {
                    startTimerTask();
                }
                touchStartX = touchStartY = 0;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Snaps the window to the nearer of the two edges that meet at its aligned corner, then sets
     * isRightSide from x. Example for ALIGN_RIGHT_BOTTOM on a 1080x1920 screen: x=900, y=600 gives
     * 180 < 1320, so x becomes 1080.
     */
    void moveToBoundary() {
        WindowManager.LayoutParams params = getRootViewlayoutParams();
        int screenHeight = getScreenHeight();
        int screenWidth = getScreenWidth();

        switch (getAlignInScreen()) {
            case ALIGN_RIGHT_BOTTOM:
                if (screenWidth - params.x < screenHeight - params.y) {
                    params.x = screenWidth; // 右对齐
                } else {
                    params.y = screenHeight; // 下对齐
                }
                break;
            case ALIGN_LEFT_BOTTOM:
                if (params.x < screenHeight - params.y) {
                    params.x = 0;
                } else {
                    params.y = screenHeight;
                }
                break;
            case ALIGN_RIGHT_TOP:
                if (screenWidth - params.x < params.y) {
                    params.x = screenWidth;
                } else {
                    params.y = 0;
                }
                break;
            case ALIGN_LEFT_TOP:
                // Example: x=300, y=100 is nearer the top, so y becomes 0 and x stays as it is.
                if (params.x > params.y) {
                    params.y = 0;
                } else {
                    params.x = 0;
                }
                break;
            default:
                break;
        }
        // When the snap was to the top or bottom, x is unchanged, so the side still follows the
        // horizontal position.
        isRightSide = params.x >= screenWidth / 2;
        updateViewLayout(VipFloatBallView.this, params);
    }

    /*悬浮球开始抖动*/
    private void startShakeByPropertyAnim(View view,
                                          float startScale,
                                          float scaleSmall,
                                          float angle,
                                          long duration) {
        // Scale goes 1 to startScale to scaleSmall, holds, then returns to 1 at quarter points,
        // while rotation alternates between -angle and angle every tenth. With 2000 ms, each swing
        // lasts 200 ms.
        if (view == null) {
            return;
        }

        // X方向的宽度缩放动画设置
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X, Keyframe.ofFloat(0.0F, 1.0f),
                Keyframe.ofFloat(0.25F, startScale),
                Keyframe.ofFloat(0.5F, scaleSmall),
                Keyframe.ofFloat(0.75F, scaleSmall),
                Keyframe.ofFloat(1.0f, 1.0f));

        // Y方向的高度缩放动画设置
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y, Keyframe.ofFloat(0.0F, 1.0f),
                Keyframe.ofFloat(0.25F, startScale),
                Keyframe.ofFloat(0.5F, scaleSmall),
                Keyframe.ofFloat(0.75F, scaleSmall),
                Keyframe.ofFloat(1.0f, 1.0f));

        // 旋转动画，在-angle与angle之间来回摆动
        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(
                View.ROTATION, Keyframe.ofFloat(0.0f, 0),
                Keyframe.ofFloat(0.1f, -angle),
                Keyframe.ofFloat(0.2f, angle),
                Keyframe.ofFloat(0.3f, -angle),
                Keyframe.ofFloat(0.4f, angle),
                Keyframe.ofFloat(0.5f, -angle),
                Keyframe.ofFloat(0.6f, angle),
                Keyframe.ofFloat(0.7f, -angle),
                Keyframe.ofFloat(0.8f, angle),
                Keyframe.ofFloat(0.9f, -angle),
                Keyframe.ofFloat(1.0f, 0.0f));

        // X和Y缩放到startScale，再到scaleSmall，最后回到1倍，同时左右摆动
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                pvhScaleX,
                pvhScaleY,
                pvhRotate);

        objectAnimator.setDuration(duration);

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        });

        objectAnimator.start();
    }

    /**
     * Logs the click, then slides the frame one width toward its edge over 500 ms with an
     * anticipating pull-back; the dialog opens when the slide ends. No fill-after is set, so the
     * frame is drawn back in place after the slide.
     */
    public void popupTranslateShow() {
        // Linear 匀速，EaseIn 缓慢到达目标值，EaseOut 开始抢跑。EaseInOut，前两个相结合
        // Accelerate 开始时速度较慢，然后加速。Decelerate 开始时速度较快，然后减速
        LoggerManager.get().log("2", "2.1", "点击vip浮标");
        Interpolator interpolator = new AnticipateInterpolator();
        TranslateAnimation translateAnimation = new TranslateAnimation(0,
                isRightSide ? getWidth() : -getWidth(), 0, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(0); // 重复次数
        translateAnimation.setRepeatMode(Animation.RESTART); // 重复模式
        // REVERSE或者RESTART
        translateAnimation.setInterpolator(interpolator);
        frame.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showDialog();
            }
        });
    }

    /**
     * Spins ballIv once around its centre over 500 ms, then starts ActivitynewstarSi from this
     * view's context.
     */
    private void popupRotateShow() {
        // Linear 匀速，EaseIn 缓慢到达目标值，EaseOut 开始抢跑。EaseInOut，前两个相结合
        // Accelerate 开始时速度较慢，然后加速。Decelerate 开始时速度较快，然后减速
        Interpolator interpolator = new LinearInterpolator();
        // ROTATE RELATIVE_TO_SELF 0.5F， RELATIVE_TO_SELF 0.5F 相对自身旋转
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setRepeatCount(0); // 重复次数
        rotateAnimation.setRepeatMode(Animation.RESTART); // 重复模式
        // REVERSE或者RESTART
        rotateAnimation.setInterpolator(interpolator);
        ballIv.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(getContext(),
                        ActivitynewstarSi.class);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Posted to rootView so refreshToDisplaySpace runs from the message queue after refreshBall
     * has queued its size and layout changes.
     */
    private Runnable refreshToDisplaySpaceRunable = new Runnable() {
        public void run() {
            refreshToDisplaySpace();
        }
    };

    /**
     * Each call in this view passes opposite values, so at most one state flag is true at a time.
     */
    private void resetRootViewStatus(boolean isOnlySmall, boolean isOnlyFullBall) {
        this.isOnlySmall = isOnlySmall;
        this.isOnlyFullBall = isOnlyFullBall;
    }

    /**
     * In the small state it shows the edge image for the current side, puts the red dot on the
     * opposite side 10 dp down, uses the narrow size and sets full alpha. In the full state it
     * shows the full image with the dot facing away from the edge and sets alpha 0.7. If neither
     * flag is set, only the posted refresh runs.
     */
    private void refreshBall() { // 会调用refreshToDisplaySpace 所以把widtch和height覆盖一下
        ViewGroup.LayoutParams layoutParams = ballIv.getLayoutParams();
        if (isOnlySmall) {
            redDot.setAlpha(0.5f);
            if (isRightSide) {
                ballIv.setImageBitmap(rightBitmap);
                refreshHideStateLeftRedDot();
            } else {
                ballIv.setImageBitmap(leftBitmap);
                refreshHideStateRightRedDot();
            }
            layoutParams.height = ball_hide_height;
            layoutParams.width = ball_hide_width;
            ballIv.setLayoutParams(layoutParams);

            getRootViewlayoutParams().alpha = FULL_ALPHA;
            updateViewLayout(VipFloatBallView.this,
                    getRootViewlayoutParams());

        } else if (isOnlyFullBall) {
            redDot.setImageBitmap(redDotBitmap);
            if (isRightSide) {
                refreshFullStateLeftRedDot();
            } else {
                refreshFullStateRightRedDot();
            }
            layoutParams.width = ball_full_width;
            layoutParams.height = ball_full_height;
            ballIv.setLayoutParams(layoutParams);

            ballIv.setImageBitmap(fullBitmap);
            getRootViewlayoutParams().alpha = HALF_ALPHA;
            updateViewLayout(VipFloatBallView.this,
                    getRootViewlayoutParams());
        }
        rootView.post(refreshToDisplaySpaceRunable);
    }

    /**
     * Left variant for a ball on the right edge, so the dot faces the screen interior; full-state
     * dots sit 3 dp below the top.
     */
    private void refreshFullStateLeftRedDot() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                red_dot_width, red_dot_height);
        lp.gravity = Gravity.LEFT;
        lp.topMargin = dp2Px(3f);
        lp.rightMargin = dp2Px(2f);
        redDot.setLayoutParams(lp);
    }

    private void refreshFullStateRightRedDot() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                red_dot_width, red_dot_height);
        lp.gravity = Gravity.RIGHT;
        lp.topMargin = dp2Px(3f);
        lp.rightMargin = dp2Px(2f);
        redDot.setLayoutParams(lp);
    }

    /**
     * Hidden-state dots sit 10 dp down, below the cut edge of the half ball.
     */
    private void refreshHideStateLeftRedDot() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                red_dot_width, red_dot_height);
        lp.gravity = Gravity.LEFT;
        lp.topMargin = dp2Px(10f);
        redDot.setLayoutParams(lp);
    }

    private void refreshHideStateRightRedDot() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                red_dot_width, red_dot_height);
        lp.gravity = Gravity.RIGHT;
        lp.topMargin = dp2Px(10f);
        redDot.setLayoutParams(lp);
    }

    /**
     * Aligns the frame inside rootView to the side the ball is snapped to.
     */
    private void refreshRootViewGravity() {
        if (isRightSide) {
            rootView.setGravity(Gravity.RIGHT);
        } else {
            rootView.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Closes the dialog, takes the view off the window, and ends the Timer thread. After this,
     * timer is null.
     */
    @Override
    public void recycle() {
        hideDialog();
        removeViewFromWindow(this);
        stopTimerTask();
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if (fullBitmap != null)
            fullBitmap.recycle();
    }

    /**
     * The back key is always consumed here to close the dialog and never reaches the superclass;
     * other keys are passed on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hideDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
