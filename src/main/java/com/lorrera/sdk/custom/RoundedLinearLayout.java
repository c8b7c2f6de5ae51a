/*
 * Linear layout that clips its children to a rounded rectangle and can draw a rounded border on
 * top of them. Corner radius, border color and border width come from XML attributes, and each
 * defaults to zero. init configures the paint and the outline once, and dispatchDraw strokes the
 * border after the children are drawn, only when the border width is positive.
 */
package com.lorrera.sdk.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lorrera.sdk.R;

public class RoundedLinearLayout extends LinearLayout {

    private float cornerRadius;
    private int borderColor;
    private float borderWidth;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path borderPath = new Path();

    public RoundedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Clears the will-not-draw flag that a view group sets by default, so its drawing pass is
        // not skipped.
        setWillNotDraw(false);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedLinearLayout, 0, 0);
        try {
            cornerRadius = a.getDimension(R.styleable.RoundedLinearLayout_cornerRadius, 0);
            borderColor = a.getColor(R.styleable.RoundedLinearLayout_borderColor, 0);
            borderWidth = a.getDimension(R.styleable.RoundedLinearLayout_borderWidth, 0);
        } finally {
            a.recycle();
        }

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int left = 0;
                int top = 0;
                int right = view.getWidth();
                int bottom = view.getHeight();

                outline.setRoundRect(left, top, right, bottom, cornerRadius);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the border is stroked over them.
        super.dispatchDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        if (borderWidth > 0) {
            borderPath.reset();
            // A stroke is centered on its path, so insetting by half the width keeps it inside the
            // bounds. For example, width 4 on a 100 × 50 view gives rect (2, 2, 98, 48).
            RectF rect = new RectF(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2);
            borderPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.drawPath(borderPath, borderPaint);
        }
    }
}
