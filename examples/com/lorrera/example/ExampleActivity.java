package com.lorrera.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lorrera.LorreraSDK;
import com.lorrera.sdk.LorreraBannerView;
import com.lorrera.sdk.callback.iBannerCallback;

/**
 * What an app does: start the SDK, put a banner in its layout, and load it.
 */
public class ExampleActivity extends Activity {
    static final String UNIT_ID = "example-banner";

    /**
     * What the banner's listener heard, in order.
     */
    final StringBuilder heard = new StringBuilder();
    LorreraBannerView banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LorreraSDK.initSDK(this);

        FrameLayout root = new FrameLayout(this);
        banner = new LorreraBannerView(this)
                .setBannerUnitId(UNIT_ID)
                .setAdListener(new iBannerCallback() {
                    @Override
                    public void onLoadedAdInfo(boolean result, String errorCode) {
                        hear("onLoadedAdInfo(" + result + ", \"" + errorCode + "\")");
                    }

                    @Override
                    public void onAdClicked() {
                        hear("onAdClicked()");
                    }
                });
        root.addView(banner);
        setContentView(root);

        banner.loadAd();
    }

    private void hear(String event) {
        System.out.println("[app] " + event);
        heard.append(event).append('\n');
    }
}
