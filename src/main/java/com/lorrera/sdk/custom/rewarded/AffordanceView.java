/*
 * Draws a fixed-size circular badge that shows an icon before a reward and text after it. Every
 * constructor goes through init, which adds a centred text child and a centred icon child, reads
 * optional XML attributes, then applies the background and the visibility for the current state.
 * setRewarded repeats those two steps only when the state changes. onMeasure forces the square
 * size whatever the parent allows.
 */
package com.lorrera.sdk.custom.rewarded;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrera.sdk.R;

/**
 * 리워드 어포던스 뷰 클래스
 * - 리워드 전에는 아이콘만 노출
 * - 리워드 후에는 텍스트만 노출
 * - 원형 배경(고정 색상), 30dp 고정 크기
 */
public class AffordanceView extends FrameLayout {

    private static final float SIZE_DP = 30f;
    private static final float CORNER_RADIUS_DP = 12f;
    private static final float ICON_SIZE_DP = 14f;
    private static final float PADDING_H_DP = 6f;
    private static final float TEXT_SIZE_SP = 14f;

    // 배경 색상 (두 상태 모두 동일)
    private static final int COLOR_UNREWARDED_BG = -16756481;
    /**
     * applyBackground reads only this constant, so COLOR_UNREWARDED_BG has no effect on drawing.
     */
    private static final int COLOR_REWARDED_BG = -16756481;

    private TextView textView;
    private ImageView iconView;

    /**
     * Defaults to false unless the afd_rewarded XML attribute sets it.
     */
    private boolean rewarded = false;

    public AffordanceView(Context context) {
        super(context);
        init(context, null);
    }

    public AffordanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AffordanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 내부 좌우 패딩
        final int ph = dp(PADDING_H_DP);
        // At density 2.0, 6dp becomes 12px on each side, which leaves 36px of the 60px badge width
        // for the children.
        setPadding(ph, 0, ph, 0);

        // --- Text ---
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(null, Typeface.BOLD);

        LayoutParams textLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.CENTER;
        textView.setLayoutParams(textLp);
        addView(textView);

        // --- Icon ---
        iconView = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(
                dp(ICON_SIZE_DP),
                dp(ICON_SIZE_DP)
        );
        iconLp.gravity = Gravity.CENTER;
        iconView.setLayoutParams(iconLp);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView);

        // 크기 제약
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dp(SIZE_DP), dp(SIZE_DP));
        // onMeasure enforces the same size again, so this matters only until a parent assigns its
        // own params.
        setLayoutParams(lp);

        // XML 속성
        String textAttr = null;
        Drawable iconAttr = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AffordanceView);
            try {
                textAttr = a.getString(R.styleable.AffordanceView_afd_text);
                iconAttr = a.getDrawable(R.styleable.AffordanceView_afd_icon);
                rewarded = a.getBoolean(R.styleable.AffordanceView_afd_rewarded, false);
            } finally {
                // Recycled in finally, so the array is released even if a getter throws.
                a.recycle();
            }
        }

        // 설정
        if (textAttr != null) textView.setText(textAttr);
        if (iconAttr != null) iconView.setImageDrawable(iconAttr);

        applyBackground();
        // Runs after the XML icon is set, and in the unrewarded state it replaces that icon with
        // the built-in resource.
        updateVisibilityForState();
    }

    // ---------------------------
    // 내부 유틸
    // ---------------------------
    private Drawable resolveDrawable(int resId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The themed overload is used from API 21. A missing resource returns null, which
                // setCheckedIcon then applies, clearing the icon.
                return getResources().getDrawable(resId, getContext().getTheme());
            } else {
                //noinspection deprecation
                return getResources().getDrawable(resId);
            }
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private void updateVisibilityForState() {
        textView.setVisibility(rewarded ? VISIBLE : GONE);
        // 리워드 하지 않았다면 아이콘(별)이 노출되고, 텍스트는 생략
        iconView.setVisibility(rewarded ? GONE : VISIBLE);

        // Every switch to the unrewarded state resets the icon to this resource. An icon from
        // setCheckedIcon or setIconResource survives only if it is set after the switch.
        if(!rewarded) iconView.setImageResource(R.drawable.ic_affordance_checked_only);
    }

    private void applyBackground() {
        // 원형 배경
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        // The same color is used in both states, so rebuilding the background on a state change
        // does not change its look.
        bg.setColor(COLOR_REWARDED_BG);
        setBackground(bg);
    }

    private int dp(float v) {
        float d = getResources().getDisplayMetrics().density;
        // Rounds rather than truncates. For example, 30dp at density 2.75 is 82.5, which becomes
        // 83px.
        return Math.round(v * d);
    }

    // ---------------------------
    // Public API
    // ---------------------------

    /** 리워드 상태 변경 시 배경과 텍스트/아이콘 표시 상태를 갱신. */
    public void setRewarded(boolean reward) {
        // Setting the same state is a no-op, so the icon is not reset and the background is not
        // rebuilt.
        boolean changed = (this.rewarded != reward);
        this.rewarded = reward;
        if (changed) {
            applyBackground();
            updateVisibilityForState();
        }
    }

    public boolean isRewarded() {
        return rewarded;
    }

    /** 고정 크기(px) 반환 */
    public int getFixedSizePx() {
        // Uses the same computation as onMeasure, so it matches the measured width and height.
        return dp(SIZE_DP);
    }

    /** 텍스트 변경 */
    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /** 아이콘 설정 */
    public void setCheckedIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setIconResource(int resId) {
        setCheckedIcon(resolveDrawable(resId));
    }

    public void setIconDrawable(Drawable drawable) {
        setCheckedIcon(drawable);   // 동일 동작으로 통일
    }

    /** 외부에서 접근 필요 시 노출 */
    public TextView getTextView() { return textView; }
    public ImageView getIconView() { return iconView; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 30dp 고정
        int fixed = MeasureSpec.makeMeasureSpec(dp(SIZE_DP), MeasureSpec.EXACTLY);
        super.onMeasure(fixed, fixed);
    }
}
