/*
 * Base for floating views that are attached straight to an Activity's window manager instead of to
 * a layout. The constructor reads screen metrics and display-cutout rectangles and builds shared
 * window params whose start position comes from the alignment code. Only after that does it call
 * the subclass's createViews. Subclasses attach and move views through addView and
 * updateViewLayout, and can call refreshToDisplaySpace to step off a cutout and getAlignInScreen
 * to learn which screen quadrant the view is in. On a configuration change the metrics are re-read
 * and the current params re-applied.
 */
package cn.pelvodex.eiyehd.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

public abstract class BaseFloatView extends FrameLayout {

    /**
     * Quadrant codes returned by getAlignInScreen.
     */
    public static final int ALIGN_LEFT_TOP = 0;
    public static final int ALIGN_RIGHT_TOP = 1;
    public static final int ALIGN_RIGHT_BOTTOM = 2;
    public static final int ALIGN_LEFT_BOTTOM = 3;

    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;
    private WindowManager.LayoutParams rootViewlayoutParams;
    /**
     * Bounding rectangles of the display cutouts. This is null on API levels below P, when the
     * window has no insets yet, or when there is no cutout.
     */
    private List<Rect> displayCutouts;
    /**
     * Start position code from the constructor, read by the switch in createWM.
     */
    private int alignInParent;

    /**
     * createWM runs before createViews so a subclass can use the window manager, metrics and
     * params while building its views; the context must be an Activity because createWM casts it.
     */
    public BaseFloatView(Context context, int alignInParent) {
        super(context);
        this.alignInParent = alignInParent;
        createWM();
        createViews();
    }

    /**
     * Called from the base constructor, before any subclass field initializers have run, so such
     * fields still hold their defaults here.
     */
    abstract void createViews();


    protected final void createWM() {
        windowManager = ((Activity) getContext()).getWindowManager();
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        rootViewlayoutParams = new WindowManager.LayoutParams();
        // An application-range window type with FLAG_NOT_FOCUSABLE, so key input keeps going to
        // the Activity's own window.
        rootViewlayoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        rootViewlayoutParams.format = PixelFormat.RGBA_8888;
        rootViewlayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // On API 28 and up the view may be laid out into the short-edge cutout area;
        // refreshToDisplaySpace then moves it off any cutout it overlaps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            rootViewlayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        rootViewlayoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner, which the
        // switch below and getAlignInScreen rely on.
        rootViewlayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // Read once here; if the decor view has no root insets yet this is null and
        // refreshToDisplaySpace does nothing.
        displayCutouts = getDisplayCutouts((Activity) getContext());

        // Codes 1 to 3 put the view on the left edge at one fifth, half and four fifths of the
        // screen height, 4 to 6 at x = screen width with the same heights, 7 and 8 at top and
        // bottom centre, anything else at the centre. On a 1080x1920 screen, code 3 gives y =
        // 1920/5*4 = 1536.
        switch (alignInParent) {
            case 1:
                rootViewlayoutParams.x = 0;
                rootViewlayoutParams.y = displayMetrics.heightPixels / 5;
                break;
            case 2:
                rootViewlayoutParams.x = 0;
                rootViewlayoutParams.y = displayMetrics.heightPixels / 2;
                break;
            case 3:
                rootViewlayoutParams.x = 0;
                rootViewlayoutParams.y = displayMetrics.heightPixels / 5 * 4;
                break;
            case 4:
                rootViewlayoutParams.x = displayMetrics.widthPixels;
                rootViewlayoutParams.y = displayMetrics.heightPixels / 5;
                break;
            case 5:
                rootViewlayoutParams.x = displayMetrics.widthPixels;
                rootViewlayoutParams.y = displayMetrics.heightPixels / 2;
                break;
            case 6:
                rootViewlayoutParams.x = displayMetrics.widthPixels;
                rootViewlayoutParams.y = displayMetrics.heightPixels / 5 * 4;
                break;
            case 7:
                rootViewlayoutParams.x = displayMetrics.widthPixels / 2;
                rootViewlayoutParams.y = 0;
                break;
            case 8:
                rootViewlayoutParams.x = displayMetrics.widthPixels / 2;
                rootViewlayoutParams.y = displayMetrics.heightPixels;
                break;
            default:
                rootViewlayoutParams.x = displayMetrics.widthPixels / 2;
                rootViewlayoutParams.y = displayMetrics.heightPixels / 2;
                break;
        }
        rootViewlayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        rootViewlayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 异形屏刷新到屏幕有效范围内
     */
    protected void refreshToDisplaySpace() {
        if (displayCutouts == null) {
            return;
        }
        if (displayCutouts.size() == 0) {
            return;
        }
        if (rootViewlayoutParams == null) {
            return;
        }

        // Uses the view's laid-out size, so before layout both are 0 and only the window origin is
        // tested against the cutouts.
        int width = getWidth();
        int height = getHeight();

        // The view's rectangle in window pixels, built from the window origin plus the view's
        // size.
        Rect floatViewRect = new Rect(rootViewlayoutParams.x, rootViewlayoutParams.y, rootViewlayoutParams.x + width, rootViewlayoutParams.y + height);

        boolean needUpdate = false;
        for (Rect displayCutout : displayCutouts) {
            if (crossLine(displayCutout, floatViewRect)) {
                needUpdate = true;
                // Moves the view up so its bottom meets the cutout's top, or below the cutout when
                // there is no room above it. If several cutouts overlap, the last one checked wins.
                rootViewlayoutParams.y = displayCutout.top - height < 0 ? displayCutout.bottom : displayCutout.top - height;
            }
        }
        if (windowManager != null && needUpdate) {
            windowManager.updateViewLayout(this, rootViewlayoutParams);
        }
    }

    /**
     * Unlike addView, this and removeViewFromWindow let any window manager exception reach the
     * caller.
     */
    protected void updateViewLayout(View view, WindowManager.LayoutParams layoutParams) {
        windowManager.updateViewLayout(view, layoutParams);
    }

    public WindowManager.LayoutParams getRootViewlayoutParams() {
        return rootViewlayoutParams;
    }

    /**
     * Any exception from the window manager is printed and reported as false instead of being
     * thrown.
     */
    protected boolean addView(View view, WindowManager.LayoutParams layoutParams) {
        try {
            windowManager.addView(view, layoutParams);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void removeViewFromWindow(View view) {
        windowManager.removeView(view);
    }

    protected int dp2Px(float dpValue) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Overlap test by centres: two rectangles intersect when, on each axis, the distance between
     * their centres is less than half the sum of their sizes. For 0,0,100,100 and 80,0,180,100, dx
     * = |50-130| = 80 < (100+180-0-80)/2 = 100 and dy = 0 < 100, so they overlap; rectangles that
     * only share an edge give dx = 100 and do not.
     */
    protected boolean crossLine(Rect staticRect, Rect dragRect) {
        int dx = Math.abs(((staticRect.left + staticRect.right) / 2) - ((dragRect.left + dragRect.right) / 2));
        int dy = Math.abs(((staticRect.top + staticRect.bottom) / 2) - ((dragRect.top + dragRect.bottom) / 2));
        return dx < ((staticRect.right + dragRect.right - staticRect.left - dragRect.left) / 2)
                && dy < ((staticRect.bottom + dragRect.bottom - staticRect.top - dragRect.top) / 2);
    }

    protected int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    protected int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    /**
     * The new metrics feed getScreenWidth, getScreenHeight and getAlignInScreen; the window params
     * are re-applied unchanged, so x and y are not rescaled to the new screen size.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // 重新调整自己
        windowManager.updateViewLayout(BaseFloatView.this, rootViewlayoutParams);
    }

    /**
     * 获取球在屏幕左上右下哪个角
     */
    protected final int getAlignInScreen() {
        // Compares the view's centre with the screen's centre, and a centre exactly on the half
        // line counts as right or bottom. On a 1080-wide screen, a 100-px view at x = 500 has
        // centreX 550 >= 540, so it is on the right.
        int widthHalf = displayMetrics.widthPixels / 2;
        int heightHalf = displayMetrics.heightPixels / 2;
        int centerX = rootViewlayoutParams.x + (getWidth() / 2);
        int centerY = rootViewlayoutParams.y + (getHeight() / 2);
        if (centerX >= widthHalf) {
            if (centerY >= heightHalf) {
                return ALIGN_RIGHT_BOTTOM;
            } else {
                return ALIGN_RIGHT_TOP;
            }
        } else {
            if (centerY >= heightHalf) {
                return ALIGN_LEFT_BOTTOM;
            } else {
                return ALIGN_LEFT_TOP;
            }
        }
    }

    /**
     * Returns null rather than an empty list for a null activity, a missing decor view, API below
     * M, insets not yet available, API below P, or no cutout; otherwise it returns the cutout's
     * bounding rectangles.
     */
    public List<Rect> getDisplayCutouts(Activity activity) {
        if (activity == null) {
            return null;
        }
        View decorView = activity.getWindow().getDecorView();

        if (decorView == null) {
            return null;
        }
        WindowInsets rootWindowInsets = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootWindowInsets = decorView.getRootWindowInsets();
        }
        if (rootWindowInsets == null) {
            return null;
        }
        // getDisplayCutout exists only from API 28, so older devices get null even when insets
        // exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();

        if (displayCutout == null) {
            return null;
        }

        return displayCutout.getBoundingRects();
    }
}
