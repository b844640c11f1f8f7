/*
 * Draws a close badge: a filled circle with a round-capped X on top, sized from the bounds last
 * passed to onResize. draw fills the circle first and then rotates the canvas 45 degrees to turn a
 * plus into the X. Both steps run between save and restore, so the rotation does not carry over to
 * later drawing on the same canvas.
 */
package com.pelvodex.kvyebc.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public class CloseShape extends Shape {
    private int strokeColor;
    private int fillColor;
    /**
     * Set only by onResize; both stay 0 until the shape is resized, so drawing before then
     * produces zero-sized figures.
     */
    float width;
    float height;

    public CloseShape(int strokeColor, int fillColor) {
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }


    @Override
    protected void onResize(float width, float height) {
        super.onResize(width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.save();
        drawFill(canvas, paint);
        drawX(canvas, paint);
        canvas.restore();
    }

    private void drawX(Canvas canvas, Paint paint) {
        // reset discards the fill style and colour left by drawFill before the stroke settings are
        // applied.
        paint.reset();
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width / 10);
        // Example: for a 100x100 shape the two lines run from 20 to 80 through the centre with a
        // stroke width of 10, and rotating about (50,50) turns that plus into an X.
        canvas.rotate(45, width / 2, height / 2);
        canvas.drawLine(width / 2, height / 5, width / 2, height / 5 * 4, paint);
        canvas.drawLine(width / 5, height / 2, width / 5 * 4, height / 2, paint);
    }

    private void drawFill(Canvas canvas, Paint paint) {
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);
    }

    @Override
    public Shape clone() throws CloneNotSupportedException {
        // Returns a new shape with the same colours; width and height are not carried over and
        // stay 0 until onResize runs on the copy.
        return new CloseShape(strokeColor, fillColor);
    }
}
