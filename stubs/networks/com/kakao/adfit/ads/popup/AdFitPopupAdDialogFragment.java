package com.kakao.adfit.ads.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import standin.StandIn;

/**
 * Stand-in for the Kakao AdFit SDK's popup: a dialog with the ad as a solid block. Its results go
 * to the fragment manager under "request_popup_ad": a tap on the ad, the exit (Exit popup) or
 * close (Transition popup) button, and cancel.
 */
public class AdFitPopupAdDialogFragment extends DialogFragment {
    private final AdFitPopupAd ad;

    public AdFitPopupAdDialogFragment(AdFitPopupAd ad) {
        this.ad = ad;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A solid block stands in for the creative that the real popup shows.
        View block = StandIn.block(requireContext(), Color.rgb(254, 229, 0), 300, 250);
        block.setOnClickListener(v -> report("event_ad_clicked"));
        boolean exit = ad.type == AdFitPopupAd.Type.Exit;
        return new AlertDialog.Builder(requireContext())
                .setView(block)
                .setPositiveButton(exit ? "Exit" : "Close",
                        (d, w) -> report(exit ? "event_exit_confirmed" : "event_popup_dismissed"))
                .setNegativeButton("Cancel", (d, w) -> report("event_popup_canceled"))
                .create();
    }

    private void report(String event) {
        Bundle result = new Bundle();
        result.putString("popup_ad_event_type", event);
        getParentFragmentManager().setFragmentResult("request_popup_ad", result);
    }
}
