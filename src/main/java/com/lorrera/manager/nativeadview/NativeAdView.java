/*
 * Inflates a caller-chosen layout into itself, binds its child views by the ids held in a
 * NativeAdViewItem, and fills them from a JSON ad response. updateUIWith parses the first ad
 * entry, loads images through a lazily created RequestManager, picks fallback texts, adds itself
 * to the item's container, then sends an impression request and tracker events. All UI work is
 * posted to the main looper, so callers may invoke the update methods from any thread. destroyView
 * releases the RequestManager, and the next updateUIWith creates a fresh one. updateUIBizBoard
 * fills the container with an adapter's own view instead of this one.
 */
package com.lorrera.manager.nativeadview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrera.adapters.AdfitAdapter;
import com.lorrera.httpmodule.Call;
import com.lorrera.httpmodule.Callback;
import com.lorrera.httpmodule.MobonResponse;
import com.lorrera.imgmodule.ImageModule;
import com.lorrera.imgmodule.RequestManager;
import com.lorrera.imgmodule.load.resource.drawable.DrawableTransitionOptions;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MobonHttpService;
import com.lorrera.sdk.CommonUtils;
import com.lorrera.sdk.R;
import com.lorrera.sdk.custom.rewarded.AffordanceViewManager;
import com.lorrera.sdk.models.AdDataModel;
import com.lorrera.sdk.models.reward.MWRewardBannerModel;

import java.io.IOException;

import org.json.JSONObject;

public class NativeAdView extends FrameLayout {
  private Context mContext;
  private NativeAdViewItem mAdViewItem;
  private ImageView mADImageView;
  private ImageView mADLogoImageView;
  private TextView mTitleView;
  private TextView mDescView;
  private Button mGotoSiteView;
  private ImageView mInfoLogoImageView;
  private RequestManager mRequestManager;
  /**
   * When true the main image is loaded without fitCenter, so the ImageView's own scale type
   * applies; the default false forces fitCenter.
   */
  private boolean useScaleType = false;
  /**
   * When non-null, an affordance overlay is shown on the container after each successful
   * updateUIWith.
   */
  private MWRewardBannerModel rewardBannerModel;

  public NativeAdView(Context context, NativeAdViewItem adViewItems) {
    super(context);

    mAdViewItem = adViewItems;
    mContext = context;
    initView();
  }

  private void initView() {
    // The layout is attached to this view, so every findViewById below searches the inflated
    // layout.
    inflate(getContext(), mAdViewItem.mViewLayoutID, this);

    View adImageView = findViewById(mAdViewItem.mADImageViewID);
    View adLogoImageView = findViewById(mAdViewItem.mADLogoImageViewID);
    View titleView = findViewById(mAdViewItem.mTitleViewID);
    View descView = findViewById(mAdViewItem.mDescViewID);
    View gotoSiteView = findViewById(mAdViewItem.mGotoSiteViewID);
    View infoLogoImageView = findViewById(mAdViewItem.mInfoLogoImageViewID);

    // Each view is kept only if it has the expected type; a missing id or another type leaves the
    // field null, and every later use checks for null, so a layout may leave out any of these
    // views.
    if (adImageView instanceof ImageView) {
      mADImageView = (ImageView) adImageView;
    }

    if (adLogoImageView instanceof ImageView) {
      mADLogoImageView = (ImageView) adLogoImageView;
    }

    if (titleView instanceof TextView) {
      mTitleView = (TextView) titleView;
    }

    if (descView instanceof TextView) {
      mDescView = (TextView) descView;
    }

    // Only a Button is bound here; a plain TextView at this id gets neither the CTA text nor the
    // click listener.
    if (gotoSiteView instanceof Button) {
      mGotoSiteView = (Button) gotoSiteView;
    }

    if (infoLogoImageView instanceof ImageView) {
      mInfoLogoImageView = (ImageView) infoLogoImageView;
    }

  }

  /**
   * Picks the URL to hit: impressUrl wins when non-empty, otherwise impUrl is used, and when both
   * are null or empty nothing is sent. For example ("", "u") requests "u". The GET is enqueued
   * asynchronously, and failures are only logged.
   */
  private void sendImpressionWith(String impressUrl, String impUrl) {
    LogPrint.d("sendImpressionWith : nativeAdview");
    if (impressUrl != null && !impressUrl.isEmpty()) {
      impUrl = impressUrl;
    } else if (impUrl == null || impUrl.isEmpty()) {
      return;
    }

    Callback mobonCallback = new Callback() {

      @Override
      public void onResponse(Call mobonCall, MobonResponse response) {
        if (response != null) {
          if (response.isSuccessful()) {
            response.body();
          }
        }
      }

      @Override
      public void onFailure(Call mobonCall, IOException e) {
        LogPrint.d("impression api error : " + e.getLocalizedMessage());
      }

    };

    MobonHttpService.get(mContext, impUrl, null).enqueue(mobonCallback);

  }

  /**
   * Does nothing when the layout had no Button at the CTA id.
   */
  public void setCtaButtonOnClickListener(View.OnClickListener l) {
    if (mGotoSiteView != null) {
      mGotoSiteView.setOnClickListener(l);
    }
  }

  public void setInfoLogoViewOnClickListener(View.OnClickListener l) {
    if (mInfoLogoImageView != null) {
      mInfoLogoImageView.setOnClickListener(l);
    }
  }

  public void setRewardBannerModel(MWRewardBannerModel bannerModel) {
    rewardBannerModel = bannerModel;
  }

  /**
   * Exceptions from onDestroy are swallowed; the field is nulled so a later updateUIWith builds a
   * new manager.
   */
  public void destroyView() {
    if (mRequestManager != null) {
      try {
        mRequestManager.onDestroy();
      } catch (Exception ignore) {
      }
      mRequestManager = null;
    }
  }

  public void useScaleType(boolean isScale) {
    useScaleType = isScale;
  }

  public void updateUIWith(String response, boolean isOMP) {
    if (mRequestManager == null) {
      // Created on the calling thread, before the posted block that uses it runs.
      mRequestManager = ImageModule.with(mAdViewItem.mContext.getApplicationContext());
    }

    Handler handler = new Handler(Looper.getMainLooper());
    // Any exception in this block, such as malformed JSON or an empty data array, is caught and
    // printed, so the view is simply not shown.
    handler.post(() -> {
      try {
        if (mAdViewItem != null && mAdViewItem.mContainerView != null) {
          // The container is emptied first, so a parse failure below leaves it empty.
          mAdViewItem.mContainerView.removeAllViews();
        }

        JSONObject jsonObject = new JSONObject(response);

        // Only the first element of data.data is shown; an empty array throws and is caught below.
        JSONObject dataObject = jsonObject.getJSONObject("data").getJSONArray("data").getJSONObject(0);
        AdDataModel adDataModel = new AdDataModel(dataObject);

        String infoDefaultLogoUrl = jsonObject.getJSONObject("data").optString("logoDefault", "");
        // With Android's org.json, optString turns a JSON null into the text "null", which is why
        // the title and description are checked for that text below.
        String impressUrl = jsonObject.getJSONObject("data").optString("impUrl", "");

        String imageUrl = dataObject.optString("pImg", "");
        String adLogoUrl = dataObject.optString("aLogoDefault", "");
        String bakupAdLogoUrl = dataObject.optString("aLogoSub", "");
        String adTitleUrl = dataObject.optString("pNm", "");
        String adDescUrl = dataObject.optString("desc", "");
        String aDesc1 = dataObject.optString("aDesc1", "");
        String aDesc2 = dataObject.optString("aDesc2", "");
        String aDesc3 = dataObject.optString("aDesc3", "");
        String mPrice = dataObject.optString("pPrice", "");
        mPrice = CommonUtils.getCommaNumeric(mPrice);
        String custom03 = dataObject.optString("custom03", "");
        // A non-empty custom03 replaces the price outright; for example pPrice "1000" with
        // custom03 "Free" yields "Free".
        mPrice = custom03.isEmpty() ? mPrice : custom03;

        // Only replacement code 02 uses the ad's own CTA text; otherwise the default text is shown
        String replaceCode = dataObject.optString("advrtsReplcCode", "");
        String placeholder = mContext.getResources().getString(R.string.lorrera_cta_default);
        // The placeholder is also the fallback when cta_text is missing; both "02" and "2" count
        // as code 02.
        String ctaText = dataObject.optString("cta_text", placeholder);

        if (TextUtils.equals(replaceCode, "02") || TextUtils.equals(replaceCode, "2")) {
          ctaText = ctaText;
        } else {
          ctaText = placeholder;
        }

        if (mADImageView != null) {
          if (!imageUrl.isEmpty()) {

            // Both branches show a white placeholder and cross-fade in the loaded image.
            if (this.useScaleType) {

              mRequestManager
                  .load(imageUrl).transition(DrawableTransitionOptions.withCrossFade())
                  .placeholder(new ColorDrawable(Color.WHITE))
                  .into(mADImageView);

            } else {
              mRequestManager
                  .load(imageUrl).transition(DrawableTransitionOptions.withCrossFade())
                  .placeholder(new ColorDrawable(Color.WHITE))
                  .fitCenter()
                  .into(mADImageView);
            }

          } else {
            // Clearing keeps an earlier ad's image from staying on screen when this view is
            // updated again.
            mADImageView.setImageBitmap(null);
          }
        }

        if (mADLogoImageView != null) {
          // The logo falls back from aLogoDefault to aLogoSub, and is cleared when both are empty.
          if (!adLogoUrl.isEmpty()) {
            mRequestManager
                .load(adLogoUrl)
                .fitCenter()
                .into(mADLogoImageView);
          } else {
            if (!bakupAdLogoUrl.isEmpty()) {
              mRequestManager
                  .load(bakupAdLogoUrl)
                  .fitCenter()
                  .into(mADLogoImageView);
            } else {
              mADLogoImageView.setImageBitmap(null);
            }
          }
        }

        if (mTitleView != null) {
          String titleViewString = "";

          // Title order is pNm, then aDesc1, then aDesc2, which may itself be empty.
          if (adTitleUrl.isEmpty()) {
            if (aDesc1.isEmpty()) {
              adTitleUrl = aDesc2;
            } else {
              adTitleUrl = aDesc1;
            }
          }

          titleViewString = adTitleUrl;

          titleViewString = titleViewString.isEmpty() ? "" : titleViewString;
          titleViewString = titleViewString.equals("null") ? "" : titleViewString;

          mTitleView.setText(titleViewString);
        }

        if (mDescView != null) {
          String descViewString = "";

          // Without a price, description order is aDesc3, aDesc2, aDesc1, and desc remains when
          // all three are empty; for example aDesc3 "" and aDesc2 "B" give "B".
          if (mPrice.isEmpty()) {
            if (aDesc3.isEmpty()) {
              if (aDesc2.isEmpty()) {
                if (!aDesc1.isEmpty()) {
                  adDescUrl = aDesc1;
                }
              } else {
                adDescUrl = aDesc2;
              }
            } else {
              adDescUrl = aDesc3;
            }
            descViewString = adDescUrl;
          } else {
            // 가격(pPrice)을 우선 노출한다, 위에 custom03 값이 있으면 우선 노출
            descViewString = mPrice;
          }

          descViewString = descViewString.isEmpty() ? "" : descViewString;
          descViewString = descViewString.equals("null") ? "" : descViewString;

          mDescView.setText(descViewString);
        }

        if (mGotoSiteView != null) {
          mGotoSiteView.setText(ctaText);

        }

        if (mInfoLogoImageView != null) {
          if (!infoDefaultLogoUrl.isEmpty()) {
            mRequestManager
                .load(infoDefaultLogoUrl)
                .fitCenter()
                .into(mInfoLogoImageView);
          } else {
            mInfoLogoImageView.setImageBitmap(null);
          }

          // The info logo is loaded either way; isOMP only decides whether it is visible.
          if (isOMP) {
            mInfoLogoImageView.setVisibility(VISIBLE);
          } else {
            mInfoLogoImageView.setVisibility(GONE);
          }

        }

        if (mAdViewItem.mContainerView != null) {
          // Added after all views are filled, into the container emptied at the start of this
          // block.
          mAdViewItem.mContainerView.addView(this);

        }

        if (rewardBannerModel != null) {
          // The overlay is anchored to the container's top end corner.
          AffordanceViewManager.getInstance().show(mAdViewItem.mContainerView, rewardBannerModel, Gravity.END | Gravity.TOP, 6);
        }

        // custom08 is passed first, so it takes precedence over data.impUrl; a missing custom08
        // reads as "" and falls back.
        sendImpressionWith(dataObject.optString("custom08"), impressUrl);

        // Tracker events are sent separately from the impression request above.
        CommonUtils.sendImpressTrackersEvent(mContext, adDataModel);

      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  /**
   * Replaces the container's content with the adapter's view; this NativeAdView is not added.
   * Returns silently when the item, container or adapter view is null, and any exception is
   * swallowed.
   */
  public void updateUIBizBoard(AdfitAdapter adapter) {
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(() -> {
      try {
        if (mAdViewItem == null) return;
        if (mAdViewItem.mContainerView == null) return;
        if (adapter.getAdView() == null) return;

        mAdViewItem.mContainerView.removeAllViews();
        mAdViewItem.mContainerView.addView((View) adapter.getAdView());
      } catch (Exception e) {
      }
    });
  }
}
