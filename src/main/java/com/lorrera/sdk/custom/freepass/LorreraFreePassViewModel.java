/*
 * Builds and fills the banner view for a pass-style ad that sits in a host FrameLayout. A caller
 * sets the layout types and a container, then calls loadView, which inflates the product or normal
 * layout and caches its title, description, thumbnail and info-mark views. The instance setters
 * write into those cached views and do nothing when a view was not found. Images go through one
 * request manager that is created lazily. Static helpers act on any base view by resource id, and
 * setVideoLayout inflates a separate banner around a video view that replaces the cached root.
 */
package com.lorrera.sdk.custom.freepass;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrera.imgmodule.ImageModule;
import com.lorrera.imgmodule.RequestBuilder;
import com.lorrera.imgmodule.RequestManager;
import com.lorrera.imgmodule.load.resource.drawable.DrawableTransitionOptions;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.nativeadview.NativeAdViewItem;
import com.lorrera.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LorreraFreePassViewModel {
    private RequestManager mRequestManager;
    private FrameLayout mContainerView;

    private View inflatedView;
    private TextView textViewTitle;
    private TextView textViewDesc;
    private ImageView imageViewThumbnail;
    private ImageView imageViewInfoMark;

    /**
     * Both stay null until setViewTypes runs, and loadView and toNativeAdViewItem read their
     * layout ids, so setViewTypes must come first.
     */
    private ViewType viewType = null;
    private ViewType viewTypeForProduct = null;

    /**
     * Records which layout loadView inflated, and is reset to false when inflation yields nothing.
     */
    public boolean isLoadedProductView = false;

    public enum ViewType {
        unknownProductLayout("unknownLayout", R.layout.banner_freepass_layout),
        unknownLayout("unknownLayout", R.layout.banner_freepass_layout);

        private final String value;
        private final int layoutId;

        private static final Map<String, ViewType> mapper = new HashMap<String, ViewType>();

        static {
            // Both constants share the code "unknownLayout", so the second put overwrites the
            // first and the map holds only unknownLayout.
            for (ViewType tc : ViewType.values())
                mapper.put(tc.value, tc);
        }

        ViewType(String value, int layoutId) {
            this.value = value;
            this.layoutId = layoutId;
        }

        /**
         * A code found in the map wins, and only a miss uses the flag. For example, findBy("x",
         * true) gives unknownProductLayout, but findBy("unknownLayout", true) gives unknownLayout
         * because that is the entry the map holds.
         */
        public static ViewType findBy(String code, boolean isProductLayout) {
            ViewType viewType = mapper.get(code);

            return viewType == null ? isProductLayout ? unknownProductLayout : unknownLayout : viewType;
        }

        public static ArrayList<ViewType> getNormalViewType() {
            ArrayList<ViewType> viewTypes = new ArrayList<>();

            return viewTypes;
        }

        public static ArrayList<ViewType> getProductViewType() {
            ArrayList<ViewType> viewTypes = new ArrayList<>();

            return viewTypes;
        }

        /**
         * Compares by code string, not identity, so the two constants count as equal to each other
         * because their codes match.
         */
        public boolean equal(ViewType type) {
            return value.compareTo(type.value) == 0;
        }

        public boolean equal(String type) {
            return value.compareTo(type) == 0;
        }

        public String toString() {
            return value;
        }

        public int getLayoutId() {
            return layoutId;
        }
    }

    public LorreraFreePassViewModel() {

    }

    /**
     * Null arguments are replaced by the fallback constants, so later layout-id lookups always
     * have a value.
     */
    public void setViewTypes(ViewType viewType, ViewType viewTypeForProduct) {

        if (viewType == null) {
            viewType = ViewType.unknownLayout;
        }
        this.viewType = viewType;

        if (viewTypeForProduct == null) {
            viewTypeForProduct = ViewType.unknownProductLayout;
        }
        this.viewTypeForProduct = viewTypeForProduct;

    }

    public void setContainerView(FrameLayout container) {
        mContainerView = container;
    }

    /**
     * Inflates with no parent, so the new view is not attached to mContainerView here. Callers
     * take it from getAdView, and the container only gates whether loading runs.
     */
    public boolean loadView(Context context, boolean loadProductLayout) {
        if (mContainerView == null) return false;


        if (loadProductLayout) {
            isLoadedProductView = true;
            inflatedView = View.inflate(context, viewTypeForProduct.getLayoutId(), null);
        } else {
            isLoadedProductView = false;
            inflatedView = View.inflate(context, viewType.getLayoutId(), null);
        }
        if(inflatedView == null){
            isLoadedProductView = false;
            return false;
        }

        // Full width, with a height from a dimension resource cut to int. For example, 50.7px
        // becomes 50.
        inflatedView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.freepass_banner_height)));

        // Ids missing from the chosen layout leave these fields null, and the setters below then
        // skip them silently.
        textViewTitle = inflatedView.findViewById(R.id.t_title);
        textViewDesc = inflatedView.findViewById(R.id.t_desc);
        imageViewThumbnail = inflatedView.findViewById(R.id.img_thumbnail);
        imageViewInfoMark = inflatedView.findViewById(R.id.img_mark);

        return true;
    }

    public View getAdView() {
        return inflatedView;
    }

    /**
     * Takes effect only after loadView or setVideoLayout has set inflatedView.
     */
    public void setAdClickListener(View.OnClickListener onClickListener) {
        if (inflatedView != null) {
            inflatedView.setOnClickListener(onClickListener);
        }
    }

    public void setInfoMarkClickListener(View.OnClickListener onClickListener) {
        if (imageViewInfoMark != null) {
            imageViewInfoMark.setOnClickListener(onClickListener);
        }
    }

    public void setTitle(String title) {
        if (textViewTitle != null) {
            textViewTitle.setText(title);
        }
    }

    public void setDesc(String desc) {
        if (textViewDesc != null) {
            textViewDesc.setText(desc);
        }
    }

    public void setThumbnailImage(Context context, String imageUrl, boolean centerCrop) {
        setImage(context, imageViewThumbnail, imageUrl, true, centerCrop);
    }

    /**
     * Clears the old bitmap and background before the request, so an earlier image or background
     * does not stay under the new one or remain after an empty URL.
     */
    public void setInfoMarkImage(Context context, String imageUrl) {
        if (imageViewInfoMark != null) {
            imageViewInfoMark.setImageBitmap(null);
            imageViewInfoMark.setBackground(null);
            setImage(context, imageViewInfoMark, imageUrl, false, false);
        }
    }

    /**
     * Picks one of three requests. The thumbnail gets a cross-fade and a white placeholder with
     * centre-crop or fit-centre, and the info mark gets a plain fit-centre load. The view's scale
     * type is set to match the transform each time.
     */
    private void setImage(Context context, ImageView imageView, String imageUrl, boolean isWithAnimation, boolean isCenterCrop) {
        if(imageView != null && context != null && imageUrl != null && !imageUrl.isEmpty()) {

            // Built once from the application context and reused for every later image on this
            // instance.
            if (mRequestManager == null) {
                mRequestManager = ImageModule.with(context.getApplicationContext());
            }

            if (isWithAnimation) {
                if (isCenterCrop) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mRequestManager
                            .load(imageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .placeholder(new ColorDrawable(Color.WHITE))
                            .centerCrop()
                            .into(imageView);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mRequestManager
                            .load(imageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .placeholder(new ColorDrawable(Color.WHITE))
                            .fitCenter()
                            .into(imageView);
                }
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mRequestManager
                        .load(imageUrl)
                        .fitCenter()
                        .into(imageView);
            }
        }else{
            // A null context or a null or empty URL clears the current image instead of leaving a
            // stale one.
            if(imageView != null){
                imageView.setImageBitmap(null);
            }
        }
    }

    /**
     * Unlike the other static helpers, this one has no try block, so a null baseView throws to the
     * caller.
     */
    public static void setMcLogoImage(View baseView, Drawable drawable) {

        ImageView imageViewMcLogo = baseView.findViewById(R.id.imageViewMcLogo);
        if(imageViewMcLogo != null && drawable != null){
            imageViewMcLogo.setImageDrawable(drawable);
        }
    }

    public static void updateMcName(View baseView, String mcName){

        // Any exception, such as a null baseView, is logged and swallowed, leaving the text
        // unchanged.
        try {
            TextView txtAdvertiserTitle = baseView.findViewById(R.id.advertiserTitle);
            if (txtAdvertiserTitle == null) return;
            // mcName is passed as the format argument of the string resource.
            txtAdvertiserTitle.setText(baseView.getContext().getString(R.string.lorrera_freepass_advertiser_title, mcName));
        }catch (Exception e){
            LogPrint.d("[LorreraFreePassViewModel] " + e.getLocalizedMessage());
        }
    }

    public static void setTxtInfoShow(View baseView, boolean isShow) {

        try {
            View view = baseView.findViewById(R.id.layout_txtInfos);
            if (view != null) {
                view.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }catch (Exception e){
            LogPrint.d("[LorreraFreePassViewModel] " + e.getLocalizedMessage());
        }
    }

    /**
     * Uses GONE, so the mark gives up its layout space, whereas the instance overload below uses
     * INVISIBLE and keeps it.
     */
    public static void setInfoMarkShow(View baseView, boolean isShow) {

        try {
            View view = baseView.findViewById(R.id.img_mark);
            if (view != null) {
                view.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }catch (Exception e){
            LogPrint.d("[LorreraFreePassViewModel] " + e.getLocalizedMessage());
        }
    }

    /**
     * Acts on the cached mark from the last loadView, not on an arbitrary view.
     */
    public void setInfoMarkShow(boolean isShow) {
        if (imageViewInfoMark == null) return;
        if (isShow) {
            imageViewInfoMark.setVisibility(View.VISIBLE);
        } else {
            imageViewInfoMark.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Describes the layout by ids for another component instead of inflating it here. The two -1
     * arguments pass no view id for those positions.
     */
    public NativeAdViewItem toNativeAdViewItem(Context context, boolean loadProductLayout) {
        return new NativeAdViewItem(context,
                mContainerView,
                loadProductLayout ? viewTypeForProduct.getLayoutId() : viewType.getLayoutId(),
                R.id.mediaContainerView,
                R.id.img_thumbnail,
                -1,
                R.id.t_title,
                R.id.t_desc,
                R.id.buttonViewGO,
                -1,
                R.id.img_mark);
    }

    /**
     * Always inflates banner_freepass_layout, whatever view types are set, and stores it as
     * inflatedView, so getAdView and setAdClickListener then act on the video banner. Any
     * exception, such as a missing media container or a videoView that already has a parent, is
     * logged and returns null.
     */
    public View setVideoLayout(Context context, View videoView) {
        try {
            // Only inflatedView is replaced here, so setTitle, setDesc and the image setters still
            // target views from the last loadView.
            View baseView = inflatedView = View.inflate(context, R.layout.banner_freepass_layout, null);
            View thumbnailView = baseView.findViewById(R.id.img_thumbnail);
            View infoMarkView = baseView.findViewById(R.id.img_mark);

            if (thumbnailView != null) {
                baseView.findViewById(R.id.img_thumbnail).setVisibility(View.GONE);
            }

            if (infoMarkView != null) {
                baseView.findViewById(R.id.img_mark).setVisibility(View.GONE);
            }

            updateMcName(baseView, context.getString(R.string.lorrera_freepass_default_mc_name));
            setTxtInfoShow(baseView, false);

            Drawable drawable = context.getResources().getDrawable(R.drawable.logo_whowho);
            setMcLogoImage(baseView, drawable);

            FrameLayout mediaContainerView = baseView.findViewById(R.id.mediaContainerView);
            // Any earlier failure lands in the catch, so a null return means the video was not
            // added.
            mediaContainerView.addView(videoView);

            return baseView;
        }catch (Exception e) {
            LogPrint.d("[LorreraFreePassViewModel] " + e.getLocalizedMessage());
            return null;
        }
    }
}
