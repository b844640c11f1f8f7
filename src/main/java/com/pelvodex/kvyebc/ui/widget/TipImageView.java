/*
 * Draws a tip icon: a stroked ring with an exclamation-mark shape inside it, built from a tapered
 * bar and a dot, centred in the view. onMeasure derives every dimension from a unit padding of one
 * twentieth of the smaller side and stores the geometry in fields. onDraw reuses those fields, so
 * drawing relies on a measure pass having run first. A single red Paint is shared and switched
 * between stroke and fill styles on each draw.
 */
package com.pelvodex.kvyebc.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TipImageView extends View {
    Paint paint;
    Path mPath = new Path();
    float radius = 0;
    float padding = 0;
    RectF rectF = new RectF();
    float[] radii = new float[8];

    float centerX;
    float centerY;

    public TipImageView(Context context) {
        this(context, null);
    }

    public TipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 200x100 view gives size 100, padding 5 and radius 45, so the ring fits the
        // shorter side with room for half of its 7.5 stroke width.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        centerX = getMeasuredWidth() / 2f;
        centerY = getMeasuredHeight() / 2f;
        padding = size / 20f;
        radius = size / 2f - padding;
        //左 上 右 下
        rectF.left = centerX - padding;
        // The bar is 2 paddings wide and 7 paddings tall, from 5 paddings above the centre to 2
        // below it.
        rectF.top = centerY - 5 * padding;
        rectF.right = centerX + padding;
        rectF.bottom = centerY + 2 * padding;
        //左上 右上 右下 左下
        radii[0] = padding;
        radii[1] = padding;
        radii[2] = padding;
        radii[3] = padding;
        radii[4] = padding;
        // The bottom corners get a vertical radius of 3.5 paddings, half the bar's height, so the
        // bar narrows towards its lower end.
        radii[5] = 3.5f * padding;
        radii[6] = padding;
        radii[7] = 3.5f * padding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing TRANSPARENT with the default blend mode leaves the canvas unchanged, so whatever
        // is behind the view still shows.
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * padding);
        mPath.reset();
        mPath.addCircle(centerX, centerY, radius, Path.Direction.CCW);
        canvas.drawPath(mPath, paint);

        mPath.reset();
        paint.setStyle(Paint.Style.FILL);
        mPath.addRoundRect(rectF, radii, Path.Direction.CCW);
        // The dot's top edge is 4 paddings below the centre, leaving a 2-padding gap under the
        // bar. Both figures go into one path, so a single fill draws them.
        mPath.addCircle(centerX, centerY + 5 * padding, padding, Path.Direction.CCW);

        canvas.drawPath(mPath, paint);
    }

}
