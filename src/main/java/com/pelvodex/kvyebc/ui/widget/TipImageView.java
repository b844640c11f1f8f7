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
    float[] floats = new float[8];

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
        int mWidth = Math.min(getMeasuredWidth(), getMeasuredHeight());
        centerX = getMeasuredWidth() / 2f;
        centerY = getMeasuredHeight() / 2f;
        padding = mWidth / 20f;
        radius = mWidth / 2f - padding;
        //左 上 右 下
        rectF.left = centerX - padding;
        rectF.top = centerY - 5 * padding;
        rectF.right = centerX + padding;
        rectF.bottom = centerY + 2 * padding;
        //左上 右上 右下 左下
        floats[0] = padding;
        floats[1] = padding;
        floats[2] = padding;
        floats[3] = padding;
        floats[4] = padding;
        floats[5] = 3.5f * padding;
        floats[6] = padding;
        floats[7] = 3.5f * padding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * padding);
        mPath.reset();
        mPath.addCircle(centerX, centerY, radius, Path.Direction.CCW);
        canvas.drawPath(mPath, paint);

        mPath.reset();
        paint.setStyle(Paint.Style.FILL);
        mPath.addRoundRect(rectF, floats, Path.Direction.CCW);
        mPath.addCircle(centerX, centerY + 5 * padding, padding, Path.Direction.CCW);

        canvas.drawPath(mPath, paint);
    }

}
