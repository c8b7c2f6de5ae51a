/*
 * Static helpers for the SDK's ad views. They open links in an external browser, convert between
 * dp and px, look up device and network state, set up text and fades on views, and size
 * interstitial dialog windows. chooseFullScreen picks the layout, and setDialogSize and
 * setEdgeToEdgeLayout apply it to the dialog's window. Both window methods return at once when the
 * window is null.
 */
package com.lorrera.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrera.sdk.Key;

import java.util.Locale;
import java.util.Random;

public class Utils {

    /**
     * Opens the URL in a browser outside the app. True when a browser was started.
     */
    public static boolean openBrowser(Context context, String url, boolean isInApp) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // browser.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught here; any other failure of startActivity reaches
            // the caller.
            LogPrint.e("no browser for " + url);
            return false;
        }
    }

    public static int convertDpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: with density 2.75, 10 dp is 27.5 and becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int convertPxToDp(Context context, int px) {
        // The inverse conversion also rounds, so a round trip through both can be off by one.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * "Y" gives "true", anything else "false".
     */
    public static String checkParallelYn(String yn) {
        // Case is ignored, and null gives "false" because equalsIgnoreCase on the literal accepts
        // null.
        return String.valueOf("Y".equalsIgnoreCase(yn));
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        // An empty name is also returned when no telephony service is present.
        return name == null ? "" : name;
    }

    public static boolean isConnectNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only when a network is both active and connected; a missing connectivity service
        // gives false.
        return info != null && info.isConnected();
    }

    /**
     * One line, cut with an ellipsis at the end.
     */
    public static void setEllipsizedText(TextView view, String text) {
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(text);
    }

    /**
     * Fades the view in and drops the runnable if it is still waiting to do the same.
     */
    public static void setFadeAnimation(View view, Runnable runnable) {
        // Goes through the view's own queue, so it only cancels a post of this same Runnable made
        // on this same view.
        view.removeCallbacks(runnable);
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(300L).start();
    }

    /**
     * True for full screen: FULL always, MODAL never, RANDOM one or the other.
     */
    public static boolean chooseFullScreen(Key.INTERSTITIAL_TYPE type) {
        if (type == Key.INTERSTITIAL_TYPE.FULL) return true;
        if (type == Key.INTERSTITIAL_TYPE.MODAL) return false;
        // Any type other than FULL and MODAL, null included, gets a fresh coin toss on each call.
        return new Random().nextBoolean();
    }

    /**
     * Full screen fills the window; a modal takes 90% of the screen's width and its content's
     * height.
     */
    public static void setDialogSize(Context context, Window window, boolean isFull) {
        if (window == null) return;
        if (isFull) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // A 1080-pixel-wide screen gives a 972-pixel dialog; the cast drops any fraction.
            window.setLayout((int) (metrics.widthPixels * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Lets the content draw behind the status and navigation bars.
     */
    public static void setEdgeToEdgeLayout(Window window) {
        if (window == null) return;
        // setDecorFitsSystemWindows exists from API 30. Older releases get the same layout from
        // system UI flags and by drawing their own bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }
}
