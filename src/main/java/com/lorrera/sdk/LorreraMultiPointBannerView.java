/*
 * Shows up to five ad banners as swipeable ViewPager2 pages, with a row of dots marking the
 * current page, and keeps a saved flag per page for whether its reward is still available.
 * setBannerUnitIds must run first: it builds the pages, restores their flags from SpManager and
 * gives each a BannerAdCallback. loadAd resets every page and asks for the server time, and
 * TimeResponseCallback may then clear all reward flags before refreshBanners returns to page 0.
 * The other pages load as the pager selects them, one page ahead.
 */
package com.lorrera.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lorrera.LorreraSDK;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.SpManager;
import com.lorrera.sdk.api.MWRequestGetCurrentTime;
import com.lorrera.sdk.callback.iMultiPointBannerCallback;

public class LorreraMultiPointBannerView extends RelativeLayout {
    final Context mContext;
    private ViewPager2 viewPager;
    private ViewPagerAdapter viewPagerAdapter;

    private LinearLayout dotLayout;
    private ImageView[] dots;

    private String[] mScriptNos;
    LorreraPointBannerView[] mPointBanners;
    private boolean[] mRewardEnables;
    /**
     * Upper bound on pages, so seven unit ids give five pages.
     */
    private int pageCount = 5;
    /**
     * Set by setAdListener and read by each BannerAdCallback, which reports nothing while it is
     * null.
     */
    iMultiPointBannerCallback mCallback = null;
    /**
     * True once a loaded-info report went to mCallback; refreshBanners clears it so one report is
     * sent per refresh.
     */
    boolean isSendedCallback;

    /**
     * Makes every page's reward available again and saves the flags; PointResetRunnable runs this
     * once the server time shows the check interval has passed.
     */
    final void resetPointInfo() {
        for (int idx = 0; idx < mPointBanners.length; idx++) {
            mPointBanners[idx].setPointEnable(true);
            mRewardEnables[idx] = true;
        }
        SpManager.setPointBannerStatus(mContext, mRewardEnables);
    }

    /**
     * Runs when each time request ends; only page 0 loads here, and the others load as
     * onPageSelected reaches them.
     */
    final void refreshBanners() {
        isSendedCallback = false;
        if (mPointBanners.length > 0) {
            mPointBanners[0].loadAd();
        }
        viewPager.setCurrentItem(0, false);
    }

    /**
     * Serves the prebuilt banner views as pager pages instead of inflating new rows.
     */
    static class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.ViewHolder> {
        private final LorreraPointBannerView[] pointBanners;


        public ViewPagerAdapter(LorreraPointBannerView[] pBanners) {
            this.pointBanners = pBanners;
        }

        /**
         * Each position gets its own view type so onCreateViewHolder can return the one banner
         * built for that position, and a holder is never reused for a different page.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LorreraPointBannerView view = pointBanners[viewType];
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return pointBanners.length;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(@NonNull LorreraPointBannerView view) {
                super(view);
            }
        }
    }



    public LorreraMultiPointBannerView(Context context) {
        super(context);
        mContext = context;
        initUI();
    }

    /**
     * Only inflates the layout and finds the pager and dot row; the pages exist once
     * setBannerUnitIds calls initUIDatas.
     */
    private void initUI() {
        View.inflate(mContext, R.layout.banner_mulit_point_layout, this);
        this.setGravity(Gravity.CENTER);
        LorreraSDK.initSDK(mContext);

        viewPager = this.findViewById(R.id.viewPager);
        dotLayout = this.findViewById(R.id.dotLayout);

    }

    private void initUIDatas() {

        mPointBanners = new LorreraPointBannerView[mScriptNos.length];
        // Flags come from SpManager with one entry per unit id, so a page rewarded earlier stays
        // disabled.
        mRewardEnables = SpManager.getPointBannerStatus(mContext, mScriptNos.length);

        for (int idx = 0; idx < mScriptNos.length; idx++) {
            mPointBanners[idx] = new LorreraPointBannerView(mContext);
            mPointBanners[idx].setBannerUnitId(mScriptNos[idx]);
            mPointBanners[idx].setPointEnable(mRewardEnables[idx]);
            mPointBanners[idx].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mPointBanners[idx].setAdListener(new BannerAdCallback(this, idx));
        }


        viewPagerAdapter = new ViewPagerAdapter(mPointBanners);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOffscreenPageLimit(1);

        createDots(mPointBanners.length);

        // Selecting a page updates the dots, reapplies the page's saved flag and calls
        // loadAdIfNeed on it and on the next page; selecting position 1 covers pages 1 and 2, and
        // the last page has no next one.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                LogPrint.d("onPageSelected: " + position);
                updateDots(position);
                // The page shown loads too when it has not yet, as after loadAd reset the pages
                // while the pager already stood on page 0.
                mPointBanners[position].setPointEnable(mRewardEnables[position]);
                mPointBanners[position].loadAdIfNeed();
                int nextPosition = position + 1;
                if (nextPosition < mPointBanners.length) {
                    mPointBanners[nextPosition].setPointEnable(mRewardEnables[nextPosition]);
                    mPointBanners[nextPosition].loadAdIfNeed();
                }
            }
        });

    }

    // 동적으로 dot 생성 및 추가
    private void createDots(int count) {
        // Removes the dots from any earlier setBannerUnitIds call before adding new ones.
        dotLayout.removeAllViews();
        dots = new ImageView[count];
        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(mContext);
            dots[i].setImageResource(R.drawable.dot_inactive);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);
            dotLayout.addView(dots[i], params);
        }

        // The first dot starts active, to match the pager's first page.
        dots[0].setImageResource(R.drawable.dot_active);
    }

    // dot 상태 업데이트
    private void updateDots(int position) {
        for (int page = 0; page < dots.length; page++) {
            if (page == position) {
                dots[page].setImageResource(R.drawable.dot_active);
            } else {
                dots[page].setImageResource(R.drawable.dot_inactive);
            }
        }
    }

    public void setBannerUnitIds(@NonNull String[] bannerUnitIds) {
        // Keeps at most pageCount ids, so three ids give three pages and eight give five.
        int realCount = Math.min(bannerUnitIds.length, pageCount);
        mScriptNos = new String[realCount];
        for (int idx = 0; idx < realCount; idx++) {
            mScriptNos[idx] = bannerUnitIds[idx];
        }
        // Each call rebuilds every page, the adapter and the dots from the new ids.
        initUIDatas();
    }

    /**
     * Marks a page's reward as used and saves all flags, so the page stays without a reward until
     * resetPointInfo runs; an index past the last page is ignored.
     */
    public void setRewarded(int index) {
        if (index >= mPointBanners.length) {
            return;
        }
        mPointBanners[index].setPointEnable(false);
        mRewardEnables[index] = false;
        SpManager.setPointBannerStatus(mContext, mRewardEnables);
    }

    public void setAdListener(iMultiPointBannerCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Clears each page and reapplies page 0's flag, then requests the server time; the reload
     * waits for TimeResponseCallback, which refreshes on success or failure.
     */
    public void loadAd() {
        for (int idx = 0; idx < mPointBanners.length; idx++) {
            mPointBanners[idx].resetInfo();
        }
        mPointBanners[0].setPointEnable(mRewardEnables[0]);


        MWRequestGetCurrentTime.request(mContext, new TimeResponseCallback(this));


    }

    /**
     * restart, stop and destroyAd pass straight to every page and do nothing before
     * setBannerUnitIds has built the pages.
     */
    public void restart() {
        if (mPointBanners != null) {
            for (LorreraPointBannerView bannerView : mPointBanners) {
                bannerView.restart();
            }
        }
    }

    public void stop() {
        if (mPointBanners != null) {
            for (LorreraPointBannerView bannerView : mPointBanners) {
                bannerView.stop();
            }
        }
    }

    public void destroyAd() {
        if (mPointBanners != null) {
            for (LorreraPointBannerView bannerView : mPointBanners) {
                bannerView.destroyAd();
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        LogPrint.d("hasWindowFocus = " + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


}
