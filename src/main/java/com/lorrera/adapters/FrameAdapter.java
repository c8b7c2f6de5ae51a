/*
 * Builds a frame-style ad view from a network response and reports the outcome to a mediation
 * listener. load sends a request through MWRequestFrameAd. The callback parses the JSON into an
 * AdDataFrameModel, stores it, and passes it to updateUI, which builds the view on the main thread
 * through setFrameUI. setFrameUI picks a layout by frame id, fills whichever views that layout
 * contains, wires clicks that open landing URLs and report onAdClicked, and sends the impression
 * request. The finished view goes into the single container made in the constructor, which
 * getAdView returns at any time.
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
import com.lorrera.sdk.utils.MainThreadHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mediation adapter for frame ads. A load ends in exactly one listener call: onAdLoaded, or
 * onAdFailedToLoad with "NO AD", "NO FILL" or an exception message. The one exception is the cast
 * in onSuccess, which is outside any try.
 */
public class FrameAdapter extends AdapterObject {

    /**
     * Used for the request, layout inflation, image loading, opening the browser and the
     * impression call.
     */
    private final Context mContext;
    private final String mUnitId;
    private final String mZoneId;
    private final String mExid;
    /**
     * Optional and may stay null. Every call site checks it first, so a load with no listener
     * still builds the view and only drops the callbacks.
     */
    private MediationAdListener mediationAdListener;
    /**
     * Host view handed out by getAdView. Each successful load replaces its single child.
     */
    private final FrameLayout containerLayout;
    /**
     * The most recently parsed response. It stays null until a successful response has been
     * parsed, and isLoaded reads it.
     */
    private AdDataFrameModel dataModel;

    public FrameAdapter(Context context, String appId, String exId, String unitId, String zoneId, String customId,
                        MMAdData mmAdData, boolean isDebug, boolean isLabs) {
        // The base class gets its own copy of the ids. The fields below keep the values this class
        // passes to the frame request.
        super(appId, exId, unitId, customId, mmAdData, isDebug, isLabs);
        this.mContext = context;
        this.mUnitId = unitId;
        this.mZoneId = zoneId;
        this.mExid = appId;

        LogPrint.d("mZoneId : " + zoneId);

        // Created once, so getAdView returns the same object before, during and after any number
        // of loads. Callers can attach it early and let later loads fill it.
        containerLayout = new FrameLayout(context);
    }

    @Override
    public void setAdListner(MediationAdListener mMediationAdListner) {
        // The callbacks read this field when they fire, not when load is called. A listener set
        // after load but before the response arrives still receives the result.
        this.mediationAdListener = mMediationAdListner;
    }

    @Override
    public void load(String label) {
        // Base-class handling runs first, then the network request is issued. Each call sends a
        // new request, and whichever response arrives last sets dataModel and the displayed view.
        super.load(label);
        // The request carries the stored id, zone and unit. The response arrives later through
        // this callback, so load returns before any result is known.
        MWRequestFrameAd.requestWith(mContext, mExid, mZoneId, mUnitId, new LorreRaApiResponseCallback() {
            @Override
            public void onSuccess(Object _result) {
                // Expects the success result to be an AdDataResponseModel. This cast is outside
                // handleResponse's try, so any other type throws here and no listener call is
                // made.
                AdDataResponseModel resp = (AdDataResponseModel) _result;

                handleResponse(resp);
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure reports the exception's message with a prefix. Nothing is
                // stored, so dataModel keeps any earlier value.
                if (mediationAdListener != null) {
                    mediationAdListener.onAdFailedToLoad("Frame Ad Load Fail - " + e.getMessage());
                }
            }

            // Parses the response body into the model. Any exception thrown inside the try ends in
            // the catch below and becomes a single onAdFailedToLoad call, so a malformed body
            // never reaches updateUI.
            public void handleResponse(AdDataResponseModel resp) {

                try {
                    if (resp.isSuccess()) {
                        // The body is parsed again from its raw string. Invalid JSON throws
                        // JSONException, which the catch reports with its message.
                        JSONObject dataObj = new JSONObject(resp.getJsonString());
                        // optJSONObject returns null when "data" is missing or is not an object.
                        // The next line then throws NullPointerException, and the catch reports it
                        // as a load failure.
                        JSONObject newDataObj = dataObj.optJSONObject("data");

                        // A missing or non-array "subData" gives null. The frame then gets an
                        // empty sub list, which setFrameUI handles by hiding the sub slots.
                        JSONArray subDataArr = newDataObj.optJSONArray("subData");

                        ArrayList<AdDataFrameSubModel> subListModel = new ArrayList<AdDataFrameSubModel>();

                        if (subDataArr != null) {
                            if (subDataArr.length() > 0) {
                                // Each element must be a JSON object. Otherwise optJSONObject
                                // returns null, and the resulting NullPointerException aborts the
                                // whole load, not just that entry. Missing keys inside an element
                                // become "" through optString.
                                for (int i = 0; i < subDataArr.length(); i++) {
                                    AdDataFrameSubModel tempModel = new AdDataFrameSubModel(
                                            subDataArr.optJSONObject(i).optString("subImg"), //String subImg,
                                            subDataArr.optJSONObject(i).optString("subTitle"), //String subTitle,
                                            subDataArr.optJSONObject(i).optString("subSubTitle"), //String subSubTitle,
                                            subDataArr.optJSONObject(i).optString("subDesc1"), //String subDesc1,
                                            subDataArr.optJSONObject(i).optString("subDesc2"), //String subDesc2,
                                            subDataArr.optJSONObject(i).optString("subLandingUrl"), //String subLandingUrl,
                                            subDataArr.optJSONObject(i).optString("subLandingMUrl") //String subLandingMUrl
                                    );

                                    subListModel.add(tempModel);
                                }
                            }
                        }

                        // Every frame field is read with optString, so a missing key yields ""
                        // rather than an exception. setFrameUI's isEmpty checks rely on this to
                        // hide the matching views.
                        AdDataFrameModel adDataModel = new AdDataFrameModel(
                                newDataObj.optString("frameId"), //String frameId,
                                newDataObj.optString("frameDesc"), //String frameDesc,
                                newDataObj.optString("impsUrl"), //String impsUrl,
                                newDataObj.optString("logoImg"), //String logoImg,
                                newDataObj.optString("logoLandingUrl"), //String logoLandingUrl,
                                newDataObj.optString("logoLandingMUrl"), //String logoLandingMUrl,
                                newDataObj.optString("delibNo"), //String delibNo,
                                newDataObj.optString("mainImg"), //String mainImg,
                                newDataObj.optString("mainTitle"), //String mainTitle,
                                newDataObj.optString("mainSubTitle"), //String mainSubTitle,
                                newDataObj.optString("mainDesc1"), //String mainDesc1,
                                newDataObj.optString("mainDesc2"), //String mainDesc2,
                                newDataObj.optString("mainLandingUrl"), //String mainLandingUrl,
                                newDataObj.optString("mainLandingMUrl"), //String mainLandingMUrl,
                                subListModel //subData
                        );

                        // Stored before any view exists. From this point isLoaded returns true,
                        // even though the view is built later on the main thread.
                        dataModel = adDataModel;

                        // Hands off to the main thread and returns at once. Success or "NO FILL"
                        // is reported from there, not from this method.
                        updateUI(dataModel);
                    } else {
                        // A response that arrived but is not marked a success ends here. Nothing
                        // is parsed or stored.
                        if (mediationAdListener != null) {
                            mediationAdListener.onAdFailedToLoad("NO AD");
                        }
                    }
                } catch (Exception e) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdFailedToLoad("Frame Ad Load Fail - " + e.getMessage());
                    }
                }
            }
        });
    }

    private void updateUI(AdDataFrameModel model) {
        // Inflation and every change to views must run on Android's main thread, and the network
        // callback gives no guarantee of that. So setFrameUI, the container update and onAdLoaded
        // all run inside this posted task.
        MainThreadHandler.post(()-> {

            View view = setFrameUI(model);

            // setFrameUI returns null for an unknown frameId or on an exception; neither of those
            // paths has called the listener, so this is the load's one failure.
            if (view == null) {
                if (mediationAdListener != null) {
                    mediationAdListener.onAdFailedToLoad("NO FILL");
                }
            } else {
                // Clearing first means a repeated load replaces the previous frame instead of
                // stacking a second child inside the container.
                containerLayout.removeAllViews();
                containerLayout.addView(view);

                if (mediationAdListener != null) {
                    // Called only after the view is attached to the container. By this time
                    // setFrameUI has already sent the impression request.
                    mediationAdListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Turns true as soon as a response is parsed and stays true after later failures, because
        // nothing resets dataModel to null.
        return dataModel != null;
    }

    @Override
    public Object getAdView() {
        // Always the same container. It is empty until the first successful build and then holds
        // exactly one child.
        return containerLayout;
    }

    /**
     * Inflates the layout chosen by the model's frame id and fills it from the model. It returns
     * the view, or null when the id matches no layout or any step throws. It must run on the main
     * thread, and its listeners keep references to the model and to this adapter.
     */
    private View setFrameUI(AdDataFrameModel model) {
        try {
            View view = null;

            // A string switch. A null frame id would throw NullPointerException here, which the
            // catch below turns into a null return.
            switch (model.getFrameId()) {
                case "FB_FRB_001":
                    // Inflated with no parent. updateUI later makes the container its parent, so
                    // this view must not be added anywhere else first.
                    view = View.inflate(mContext, R.layout.whowho_type_1, null);
                    break;

                case "FB_FRB_002":
                    view = View.inflate(mContext, R.layout.whowho_type_2, null);
                    break;

                case "FB_FRB_003":
                    view = View.inflate(mContext, R.layout.whowho_type_3, null);
                    break;

                case "FB_FRB_004":
                    view = View.inflate(mContext, R.layout.whowho_type_4, null);
                    break;

                // An unknown frameId is only logged; the null check below then ends the method, and
                // updateUI reports "NO FILL", the one failure of this load.
                default:
                    LogPrint.d("NO FRAME : " + model.getFrameId());
                    break;
            }

            // No layout matched, so there is nothing to fill and nothing is loaded or requested,
            // including the impression.
            if (view == null)
                return null;

            // The four layouts contain different subsets of these ids, and findViewById returns
            // null for any id a layout lacks. That is why every use below is guarded by its own
            // null check.
            ImageView logoImg = view.findViewById(R.id.logoImg);
            ImageView mainImg = view.findViewById(R.id.mainImg);
            ImageView subImg1 = view.findViewById(R.id.subImg1);
            ImageView subImg2 = view.findViewById(R.id.subImg2);
            ImageView subImg3 = view.findViewById(R.id.subImg3);
            TextView mainTitle = view.findViewById(R.id.mainTitle);
            TextView mainSubTitle = view.findViewById(R.id.mainSubTitle);
            TextView mainDesc1 = view.findViewById(R.id.mainDesc1);
            TextView mainDesc2 = view.findViewById(R.id.mainDesc2);
            LinearLayout mainLayout = view.findViewById(R.id.mainLayout);
            LinearLayout subLayout1 = view.findViewById(R.id.subLayout1);
            LinearLayout subLayout2 = view.findViewById(R.id.subLayout2);
            LinearLayout subLayout3 = view.findViewById(R.id.subLayout3);
            TextView subTitle1 = view.findViewById(R.id.subTitle1);
            TextView subTitle2 = view.findViewById(R.id.subTitle2);
            TextView subTitle3 = view.findViewById(R.id.subTitle3);
            TextView subMainTitle1 = view.findViewById(R.id.subMainTitle1);
            TextView subSubTitle1 = view.findViewById(R.id.subSubTitle1);
            TextView subDesc1 = view.findViewById(R.id.subDesc1);
            TextView subDesc2 = view.findViewById(R.id.subDesc2);
            TextView delibNo = view.findViewById(R.id.delibNo);

            // The logo image is scaled with fitCenter and is clickable. A layout without a logo
            // view simply gets no logo and no logo click.
            if (logoImg != null) {
                ImageModule
                        .with(mContext)
                        .load(model.getLogoImg())
                        .fitCenter()
                        .into(logoImg);

                logoImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogPrint.d("logoImg clicked");

                        // The logo passes logoLandingMUrl to Utils.openBrowser.
                        // logoLandingUrl is parsed but not read in this class.
                        Utils.openBrowser(mContext, model.getLogoLandingMUrl(), false);

                        if (mediationAdListener != null) {
                            mediationAdListener.onAdClicked();
                        }
                    }
                });
            }

            if (mainLayout != null) {
                // The main layout and the main image both open mainLandingMUrl. Either one, when
                // tapped, reports onAdClicked once for that tap.
                mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogPrint.d("mainLayout clicked");

                        Utils.openBrowser(mContext, model.getMainLandingMUrl(), false);

                        if (mediationAdListener != null) {
                            mediationAdListener.onAdClicked();
                        }
                    }
                });
            }

            // The main image uses centerInside, so it is shrunk to fit without cropping. The sub
            // images below use centerCrop instead.
            if (mainImg != null) {
                ImageModule
                        .with(mContext)
                        .load(model.getMainImg())
                        .centerInside()
                        .into(mainImg);

                mainImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogPrint.d("mainImg clicked");

                        Utils.openBrowser(mContext, model.getMainLandingMUrl(), false);

                        if (mediationAdListener != null) {
                            mediationAdListener.onAdClicked();
                        }
                    }
                });
            }

            // Empty text hides the view with INVISIBLE, which keeps its space, so the surrounding
            // layout does not shift. Example: mainTitle "" leaves a blank gap where the title
            // would be.
            if (mainTitle != null) {
                if (model.getMainTitle().isEmpty()) {
                    mainTitle.setVisibility(View.INVISIBLE);
                } else {
                    mainTitle.setText(model.getMainTitle());
                }
            }

            if (mainSubTitle != null) {
                if (model.getMainSubTitle().isEmpty()) {
                    mainSubTitle.setVisibility(View.INVISIBLE);
                } else {
                    mainSubTitle.setText(model.getMainSubTitle());
                }
            }

            if (mainDesc1 != null) {
                if (model.getMainDesc1().isEmpty()) {
                    mainDesc1.setVisibility(View.INVISIBLE);
                } else {
                    mainDesc1.setText(model.getMainDesc1());
                }
            }

            if (mainDesc2 != null) {
                if (model.getMainDesc2().isEmpty()) {
                    mainDesc2.setVisibility(View.INVISIBLE);
                } else {
                    mainDesc2.setText(model.getMainDesc2());
                }
            }

            // The same empty-means-invisible rule applies. A missing "delibNo" key gives "", so
            // the view is hidden rather than showing blank text.
            if (delibNo != null) {
                if (model.getDelibNo().isEmpty()) {
                    delibNo.setVisibility(View.INVISIBLE);
                } else {
                    delibNo.setText(model.getDelibNo());
                }
            }

            // The number of sub entries picks how many of the three slots are filled, with slot N
            // showing entry N-1. Example: two entries fill slots 1 and 2 and blank slot 3.
            switch (model.getSubData().size()) {
                case 0:
                    // With no entries, all three slots are removed with GONE, which also frees
                    // their space in the layout.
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
                    // With one entry, slots 2 and 3 are hidden with INVISIBLE, so they keep their
                    // space. They get no listeners, so they never react to clicks.
                    if (subLayout2 != null) {
                        subLayout2.setVisibility(View.INVISIBLE);
                    }
                    if (subLayout3 != null) {
                        subLayout3.setVisibility(View.INVISIBLE);
                    }

                    if (subImg1 != null) {
                        ImageModule
                                .with(mContext)
                                .load(model.getSubData().get(0).getSubImg())
                                .centerCrop()
                                .into(subImg1);

                        subImg1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogPrint.d("subImg1 clicked");

                                // The click opens the landing URL only while the view is VISIBLE.
                                // A hidden view does nothing and reports no click.
                                if (subImg1.getVisibility() == View.VISIBLE) {
                                    Utils.openBrowser(mContext, model.getSubData().get(0).getSubLandingMUrl(), false);

                                    if (mediationAdListener != null) {
                                        mediationAdListener.onAdClicked();
                                    }
                                }
                            }
                        });
                    }

                    if (subLayout1 != null) {
                        subLayout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogPrint.d("subLayout1 clicked");

                                if (subLayout1.getVisibility() == View.VISIBLE) {
                                    Utils.openBrowser(mContext, model.getSubData().get(0).getSubLandingMUrl(), false);

                                    if (mediationAdListener != null) {
                                        mediationAdListener.onAdClicked();
                                    }
                                }
                            }
                        });
                    }

                    if (subTitle1 != null) {
                        String title = model.getSubData().get(0).getSubSubTitle();

                        if (title.isEmpty()) {
                            subTitle1.setVisibility(View.INVISIBLE);
                        } else {
                            subTitle1.setText(title);
                        }
                    }

                    // Only in the one-entry case are the wider views filled: sub main title, sub
                    // subtitle and both descriptions. Each view is hidden when its text is empty.
                    if (subMainTitle1 != null) {
                        String title = model.getSubData().get(0).getSubTitle();

                        if (title.isEmpty()) {
                            subMainTitle1.setVisibility(View.INVISIBLE);
                        } else {
                            subMainTitle1.setText(title);
                        }
                    }

                    if (subSubTitle1 != null) {
                        String title = model.getSubData().get(0).getSubSubTitle();

                        if (title.isEmpty()) {
                            subSubTitle1.setVisibility(View.INVISIBLE);
                        } else {
                            subSubTitle1.setText(title);
                        }
                    }

                    if (subDesc1 != null) {
                        String desc1 = model.getSubData().get(0).getSubDesc1();

                        if (desc1.isEmpty()) {
                            subDesc1.setVisibility(View.INVISIBLE);
                        } else {
                            subDesc1.setText(desc1);
                        }
                    }

                    if (subDesc2 != null) {
                        String desc2 = model.getSubData().get(0).getSubDesc2();

                        if (desc2.isEmpty()) {
                            subDesc2.setVisibility(View.INVISIBLE);
                        } else {
                            subDesc2.setText(desc2);
                        }
                    }

                    break;

                case 2:
                    // With two entries, only slot 3 is hidden. Slots 1 and 2 each get an image,
                    // image and layout click listeners, and a title line.
                    if (subLayout3 != null) {
                        subLayout3.setVisibility(View.INVISIBLE);
                    }

                    if (subImg1 != null) {
                        ImageModule
                                .with(mContext)
                                .load(model.getSubData().get(0).getSubImg())
                                .centerCrop()
                                .into(subImg1);

                        subImg1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogPrint.d("subImg1 clicked");

                                if (subImg1.getVisibility() == View.VISIBLE) {
                                    Utils.openBrowser(mContext, model.getSubData().get(0).getSubLandingMUrl(), false);

                                    if (mediationAdListener != null) {
                                        mediationAdListener.onAdClicked();
                                    }
                                }
                            }
                        });
                    }

                    if (subImg2 != null) {
                        ImageModule
                                .with(mContext)
                                .load(model.getSubData().get(1).getSubImg())
                                .centerCrop()
                                .into(subImg2);

                        subImg2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogPrint.d("subImg2 clicked");

                                if (subImg2.getVisibility() == View.VISIBLE) {
                                    Utils.openBrowser(mContext, model.getSubData().get(1).getSubLandingMUrl(), false);

                                    if (mediationAdListener != null) {
                                        mediationAdListener.onAdClicked();
                                    }
                                }
                            }
                        });
                    }

                    if (subLayout1 != null) {
                        subLayout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogPrint.d("subLayout1 clicked");

                                if (subLayout1.getVisibility() == View.VISIBLE) {
                                    Utils.openBrowser(mContext, model.getSubData().get(0).getSubLandingMUrl(), false);

                                    if (mediationAdListener != null) {
                                        mediationAdListener.onAdClicked();
                                    }
                                }
                            }
                        });
                    }

                    if (subLayout2 != null) {
                        subLayout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogPrint.d("subLayout2 clicked");

                                if (subLayout2.getVisibility() == View.VISIBLE) {
                                    Utils.openBrowser(mContext, model.getSubData().get(1).getSubLandingMUrl(), false);

                                    if (mediationAdListener != null) {
                                        mediationAdListener.onAdClicked();
                                    }
                                }
                            }
                        });
                    }

                    if (subTitle1 != null) {
                        String title = model.getSubData().get(0).getSubSubTitle();

                        if (title.isEmpty()) {
                            subTitle1.setVisibility(View.INVISIBLE);
                        } else {
                            subTitle1.setText(title);
                        }
                    }

                    if (subTitle2 != null) {
                        String title = model.getSubData().get(1).getSubSubTitle();

                        if (title.isEmpty()) {
                            subTitle2.setVisibility(View.INVISIBLE);
                        } else {
                            subTitle2.setText(title);
                        }
                    }

                    break;

                case 3:
                    // With three entries, every slot is filled, and each slot's image and layout
                    // open that entry's subLandingMUrl.
                    if (subImg1 != null) {
                        ImageModule
                                .with(mContext)
                                .load(model.getSubData().get(0).getSubImg())
                                .centerCrop()
                                .into(subImg1);

                        subImg1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogPrint.d("subImg1 clicked");

                                if (subImg1.getVisibility() == View.VISIBLE) {
                                    Utils.openBrowser(mContext, model.getSubData().get(0).getSubLandingMUrl(), false);

                                    if (mediationAdListener != null) {
                                        mediationAdListener.onAdClicked();
                                    }
                                }
                            }
                        });
                    }

                    if (subImg2 != null) {
                        ImageModule
                                .with(mContext)
                                .load(model.getSubData().get(1).getSubImg())
                                .centerCrop()
                                .into(subImg2);

                        subImg2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogPrint.d("subImg2 clicked");

                                if (subImg2.getVisibility() == View.VISIBLE) {
                                    Utils.openBrowser(mContext, model.getSubData().get(1).getSubLandingMUrl(), false);

                                    if (mediationAdListener != null) {
                                        mediationAdListener.onAdClicked();
                                    }
                                }
                            }
                        });
                    }

                    if (subImg3 != null) {
                        ImageModule
                                .with(mContext)
                                .load(model.getSubData().get(2).getSubImg())
                                .centerCrop()
                                .into(subImg3);

                        subImg3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogPrint.d("subImg3 clicked");

                                if (subImg3.getVisibility() == View.VISIBLE) {
                                    Utils.openBrowser(mContext, model.getSubData().get(2).getSubLandingMUrl(), false);

                                    if (mediationAdListener != null) {
                                        mediationAdListener.onAdClicked();
                                    }
                                }
                            }
                        });
                    }

                    if (subLayout1 != null) {
                        subLayout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogPrint.d("subLayout1 clicked");

                                if (subLayout1.getVisibility() == View.VISIBLE) {
                                    Utils.openBrowser(mContext, model.getSubData().get(0).getSubLandingMUrl(), false);

                                    if (mediationAdListener != null) {
                                        mediationAdListener.onAdClicked();
                                    }
                                }
                            }
                        });
                    }

                    if (subLayout2 != null) {
                        subLayout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogPrint.d("subLayout2 clicked");

                                if (subLayout2.getVisibility() == View.VISIBLE) {
                                    Utils.openBrowser(mContext, model.getSubData().get(1).getSubLandingMUrl(), false);

                                    if (mediationAdListener != null) {
                                        mediationAdListener.onAdClicked();
                                    }
                                }
                            }
                        });
                    }

                    if (subLayout3 != null) {
                        subLayout3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogPrint.d("subLayout3 clicked");

                                if (subLayout3.getVisibility() == View.VISIBLE) {
                                    Utils.openBrowser(mContext, model.getSubData().get(2).getSubLandingMUrl(), false);

                                    if (mediationAdListener != null) {
                                        mediationAdListener.onAdClicked();
                                    }
                                }
                            }
                        });
                    }

                    if (subTitle1 != null) {
                        String title = model.getSubData().get(0).getSubSubTitle();

                        if (title.isEmpty()) {
                            subTitle1.setVisibility(View.INVISIBLE);
                        } else {
                            subTitle1.setText(title);
                        }
                    }

                    if (subTitle2 != null) {
                        String title = model.getSubData().get(1).getSubSubTitle();

                        if (title.isEmpty()) {
                            subTitle2.setVisibility(View.INVISIBLE);
                        } else {
                            subTitle2.setText(title);
                        }
                    }

                    if (subTitle3 != null) {
                        String title = model.getSubData().get(2).getSubSubTitle();

                        if (title.isEmpty()) {
                            subTitle3.setVisibility(View.INVISIBLE);
                        } else {
                            subTitle3.setText(title);
                        }
                    }
                    // A list of more than three entries matches no case. The sub views keep their
                    // layout defaults and get no images, text or listeners.
                    break;
            }

            // a JSON null arrives from optString as the literal text "null"
            if (model.getImpsUrl() != null) {
                if (!model.getImpsUrl().isEmpty()) {
                    if (!model.getImpsUrl().equals("null")) {
                        // The impression request is sent once per successful build. It goes out
                        // before updateUI attaches the view, so it is counted even if the
                        // container is never shown.
                        MWRequestCustomURL.requestWith(mContext, model.getImpsUrl(), "Frame Impression");
                    }
                }
            }

            // Reaching this point means every step succeeded. updateUI attaches this view to the
            // container and reports onAdLoaded.
            return view;
        } catch (Exception e) {
            // Only logged: the null return sends updateUI into its no-view branch, which reports
            // "NO FILL", the one failure of this load.
            LogPrint.d("Frame error - " + e.getMessage());
            return null;
        }

    }
}
