/*
 * Turns console output from a mediation script page into load results for its ScriptAdapter, and
 * opens windows the page requests as child WebViews. It reads and writes the adapter's
 * package-private flags isFail, sendFailCallback and sendSuccessCallback, so this client reports
 * each of onAdFailedToLoad and onAdLoaded at most once. Each window it creates gets an
 * MbmixerWebViewClient, which reaches the adapter back through this object.
 */
package com.lorrera.adapters;

import android.os.Message;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorrera.manager.LogPrint;

class MbmixerChromeClient extends WebChromeClient {

    final ScriptAdapter adapter;

    MbmixerChromeClient(ScriptAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        LogPrint.d("onCreateWindow");
        // The new view uses the adapter's context and is added as a child of the requesting
        // WebView, which the cast treats as a ViewGroup.
        WebView newWebView = new WebView(adapter.mContext);
        ((ViewGroup) view).addView(newWebView);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
        // The transport must hold the new WebView before the message is sent, or the window has no
        // view to load into.
        resultMsg.sendToTarget();
        // Any URL the window then tries to load is handed to an outside activity by
        // MbmixerWebViewClient.
        newWebView.setWebViewClient(new MbmixerWebViewClient(this));
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        LogPrint.d("!!!!! onConsoleMessage " + message.message() + " of " + message.sourceId());

        final String msg = message.message();

        // Script errors and the fail marker, with or without the script number, count as failure,
        // and any message mentioning wp_json is ignored. Example: for mScriptNo "123",
        // "AdapterFailCallback_123" fails, while "AdapterFailCallback_124" matches neither branch.
        if ((msg.contains("TypeError:") || msg.contains("Uncaught SyntaxError:") ||
                msg.contains("Uncaught ReferenceError:") ||
                msg.equals("AdapterFailCallback_"+adapter.mScriptNo) ||
                msg.equals("AdapterFailCallback")) && !msg.contains("wp_json")) {
            // The views are cleared only while success is unreported, so a late error does not
            // blank an ad already shown.
            if (adapter.mMainLayout != null && !adapter.sendSuccessCallback) adapter.mMainLayout.removeAllViews();
            // isFail is read but never set here; sendFailCallback alone stops a second failure
            // report.
            if (adapter.mWebview != null && !adapter.isFail) {
                adapter.mWebview.onPause();
                if (adapter.mediationAdListener != null && !adapter.sendFailCallback) {
                    adapter.sendFailCallback = true;
                    adapter.mediationAdListener.onAdFailedToLoad("NO FILL");
                }
            }

        } else if (msg.equals("AdapterSuccessCallback_"+adapter.mScriptNo) || msg.equals("ad loaded, has ad: true")) {
            // A success marker needs a WebView and reports onAdLoaded once; setting
            // sendSuccessCallback also keeps the fail branch from clearing the layout later.
            if (adapter.mWebview != null) {
                if (adapter.mediationAdListener != null && !adapter.sendSuccessCallback) {
                    adapter.sendSuccessCallback = true;
                    adapter.mediationAdListener.onAdLoaded();
                }
            }
        }

        // Returning true marks every console message as handled.
        return true;
    }

}
