/*
 * Requests a frame ad, turns the JSON reply into an AdDataFrameModel with a main item and a list
 * of sub items, and then builds a view for it on the main thread. load sends the request, and its
 * callback parses the reply and stores dataModel. updateUI then calls setFrameUI, which picks one
 * of four layouts by frame id, binds images, texts and click handlers, and fires the impression
 * request. The built view replaces whatever is in the single containerLayout that getAdView
 * returns. Every result goes through mediationAdListener: loaded, failed, or clicked. Events
 * raised before setAdListener is called are dropped, because each notification is skipped while
 * the listener is null.
 */
package com.lorrera.adapters;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrera.imgmodule.ImageModule;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.R;
import com.lorrera.sdk.api.MWRequestCustomURL;
import com.lorrera.sdk.api.MWRequestFrameAd;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.loader.MMAdData;
import com.lorrera.sdk.models.AdDataFrameModel;
import com.lorrera.sdk.models.AdDataFrameSubModel;
import com.lorrera.sdk.models.AdDataResponseModel;
import com.lorrera.sdk.models.LorreraAdCategoryModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartFrameAdapter extends AdapterObject {

    /**
     * Used for the frame request, layout inflation, image loading, the impression request and
     * opening landing pages.
     */
    private final Context mContext;
    private final String mUnitId;
    private final String mExid;
    private final String mZoneId;
    private final LorreraAdCategoryModel lorreraAdCategoryModel;

    /**
     * Written only by the load callback, after a successful parse and before the view is built,
     * and never cleared. This means isLoaded can report true even when setFrameUI later returns
     * null and the listener receives "NO FILL".
     */
    private AdDataFrameModel dataModel;
    /**
     * May be null. Every notification checks it first, so events that happen while it is unset are
     * lost rather than queued.
     */
    private MediationAdListener mediationAdListener;
    /**
     * Created once, so getAdView returns the same object before and after any load. updateUI swaps
     * only its children.
     */
    private final FrameLayout containerLayout;

    /**
     * Forwards exid, unitId, providerCode, mAdData and isSmartRTB to the superclass, and keeps the
     * context, ids and category model for the later request. No network work happens here.
     */
    public SmartFrameAdapter(Context context, String exid, String unitId, String zoneId, String providerCode, LorreraAdCategoryModel lorreraAdCategoryModel, MMAdData mAdData, boolean isSmartRTB) {
        super(exid, unitId, providerCode, mAdData, isSmartRTB);
        this.mContext = context;
        this.mUnitId = unitId;
        this.mZoneId = zoneId;
        this.mExid = exid;
        this.lorreraAdCategoryModel = lorreraAdCategoryModel;

        LogPrint.d("mZoneId : "+mZoneId);

        containerLayout = new FrameLayout(context);
    }

    /**
     * Android views must be inflated and changed on the main thread, and the thread the response
     * callback runs on is not fixed here, so all view work is posted through MainThreadHandler. A
     * non-null view means success and triggers onAdLoaded. A null view from setFrameUI, caused by
     * an unknown frame id or any binding failure, becomes "NO FILL".
     */
    private void updateUI (AdDataFrameModel model) {
        MainThreadHandler.post(() -> {
            View tmpView = setFrameUI(model);

            if(tmpView != null) {
                // Clearing first keeps exactly one frame in the container when load runs more than
                // once, instead of stacking frames.
                containerLayout.removeAllViews();
                containerLayout.addView(tmpView);

                if(mediationAdListener != null) {
                    // Fired only after the new view is attached, so a listener that reads
                    // getAdView at this point sees the new frame.
                    mediationAdListener.onAdLoaded();
                }
            } else if(mediationAdListener != null) {
                mediationAdListener.onAdFailedToLoad("NO FILL");
            }
        });
    }

    @Override
    public void setAdListener(MediationAdListener listener) {
        mediationAdListener = listener;
    }

    @Override
    public void load(String adapterConfiguration) {
        super.load(adapterConfiguration);

        MWRequestFrameAd.requestWith(mContext, mExid, mZoneId, mUnitId, lorreraAdCategoryModel, new LorreRaApiResponseCallback() {
            // Called from onSuccess. A reply that is not a success gives "NO AD". Any exception is
            // caught and reported with its message. That includes malformed JSON, a missing "data"
            // object (optJSONObject returns null, so the next call throws a NullPointerException),
            // or a subData element that is not an object.
            public void handleResponse(AdDataResponseModel response) {
                try {
                    if (response.isSuccess()) {
                        JSONObject obj = new JSONObject(response.getJsonString());
                        JSONObject dataObj = obj.optJSONObject("data");

                        // subData is optional. If it is missing or empty, the list stays empty,
                        // and setFrameUI then hides all three sub slots.
                        JSONArray subDataArray = dataObj.optJSONArray("subData");

                        ArrayList<AdDataFrameSubModel> subDataModelArrayList = new ArrayList<>();

                        if(subDataArray != null && subDataArray.length() > 0) {

                            // Element l becomes sub model l, and its position later decides its
                            // slot (index 0 goes to slot 1). optString gives "" for a missing key,
                            // so the isEmpty checks in setFrameUI never see null for these fields.
                            // A list longer than three matches no case in setFrameUI's size
                            // switch, so the sub views keep their layout defaults.
                            for(int l=0; l<subDataArray.length(); l++) {
                                subDataModelArrayList.add(new AdDataFrameSubModel(
                                        subDataArray.optJSONObject(l).optString("subImg"),
                                        subDataArray.optJSONObject(l).optString("subTitle"),
                                        subDataArray.optJSONObject(l).optString("subSubTitle"),
                                        subDataArray.optJSONObject(l).optString("subDesc1"),
                                        subDataArray.optJSONObject(l).optString("subDesc2"),
                                        subDataArray.optJSONObject(l).optString("subLandingUrl"),
                                        subDataArray.optJSONObject(l).optString("subLandingMUrl")
                                ));
                            }
                        }

                        // Top-level fields also come through optString, so a missing key becomes
                        // "". For example, a reply without frameId yields "", which falls to the
                        // default branch in setFrameUI and ends as "NO FILL".
                        dataModel = new AdDataFrameModel(
                                dataObj.optString("frameId"),
                                dataObj.optString("frameDesc"),
                                dataObj.optString("impsUrl"),
                                dataObj.optString("logoImg"),
                                dataObj.optString("logoLandingUrl"),
                                dataObj.optString("logoLandingMUrl"),
                                dataObj.optString("delibNo"),
                                dataObj.optString("mainImg"),
                                dataObj.optString("mainTitle"),
                                dataObj.optString("mainSubTitle"),
                                dataObj.optString("mainDesc1"),
                                dataObj.optString("mainDesc2"),
                                dataObj.optString("mainLandingUrl"),
                                dataObj.optString("mainLandingMUrl"),
                                subDataModelArrayList
                        );

                        // This only posts the work. The listener hears onAdLoaded or "NO FILL"
                        // later, on the main thread, after this callback has returned.
                        updateUI(dataModel);

                    } else if(mediationAdListener != null){
                        mediationAdListener.onAdFailedToLoad("NO AD");
                    }
                } catch (Exception e) {
                    if(mediationAdListener != null) {
                        mediationAdListener.onAdFailedToLoad("Frame Ad Load Fail - " + e.getMessage());
                    }
                }
            }

            @Override
            public void onSuccess(Object response) {
                // The cast runs outside handleResponse's try block, so a response of another type
                // is not turned into a listener failure here.
                handleResponse((AdDataResponseModel) response);
            }

            @Override
            public void onFailure(Exception e) {
                // Request failures use the same message prefix as parse failures, so the listener
                // sees a single failure format for both.
                if(mediationAdListener != null) {
                    mediationAdListener.onAdFailedToLoad("Frame Ad Load Fail - " + e.getMessage());
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return null != dataModel;
    }

    @Override
    public Object getAdView() {
        return containerLayout;
    }

    /**
     * Returns the bound frame view, or null when the frame id is unknown or any step throws. The
     * four layouts do not all hold every id, so findViewById may return null for any lookup, and
     * each block below checks for that before binding. Runs on the main thread via updateUI.
     */
    private View setFrameUI (AdDataFrameModel adDataFrameModel) {
        View frameView = null;

        try {
            // A switch on a String throws on null, but the load path always supplies at least ""
            // through optString, so an absent id reaches the default branch instead.
            switch (adDataFrameModel.getFrameId()) {
                case "FB_FRB_001":
                    frameView = View.inflate(mContext, R.layout.whowho_type_1, null);
                    break;

                case "FB_FRB_002":
                    frameView = View.inflate(mContext, R.layout.whowho_type_2, null);
                    break;

                case "FB_FRB_003":
                    frameView = View.inflate(mContext, R.layout.whowho_type_3, null);
                    break;

                case "FB_FRB_004":
                    frameView = View.inflate(mContext, R.layout.whowho_type_4, null);
                    break;

                default:
                    LogPrint.d("NO FRAME : " + adDataFrameModel.getFrameId());
                    break;
            }

            // Stopping here means an unknown frame id sends no impression request and binds no
            // handlers.
            if (frameView == null) {
                return null;
            }

            // findViewById returns null when the inflated layout lacks that id, so the nulls here
            // show which parts a given layout has, not errors.
            ImageView logoImg = frameView.findViewById(R.id.logoImg);
            ImageView mainImg = frameView.findViewById(R.id.mainImg);
            ImageView subImg1 = frameView.findViewById(R.id.subImg1);
            ImageView subImg2 = frameView.findViewById(R.id.subImg2);
            ImageView subImg3 = frameView.findViewById(R.id.subImg3);

            TextView mainTitle = frameView.findViewById(R.id.mainTitle);
            TextView mainSubTitle = frameView.findViewById(R.id.mainSubTitle);
            TextView mainDesc1 = frameView.findViewById(R.id.mainDesc1);
            TextView mainDesc2 = frameView.findViewById(R.id.mainDesc2);

            LinearLayout mainLayout = frameView.findViewById(R.id.mainLayout);
            LinearLayout subLayout1 = frameView.findViewById(R.id.subLayout1);
            LinearLayout subLayout2 = frameView.findViewById(R.id.subLayout2);
            LinearLayout subLayout3 = frameView.findViewById(R.id.subLayout3);

            TextView subTitle1 = frameView.findViewById(R.id.subTitle1);
            TextView subTitle2 = frameView.findViewById(R.id.subTitle2);
            TextView subTitle3 = frameView.findViewById(R.id.subTitle3);

            TextView subMainTitle1 = frameView.findViewById(R.id.subMainTitle1);
            TextView subSubTitle1 = frameView.findViewById(R.id.subSubTitle1);
            TextView subDesc1 = frameView.findViewById(R.id.subDesc1);
            TextView subDesc2 = frameView.findViewById(R.id.subDesc2);
            TextView delibNo = frameView.findViewById(R.id.delibNo);

            // setting logoImg
            if (logoImg != null) {
                // fitCenter scales the logo to fit inside the view. A tap opens the logo's mobile
                // landing URL and then reports a click.
                ImageModule.with(mContext).load(adDataFrameModel.getLogoImg()).fitCenter().into(logoImg);
                logoImg.setOnClickListener(v -> {
                    LogPrint.d("logoImg clicked");
                    Utils.openBrowser(mContext, adDataFrameModel.getLogoLandingMUrl(), false);
                    if (mediationAdListener != null){
                        mediationAdListener.onAdClicked();
                    }
                });
            }

            if (mainLayout != null) {
                // Tapping anywhere on the main block opens the main mobile landing URL, the same
                // target as mainImg below.
                mainLayout.setOnClickListener(v -> {
                    LogPrint.d("mainLayout clicked");
                    Utils.openBrowser(mContext, adDataFrameModel.getMainLandingMUrl(), false);
                    if (mediationAdListener != null){
                        mediationAdListener.onAdClicked();
                    }
                });
            }

            if (mainImg != null) {
                // The main image uses centerInside, while the sub images use centerCrop.
                ImageModule.with(mContext).load(adDataFrameModel.getMainImg()).centerInside().into(mainImg);
                mainImg.setOnClickListener(v -> {
                    LogPrint.d("mainImg clicked");
                    Utils.openBrowser(mContext, adDataFrameModel.getMainLandingMUrl(), false);
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdClicked();
                    }
                });
            }

            if (mainTitle != null) {

                // An empty field hides the view with INVISIBLE rather than GONE, so it still takes
                // its space and the frame keeps its shape. The main title goes through
                // Utils.setEllipsizedText, while the other main texts use setText directly.
                if(adDataFrameModel.getMainTitle().isEmpty()) {
                    mainTitle.setVisibility(View.INVISIBLE);
                } else {
                    Utils.setEllipsizedText(mainTitle, adDataFrameModel.getMainTitle());
                }
            }

            if (mainSubTitle != null) {

                if(adDataFrameModel.getMainSubTitle().isEmpty()) {
                    mainSubTitle.setVisibility(View.INVISIBLE);
                } else {
                    mainSubTitle.setText(adDataFrameModel.getMainSubTitle());
                }
            }

            if (mainDesc1 != null) {
                if(adDataFrameModel.getMainDesc1().isEmpty()) {
                    mainDesc1.setVisibility(View.INVISIBLE);
                } else {
                    mainDesc1.setText(adDataFrameModel.getMainDesc1());
                }

            }

            if (mainDesc2 != null) {
                if(adDataFrameModel.getMainDesc2().isEmpty()) {
                    mainDesc2.setVisibility(View.INVISIBLE);
                } else {
                    mainDesc2.setText(adDataFrameModel.getMainDesc2());
                }

            }

            if (delibNo != null) {
                // Handled like the main texts: hidden but still taking space when empty, otherwise
                // shown as given.
                if(adDataFrameModel.getDelibNo().isEmpty()) {
                    delibNo.setVisibility(View.INVISIBLE);
                } else {
                    delibNo.setText(adDataFrameModel.getDelibNo());
                }
            }

            // The sub item count chooses the case. With 0, all three sub slots become GONE and
            // free their space. With 1 or 2, the unused slots become INVISIBLE, so the row keeps
            // its width. With 3, every slot is bound. For example, two sub items bind items 0 and
            // 1 to slots 1 and 2 and leave slot 3 as empty space.
            switch (adDataFrameModel.getSubData().size()) {
                case 0:
                    if (subLayout1 != null) {
                        subLayout1.setVisibility(View.GONE);
                    }
                    if (subLayout2 != null) {
                        subLayout2.setVisibility(View.GONE);
                    }
                    if (subLayout3 != null) {
                        subLayout3.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // Only the unused slots change visibility. Slot 1 keeps the visibility set in
                    // the layout.
                    if (subLayout2 != null) {
                        subLayout2.setVisibility(View.INVISIBLE);
                    }
                    if (subLayout3 != null) {
                        subLayout3.setVisibility(View.INVISIBLE);
                    }

                    if(subLayout1 != null) {
                        subLayout1.setOnClickListener(v -> {
                            LogPrint.d("subLayout1 clicked");
                            // The handler ignores taps unless the slot is VISIBLE at the moment of
                            // the tap. The same guard appears on every sub handler below.
                            if(subLayout1.getVisibility() != View.VISIBLE) return;
                            Utils.openBrowser(mContext, adDataFrameModel.getSubData().get(0).getSubLandingMUrl(), false);
                            if (mediationAdListener != null){
                                mediationAdListener.onAdClicked();
                            }
                        });
                    }
                    if (subImg1 != null) {
                        // Uses centerCrop, so the image fills the slot and may be cut at the
                        // edges.
                        ImageModule.with(mContext).load(adDataFrameModel.getSubData().get(0).getSubImg()).centerCrop().into(subImg1);
                        subImg1.setOnClickListener(v -> {
                            LogPrint.d("subImg1 clicked");
                            if(subImg1.getVisibility() != View.VISIBLE) return;
                            Utils.openBrowser(mContext, adDataFrameModel.getSubData().get(0).getSubLandingMUrl(), false);
                            if (mediationAdListener != null) {
                                mediationAdListener.onAdClicked();
                            }
                        });
                    }
                    if (subTitle1 != null) {
                        // subTitle1 shows the item's subSubTitle, not its subTitle. In this
                        // one-item case, subSubTitle1 shows the same value.
                        if(adDataFrameModel.getSubData().get(0).getSubSubTitle().isEmpty()) {
                            subTitle1.setVisibility(View.INVISIBLE);
                        } else {
                            subTitle1.setText(adDataFrameModel.getSubData().get(0).getSubSubTitle());
                        }

                    }
                    if (subMainTitle1 != null) {
                        // Only the one-item case fills subMainTitle1, subSubTitle1, subDesc1 and
                        // subDesc2. Those views keep their layout text when there are two or three
                        // items.
                        if(adDataFrameModel.getSubData().get(0).getSubTitle().isEmpty()) {
                            subMainTitle1.setVisibility(View.INVISIBLE);
                        } else {
                            // Like the main title, the single sub item's title goes through
                            // setEllipsizedText.
                            Utils.setEllipsizedText(subMainTitle1, adDataFrameModel.getSubData().get(0).getSubTitle());
                        }
                    }
                    if (subSubTitle1 != null) {

                        if(adDataFrameModel.getSubData().get(0).getSubSubTitle().isEmpty()) {
                            subSubTitle1.setVisibility(View.INVISIBLE);
                        } else {
                            subSubTitle1.setText(adDataFrameModel.getSubData().get(0).getSubSubTitle());
                        }
                    }
                    if (subDesc1 != null) {
                        if(adDataFrameModel.getSubData().get(0).getSubDesc1().isEmpty()) {
                            subDesc1.setVisibility(View.INVISIBLE);
                        } else {
                            subDesc1.setText(adDataFrameModel.getSubData().get(0).getSubDesc1());
                        }
                    }
                    if (subDesc2 != null) {
                        if(adDataFrameModel.getSubData().get(0).getSubDesc2().isEmpty()) {
                            subDesc2.setVisibility(View.INVISIBLE);
                        } else {
                            subDesc2.setText(adDataFrameModel.getSubData().get(0).getSubDesc2());
                        }
                    }

                    break;

                case 2:
                    // Slots 1 and 2 keep their layout visibility. Only slot 3 is hidden, with its
                    // space kept.
                    if (subLayout3 != null) {
                        subLayout3.setVisibility(View.INVISIBLE);
                    }
                    if(subLayout1 != null) {
                        subLayout1.setOnClickListener(v -> {
                            LogPrint.d("subLayout1 clicked");
                            if(subLayout1.getVisibility() != View.VISIBLE) return;
                            Utils.openBrowser(mContext, adDataFrameModel.getSubData().get(0).getSubLandingMUrl(), false);
                            if (mediationAdListener != null) {
                                mediationAdListener.onAdClicked();
                            }
                        });
                    }
                    if(subLayout2 != null) {
                        subLayout2.setOnClickListener(v -> {
                            LogPrint.d("subLayout2 clicked");
                            if(subLayout2.getVisibility() != View.VISIBLE) return;
                            // Slot 2 always maps to sub item 1. This index is only safe because
                            // this case runs only when the list holds exactly two items.
                            Utils.openBrowser(mContext, adDataFrameModel.getSubData().get(1).getSubLandingMUrl(), false);
                            if (mediationAdListener != null){
                                mediationAdListener.onAdClicked();
                            }
                        });
                    }
                    if (subImg1 != null) {
                        ImageModule.with(mContext).load(adDataFrameModel.getSubData().get(0).getSubImg()).centerCrop().into(subImg1);
                        subImg1.setOnClickListener(v -> {
                            LogPrint.d("subImg1 clicked");
                            if(subImg1.getVisibility() != View.VISIBLE) return;
                            Utils.openBrowser(mContext, adDataFrameModel.getSubData().get(0).getSubLandingMUrl(), false);
                            if (mediationAdListener != null){
                                mediationAdListener.onAdClicked();
                            }
                        });
                    }
                    if (subImg2 != null) {
                        ImageModule.with(mContext).load(adDataFrameModel.getSubData().get(1).getSubImg()).centerCrop().into(subImg2);
                        subImg2.setOnClickListener(v -> {
                            LogPrint.d("subImg2 clicked");
                            if(subImg2.getVisibility() != View.VISIBLE) return;
                            Utils.openBrowser(mContext, adDataFrameModel.getSubData().get(1).getSubLandingMUrl(), false);
                            if (mediationAdListener != null){
                                mediationAdListener.onAdClicked();
                            }
                        });
                    }
                    // With two or three items, each slot shows only its image and the item's
                    // subSubTitle in subTitleN.
                    if (subTitle1 != null) {
                        if(adDataFrameModel.getSubData().get(0).getSubSubTitle().isEmpty()) {
                            subTitle1.setVisibility(View.INVISIBLE);
                        } else {
                            subTitle1.setText(adDataFrameModel.getSubData().get(0).getSubSubTitle());
                        }
                    }
                    if (subTitle2 != null) {
                        if(adDataFrameModel.getSubData().get(1).getSubSubTitle().isEmpty()) {
                            subTitle2.setVisibility(View.INVISIBLE);
                        } else {
                            subTitle2.setText(adDataFrameModel.getSubData().get(1).getSubSubTitle());
                        }
                    }
                    break;

                case 3:
                    // All three slots are bound and none changes visibility, so each keeps its
                    // layout default.
                    if(subLayout1 != null) {
                        subLayout1.setOnClickListener(v -> {
                            LogPrint.d("subLayout1 clicked");
                            if(subLayout1.getVisibility() != View.VISIBLE) return;
                            Utils.openBrowser(mContext, adDataFrameModel.getSubData().get(0).getSubLandingMUrl(), false);
                            if (mediationAdListener != null){
                                mediationAdListener.onAdClicked();
                            }
                        });
                    }
                    if(subLayout2 != null) {
                        subLayout2.setOnClickListener(v -> {
                            LogPrint.d("subLayout2 clicked");
                            if(subLayout2.getVisibility() != View.VISIBLE) return;
                            Utils.openBrowser(mContext, adDataFrameModel.getSubData().get(1).getSubLandingMUrl(), false);
                            if (mediationAdListener != null){
                                mediationAdListener.onAdClicked();
                            }
                        });
                    }
                    if(subLayout3 != null) {
                        subLayout3.setOnClickListener(v -> {
                            LogPrint.d("subLayout3 clicked");
                            if(subLayout3.getVisibility() != View.VISIBLE) return;
                            Utils.openBrowser(mContext, adDataFrameModel.getSubData().get(2).getSubLandingMUrl(), false);
                            if (mediationAdListener != null) {
                                mediationAdListener.onAdClicked();
                            }
                        });
                    }
                    if (subImg1 != null) {
                        ImageModule.with(mContext).load(adDataFrameModel.getSubData().get(0).getSubImg()).centerCrop().into(subImg1);
                        subImg1.setOnClickListener(v -> {
                            LogPrint.d("subImg1 clicked");
                            if(subImg1.getVisibility() != View.VISIBLE) return;
                            Utils.openBrowser(mContext, adDataFrameModel.getSubData().get(0).getSubLandingMUrl(), false);
                            if (mediationAdListener != null){
                                mediationAdListener.onAdClicked();
                            }
                        });
                    }
                    if (subImg2 != null) {
                        ImageModule.with(mContext).load(adDataFrameModel.getSubData().get(1).getSubImg()).centerCrop().into(subImg2);
                        subImg2.setOnClickListener(v -> {
                            LogPrint.d("subImg2 clicked");
                            if(subImg2.getVisibility() != View.VISIBLE) return;
                            Utils.openBrowser(mContext, adDataFrameModel.getSubData().get(1).getSubLandingMUrl(), false);
                            if (mediationAdListener != null){
                                mediationAdListener.onAdClicked();
                            }
                        });
                    }
                    if (subImg3 != null) {
                        ImageModule.with(mContext).load(adDataFrameModel.getSubData().get(2).getSubImg()).centerCrop().into(subImg3);
                        subImg3.setOnClickListener(v -> {
                            LogPrint.d("subImg3 clicked");
                            if(subImg3.getVisibility() != View.VISIBLE) return;
                            Utils.openBrowser(mContext, adDataFrameModel.getSubData().get(2).getSubLandingMUrl(), false);
                            if (mediationAdListener != null){
                                mediationAdListener.onAdClicked();
                            }
                        });
                    }
                    if (subTitle1 != null) {
                        if(adDataFrameModel.getSubData().get(0).getSubSubTitle().isEmpty()) {
                            subTitle1.setVisibility(View.INVISIBLE);
                        } else {
                            subTitle1.setText(adDataFrameModel.getSubData().get(0).getSubSubTitle());
                        }

                    }
                    if (subTitle2 != null) {
                        if(adDataFrameModel.getSubData().get(1).getSubSubTitle().isEmpty()) {
                            subTitle2.setVisibility(View.INVISIBLE);
                        } else {
                            subTitle2.setText(adDataFrameModel.getSubData().get(1).getSubSubTitle());
                        }

                    }
                    if (subTitle3 != null) {
                        if(adDataFrameModel.getSubData().get(2).getSubSubTitle().isEmpty()) {
                            subTitle3.setVisibility(View.INVISIBLE);
                        } else {
                            subTitle3.setText(adDataFrameModel.getSubData().get(2).getSubSubTitle());
                        }
                    }
                    break;
            }

            // The impression request is sent from the end of the try block, so any exception
            // during binding skips it along with the view. It is sent once per successful build,
            // before updateUI attaches the view. An empty value, or the literal text "null", sends
            // nothing.
            if (adDataFrameModel.getImpsUrl() != null) {
                if (!adDataFrameModel.getImpsUrl().isEmpty() && !adDataFrameModel.getImpsUrl().equals("null")) {
                    MWRequestCustomURL.requestWith(
                            mContext,
                            adDataFrameModel.getImpsUrl(),
                            "Frame Impression"
                    );
                }
            }

        } catch (Exception e) {
            // The catch also covers failures thrown while binding views or loading images. The
            // null return makes updateUI report "NO FILL", the one failure of this load.
            LogPrint.d("Frame error - " + e.getMessage());
            return null;
        }
        // Reached only when a layout matched and every binding step ran without an exception.
        return frameView;
    }
}
