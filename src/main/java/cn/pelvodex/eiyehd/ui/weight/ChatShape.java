/*
 * A Shape that records its size in onResize and rebuilds the bubble path on each draw from that
 * size, so the outline always matches the current bounds. The path is a rounded body inset for the
 * arrow, joined with a triangle into one outline, then filled and stroked with the paint passed
 * in. The arrow side is fixed in the constructor.
 */
package cn.pelvodex.eiyehd.ui.weight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * Speech-bubble outline: a rounded rectangle with a triangular arrow on the side of the float
 * ball. The side is read from the ball image name: a name ending in "right" puts the arrow on the
 * right, anything else on the left.
 */
public class ChatShape extends Shape {
    private int radiusX;
    private int radiusY;
    private int strokeWidth;
    private String sideImageName;
    private int arrowSize;
    private int strokeColor;
    private int fillColor;
    private boolean arrowRight;
    /**
     * Set by onResize; both stay 0 until the first resize.
     */
    float width;
    float height;

    public ChatShape(int radiusX, int radiusY, int strokeWidth, String sideImageName, int arrowSize, int strokeColor, int fillColor) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.strokeWidth = strokeWidth;
        this.sideImageName = sideImageName;
        this.arrowSize = arrowSize;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        // A null name puts the arrow on the left; e.g. "ball_right" gives the right side and
        // "ball_left" the left.
        this.arrowRight = sideImageName != null && sideImageName.endsWith("right");
    }

    @Override
    protected void onResize(float width, float height) {
        super.onResize(width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        Path path = getPath();
        // Clears whatever state the caller's paint held before the fill and stroke settings are
        // set.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        // Filled first and stroked second, so the border lies on top of the fill.
        canvas.drawPath(path, paint);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }

    private Path getPath() {
        // A stroke is centred on the path, so an inset of half its width keeps it inside the
        // bounds.
        float half = strokeWidth / 2f;
        // E.g. width 100, arrowSize 10, strokeWidth 2, arrow on the left: half 1, body from x 11
        // to 99, arrow tip at x 1.
        float left = arrowRight ? half : arrowSize + half;
        float right = arrowRight ? width - arrowSize - half : width - half;
        RectF body = new RectF(left, half, right, height - half);
        Path path = new Path();
        path.addRoundRect(body, radiusX, radiusY, Path.Direction.CW);
        float centerY = height / 2;
        Path arrow = new Path();
        if (arrowRight) {
            // The arrow's base starts half a stroke inside the body, so the two shapes overlap and
            // the union leaves no gap.
            arrow.moveTo(right - half, centerY - arrowSize / 2f);
            arrow.lineTo(width - half, centerY);
            arrow.lineTo(right - half, centerY + arrowSize / 2f);
        } else {
            arrow.moveTo(left + half, centerY - arrowSize / 2f);
            arrow.lineTo(half, centerY);
            arrow.lineTo(left + half, centerY + arrowSize / 2f);
        }
        arrow.close();
        // The union merges body and arrow into one outline, so the stroke draws no line between
        // them.
        path.op(arrow, Path.Op.UNION);
        return path;
    }

    @Override
    public Shape clone() throws CloneNotSupportedException {
        // Built from the constructor values, so the copy has size 0 until it is resized.
        return new ChatShape(radiusX, radiusY, strokeWidth, sideImageName, arrowSize, strokeColor, fillColor);
    }
}
