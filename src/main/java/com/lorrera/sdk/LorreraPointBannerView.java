/*
 * A banner view with a reward-point panel: it lazily creates an inner LorreraBannerView, places it
 * in a container when an ad loads, and otherwise shows a clickable fallback image. loadAd and
 * loadAdIfNeed share the isInLoading and isSendedCallback flags, and the inner banner's result
 * callback clears the first and sets the second. That callback hides the progress bar, attaches or
 * removes the banner, and then notifies the outer listener. resetInfo clears the sent flag and
 * restores the pre-point panel, so loadAdIfNeed can run again; the lifecycle methods forward to
 * the inner banner once it exists.
 */
package com.lorrera.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrera.LorreraSDK;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.callback.iBannerCallback;
import com.lorrera.sdk.custom.RoundedLinearLayout;
import com.lorrera.sdk.utils.MainThreadHandler;

public class LorreraPointBannerView extends RelativeLayout {
    private final Context mContext;

    // 기본 홍보 화면으로 이동
    private String defaultAdUrl = "https://adnetwork.example/";

    // 배너 광고 뷰 및 리스너
    private LorreraBannerView mBannerView;
    /**
     * Outer listener; both the fallback image click and the inner banner's callbacks forward to it
     * when it is non-null.
     */
    private iBannerCallback mIBannerAdCallback = null;

    private FrameLayout mBannerContainer;
    private ImageView imageViewNoAdDefault;

    private RoundedLinearLayout pointView;
    private RelativeLayout layoutWillPoint;
    private RelativeLayout layoutAfterPoint;
    private TextView willPointTextView;
    private TextView afterPointTextView;

    private ProgressBar progressBar;

    private String mScriptNo;

    private boolean viewVisible;
    /**
     * Set once the inner banner reports a result, and cleared by loadAd and resetInfo;
     * loadAdIfNeed refuses to load while it is set.
     */
    private boolean isSendedCallback;
    /**
     * True from the start of loadAd until the inner banner's onLoadedAdInfo runs, so overlapping
     * loads are dropped.
     */
    private boolean isInLoading;


    public LorreraPointBannerView(Context context) {
        super(context);
        mContext = context;
        isInLoading = false;
        onInit();
    }

    public LorreraPointBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        isInLoading = false;
        onInit();
    }

    public LorreraPointBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        isInLoading = false;
        onInit();
    }

    private void setPointViewBackgroundColor(int color){
        pointView.setBackgroundColor(color);
    }

    private void setPointViewTextColor(int color) {
        willPointTextView.setTextColor(color);
        afterPointTextView.setTextColor(color);
    }

    private void onInit() {
        View.inflate(mContext, R.layout.banner_point_layout, this);
        setGravity(Gravity.CENTER);

        // SDK 초기화
        LorreraSDK.initSDK(mContext);

        // 자식 View 초기화
        mBannerContainer = findViewById(R.id.banner_container);
        pointView = findViewById(R.id.point_container);
        layoutWillPoint = findViewById(R.id.layout_will_point);
        willPointTextView = findViewById(R.id.textViewWillPoint);
        layoutAfterPoint = findViewById(R.id.layout_after_point);
        afterPointTextView = findViewById(R.id.textViewAfterPoint);
        progressBar = findViewById(R.id.progressBarCircular);
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }

        imageViewNoAdDefault = findViewById(R.id.imageViewNoAd); // 이미지 없을시 기본 설정 이미지
        if (imageViewNoAdDefault != null) {
            imageViewNoAdDefault.setVisibility(GONE);
            // The fallback image starts hidden; this listener only matters after a failed load
            // makes it visible and clickable.
            imageViewNoAdDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 배너 광고 클릭 콜백
                    if (mIBannerAdCallback != null) {
                        mIBannerAdCallback.onAdClicked();
                    }
                    Utils.openBrowser(mContext, defaultAdUrl, false);
                }
            });

        }
    }

    /**
     * Stores the unit id and pushes it to the inner banner if it already exists; otherwise loadAd
     * applies it when creating the banner. Returns this for chaining.
     */
    public LorreraPointBannerView setBannerUnitId(String bannerScriptNo) {
        mScriptNo = bannerScriptNo;

        if (mBannerView != null) {
            mBannerView.setBannerUnitId(mScriptNo);
        }

        return this;
    }


    public void setPointEnable(boolean show) {

        // Visibility changes are posted to the main thread, so this can be called from any thread.
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {

                // Both panels are needed; if either was missing from the inflated layout, the call
                // does nothing.
                if (layoutWillPoint != null && layoutAfterPoint != null) {

                    boolean willPointChanged = false;
                    boolean afterPointChanged = false;

                    // Will Point
                    int willPointVisibility = (show) ? View.VISIBLE : View.GONE;
                    if (layoutWillPoint.getVisibility() != willPointVisibility) {
                        layoutWillPoint.setVisibility(willPointVisibility);
                        willPointChanged = true;
                    }

                    // After Point
                    int afterPointVisibility = (show) ? View.GONE : View.VISIBLE;
                    if (layoutAfterPoint.getVisibility() != afterPointVisibility) {
                        layoutAfterPoint.setVisibility(afterPointVisibility);
                        afterPointChanged = true;
                    }


                    // Only a panel whose visibility actually changed is re-laid out; for example,
                    // show=false when will-point is visible and after-point is gone changes both,
                    // while a repeated show=false changes neither.
                    if (willPointChanged) {
                        layoutWillPoint.requestLayout();
                        layoutWillPoint.invalidate();
                    }
                    if (afterPointChanged) {
                        layoutAfterPoint.requestLayout();
                        layoutAfterPoint.invalidate();
                    }
                }
            }
        });
    }

    public boolean isRewarded(){
        // Reads the after-point panel's current visibility, which setPointEnable(false) turns on
        // through its posted task.
        return (layoutAfterPoint != null) && (layoutAfterPoint.getVisibility() == VISIBLE);
    }

    /**
     * These overrides defer to the superclass; onWindowFocusChanged only adds a log line.
     */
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


    /**
     * 콜백 전달 상태를 초기화하고, 포인트 적립 전 상태로 되돌린다.
     */
    public void resetInfo() {
        isSendedCallback = false;
        setPointEnable(true);
    }

    /**
     * 로딩 중이거나 콜백이 이미 전달된 경우에는 로드하지 않는다.
     * 다음 광고를 위해서는 resetInfo() 호출이 필요하다.
     */
    public void loadAdIfNeed() {

        if (isInLoading || isSendedCallback) {
            return;
        }

        loadAd();
    }

    /**
     * Unlike loadAdIfNeed, this ignores isSendedCallback and only refuses while a load is in
     * flight.
     */
    public void loadAd() {
        if (isInLoading){
            return;
        }

        // 초기화
        isSendedCallback = false;
        isInLoading = true;
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }

        // The inner banner and its listener are created only on the first call; later calls reuse
        // them and just call loadAd again.
        if (mBannerView == null) {
            mBannerView = new LorreraBannerView(mContext);
            mBannerView.setBannerUnitId(mScriptNo);
            mBannerView.isPointBanner = true;

            mBannerView.setAdListener(new iBannerCallback() {
                @Override
                public void onLoadedAdInfo(boolean adCheck, String error_msg) {
                    // The flags are updated on the callback's thread, while the view changes below
                    // are posted to the main thread.
                    isInLoading = false;
                    isSendedCallback = true;

                    MainThreadHandler.post(() -> {

                        // 로딩 후 로딩바는 무조건 비활성화
                        if (progressBar != null) {
                            progressBar.setVisibility(GONE);
                        }

                        // On success, the banner is added only if it has no parent yet, so
                        // repeated successful loads do not add it twice; on failure, it is taken
                        // out of the container.
                        if (adCheck && mBannerView.getParent() == null) {
                            mBannerContainer.addView(mBannerView);
                        } else {
                            if( adCheck == false ) {
                                // 광고가 없으면 배너 뷰를 제거한다.
                                mBannerContainer.removeView(mBannerView);
                            }
                        }

                        // 기본 이미지 표시 처리
                        if (imageViewNoAdDefault != null) {

                            // After each result: a loaded ad hides the default image; on failure
                            // it stands in for the banner and becomes clickable.
                            if (adCheck == true) {
                                imageViewNoAdDefault.setVisibility(GONE);
                                imageViewNoAdDefault.setClickable(false);
                            }
                            else {
                                // 광고 로딩 실패 시 기본 이미지를 표시한다.
                                imageViewNoAdDefault.setVisibility(VISIBLE);
                                imageViewNoAdDefault.setClickable(true);
                            }
                        }
                    });

                    // The outer listener receives the same adCheck and error message after the
                    // view work has been posted.
                    if (mIBannerAdCallback != null) {
                        mIBannerAdCallback.onLoadedAdInfo(adCheck, error_msg );
                    }
                }

                @Override
                public void onAdClicked() {
                    // Clicks on the inner banner are passed straight through to the outer
                    // listener.
                    if (mIBannerAdCallback != null) {
                        mIBannerAdCallback.onAdClicked();
                    }
                }
            });
        }

        mBannerView.loadAd();
    }


    // 배너 광고 리스너
    public void setAdListener(iBannerCallback listener) {
        mIBannerAdCallback = listener;
    }

    // 배너 광고 재시작 메서드
    public void restart() {

        if (mBannerView != null) {
            mBannerView.restart();
        }
    }

    // 배너 광고 일시중지 메서드
    public void stop() {
        if (mBannerView != null) {
            mBannerView.stop();
        }
    }

    // 배너 광고 종료 메서드
    public void destroyAd() {

        // The inner banner is not cleared here, so a later loadAd calls loadAd on the same
        // instance.
        if (mBannerView != null) {
            mBannerView.destroyAd();
        }
    }

    public void showNextAd() {

        if (mBannerView != null) {
            mBannerView.showNextAd();
        }
    }

}
