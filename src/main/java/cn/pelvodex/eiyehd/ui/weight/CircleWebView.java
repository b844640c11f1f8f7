package cn.pelvodex.eiyehd.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.webkit.WebView;

/**
 * WebView whose visible area is clipped to a rectangle with rounded corners.
 */
public class CircleWebView extends WebView {
    private final float radius;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public CircleWebView(Context context) {
        super(context);
        // 10 dp converted to pixels once, for example 30 px at density 3.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The page scrolls inside the view, so the clip follows the scroll offset.
        clipRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
        // The clip is set before super.onDraw, so the page content stays inside the rounded
        // corners.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
