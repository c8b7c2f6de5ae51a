/*
 * Shows an interstitial ad for a script number, either as a full-screen window or as a dimmed box.
 * load() asks for a sorted ad list. SortListCallback and SortListMediationCallback then pick an
 * adapter, store it in mInterstitialAdapter and report the load result to the
 * iInterstitialCallback. show() later displays that adapter. Display first lets the adapter show
 * itself; if it cannot, the dialog fills ending_normal_layout with the adapter's view or the ad
 * JSON and shows itself. The session id, one-shot report flags, adapter and mediation manager are
 * package fields the two callback classes read and write, so show() before a load has stored an
 * adapter only reports onFailOpened.
 */
package com.lorrera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrera.LorreraSDK;
import com.lorrera.adapters.AdapterObject;
import com.lorrera.adapters.ScriptAdapter;
import com.lorrera.imgmodule.ImageModule;
import com.lorrera.imgmodule.RequestManager;
import com.lorrera.imgmodule.load.resource.drawable.DrawableTransitionOptions;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationManager;
import com.lorrera.manager.SpManager;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.api.MWRequestSortList;
import com.lorrera.sdk.api.common.MWCommonRequestInterface;
import com.lorrera.sdk.callback.iInterstitialCallback;
import com.lorrera.sdk.loader.MMAdData;
import com.lorrera.sdk.models.AdDataImageModel;
import com.lorrera.sdk.models.AdDataModel;
import com.lorrera.sdk.models.LorreraAdCategoryModel;

import org.json.JSONObject;

/**
 * Ending Dialog - 전면 광고 Dialog
 */
public class EndingDialog extends Dialog implements View.OnClickListener, MWCommonRequestInterface {

    /**
     * Listener for load, open, click and close reports. It may be null, and every report checks it
     * first, so without a listener the dialog still loads and shows, just silently.
     */
    iInterstitialCallback mInterstitialAdCallback = null;
    /**
     * Set by setFail(true) on the first offline load; once true, a later offline load no longer
     * returns early and goes on to send the request.
     */
    private boolean isFail = false;
    /**
     * Adapter chosen by mediation and stored by SortListMediationCallback.onAdAdapter; while it is
     * null, showAd reports onFailOpened.
     */
    AdapterObject mInterstitialAdapter;
    final Context mContext;
    private String mAdType;
    /**
     * Script number set by setUnitId, sent with the sort-list request and with the sort-list, DSP
     * and pass-back impressions.
     */
    String mScriptNo = "";
    /**
     * Session id from the sort-list response; cleared at each load and passed with that load's
     * impression calls.
     */
    String mSessionId;
    /**
     * Set by setBackCancel and read only by onBackPressed.
     */
    private boolean isBackNotCancel = false;
    MediationManager mediationManager;
    LorreraAdCategoryModel lorreraAdCategoryModel;
    /**
     * Image loader, created on the first updateUIWith from the application context.
     */
    private RequestManager mRequestManager = null;
    /**
     * One-shot flags for the current load: reset by load() and set by whichever path first
     * reports. Each reporting path fires onLoadedAdInfo for success at most once and for failure
     * at most once per load.
     */
    boolean sendSuccessCallback;
    boolean sendFailCallback;
    /**
     * Passed to setDialogSize by init(); true adds FLAG_FULLSCREEN, false adds FLAG_DIM_BEHIND.
     */
    private boolean isFull;

    public EndingDialog(Context context, iInterstitialCallback callback){
        super(context, R.style.ThemeDim);
        this.mInterstitialAdCallback = callback;
        this.mContext = context;
        // Must run before setContentView, which showAd and updateUIWith call later, because
        // Android requires window features to be requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // mAdType ends up MODAL here, so setDialogSize receives true and the window gets
        // FLAG_FULLSCREEN at construction.
        if (Key.INTERSTITIAL_TYPE.MODAL.toString().equals(Key.INTERSTITIAL_TYPE.MODAL.toString())) {
            this.mAdType = Key.INTERSTITIAL_TYPE.MODAL.toString();
        }
        setDialogSize(this.mAdType.equals(Key.INTERSTITIAL_TYPE.MODAL.toString()));
    }

    /**
     * Variant without a listener: reports go nowhere until setAdListener is called. It also
     * applies the edge-to-edge layout to the window, which the listener constructor does not.
     */
    public EndingDialog(Context context){
        super(context, R.style.ThemeDim);
        this.mInterstitialAdCallback = null;
        this.mContext = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.setEdgeToEdgeLayout(getWindow());
        if (Key.INTERSTITIAL_TYPE.MODAL.toString().equals(Key.INTERSTITIAL_TYPE.MODAL.toString())) {
            this.mAdType = Key.INTERSTITIAL_TYPE.MODAL.toString();
        }
        setDialogSize(this.mAdType.equals(Key.INTERSTITIAL_TYPE.MODAL.toString()));
    }

    /**
     * Run by build(): initialises the SDK, clears the cached interstitial data in preferences,
     * then sizes the window again using the isFull field. setDialogSize only adds flags, so after
     * the MODAL constructor and build() with isFull false the window carries both FLAG_FULLSCREEN
     * and FLAG_DIM_BEHIND.
     */
    private void init(){
        LorreraSDK.initSDK(mContext);
        SpManager.setString(mContext, Key.INTERSTITIAL_CACHE_DATA, "");

        setDialogSize(isFull);
    }

    /**
     * Fetches the advertising id only when none is stored yet, then sizes the window.
     */
    private void init(boolean isFull){
        if(TextUtils.isEmpty(SpManager.getString(mContext, Key.ADID)))
            CommonUtils.getAdId(mContext);
        setDialogSize(isFull);
    }

    /**
     * Sizes the window to 80% of the screen in each direction, raises it to at least 320 by 560
     * dp, and centres it. For example, a 1080 by 2400 px screen gives 864 by 1920 px; if 320 dp
     * converts to 960 px on that device, the width is raised to 960.
     */
    private void setDialogSize(boolean isFull){
        DisplayMetrics deviceDisplayMetrics = mContext.getResources().getDisplayMetrics();
        if(getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) (deviceDisplayMetrics.widthPixels * 0.8f);
            params.height = (int) (deviceDisplayMetrics.heightPixels * 0.8f);

            // 최소 크기 320*560dp 보장
            if (params.width < Utils.convertDpToPx(mContext, 320)) {
                params.width = Utils.convertDpToPx(mContext, 320);
            }
            if (params.height < Utils.convertDpToPx(mContext, 560)) {
                params.height = Utils.convertDpToPx(mContext, 560);
            }
            // A negative stored alpha falls back to 0.6. dimAmount is written in both modes but
            // only takes visible effect when FLAG_DIM_BEHIND is set.
            float dimAmount = SpManager.getEndingPopupDimAlpha(mContext);
            if (dimAmount < 0) {
                dimAmount = 0.6f;
            }
            if (isFull) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            params.dimAmount = dimAmount;
            getWindow().setAttributes(params);
            getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * Display path for both show() overloads. The adapter is first asked to show itself, with the
     * activity when one is given; true means the adapter handled display and only onOpened is
     * reported. Otherwise the dialog shows its own layout: a ScriptAdapter's view when there is no
     * ad JSON, or the JSON bound by updateUIWith. Each own-layout branch reports onFailOpened when
     * the host activity is not visible or the dialog is already showing.
     */
    private void showAd(Activity activity){
        LogPrint.d("Ending show");
        if(mInterstitialAdapter != null){
            MMAdData adData = mInterstitialAdapter.getAdData();
            if((activity == null && mInterstitialAdapter.show())
                    || (activity != null && mInterstitialAdapter.show(activity))) {
                if(mInterstitialAdCallback == null) return;
                mInterstitialAdCallback.onOpened();
            }
            else{
                // With no ad JSON, only a ScriptAdapter can still be displayed, through its own
                // view; any other adapter goes to showNextMediation.
                if(adData == null || TextUtils.isEmpty(adData.jsonData)){
                    if(mInterstitialAdapter instanceof ScriptAdapter){
                        this.setContentView(R.layout.ending_normal_layout);
                        this.findViewById(R.id.closeBtn).setOnClickListener(this);
                        this.findViewById(R.id.buttonExit).setOnClickListener(this);
                        this.findViewById(R.id.buttonClose).setOnClickListener(this);

                        View mAdViewFull = (View)mInterstitialAdapter.getAdView();
                        // A ScriptAdapter without a view cannot be hosted, so this ends as an open
                        // failure.
                        if(mAdViewFull == null){
                            showNextMediation();
                            return;
                        }
                        // A View can have only one parent, and addView throws
                        // IllegalStateException for a view that still has one, so the adapter view
                        // is detached first.
                        ViewParent viewParent = mAdViewFull.getParent();
                        if(viewParent instanceof ViewGroup) {
                            ((ViewGroup) viewParent).removeView(mAdViewFull);
                        }
                        FrameLayout layoutRoot = this.findViewById(R.id.layout_root);
                        layoutRoot.addView(mAdViewFull);

                        TextView textViewTitle = this.findViewById(R.id.textview_title);
                        TextView textViewDesc = this.findViewById(R.id.textview_desc);
                        TextView textViewPrice = this.findViewById(R.id.textview_price);
                        ImageView infoButton = this.findViewById(R.id.infoBtn);

                        // The script ad supplies its own content, so the layout's native text
                        // fields are blanked and the info button is hidden.
                        textViewTitle.setText("");
                        textViewDesc.setText("");
                        textViewPrice.setText("");
                        infoButton.setVisibility(View.GONE);

                        if(CommonUtils.isActivityVisible(mContext)) {
                            if (!this.isShowing()) {
                                // super.show() is used because this class's show() routes back
                                // into showAd and would recurse.
                                super.show();

                                if(mInterstitialAdCallback == null) return;
                                mInterstitialAdCallback.onOpened();
                            }else{
                                if(mInterstitialAdCallback == null) return;
                                mInterstitialAdCallback.onFailOpened();
                            }
                        }else{
                            if(mInterstitialAdCallback == null) return;
                            mInterstitialAdCallback.onFailOpened();
                        }
                        return;
                    }

                    showNextMediation();
                    return;
                }

                if(CommonUtils.isActivityVisible(mContext)) {
                    if (!this.isShowing()) {
                        // needShowInfoLogo becomes updateUIWith's isFull argument, which only
                        // controls the info button, not the window flags.
                        boolean adInfoLogo = adData.needShowInfoLogo();
                        updateUIWith(adData.jsonData, adInfoLogo);
                        super.show();

                        if(mInterstitialAdCallback == null) return;
                        mInterstitialAdCallback.onOpened();
                    }else{
                        if(mInterstitialAdCallback == null) return;
                        mInterstitialAdCallback.onFailOpened();
                    }
                }else{
                    if(mInterstitialAdCallback == null) return;
                    mInterstitialAdCallback.onFailOpened();
                }
            }
        }else{
            if(mInterstitialAdCallback == null) return;
            mInterstitialAdCallback.onFailOpened();
        }
    }

    /**
     * Makes no further mediation attempt; it only reports onFailOpened to the listener.
     */
    private void showNextMediation(){
        if(mInterstitialAdCallback == null) return;
        mInterstitialAdCallback.onFailOpened();
    }

    /**
     * true records the failure and closes the dialog if it is showing; false only clears the flag.
     */
    private void setFail(boolean fail){
        this.isFail = fail;
        if(isFail){
            close();
        }
    }

    /**
     * Must be set before load(), which passes it to MWRequestSortList; returns this so setters can
     * be chained.
     */
    public EndingDialog setUnitId(String scriptNo){
        this.mScriptNo = scriptNo;
        return this;
    }

    /**
     * Applies init(). A typical chain is new EndingDialog(context,
     * callback).setUnitId(no).build(), then load(), then show() after a successful load report.
     */
    public EndingDialog build(){
        init();
        return this;
    }

    public EndingDialog setBackCancel(boolean isBackNotCancel){
        this.isBackNotCancel = isBackNotCancel;
        return this;
    }

    public EndingDialog setLorreraAdCategoryModel(LorreraAdCategoryModel lorreraAdCategoryModel) {
        this.lorreraAdCategoryModel = lorreraAdCategoryModel;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Dismisses only when showing, so calling it on a hidden dialog does nothing.
     */
    public void close() {
        if(this.isShowing()) {
            dismiss();
        }
    }

    /**
     * Without an activity, the adapter's no-argument show() is tried.
     */
    @Override
    public void show() {
        showAd(null);
    }

    public void show(Activity activity) {
        showAd(activity);
    }

    /**
     * closeBtn reports onClosed, buttonExit reports CLOSE_APP, and buttonClose reports CLOSE_AD;
     * each then dismisses. Any other id returns without dismissing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.closeBtn) {
            if (mInterstitialAdCallback != null)
                mInterstitialAdCallback.onClosed();
        } else if (id == R.id.buttonExit) {
            if (mInterstitialAdCallback != null)
                mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE_APP);
        } else if (id == R.id.buttonClose) {
            if (mInterstitialAdCallback != null)
                mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE_AD);
        } else {
            return;
        }

        this.dismiss();
    }

    @Override
    public void onBackPressed(){
        // super.onBackPressed() is never called, so when isBackNotCancel is false, Back is
        // swallowed and the dialog stays open.
        try {
            if(isBackNotCancel){
                if(this.isShowing()) this.dismiss();
                if(mInterstitialAdCallback != null){
                    mInterstitialAdCallback.onClosed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Replaces the listener. SortListMediationCallback reads the field when it reports, so a
     * listener set after load() still receives later reports.
     */
    public void setAdListener(iInterstitialCallback adLoadBroadCast) {
        this.mInterstitialAdCallback = adLoadBroadCast;
    }

    /**
     * True only after mediation has stored an adapter and that adapter reports itself loaded.
     */
    public boolean isLoaded() {
        return (mInterstitialAdapter != null && mInterstitialAdapter.isLoaded());
    }

    /**
     * The first offline load with a listener reports once and closes the dialog without a
     * request. Otherwise the sort-list request is issued whatever the connectivity check below
     * finds, and its outcome is reported through the one-shot flags reset here.
     */
    public void load() {
        if (!Utils.isConnectNetwork(mContext) && mInterstitialAdCallback != null && isFail == false) {
            LogPrint.d("Interstitial loadAd noConnectNetwork");
            this.mInterstitialAdCallback.onLoadedAdInfo(false, "noConnectNetwork");
            setFail(true);
            return;
        }
        // Reset per load so the session id and one-shot reports of an earlier load do not carry
        // over.
        mSessionId = "";
        sendSuccessCallback = false;
        sendFailCallback = false;
        // An offline retry reports noConnectNetwork here once while the request below still runs.
        // Because sendFailCallback is now set, a later failure from that request stays silent.
        if (!Utils.isConnectNetwork(mContext) && mInterstitialAdCallback != null) {
            LogPrint.d("banner loadAd noConnectNetwork");
            if (sendFailCallback == false) {
                sendFailCallback = true;
                this.mInterstitialAdCallback.onLoadedAdInfo(false, "noConnectNetwork");
            }
        }
        // Results arrive in SortListCallback.onSuccessEnding or onFailureEnding.
        new MWRequestSortList(mContext, mScriptNo)
                .execute(new SortListCallback(this));
    }

    /**
     * Sets the layout and button listeners at once, then parses and binds the ad in a task posted
     * to the main looper. Called on the main thread, as from showAd, the binding runs after the
     * current call returns, so the dialog appears first and is filled right after. Expected shape:
     * a top-level data object holding logoDefault, logoUrl, impUrl and a data array whose first
     * element is the ad. Any exception is printed and leaves the ad unbound, with no layout_root
     * listener and no impression sent.
     */
    public void updateUIWith(String adData, boolean isFull)  {
        if (mRequestManager == null)
            mRequestManager = ImageModule.with(mContext.getApplicationContext());
        this.setContentView(R.layout.ending_normal_layout);
        this.findViewById(R.id.closeBtn).setOnClickListener(this);
        this.findViewById(R.id.buttonExit).setOnClickListener(this);
        this.findViewById(R.id.buttonClose).setOnClickListener(this);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            try {
                JSONObject jsonObject = new JSONObject(adData);
                JSONObject dataJson = jsonObject.getJSONObject("data");
                // Only the first entry of the array is shown; getJSONObject throws on an empty
                // array, ending in the catch.
                JSONObject data = dataJson.getJSONArray("data").getJSONObject(0);
                String logoDefault = jsonObject.getJSONObject("data").optString("logoDefault", "");
                    String logoUrl = jsonObject.getJSONObject("data").optString("logoUrl", "");
                    String impUrl = jsonObject.getJSONObject("data").optString("impUrl", "");
                    String clickUrl = data.optString("pUrl");
                    AdDataModel adgroupModel = new AdDataModel(data);
                    AdDataImageModel adDataImageModel = adgroupModel.getAdImageModel();
                    // The image model's interstitial image wins; without that model the product
                    // image is used.
                    String img = adDataImageModel == null ? adgroupModel.getpImg() : adDataImageModel.getInterstitialImage();
                    String fullImage = adgroupModel.getFullSizeImageForInterstitial();
                    String aLogoDefault = adgroupModel.getaLogoDefault();
                    String aLogoSub = adgroupModel.getaLogoSub();
                    String pNm = adgroupModel.getpNm();
                    String aDesc3 = adgroupModel.getaDesc3();
                    adgroupModel.getpPrice();
                    String price = adgroupModel.getPrice();

                    ImageView fullImageView = this.findViewById(R.id.imageViewFullSize);
                    ImageView infoButton = this.findViewById(R.id.infoBtn);
                    ImageView imageViewThumbnail = this.findViewById(R.id.imageview_thumbnail);
                    ImageView imageViewSitelogo = this.findViewById(R.id.imageview_sitelogo);
                    TextView textViewTitle = this.findViewById(R.id.textview_title);
                    TextView textViewDesc = this.findViewById(R.id.textview_desc);
                    TextView textViewPrice = this.findViewById(R.id.textview_price);

                    // A full-size creative replaces the native layout. Thumbnail, logo and texts
                    // become INVISIBLE, so they keep their space, and the image is centre-cropped
                    // over a white placeholder.
                    if (fullImage != null && !fullImage.isEmpty()) {
                        imageViewThumbnail.setVisibility(View.INVISIBLE);
                        imageViewSitelogo.setVisibility(View.INVISIBLE);
                        textViewTitle.setVisibility(View.INVISIBLE);
                        textViewDesc.setVisibility(View.INVISIBLE);
                        textViewPrice.setVisibility(View.INVISIBLE);
                        fullImageView.setVisibility(View.VISIBLE);
                        mRequestManager.load(fullImage)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .placeholder(new ColorDrawable(Color.WHITE))
                                .centerCrop()
                                .into(fullImageView);
                    } else {
                        fullImageView.setVisibility(View.INVISIBLE);
                        imageViewThumbnail.setVisibility(View.VISIBLE);
                        imageViewSitelogo.setVisibility(View.VISIBLE);
                        textViewTitle.setVisibility(View.VISIBLE);
                        textViewDesc.setVisibility(View.VISIBLE);
                        textViewPrice.setVisibility(View.VISIBLE);

                        if(!(img.isEmpty())){
                            mRequestManager.load(img)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .placeholder(new ColorDrawable(Color.WHITE))
                                    .centerCrop()
                                    .into(imageViewThumbnail);
                        }
                        else
                            imageViewThumbnail.setImageBitmap(null);
                        // The site logo prefers aLogoSub, then aLogoDefault; with neither, it is
                        // cleared.
                        if(!(aLogoSub.isEmpty()))
                            mRequestManager.load(aLogoSub)
                                    .fitCenter()
                                    .into(imageViewSitelogo);
                        else if(aLogoDefault.isEmpty())
                            imageViewSitelogo.setImageBitmap(null);
                        else
                            mRequestManager.load(aLogoDefault)
                                    .fitCenter()
                                    .into(imageViewSitelogo);
                        // An empty value and the literal text null both display as an empty field;
                        // for example, a price of "null" shows nothing.
                        if(pNm.isEmpty() || pNm.equals("null"))
                            pNm = "";
                        textViewTitle.setText(pNm);
                        if(aDesc3.isEmpty() || aDesc3.equals("null"))
                            aDesc3 = "";
                        textViewDesc.setText(aDesc3);
                        if(price.isEmpty() || price.equals("null"))
                            price = "";
                        textViewPrice.setText(price);

                        if(infoButton != null) {
                            if (!(logoDefault.isEmpty()))
                                mRequestManager.load(logoDefault)
                                        .fitCenter()
                                        .into(infoButton);
                            else
                                infoButton.setImageBitmap(null);

                            // A tap opens logoUrl in the browser only when it is non-empty;
                            // otherwise it does nothing.
                            infoButton.setOnClickListener(v -> {
                                if (logoUrl != null && !logoUrl.isEmpty()) {
                                    Utils.openBrowser(mContext, logoUrl, false);
                                }
                            });
                        }

                        // Comes from the isFull argument, which showAd takes from
                        // needShowInfoLogo.
                        if (isFull) {
                            infoButton.setVisibility(View.VISIBLE);
                        } else {
                            infoButton.setVisibility(View.GONE);
                        }
                    }

                    // A tap anywhere on the ad root reports ADCLICK, opens the product URL and
                    // sends the click trackers; the dialog stays open.
                    this.findViewById(R.id.layout_root).setOnClickListener(v -> {
                        if(mInterstitialAdCallback != null) {
                            mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
                        }
                        Utils.openBrowser(mContext, clickUrl, false);
                        CommonUtils.sendClickTrackersEvent(mContext, adgroupModel);
                    });
                    // Both impression calls run each time an ad is bound, after the click listener
                    // is in place; custom08 from the ad model goes with impUrl.
                    sendImpressionWith(mContext, adgroupModel.getCustom08(), impUrl);

                    CommonUtils.sendImpressTrackersEvent(mContext, adgroupModel);
            } catch (Exception e) {
                    e.printStackTrace();
            }
        });
    }
}
