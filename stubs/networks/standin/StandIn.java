package standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shared by the ad network stand-ins under stubs/networks. They make no network traffic: a load
 * answers on the main thread, and an ad is a solid block in the network's own colour.
 */
public final class StandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Set by the initialisation of a network whose loads take no context.
     */
    public static Context appContext;

    private StandIn() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * Colours the view and sizes it in dp, so the placeholder shows where the ad would be.
     */
    public static <V extends View> V paint(V view, int color, int widthDp, int heightDp) {
        float density = view.getResources().getDisplayMetrics().density;
        view.setBackgroundColor(color);
        view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(widthDp * density), Math.round(heightDp * density)));
        return view;
    }

    public static View block(Context context, int color, int widthDp, int heightDp) {
        return paint(new View(context), color, widthDp, heightDp);
    }
}
