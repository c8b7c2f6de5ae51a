/*
 * Collects the options for one image request, then runs it. start hands fetch to a shared pool of
 * three threads and posts the result to the main looper, where deliver tells the listeners and,
 * for into, sets the image. into tags the target ImageView with the builder itself. deliver drops
 * the result when that tag has since changed or the manager is destroyed. fetch uses a Drawable
 * model as is, downloads http and https URLs with a shared OkHttpClient, and opens any other URI
 * through the content resolver.
 */
package com.lorrera.imgmodule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lorrera.imgmodule.load.DataSource;
import com.lorrera.imgmodule.load.engine.ImageModuleException;
import com.lorrera.imgmodule.load.resource.drawable.DrawableTransitionOptions;
import com.lorrera.imgmodule.request.RequestListener;
import com.lorrera.sdk.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One image request. The image is downloaded and decoded off the main thread, then set on the
 * main thread. A newer request into the same ImageView replaces an older one still loading.
 */
public class RequestBuilder {
    /**
     * Shared by every builder, so at most three images are fetched at once; its threads are never
     * shut down.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Posts back to the main thread, where the view is touched.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final RequestManager manager;
    private final Object model;
    private Drawable placeholder;
    private ImageView.ScaleType scaleType;
    private DrawableTransitionOptions transition;
    /**
     * Every listener hears the result, in the order it was added, before the image is set.
     */
    private final List<RequestListener> listeners = new ArrayList<>();

    RequestBuilder(RequestManager manager, Object model) {
        this.manager = manager;
        this.model = model;
    }

    public RequestBuilder placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public RequestBuilder fitCenter() {
        scaleType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    public RequestBuilder centerCrop() {
        scaleType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    public RequestBuilder centerInside() {
        scaleType = ImageView.ScaleType.CENTER_INSIDE;
        return this;
    }

    public RequestBuilder transition(DrawableTransitionOptions options) {
        transition = options;
        return this;
    }

    public RequestBuilder addListener(RequestListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Loads the image for the listeners only.
     */
    public void submit() {
        start(null);
    }

    public void into(final ImageView view) {
        // The scale type and placeholder are applied at once on the calling thread, so into must
        // be called on the main thread.
        if (scaleType != null) view.setScaleType(scaleType);
        if (placeholder != null) view.setImageDrawable(placeholder);
        // This tag is how deliver spots an outdated result: a later into on the same view retags
        // it, and the earlier result is dropped.
        view.setTag(R.id.image_module_request, this);
        start(view);
    }

    private void start(final ImageView view) {
        // The work is queued rather than run at once; when all three threads are busy, a request
        // waits its turn.
        executor.execute(() -> {
            Drawable drawable = null;
            ImageModuleException error = null;
            try {
                drawable = fetch();
            } catch (Exception e) {
                // Any failure in fetch, such as an empty model, an HTTP error or data that is not
                // an image, becomes one ImageModuleException that keeps the cause.
                error = new ImageModuleException("Failed to load " + model, e);
            }
            final Drawable result = drawable;
            final ImageModuleException failure = error;
            mainHandler.post(() -> deliver(view, result, failure));
        });
    }

    private void deliver(ImageView view, Drawable drawable, ImageModuleException error) {
        // This check runs on the main thread just before the result is used. A view retagged while
        // the fetch ran is left alone, and this request's listeners hear nothing.
        if (manager.destroyed || (view != null && view.getTag(R.id.image_module_request) != this)) {
            return;
        }
        // A Drawable model reports MEMORY_CACHE, and every other model, even a content URI,
        // reports REMOTE.
        DataSource source = model instanceof Drawable ? DataSource.MEMORY_CACHE : DataSource.REMOTE;
        for (RequestListener listener : listeners) {
            // Each listener call passes a null target and true for isFirstResource.
            if (error != null) listener.onLoadFailed(error, model, null, true);
            else listener.onResourceReady(drawable, model, null, source, true);
        }
        // submit passes a null view, so it ends here after the listeners. A failure also ends
        // here, leaving the view showing whatever it had, such as the placeholder.
        if (view == null || error != null) {
            return;
        }
        view.setImageDrawable(drawable);
        if (transition != null) {
            // The transition runs after the drawable is set, so it animates the new image.
            transition.animate(view);
        }
    }

    private Drawable fetch() throws Exception {
        if (model instanceof Drawable) {
            return (Drawable) model;
        }
        // A null model or one whose text is empty fails at once, without any network call.
        if (model == null || model.toString().isEmpty()) {
            throw new IllegalArgumentException("no image");
        }
        // Any other model is parsed from its toString, and text without an http or https scheme
        // goes to the content resolver branch.
        Uri uri = model instanceof Uri ? (Uri) model : Uri.parse(model.toString());
        Bitmap bitmap;
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // Runs synchronously on the pool thread; the response is closed only after
            // decodeStream has read the body.
            try (Response response = client.newCall(new Request.Builder().url(uri.toString()).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IllegalStateException("HTTP " + response.code());
                }
                // decodeStream returns null rather than throwing for data that is not an image,
                // and that null is caught below.
                bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            }
        } else {
            try (InputStream in = manager.context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        }
        if (bitmap == null) {
            throw new IllegalStateException("not an image");
        }
        // Passing the app's resources lets BitmapDrawable take its density from the screen.
        return new BitmapDrawable(manager.context.getResources(), bitmap);
    }
}
