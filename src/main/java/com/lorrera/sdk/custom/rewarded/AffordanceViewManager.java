/*
 * Places a badge view in a host ViewGroup's overlay and keeps it pinned, by gravity and margin, to
 * an anchor view inside that host, with one attachment per host. show creates or reuses the host's
 * Attachment, binds the anchor, fills the badge from the reward model and sets gravity and margin;
 * the attachment's PositionTracker then recomputes the badge's bounds. It does so on each layout
 * change of host or anchor and on a run posted after content changes. Hosts are weak map keys and
 * badge, host and anchor are held through weak references, while detach undoes every registration
 * show made. Click-to-check marks the badge rewarded and stores a click timestamp per caller key
 * in shared preferences.
 */
package com.lorrera.sdk.custom.rewarded;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.models.reward.MWRewardBannerModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public final class AffordanceViewManager {

    /**
     * Stored entries are named prefix plus caller key, so the key "home" is saved as
     * "checked_at_home" in this preferences file.
     */
    private static final String PREFS_NAME = "lorrera_affordance_prefs";
    private static final String KEY_PREFIX_CHECKED_AT = "checked_at_";

    /**
     * A relative END, resolved to RIGHT or LEFT from the host's layout direction inside
     * reposition.
     */
    private static final int DEFAULT_GRAVITY = Gravity.BOTTOM | Gravity.END;
    /**
     * Given in dp and converted with the host's display density by dpToPx before it reaches the
     * tracker.
     */
    private static final int DEFAULT_MARGIN_DP = 6;

    /**
     * Eagerly built single instance, so every caller shares the one attachments map below.
     */
    private static final AffordanceViewManager INSTANCE = new AffordanceViewManager();

    /**
     * Keyed weakly by host so a collected host drops its entry; each value reaches the host only
     * through weak references, which keeps the key collectible.
     */
    private final Map<View, Attachment> attachments = new WeakHashMap<>();

    /**
     * Called after a click turns an unrewarded badge into a rewarded one, with the same timestamp
     * that was just saved.
     */
    public interface OnAffordanceCheckedListener {
        void onAffordanceChecked(@NonNull View host, @NonNull String key, long checkedAtMs);
    }

    public static AffordanceViewManager getInstance() {
        return INSTANCE;
    }

    private AffordanceViewManager() {
    }

    public AffordanceView show(@NonNull ViewGroup host,
                               @NonNull MWRewardBannerModel rewardBanner) {
        return show(host, host, rewardBanner, DEFAULT_GRAVITY, DEFAULT_MARGIN_DP);
    }

    @SuppressWarnings("UnusedReturnValue")
    public AffordanceView show(@NonNull ViewGroup host,
                               @NonNull MWRewardBannerModel rewardBanner,
                               int gravity,
                               int marginDp) {
        return show(host, host, rewardBanner, gravity, marginDp);
    }

    /**
     * Calling again for the same host updates the existing badge in place instead of adding a
     * second one; the null checks return null despite the annotations.
     */
    public AffordanceView show(@NonNull ViewGroup host,
                               @Nullable View anchor,
                               @NonNull MWRewardBannerModel rewardBanner,
                               int gravity,
                               int marginDp) {
        if (host == null) {
            LogPrint.d("[Affordance] host is null");
            return null;
        }
        if (rewardBanner == null) {
            LogPrint.d("[Affordance] reward model is null");
            return null;
        }

        View resolvedAnchor = anchor != null ? anchor : host;
        // computeBounds maps the anchor by walking its parents up to the host, so an anchor
        // outside the host's subtree cannot be placed and the whole host is used instead.
        if (resolvedAnchor != host && !isDescendant(host, resolvedAnchor)) {
            LogPrint.d("[Affordance] anchor is not a descendant of host — fallback to host");
            resolvedAnchor = host;
        }

        Attachment existing = attachments.get(host);
        AffordanceView badge = existing != null ? existing.getBadge() : null;

        // The attachment holds the badge weakly, so a collected badge is replaced by a fresh view
        // with a new tracker and a new map entry.
        if (existing == null || badge == null) {
            badge = new AffordanceView(host.getContext());
            existing = attach(host, badge);
            attachments.put(host, existing);
        } else {
            // Re-adds a live badge that has lost its parent; a badge still in an overlay is left
            // where it is.
            ensureInOverlay(host, badge);
        }

        bindAnchor(existing, resolvedAnchor);

        // Only the exact string "true" counts as rewarded; null, "TRUE" or "1" all yield false.
        boolean rewarded = TextUtils.equals(rewardBanner.getRewardAvailable(), "true");
        badge.setRewarded(rewarded);
        badge.setText(rewardBanner.getRewardPoint() + rewardBanner.getRewardPointUnit());
        // Must come before reposition, which returns early while the badge is GONE, as hide leaves
        // it.
        badge.setVisibility(View.VISIBLE);

        existing.tracker.gravity = gravity;
        existing.tracker.marginPx = dpToPx(host, marginDp);
        // The direct call positions the badge at once when the host is already laid out, and the
        // posted run repeats the pass after the new text and state are applied; a host of zero
        // size is handled later by the layout listener.
        existing.tracker.reposition();
        existing.tracker.schedule();

        return badge;
    }

    /**
     * Does nothing for a host without an attachment; a null anchor or one outside the host's
     * subtree quietly falls back to the host itself.
     */
    public void updateAnchor(@NonNull View host, @Nullable View anchor) {
        Attachment a = attachments.get(host);
        if (a == null || !(host instanceof ViewGroup)) {
            return;
        }
        View resolved = (anchor != null && (anchor == host || isDescendant((ViewGroup) host, anchor))) ? anchor : host;
        bindAnchor(a, resolved);
        a.tracker.reposition();
        a.tracker.schedule();
    }

    /**
     * The margin is converted at the host's current density, so 6 dp becomes 12 px at density 2.
     */
    public void updatePosition(@NonNull View host, int gravity, int marginDp) {
        Attachment a = attachments.get(host);
        if (a == null) {
            return;
        }
        a.tracker.gravity = gravity;
        a.tracker.marginPx = dpToPx(host, marginDp);
        a.tracker.reposition();
        a.tracker.schedule();
    }

    /**
     * Changes only the badge state; the posted pass positions it again once the change is applied.
     */
    public void setRewarded(@NonNull View host, boolean rewarded) {
        Attachment a = attachments.get(host);
        if (a == null) {
            LogPrint.d("attachment is null");
            return;
        }

        AffordanceView badge = a.getBadge();
        if (badge == null) {
            LogPrint.d("badge is null");
            return;
        }

        badge.setRewarded(rewarded);
        a.tracker.schedule();
    }

    public void setText(@NonNull View host, @Nullable CharSequence text) {
        Attachment a = attachments.get(host);
        if (a == null) {
            return;
        }

        AffordanceView badge = a.getBadge();
        if (badge == null) {
            return;
        }

        badge.setText(text);
        a.tracker.schedule();
    }

    /**
     * True only while an attachment exists and its weakly held badge has not been collected.
     */
    public boolean isAttached(@NonNull View host) {
        Attachment a = attachments.get(host);
        return a != null && a.getBadge() != null;
    }

    @Nullable
    public AffordanceView getAffordanceView(@NonNull View host) {
        Attachment a = attachments.get(host);
        return a != null ? a.getBadge() : null;
    }

    /**
     * Needs a prior show for this host, and replaces any click listener already on the host; the
     * caller's listener runs first on every click, and the check logic runs only while the badge
     * is unrewarded.
     */
    public void enableClickToCheck(@NonNull View host,
                                   @NonNull String key,
                                   @Nullable Drawable checkedIcon,
                                   @Nullable View.OnClickListener clickListener,
                                   @Nullable OnAffordanceCheckedListener checkedListener) {
        Attachment attachment = attachments.get(host);
        if (attachment == null) {
            return;
        }

        AffordanceView badge = attachment.getBadge();
        if (badge == null) {
            return;
        }

        if (checkedIcon != null) {
            badge.setCheckedIcon(checkedIcon);
        }

        // Lets detach clear the host's click listener only when this method installed one.
        attachment.clickToCheck = true;

        host.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }

            AffordanceView b = attachment.getBadge();
            // A badge already rewarded, from the model or an earlier click, skips saving and the
            // callback, so each unrewarded-to-rewarded transition reports once.
            if (b == null || b.isRewarded()) {
                return;
            }

            b.setRewarded(true); // 아이콘 교체
            attachment.tracker.schedule();

            // Saved with apply, which writes to disk asynchronously, and the same value is handed
            // to the listener.
            long ts = System.currentTimeMillis();
            saveCheckedTime(host.getContext(), key, ts);

            if (checkedListener != null) {
                checkedListener.onAffordanceChecked(host, key, ts);
            }
        });
    }

    /**
     * Relies on the 0 default meaning nothing stored, since timestamps from currentTimeMillis are
     * positive.
     */
    public boolean hasChecked(@NonNull Context context, @NonNull String key) {
        return getCheckedTime(context, key) > 0L;
    }

    public long getCheckedTime(@NonNull Context context, @NonNull String key) {
        return prefs(context).getLong(KEY_PREFIX_CHECKED_AT + key, 0L);
    }

    /**
     * Removes only the stored time; the badge's rewarded state on screen is unchanged.
     */
    public void clearChecked(@NonNull Context context, @NonNull String key) {
        prefs(context).edit().remove(KEY_PREFIX_CHECKED_AT + key).apply();
    }

    /**
     * Keeps the attachment, listeners and overlay entry, so a later show makes the badge visible
     * again; reposition skips the badge while it is GONE.
     */
    public void hide(@NonNull View host) {
        Attachment a = attachments.get(host);
        if (a == null) {
            return;
        }

        View badge = a.getBadge();
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the map entry first, then undoes each registration: host click listener, layout
     * listeners on host and anchor, the pending posted run, and the overlay entry.
     */
    public void detach(@NonNull View host) {
        Attachment a = attachments.remove(host);
        if (a == null) {
            return;
        }

        if (a.clickToCheck) {
            host.setOnClickListener(null);
        }

        host.removeOnLayoutChangeListener(a.tracker);
        host.removeCallbacks(a.tracker);

        View anchor = a.getAnchor();
        // An anchor equal to the host never got its own listener in bindAnchor, since the host's
        // was added once in attach.
        if (anchor != null && anchor != host) {
            anchor.removeOnLayoutChangeListener(a.tracker);
        }
        a.anchorRef = null;

        AffordanceView badge = a.getBadge();
        if (badge != null && host instanceof ViewGroup) {
            ((ViewGroup) host).getOverlay().remove(badge);
        }
    }

    public void detachAll() {
        try {
            // Iterates over a copy because detach removes entries from the map while the loop
            // runs; keys can be null once a WeakHashMap entry is cleared.
            for (View host : new ArrayList<>(attachments.keySet())) {
                if (host != null) {
                    detach(host);
                }
            }
            attachments.clear();
        } catch (Exception ignore) {
        }
    }

    /**
     * Per-host record; anchorRef mirrors the tracker's anchor so bindAnchor and detach know which
     * view carries the tracker as layout listener.
     */
    private static final class Attachment {
        final WeakReference<AffordanceView> badgeRef;
        final PositionTracker tracker;
        WeakReference<View> anchorRef;
        boolean clickToCheck;

        Attachment(AffordanceView badge, PositionTracker tracker) {
            this.badgeRef = new WeakReference<>(badge);
            this.tracker = tracker;
        }

        @Nullable
        AffordanceView getBadge() {
            return badgeRef.get();
        }

        @Nullable
        View getAnchor() {
            return anchorRef != null ? anchorRef.get() : null;
        }
    }

    /**
     * Registered as layout listener on the host and on any separate anchor, and also posted to the
     * host as a Runnable; every path ends in reposition. The rects are reused scratch space so a
     * layout pass allocates nothing.
     */
    private static final class PositionTracker implements View.OnLayoutChangeListener, Runnable {
        private final WeakReference<ViewGroup> hostRef;
        private final WeakReference<AffordanceView> badgeRef;
        private WeakReference<View> anchorRef;

        private final Rect anchorBounds = new Rect();
        private final RectF mappedRect = new RectF();
        private final Rect gravityBounds = new Rect();

        int gravity = DEFAULT_GRAVITY;
        int marginPx = 0;

        PositionTracker(ViewGroup host, AffordanceView badge) {
            this.hostRef = new WeakReference<>(host);
            this.badgeRef = new WeakReference<>(badge);
        }

        ViewGroup getHost() {
            return hostRef.get();
        }

        void setAnchor(@Nullable View anchor) {
            anchorRef = anchor != null ? new WeakReference<>(anchor) : null;
        }

        /**
         * Removing before posting collapses repeated calls into one pending run.
         */
        void schedule() {
            ViewGroup host = hostRef.get();
            if (host == null) {
                return;
            }
            host.removeCallbacks(this);
            host.post(this);
        }

        @Override
        public void run() {
            reposition();
        }

        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            reposition();
        }

        /**
         * Example: host 400x300 as anchor, badge 48 px, margin 12 px, bottom|end in left-to-right
         * layout gives right|bottom, a cap of min(176, 126), margin 12, and a badge at left 340,
         * top 240.
         */
        void reposition() {
            ViewGroup host = hostRef.get();
            AffordanceView badge = badgeRef.get();
            if (host == null || badge == null) {
                return;
            }
            if (badge.getVisibility() == View.GONE) {
                return;
            }

            final int hostW = host.getWidth();
            final int hostH = host.getHeight();
            // An unlaid-out host is skipped; its layout listener calls again once it has a size.
            if (hostW <= 0 || hostH <= 0) {
                return;
            }

            View anchor = anchorRef != null ? anchorRef.get() : null;
            if (anchor == null) {
                anchor = host;
            }

            // An anchor with no size or with no View parent before reaching the host falls back to
            // the whole visible host area.
            if (!computeBounds(host, anchor, anchorBounds, mappedRect)) {
                anchorBounds.set(0, 0, hostW, hostH);
            }

            // Both dimensions use the same EXACTLY spec, so the badge is measured as a square of
            // its fixed size.
            final int spec = View.MeasureSpec.makeMeasureSpec(badge.getFixedSizePx(), View.MeasureSpec.EXACTLY);
            badge.measure(spec, spec);

            final int gw = anchorBounds.width();
            final int gh = anchorBounds.height();
            // Clamped so a badge larger than the anchor is laid out at the anchor's size.
            final int bw = Math.min(badge.getMeasuredWidth(), gw);
            final int bh = Math.min(badge.getMeasuredHeight(), gh);
            if (bw <= 0 || bh <= 0) {
                return;
            }

            final int totalMargin = Math.max(0, gw - bw);
            final int maxH = Math.max(0, totalMargin / 2);
            final int totalHMargin = Math.max(0, gh - bh);
            final int maxV = Math.max(0, totalHMargin / 2);
            // The margin is capped at half the leftover space per axis: a 60 px anchor with a 48
            // px badge leaves 12, so a 12 px margin becomes 6.
            final int safeMargin = Math.max(0, Math.min(marginPx, Math.min(maxH, maxV)));

            final int layoutDir = ViewCompat.getLayoutDirection(host);
            final int absGravity = GravityCompat.getAbsoluteGravity(adjustGravity(gravity), layoutDir);

            final int hGrav = absGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            final int vGrav = absGravity & Gravity.VERTICAL_GRAVITY_MASK;
            // A centered axis gets no margin, since Gravity.apply would shift the badge off center
            // by it.
            final int marginH = (hGrav == Gravity.LEFT || hGrav == Gravity.RIGHT) ? safeMargin : 0;
            final int marginV = (vGrav == Gravity.TOP || vGrav == Gravity.BOTTOM) ? safeMargin : 0;

            Gravity.apply(absGravity, bw, bh, anchorBounds, marginH, marginV, gravityBounds);

            // Clamped to the visible host so an anchor partly scrolled out of view still leaves
            // the badge wholly inside the host.
            final int left = Math.max(0, Math.min(gravityBounds.left, hostW - bw));
            final int top = Math.max(0, Math.min(gravityBounds.top, hostH - bh));
            // Overlay children are not laid out by the host, so the badge is positioned by hand.
            // The overlay draws in the host's scrolled content coordinates, so the host's scroll is
            // added back to the visible position found above.
            final int x = left + host.getScrollX();
            final int y = top + host.getScrollY();
            badge.layout(x, y, x + bw, y + bh);
            host.invalidate();
        }

        /**
         * Maps the anchor's local rect into the host's visible coordinates by climbing parent by
         * parent, applying each view's transform and offset and subtracting each intermediate
         * parent's scroll; false means the walk left the view tree or the result is empty.
         */
        private static boolean computeBounds(ViewGroup host, View anchor, Rect out, RectF scratch) {
            if (anchor == host) {
                out.set(0, 0, host.getWidth(), host.getHeight());
                return !out.isEmpty();
            }

            if (anchor.getWidth() <= 0 || anchor.getHeight() <= 0) {
                return false;
            }

            scratch.set(0f, 0f, anchor.getWidth(), anchor.getHeight());

            View current = anchor;
            while (current != host) {
                // The view's own transform is applied before its left/top offset; a rotated view
                // yields its axis-aligned bounding box.
                current.getMatrix().mapRect(scratch);
                scratch.offset(current.getLeft(), current.getTop());

                ViewParent parent = current.getParent();
                if (!(parent instanceof View)) {
                    return false;
                }

                current = (View) parent;
                if (current != host) {
                    scratch.offset(-current.getScrollX(), -current.getScrollY());
                }
            }

            // Host scroll is removed here so bounds are relative to the host's visible area;
            // reposition adds it back for overlay layout.
            scratch.offset(-host.getScrollX(), -host.getScrollY());

            out.set(
                    Math.round(scratch.left),
                    Math.round(scratch.top),
                    Math.round(scratch.right),
                    Math.round(scratch.bottom)
            );
            return !out.isEmpty();
        }

        /**
         * Fill has no meaning for a fixed-size badge, so fill on an axis becomes center, e.g.
         * FILL_HORIZONTAL|TOP becomes CENTER_HORIZONTAL|TOP; other bits, including the
         * relative-direction flag for START and END, are kept.
         */
        private static int adjustGravity(int gravity) {
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

            if (horizontal == Gravity.FILL_HORIZONTAL) {
                horizontal = Gravity.CENTER_HORIZONTAL;
            }
            if (vertical == Gravity.FILL_VERTICAL) {
                vertical = Gravity.CENTER_VERTICAL;
            }

            return (gravity & ~(Gravity.VERTICAL_GRAVITY_MASK | Gravity.HORIZONTAL_GRAVITY_MASK))
                    | horizontal | vertical;
        }
    }

    /**
     * A no-op when the anchor is unchanged; otherwise moves the layout listener from the old
     * anchor to the new one, skipping the host, which already has it from attach.
     */
    private void bindAnchor(Attachment attachment, View anchor) {
        View current = attachment.getAnchor();
        if (current == anchor) {
            return;
        }

        ViewGroup host = attachment.tracker.getHost();

        if (current != null && current != host) {
            current.removeOnLayoutChangeListener(attachment.tracker);
        }
        if (anchor != null && anchor != host) {
            anchor.addOnLayoutChangeListener(attachment.tracker);
        }

        attachment.anchorRef = anchor != null ? new WeakReference<>(anchor) : null;
        attachment.tracker.setAnchor(anchor);
    }

    /**
     * The host-level layout listener added here stays until detach removes it.
     */
    private Attachment attach(ViewGroup host, AffordanceView badge) {
        ensureInOverlay(host, badge);

        PositionTracker tracker = new PositionTracker(host, badge);
        host.addOnLayoutChangeListener(tracker);

        return new Attachment(badge, tracker);
    }

    /**
     * Only a parentless badge is added, so a badge already in the overlay is not added twice.
     */
    private void ensureInOverlay(ViewGroup host, AffordanceView badge) {
        if (badge.getParent() == null) {
            host.getOverlay().add(badge);
        }
    }

    /**
     * Returns false for the host itself and for detached views; callers test view == host
     * separately.
     */
    private static boolean isDescendant(ViewGroup host, View view) {
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            if (parent == host) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Rounded to the nearest pixel: 6 dp at density 2.75 is 16.5, which becomes 17.
     */
    private static int dpToPx(View view, int dp) {
        float density = view.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Uses the application context, so the file is the same whichever context the caller passes
     * and no Activity is held.
     */
    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void saveCheckedTime(Context context, String key, long timestampMs) {
        prefs(context).edit().putLong(KEY_PREFIX_CHECKED_AT + key, timestampMs).apply();
    }
}
