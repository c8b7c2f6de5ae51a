package com.coupang.ads.viewmodels;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.coupang.ads.config.AdsCreativeSize;
import com.coupang.ads.java.Result;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * Stand-in for the Coupang Ads SDK's view model: every load succeeds. The views bound to it are
 * filled first, then the observers hear the result, unless their owner is destroyed.
 */
public class AdsViewModel {
    private final AdsRequest request;
    private final List<Runnable> boundViews = new ArrayList<>();
    private final List<Observed> observers = new ArrayList<>();

    public AdsViewModel(AdsRequest request) {
        this.request = request;
    }

    public void observeJava(LifecycleOwner owner, ResultObserver observer) {
        observers.add(new Observed(owner, observer));
    }

    /**
     * Every load succeeds here, so observers never see a failed Result; the real SDK can fail to
     * fetch an ad.
     */
    public void loadAdData() {
        StandIn.post(() -> {
            for (Runnable view : boundViews) view.run();
            for (Observed observed : observers) {
                if (observed.owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    observed.observer.onChanged(new Result<>(true));
                }
            }
        });
    }

    /**
     * For the stand-in's views: fills one once an ad has loaded.
     */
    public void bind(Runnable fill) {
        boundViews.add(fill);
    }

    public AdsCreativeSize size() {
        return request.size;
    }

    public interface ResultObserver {

        void onChanged(Result<?> result);
    }

    private static final class Observed {
        final LifecycleOwner owner;
        final ResultObserver observer;

        Observed(LifecycleOwner owner, ResultObserver observer) {
            this.owner = owner;
            this.observer = observer;
        }
    }
}
