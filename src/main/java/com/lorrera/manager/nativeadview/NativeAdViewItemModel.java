/*
 * Holds the same nine layout and view ids as NativeAdViewItem, without a context or container. The
 * values are set once in the constructor and only exposed through getters, so an instance cannot
 * change after it is built.
 */
package com.lorrera.manager.nativeadview;

public class NativeAdViewItemModel {

  private int viewLayoutID;
  private int mediaViewContainerID;
  private int adImageViewID;
  private int adLogoImageViewID;
  private int titleViewID;
  private int descriptionViewID;
  private int gotoSiteButtonID;
  private int infoLogoImageViewContainerID;
  private int infoLogoImageViewID;


  /**
   * The argument order matches NativeAdViewItem's constructor after its context and container, so
   * the ids can be passed through in the same order.
   */
  public NativeAdViewItemModel(int viewLayoutID, int mediaViewContainerID, int adImageViewID, int adLogoImageViewID, int titleViewID, int descriptionViewID, int gotoSiteButtonID, int infoLogoImageViewContainerID, int infoLogoImageViewID) {
    this.viewLayoutID = viewLayoutID;
    this.mediaViewContainerID = mediaViewContainerID;
    this.adImageViewID = adImageViewID;
    this.adLogoImageViewID = adLogoImageViewID;
    this.titleViewID = titleViewID;
    this.descriptionViewID = descriptionViewID;
    this.gotoSiteButtonID = gotoSiteButtonID;
    this.infoLogoImageViewContainerID = infoLogoImageViewContainerID;
    this.infoLogoImageViewID = infoLogoImageViewID;
  }

  public int getViewLayoutID() {
    return viewLayoutID;
  }

  public int getMediaViewContainerID() {
    return mediaViewContainerID;
  }

  public int getAdImageViewID() {
    return adImageViewID;
  }

  public int getAdLogoImageViewID() {
    return adLogoImageViewID;
  }

  public int getTitleViewID() {
    return titleViewID;
  }

  public int getDescriptionViewID() {
    return descriptionViewID;
  }

  /**
   * Returns the id passed as gotoSiteButtonID, the counterpart of NativeAdViewItem's
   * gotoSiteViewID argument.
   */
  public int getGotoSiteButtonID() {
    return gotoSiteButtonID;
  }

  public int getInfoLogoImageViewContainerID() {
    return infoLogoImageViewContainerID;
  }

  /**
   * Returns the last constructor argument, the info logo image view id.
   */
  public int getInfoLogoImageViewID() {
    return infoLogoImageViewID;
  }
}
