/*
 * Shows a small card with two optional rows of icon and text, a close label, and timed fade-in and
 * fade-out animations. A row is visible only when its text is non-empty; show does nothing unless
 * a row is visible, and clearing both rows while the card is shown dismisses it. With auto-dismiss
 * on, show posts a delayed dismiss on a main-looper handler, and a new show, a dismiss or
 * detaching from the window cancels that pending call. The close label is shown only when
 * auto-dismiss is off.
 */
package com.lorrera.sdk.custom.rewarded;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrera.sdk.R;

public class RewardToastView extends FrameLayout {

    private static final long DEFAULT_AUTO_DISMISS_DELAY = 3500L;

    /**
     * Bound to the main looper so the delayed dismiss always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The one pending delayed dismiss, kept so it can be removed; null when none is pending.
     */
    private Runnable dismissRunnable;
    private TextView tvClose;

    // 상단 row: 아이콘 + 텍스트
    private View rowTitle;
    private ImageView ivIcon;
    private TextView tvTitle;

    // 하단 row: 아이콘 + 텍스트
    private View rowSub;
    private ImageView ivSubIcon;
    private TextView tvSubTitle;

    private boolean autoDismissEnabled = true;
    private long autoDismissDelay = DEFAULT_AUTO_DISMISS_DELAY;

    public RewardToastView(Context context) {
        this(context, null);
    }

    public RewardToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Starts hidden and fully transparent so the first show fades in from nothing.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lorrera_reward_toast, this, true);

        rowTitle = findViewById(R.id.row_reward_toast_title);
        ivIcon = findViewById(R.id.iv_reward_toast_icon);
        tvTitle = findViewById(R.id.tv_reward_toast_title);

        rowSub = findViewById(R.id.row_reward_toast_sub);
        ivSubIcon = findViewById(R.id.iv_reward_toast_sub_icon);
        tvSubTitle = findViewById(R.id.tv_reward_toast_subtitle);

        tvClose = findViewById(R.id.tv_reward_toast_close);
        tvClose.setOnClickListener(v -> dismiss());

        setVisibility(GONE);
        setAlpha(0f);
    }

    /**
     * Text is set even when empty so old text does not linger; null or "" hides the row, and the
     * card check runs after every change.
     */
    private void applyRowText(@NonNull View row,
                              @NonNull TextView tv,
                              @Nullable CharSequence text) {

        boolean hasText = !TextUtils.isEmpty(text);
        tv.setText(text);

        row.setVisibility(hasText ? VISIBLE : GONE);
        updateCardVisibilityIfEmpty();
    }

    /**
     * A null icon hides only the image; the row's text stays visible.
     */
    private void applyRowIcon(@NonNull ImageView iv,
                              @Nullable Drawable icon) {

        if (icon == null) {
            iv.setVisibility(GONE);
        } else {
            iv.setImageDrawable(icon);
            iv.setVisibility(VISIBLE);
        }
    }

    /**
     * The resource variant always makes the icon visible.
     */
    private void applyRowIcon(@NonNull ImageView iv, @DrawableRes int iconRes) {
        iv.setImageResource(iconRes);
        iv.setVisibility(VISIBLE);
    }

    private void updateCardVisibilityIfEmpty() {
        boolean topVisible = rowTitle.getVisibility() == VISIBLE;
        boolean bottomVisible = rowSub.getVisibility() == VISIBLE;

        if (!topVisible && !bottomVisible) {
            // 두 row 모두 숨겨졌으면 표시 중인 토스트를 닫음
            if (getVisibility() == VISIBLE) {
                dismiss();
            }
        }
    }

    private void cancelPendingDismiss() {
        if (dismissRunnable != null) {
            handler.removeCallbacks(dismissRunnable);
            dismissRunnable = null;
        }
    }

    /**
     * Unrounded, since the value feeds a float translation.
     */
    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    public void setTopText(@Nullable CharSequence text) {
        applyRowText(rowTitle, tvTitle, text);
    }

    /**
     * The icon is set first because the text call may hide the row or dismiss the card.
     */
    public void setTopText(@Nullable CharSequence text,
                                       @DrawableRes int iconRes) {
        setTopIcon(iconRes);
        applyRowText(rowTitle, tvTitle, text);
    }

    public void setTopText(@Nullable CharSequence text,
                                       @Nullable Drawable icon) {
        setTopIcon(icon);
        applyRowText(rowTitle, tvTitle, text);
    }

    public void setTopIcon(@Nullable Drawable icon) {
        applyRowIcon(ivIcon, icon);
    }

    public void setTopIcon(@DrawableRes int iconRes) {
        applyRowIcon(ivIcon, iconRes);
    }

    public void setBottomText(@Nullable CharSequence text) {
        applyRowText(rowSub, tvSubTitle, text);
    }

    public void setBottomText(@Nullable CharSequence text,
                                          @DrawableRes int iconRes) {
        setBottomIcon(iconRes);
        applyRowText(rowSub, tvSubTitle, text);
    }

    public void setBottomText(@Nullable CharSequence text,
                                          @Nullable Drawable icon) {
        setBottomIcon(icon);
        applyRowText(rowSub, tvSubTitle, text);
    }

    public void setBottomIcon(@Nullable Drawable icon) {
        applyRowIcon(ivSubIcon, icon);
    }

    public void setBottomIcon(@DrawableRes int iconRes) {
        applyRowIcon(ivSubIcon, iconRes);
    }

    /**
     * With the timer off, the close label is the way to dismiss the card by hand.
     */
    public void setAutoDismissEnabled(boolean enabled) {
        this.autoDismissEnabled = enabled;
        tvClose.setVisibility(enabled ? GONE : VISIBLE);
    }

    /**
     * Read only when show posts the timer, so a dismiss already pending keeps its old delay.
     */
    public void setAutoDismissDelay(long delayMs) {
        this.autoDismissDelay = delayMs;
    }

    /**
     * Repeated calls replay the entrance from 12 dp below and restart the timer; clearing the
     * listener keeps an end listener left from dismiss from hiding the card after this animation.
     */
    public void show() {
        boolean topVisible = rowTitle.getVisibility() == VISIBLE;
        boolean bottomVisible = rowSub.getVisibility() == VISIBLE;

        if (!topVisible && !bottomVisible) {
            return;
        }

        cancelPendingDismiss();

        setVisibility(VISIBLE);
        setAlpha(0f);
        setTranslationY(dp(12f));

        animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(220L)
                .setListener(null)
                .start();

        if (autoDismissEnabled) {
            dismissRunnable = this::dismiss;
            handler.postDelayed(dismissRunnable, autoDismissDelay);
        }
    }

    /**
     * The timer is cancelled first so a manual dismiss is not followed by a second one; visibility
     * turns GONE only when the 180 ms fade ends.
     */
    public void dismiss() {
        cancelPendingDismiss();

        animate()
                .alpha(0f)
                .translationY(dp(12f))
                .setDuration(180L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                    }
                })
                .start();
    }

    /**
     * Removes the pending dismiss from the shared main-looper handler so it does not run after the
     * view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelPendingDismiss();
        super.onDetachedFromWindow();
    }
}
