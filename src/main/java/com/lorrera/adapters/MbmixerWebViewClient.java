/*
 * Handles navigation inside a window WebView opened by MbmixerChromeClient. Any URL the window
 * tries to load is sent to an outside activity, the ad is reported as clicked, and the window is
 * removed and destroyed. The owning ScriptAdapter is reached through the chrome client's adapter
 * field for its context, listener, main WebView and startActivityWithChooser.
 */
package com.lorrera.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrera.manager.LogPrint;
import com.lorrera.manager.SpManager;
import com.lorrera.sdk.Key;

class MbmixerWebViewClient extends WebViewClient {

    final MbmixerChromeClient chromeClient;

    MbmixerWebViewClient(MbmixerChromeClient chromeClient) {
        super();
        this.chromeClient = chromeClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogPrint.d("shouldOverrideUrlLoading(in NewWebView) : " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String uu = url;

        // URLs with this host get the stored AUID as an au_id parameter; the "&" joiner expects
        // the URL to carry a query already.
        if (uu.contains("mediacategory.com")) {
            uu += "&au_id=" + SpManager.getString(chromeClient.adapter.mContext, Key.AUID);
        }

        intent.setData(Uri.parse(uu));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity handles the intent directly, a chooser is started instead.
        chromeClient.adapter.startActivityWithChooser(intent);
        if(chromeClient.adapter.mediationAdListener != null) {
            chromeClient.adapter.mediationAdListener.onAdClicked();
        }
        // The click function runs in the main ad WebView, not in this window.
        chromeClient.adapter.mWebview.loadUrl("javascript:mixerClickFn();");
        // For this path the main WebView also goes back one history entry.
        if(uu.contains("//img.mobon.net/ad/linfo.php")) {
            chromeClient.adapter.mWebview.goBack();
        }
        // The new window has handed its page to the browser, so it is closed.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Returning true stops the destroyed window from loading the URL itself.
        view.destroy();
        return true;
    }

}
