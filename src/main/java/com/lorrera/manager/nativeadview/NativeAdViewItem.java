/*
 * Bundles a context, the container a NativeAdView adds itself to, and the layout and child view
 * ids it inflates and binds. All fields are public and mutable, and NativeAdView reads them
 * directly rather than through getters.
 */
package com.lorrera.manager.nativeadview;

import android.content.Context;
import android.widget.FrameLayout;

import com.lorrera.manager.LogPrint;

public class NativeAdViewItem {
  /**
   * NativeAdView takes its application context to create the image RequestManager.
   */
  public Context mContext;
  /**
   * NativeAdView clears this container and adds itself to it; when null, the view is filled but
   * never attached.
   */
  public FrameLayout mContainerView;
  public int mViewLayoutID;
  public int mMediaViewContainerID;
  public int mADImageViewID;
  public int mADLogoImageViewID;
  public int mTitleViewID;
  public int mDescViewID;
  public int mGotoSiteViewID;
  public int mInfoLogoImageViewContainerID;
  public int mInfoLogoImageViewID;

  public NativeAdViewItem(Context context, FrameLayout containerView, int viewLayoutID, int mediaViewContainerID, int adImageViewID, int adLogoImageViewID, int titleViewID, int descViewID, int gotoSiteViewID, int infoLogoContainerViewID, int infoLogoImageViewID) {
    this.mContext = context;
    this.mContainerView = containerView;

    mViewLayoutID = viewLayoutID;
    mMediaViewContainerID = mediaViewContainerID;
    mADImageViewID = adImageViewID;
    mADLogoImageViewID = adLogoImageViewID;
    mTitleViewID = titleViewID;
    mDescViewID = descViewID;
    mGotoSiteViewID = gotoSiteViewID;
    mInfoLogoImageViewContainerID = infoLogoContainerViewID;
    mInfoLogoImageViewID = infoLogoImageViewID;

  }

  /**
   * Logs every id field through LogPrint.d; the context and container are left out.
   */
  public void print() {
    LogPrint.d("[NativeAdViewItem] mViewLayoutID : " + mViewLayoutID);
    LogPrint.d("[NativeAdViewItem] mMediaViewContainerID : " + mMediaViewContainerID);
    LogPrint.d("[NativeAdViewItem] mADImageViewID : " + mADImageViewID);
    LogPrint.d("[NativeAdViewItem] mADLogoImageViewID : " + mADLogoImageViewID);
    LogPrint.d("[NativeAdViewItem] mTitleViewID : " + mTitleViewID);
    LogPrint.d("[NativeAdViewItem] mDescViewID : " + mDescViewID);
    LogPrint.d("[NativeAdViewItem] mGotoSiteViewID : " + mGotoSiteViewID);
    LogPrint.d("[NativeAdViewItem] mInfoLogoImageViewContainerID : " + mInfoLogoImageViewContainerID);
    LogPrint.d("[NativeAdViewItem] mInfoLogoImageViewID : " + mInfoLogoImageViewID);
  }

}
