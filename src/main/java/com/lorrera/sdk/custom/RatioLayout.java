/*
 * Frame layout whose height follows its measured width at a fixed ratio, which is 21:9 unless XML
 * attributes override it.
 */
package com.lorrera.sdk.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorrera.sdk.R;

public class RatioLayout extends FrameLayout {
    private float ratioWidth = 21f;
    private float ratioHeight = 9f;

    public RatioLayout(Context context) {
        this(context, null);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
            // Each ratio attribute falls back to its own default independently when it is absent.
            ratioWidth = a.getFloat(R.styleable.RatioLayout_ratioWidth, 21f);
            ratioHeight = a.getFloat(R.styleable.RatioLayout_ratioHeight, 9f);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width spec's mode is ignored. For example, width 1050 at 21:9 gives 1050 × 9 / 21 =
        // 450, and the int cast truncates any fraction.
        int height = (int) ((width) * (ratioHeight / ratioWidth));
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(width, height); // 높이를 조절해주는 곳
    }
}
