/*
 * Builds and fills a banner ad view with a title, a description, a scrolling article line, a
 * thumbnail and an info mark, choosing its layout from a ViewType. loadView inflates the layout
 * and caches the child views, so it must run before the setters, listeners, requestFocusForMarquee
 * or toNativeAdViewItem. Images go through a shared RequestManager created on first use.
 * toNativeAdViewItem hands the same layout and view ids to NativeAdViewItem.
 */
package com.lorrera.sdk.custom.witharticle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrera.imgmodule.ImageModule;
import com.lorrera.imgmodule.RequestManager;
import com.lorrera.imgmodule.load.resource.drawable.DrawableTransitionOptions;
import com.lorrera.manager.nativeadview.NativeAdViewItem;
import com.lorrera.sdk.R;

import java.util.HashMap;
import java.util.Map;

public class BannerWithArticleViewModel {

    private View inflatedView;
    private FrameLayout mContainerView;

    private TextView textViewTitle;
    private TextView textViewDesc;
    private LorreraMarqueeTextView textViewArticle;

    private ImageView imageViewThumbnail;
    private ImageView imageViewInfoMark;

    private RequestManager mRequestManager;

    private ViewType currentViewType = ViewType.BannerWithArticle_UNKNOWN;

    /**
     * Creates the RequestManager on first use from the application context, so later calls reuse
     * it. Thumbnails get center-crop with a cross-fade over a white placeholder, and the info mark
     * gets fit-center. A null context or a null or empty link clears the image instead of loading
     * it.
     */
    private void setImage(Context context, ImageView imageView, String link, boolean isCenterCrop) {
        if (imageView != null && context != null && link != null && !link.isEmpty()) {
            if (mRequestManager == null) {
                mRequestManager = ImageModule.with(context.getApplicationContext());
            }
            if (isCenterCrop) {
                mRequestManager.load(link).transition(DrawableTransitionOptions.withCrossFade()).placeholder(new ColorDrawable(Color.WHITE)).centerCrop().into(imageView);
            } else {
                mRequestManager.load(link).fitCenter().into(imageView);
            }
        } else if (imageView != null) {
            imageView.setImageBitmap(null);
        }
    }

    public void loadView(Context context,ViewType viewType, FrameLayout containerView) {
        currentViewType = viewType;
        mContainerView = containerView;
        // The view is inflated with no parent, so the layout params are set by hand at the end of
        // this method. Without them the view would have no height.
        inflatedView = View.inflate(context, viewType.getLayoutId(), null);
        textViewTitle = inflatedView.findViewById(R.id.t_title);
        textViewDesc = inflatedView.findViewById(R.id.t_desc);
        textViewArticle = inflatedView.findViewById(R.id.t_articleTitle);

        // Title and description are kept to one line, with an ellipsis at the end when the text is
        // too long.
        textViewTitle.setEllipsize(TextUtils.TruncateAt.END);
        textViewTitle.setMaxLines(1);
        textViewTitle.setSingleLine(true);

        textViewDesc.setEllipsize(TextUtils.TruncateAt.END);
        textViewDesc.setMaxLines(1);
        textViewDesc.setSingleLine(true);

        imageViewThumbnail = inflatedView.findViewById(R.id.img_thumbnail);
        imageViewInfoMark = inflatedView.findViewById(R.id.img_mark);

        // Fills the container's width at a fixed height taken from a dimension resource.
        ViewGroup.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)context.getResources().getDimension(R.dimen.rect_banner_height_100));
        inflatedView.setLayoutParams(rootParams);
    }

    public View getAdView() {
        return inflatedView;
    }

    public ViewType getCurrentViewType() {
        return currentViewType;
    }

    /**
     * Only swaps the cached reference. Later setArticle, setArticleClickListener and
     * requestFocusForMarquee calls act on the new view, while a listener set earlier stays on the
     * old one.
     */
    public void updateArticleTextView(LorreraMarqueeTextView newArticleTextView) {
        textViewArticle = newArticleTextView;
    }

    /**
     * Posts the call so it runs on the view's message queue, after pending layout. There is no
     * null check, so an article view must already be set.
     */
    public void requestFocusForMarquee(){
        textViewArticle.post(new Runnable() {
            @Override
            public void run() {
                textViewArticle.startScroll();
            }
        });
    }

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

    public void setArticleClickListener(View.OnClickListener onClickListener) {
        if (textViewArticle != null) {
            textViewArticle.setOnClickListener(onClickListener);
        }
    }

    public void setTitle(String text) {
        if (textViewTitle != null) {
            textViewTitle.setText(text);
            textViewTitle.requestFocus();
        }
    }

    public void setDesc(String description) {
        if (textViewDesc != null) {
            textViewDesc.setText(description);
            textViewDesc.requestFocus();
        }
    }

    public void setArticle(String article) {
        if (textViewArticle != null) {
            textViewArticle.setText(article);
            textViewArticle.setSelected(true);
        }
    }

    public void setThumbnailImage(Context context, String imageUrl) {
        setImage(context, imageViewThumbnail, imageUrl, true);
    }

    /**
     * Clears both bitmap and background first, so an old mark does not stay visible when the new
     * URL is missing or still loading. Needs loadView to have run.
     */
    public void setInfoMarkImage(Context context, String imageUrl) {
        imageViewInfoMark.setImageBitmap(null);
        imageViewInfoMark.setBackground(null);
        setImage(context, imageViewInfoMark, imageUrl, false);
    }

    public void setInfoMarkShow(boolean showInfoMark) {
        if (showInfoMark) {
            imageViewInfoMark.setVisibility(View.VISIBLE);
        } else {
            // Uses INVISIBLE rather than GONE, so the mark keeps its space in the layout.
            imageViewInfoMark.setVisibility(View.INVISIBLE);
        }
    }

    public NativeAdViewItem toNativeAdViewItem(Context context) {
        // Passes the container, the current layout id and the view ids from that layout; -1
        // appears in three positions instead of an id.
        NativeAdViewItem nativeAdViewItem = new NativeAdViewItem(context, mContainerView, currentViewType.getLayoutId(),
                -1,
                R.id.img_thumbnail,
                -1,
                R.id.t_title,
                R.id.t_desc,
                R.id.layout_root,
                -1,
                R.id.img_mark
        );
        return nativeAdViewItem;
    }

    public enum ViewType {

        BannerWithArticle_01("BannerWithArticle_F01", R.layout.banner_with_article_01),
        BannerWithArticle_02("BannerWithArticle_F02", R.layout.banner_with_article_02),
        BannerWithArticle_03("BannerWithArticle_F03", R.layout.banner_with_article_03),
        BannerWithArticle_04("BannerWithArticle_F04", R.layout.banner_with_article_04),
        BannerWithArticle_05("BannerWithArticle_F05", R.layout.banner_with_article_05),
        BannerWithArticle_06("BannerWithArticle_F06", R.layout.banner_with_article_06),
        /**
         * UNKNOWN reuses the layout of type 01, so an unmatched name still inflates a usable
         * banner.
         */
        BannerWithArticle_UNKNOWN("UNKNOWN", R.layout.banner_with_article_01);

        private final String value;
        private final int layoutId;

        /**
         * Keyed by each constant's value string, not its constant name, and filled once in the
         * static block.
         */
        private static final Map<String, ViewType> mapper = new HashMap<>();

        static {
            for (ViewType viewType: values()) {
                mapper.put(viewType.value, viewType);
            }
        }

        private ViewType(String value, int layoutId) {
            this.value = value;
            this.layoutId = layoutId;
        }

        /**
         * Looks up by value string, so "BannerWithArticle_F03" gives BannerWithArticle_03, while
         * "BannerWithArticle_03" or null gives BannerWithArticle_UNKNOWN.
         */
        public static ViewType findBy(String name) {
            ViewType viewType = mapper.get(name);
            if (viewType == null) {
                return BannerWithArticle_UNKNOWN;
            }
            return viewType;
        }

        /**
         * Compares value strings, so this matches the String overload and findBy keys.
         */
        public boolean equal(ViewType viewType) {
            return value.equals(viewType.value);
        }

        public boolean equal(String viewTypeStr) {
            return value.equals(viewTypeStr);
        }

        @Override
        public String toString() {
            return value;
        }

        public int getLayoutId() {
            return layoutId;
        }
    }
}
