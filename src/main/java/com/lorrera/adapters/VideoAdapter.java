/*
 * Loads a rewarded video ad from a network request that returns VAST XML, from VAST XML passed in,
 * or from a direct media URL. The media is downloaded into a cache file owned by this adapter on a
 * single background thread. A MediaPlayer is then prepared on the main thread, and readiness or
 * failure is posted to both the video listener and the mediation listener. Playback draws into a
 * TextureView inflated by setLayout. playVideo waits until both the surface and the player exist,
 * fits the video into the view, starts it, and then reports progress to the VAST client. destroy
 * releases the player, stops the executor and deletes the cache file.
 */
package com.lorrera.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorrera.VastParser.adsplay.VastClient;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.MediationAdSize;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.R;
import com.lorrera.sdk.api.MWRequestJsonAd;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.loader.MMAdData;
import com.lorrera.sdk.models.mobvideo.MixerVideoListResponseModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoAdapter extends AdapterObject {

    private static final int DOWNLOAD_BUFFER_SIZE = 8192;
    /**
     * In microseconds: 500,000 us picks the frame nearest half a second into the video for the
     * thumbnail.
     */
    private static final long THUMBNAIL_FRAME_US = 500_000L;
    /**
     * Both intervals are in milliseconds and drive repeated posts to the main thread.
     */
    private static final long PROGRESS_INTERVAL_MS = 100L;
    private static final long PLAY_RETRY_INTERVAL_MS = 100L;
    /**
     * prepareVideo prefixes this name with the adapter's identity hash, giving a name such as
     * 12345678_mobwithsdk_cached_video.mp4.
     */
    private static final String CACHED_VIDEO_FILE = "mobwithsdk_cached_video.mp4";
    /**
     * These strings form the messages passed to onAdFailedToLoad.
     */
    private static final String NO_AD = "NO AD";
    private static final String NO_FILL = "NO FILL";
    private static final String ERROR_PREFIX = "ERROR : ";

    private final Context mContext;
    private MediationAdListener mediationAdListener;
    private String mBannerType;
    private RelativeLayout mMainLayout;
    private OnVideoListener videoListener;
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private VastClient vastClient;
    private final String exlItlMemo;
    private final String siteNo;
    private final String isParallel;
    private final String adBname;
    /**
     * Stays null until initVideoAd runs or a VAST parse succeeds; getThumbnail falls back to it
     * when the cache file is missing.
     */
    private String mediaUrl = null;
    /**
     * An empty value makes performAdClick use the VAST click-through; initVideoAd replaces it with
     * the caller's click URL.
     */
    private String pUrl = "";
    private File cachedVideoFile = null;
    /**
     * playVideo polls this flag. It is set by the texture listener or by onMediaPrepared,
     * whichever first sees a surface.
     */
    private boolean isSurfaceTextureAvailable = false;
    public boolean isPointBanner;
    private boolean isRewardAdLoaded;
    private boolean isLoop = false;
    private boolean isMute = false;
    /**
     * Becomes true only when pauseVideo actually paused a playing player, so resumeVideo never
     * starts a player that was not paused.
     */
    private boolean pauseByLifeCycle = false;
    private Bitmap thumbnailBitmap = null;
    /**
     * Because this executor has one thread, downloads and thumbnail extraction run one after
     * another, never at the same time.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    public VideoAdapter(Context context, String apiId, String unitId, String exlItlMemo,
                        String extra, MMAdData mmAdData, boolean verifyId,
                        String siteNo, String isParallel, String adBname) {
        super(apiId, unitId, extra, mmAdData, verifyId);
        this.mContext = context;
        this.mAdType = MediationAdSize.REWARD_VIDEO;
        this.exlItlMemo = exlItlMemo;
        this.siteNo = siteNo;
        this.isParallel = isParallel;
        this.adBname = adBname;
    }

    //region Callbacks
    public interface OnVideoListener {
        void onReady(boolean isReady);
    }

    public interface OnVideoClickListener {
        void onClick();
    }

    public interface ThumbnailCallback {
        void onThumbnailReady(Bitmap bitmap);
    }
    //endregion

    @Override
    public void setAdListener(MediationAdListener mediationAdListener) {
        this.mediationAdListener = mediationAdListener;
    }

    public void setOnVideoListener(OnVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setLoop(boolean loop) {
        this.isLoop = loop;
    }

    public void setMuteMode(boolean mute) {
        this.isMute = mute;
    }

    @Override
    public void load(String bannerType) {
        mBannerType = bannerType;
        // Cleared first, so isLoaded reports false until the new ad has been prepared.
        isRewardAdLoaded = false;
        if ("REWARD_VIDEO".equals(bannerType)) {
            // load only ever sets this to true; a later load with another banner type leaves it
            // unchanged.
            isPointBanner = true;
        }
        MWRequestJsonAd.request(mContext, getName(), siteNo, getUnitId(), exlItlMemo, isParallel,
                adBname, new LorreRaApiResponseCallback() {
                    public void onResponse(MixerVideoListResponseModel response) {
                        // A null response or an empty first VAST document ends the load with NO
                        // AD, before any parsing.
                        if (response == null || response.getFirstVastXML().isEmpty()) {
                            sendOnAdFailedToLoad(NO_AD);
                            return;
                        }
                        // Passing false makes parse errors report with the ERROR prefix, unlike
                        // initVastVideo.
                        loadFromVastXml(response.getFirstVastXML(), false);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        LogPrint.d("api error : " + exception.getLocalizedMessage());
                        sendOnAdFailedToLoad(NO_FILL);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // The data is cast and forwarded, so a payload of another type throws
                        // ClassCastException here.
                        onResponse((MixerVideoListResponseModel) data);
                    }
                });
    }

    /**
     * Direct-URL path: a new VastClient is created without parsing any XML. A non-empty
     * clickThrough makes performAdClick open that URL instead of the VAST one.
     */
    public void initVideoAd(String mediaUrl, String clickThrough, OnVideoListener listener) {
        this.videoListener = listener;
        vastClient = new VastClient();
        pUrl = clickThrough;
        this.mediaUrl = mediaUrl;
        if (!isMediaPlayable(mediaUrl)) {
            sendOnAdFailedToLoad(NO_AD);
            return;
        }
        setLayout();
        prepareVideo();
    }

    /**
     * Parse errors on this path are reported with the NO FILL prefix.
     */
    public void initVastVideo(String vastXmlText, OnVideoListener listener) {
        LogPrint.d("initVastVideo : " + vastXmlText);
        this.videoListener = listener;
        loadFromVastXml(vastXmlText, true);
    }

    @Override
    public boolean show() {
        return false;
    }

    @Override
    public Object getAdView() {
        // Stays null until setLayout runs, which happens only after initVideoAd accepts a URL or a
        // VAST parse succeeds.
        return mMainLayout;
    }

    @Override
    public boolean isLoaded() {
        return isRewardAdLoaded;
    }

    @Override
    public void destroy() {
        // The player is released before the executor is interrupted and the cache file is deleted,
        // so playback is no longer reading the file when it goes.
        reset();
        backgroundExecutor.shutdownNow();
        if (cachedVideoFile != null) {
            cachedVideoFile.delete();
        }
        super.destroy();
    }

    @Override
    public void close() {
        if (vastClient != null) {
            vastClient.closeAd();
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            // The player is stopped, reset and released, then set to null, so the null checks in
            // the other methods treat it as gone.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vastClient != null) {
            vastClient.resetTracking();
        }
    }

    public void playVideo() {
        // Retries every 100 ms on the main thread until both the surface and the prepared player
        // exist.
        if (!isSurfaceTextureAvailable || mediaPlayer == null) {
            MainThreadHandler.postDelayed(this::playVideo, PLAY_RETRY_INTERVAL_MS);
            return;
        }
        if (vastClient != null) {
            // An impression is sent on every call that gets past the wait, including replays.
            vastClient.sendImpression();
        }
        // The video is fitted using the player's decoded size before playback starts.
        adjustAspectFitRatio(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        pauseByLifeCycle = false;
        mediaPlayer.setLooping(isLoop);
        if (isLoop) {
            mMainLayout.findViewById(R.id.root).setBackgroundColor(Color.BLACK);
        }
        if (isMute) {
            // Mute is applied only at start; setVolume can change it later.
            mediaPlayer.setVolume(0f, 0f);
        }
        mediaPlayer.start();
        startProgressUpdates();
    }

    public void setVolume(boolean soundOn) {
        if (mediaPlayer == null) {
            return;
        }
        // The same level goes to both channels: 1 is full volume and 0 is silent.
        float level = soundOn ? 1f : 0f;
        mediaPlayer.setVolume(level, level);
    }

    public void pauseVideo() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pauseByLifeCycle = true;
        }
    }

    public boolean isPaused() {
        return pauseByLifeCycle;
    }

    public void resumeVideo() {
        if (pauseByLifeCycle && mediaPlayer != null) {
            mediaPlayer.start();
            pauseByLifeCycle = false;
            // The progress loop ended at the pause, so it starts again.
            startProgressUpdates();
        }
    }

    public void stopVideo() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void performAdClick() {
        if (vastClient == null) {
            return;
        }
        // With no caller URL, the VAST click-through is opened and the click is tracked. A caller
        // URL opens without VAST click tracking.
        if (pUrl.isEmpty()) {
            Utils.openBrowser(mContext, vastClient.getClickThrough(), false);
            vastClient.clickedVideo();
        } else {
            Utils.openBrowser(mContext, pUrl, false);
        }
    }

    public int getMediaDuration() {
        // The duration is in milliseconds, and is 0 when no player exists.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public void getThumbnail(ThumbnailCallback callback) {
        // Runs on the background executor. It reads the cached file if present, otherwise streams
        // mediaUrl. Any failure leaves the bitmap null, and the callback always runs on the main
        // thread.
        backgroundExecutor.execute(() -> {
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (cachedVideoFile != null && cachedVideoFile.exists()) {
                    retriever.setDataSource(cachedVideoFile.getPath());
                } else {
                    retriever.setDataSource(mediaUrl, new HashMap<>());
                }
                bitmap = retriever.getFrameAtTime(THUMBNAIL_FRAME_US, MediaMetadataRetriever.OPTION_CLOSEST);
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                try {
                    // release is wrapped in its own try because it is declared to throw
                    // IOException.
                    retriever.release();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
            final Bitmap resultBitmap = bitmap;
            MainThreadHandler.post(() -> callback.onThumbnailReady(resultBitmap));
        });
    }

    /**
     * VAST dimensions are used only when both are non-null and non-zero; otherwise the player's
     * video size is used. For example, 1920x1080 gives HORIZONTAL. A square 720x720 gives
     * VERTICAL, because ties count as vertical. No player, or any exception, also gives VERTICAL.
     */
    public String getBannerType() {
        int width;
        int height;
        try {
            if (vastClient != null && vastClient.getWidth() != null && vastClient.getHeight() != null
                    && vastClient.getWidth().intValue() != 0 && vastClient.getHeight().intValue() != 0) {
                width = vastClient.getWidth().intValue();
                height = vastClient.getHeight().intValue();
            } else {
                if (mediaPlayer == null) {
                    return "VERTICAL";
                }
                width = mediaPlayer.getVideoWidth();
                height = mediaPlayer.getVideoHeight();
            }
            return height < width
                    ? "HORIZONTAL"
                    : "VERTICAL";
        } catch (Exception exception) {
            exception.printStackTrace();
            return "VERTICAL";
        }
    }

    private void loadFromVastXml(String vastXml, boolean noFillOnError) {
        // Replaces any previous client, so tracking from an earlier ad is no longer reachable.
        vastClient = new VastClient();
        vastClient.parseXml(vastXml, new VastClient.VASTLoadListener() {
            @Override
            public void onVASTLoaded() {
                // The layout is built before prepareVideo, so textureView exists by the time the
                // player is prepared.
                setLayout();
                mediaUrl = vastClient.getMediaFileUrl();
                LogPrint.d("mediaUrl : " + mediaUrl);
                if (isMediaPlayable(mediaUrl)) {
                    prepareVideo();
                } else {
                    sendOnAdFailedToLoad(NO_AD);
                }
            }

            @Override
            public void onError(Exception exception) {
                // For example, with noFillOnError true a timeout message becomes "NO FILL :
                // timeout"; with false it becomes "ERROR : timeout".
                String prefix = noFillOnError ? NO_FILL : "ERROR";
                sendOnAdFailedToLoad(prefix + " : " + exception.getLocalizedMessage());
            }
        });
    }

    private void sendOnLoadAd() {
        MainThreadHandler.post(() -> {
            // The flag is set in the same main-thread post as the callbacks, so isLoaded is
            // already true when the listeners hear onAdLoaded.
            isRewardAdLoaded = true;
            if (videoListener != null) {
                videoListener.onReady(true);
            }
            if (mediationAdListener != null) {
                mediationAdListener.onAdLoaded();
            }
        });
    }

    private void sendOnAdFailedToLoad(String message) {
        MainThreadHandler.post(() -> {
            // The view that built this adapter hears the failure through its video listener.
            if (videoListener != null) {
                videoListener.onReady(false);
            }
            if (mediationAdListener != null) {
                mediationAdListener.onAdFailedToLoad(message);
            }
        });
    }

    private boolean isMediaPlayable(String url) {
        // Only null and empty are rejected here; an unusable URL surfaces later as a download or
        // player error.
        return url != null && !url.isEmpty();
    }

    private void setLayout() {
        // Each call builds a new layout and TextureView, and the player attaches to the newest
        // one.
        mMainLayout = new RelativeLayout(mContext);
        mMainLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        mMainLayout.setGravity(Gravity.CENTER);
        //inflate
        View.inflate(mContext, R.layout.lorrera_mixer_video_layout, mMainLayout);

        // The new texture has no surface yet, so playVideo must wait for the listener below.
        isSurfaceTextureAvailable = false;
        textureView = mMainLayout.findViewById(R.id.textureView);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                isSurfaceTextureAvailable = true;
                // The surface can arrive before or after the player is prepared. This call covers
                // the case where the player already exists, and onMediaPrepared covers the other.
                attachSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                LogPrint.d("onSurfaceTextureSizeChanged : " + width + " / " + height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                isSurfaceTextureAvailable = false;
                LogPrint.d("onSurfaceTextureDestroyed");
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    private void attachSurface(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null && surfaceTexture != null) {
            mediaPlayer.setSurface(new Surface(surfaceTexture));
        }
    }

    private void prepareVideo() {
        LogPrint.d("prepareVideo");
        // The URL is captured so that a later change to mediaUrl does not alter this download.
        final String videoUrl = mediaUrl;
        // Each adapter has a cache file of its own, so no other ad's download overwrites this
        // video. destroy deletes it.
        cachedVideoFile = new File(mContext.getCacheDir(), System.identityHashCode(this) + "_" + CACHED_VIDEO_FILE);
        backgroundExecutor.execute(() -> {
            // A failed download posts an error. A successful one creates the player on the main
            // thread, so its callbacks arrive on that thread's looper.
            boolean downloaded = downloadTo(videoUrl, cachedVideoFile);
            if (!downloaded) {
                sendOnAdFailedToLoad("ERROR : video download failed");
                return;
            }
            MainThreadHandler.post(this::initMediaPlayer);
        });
    }

    /**
     * The data is copied in 8 KB chunks, and both streams are closed by try-with-resources. A
     * malformed URL is an IOException too, so it also returns false.
     */
    private boolean downloadTo(String urlText, File outputFile) {
        try (InputStream input = new URL(urlText).openStream();
             FileOutputStream output = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            return true;
        } catch (IOException exception) {
            LogPrint.d("video download error : " + exception.getLocalizedMessage());
            return false;
        }
    }

    private void initMediaPlayer() {
        try {
            LogPrint.d("initMediaPlayer");
            mediaPlayer = new MediaPlayer();
            // The player reads the downloaded cache file, not the network URL.
            mediaPlayer.setDataSource(cachedVideoFile.getPath());
            mediaPlayer.setOnPreparedListener(this::onMediaPrepared);
            mediaPlayer.setOnErrorListener(this::onMediaError);
            mediaPlayer.setOnCompletionListener(player -> {
                LogPrint.d("MediaPlayer Completion");
                if (vastClient != null) {
                    // Completion is reported to VAST tracking; in loop mode the player repeats on
                    // its own.
                    vastClient.completeAd();
                }
            });
            // Preparation is asynchronous: onMediaPrepared or onMediaError follows.
            mediaPlayer.prepareAsync();
        } catch (IOException exception) {
            LogPrint.d("IOException : " + exception.getLocalizedMessage());
            sendOnAdFailedToLoad(ERROR_PREFIX + exception.getLocalizedMessage());
        }
    }

    private void onMediaPrepared(MediaPlayer player) {
        try {
            LogPrint.d("onMediaPrepared");
            // If the surface already exists, it is attached now, because its listener may have
            // fired before the player existed.
            SurfaceTexture surfaceTexture = textureView != null ? textureView.getSurfaceTexture() : null;
            if (surfaceTexture != null) {
                LogPrint.d("onSurfaceTextureAvailable");
                isSurfaceTextureAvailable = true;
                attachSurface(surfaceTexture);
            }
            // Thumbnail extraction is queued but not awaited; a null result keeps any earlier
            // bitmap.
            getThumbnail(bitmap -> {
                if (bitmap != null) {
                    thumbnailBitmap = bitmap;
                }
            });
            sendOnLoadAd();
        } catch (Exception exception) {
            sendOnAdFailedToLoad(exception.getMessage());
        }
    }

    /**
     * Sends error tracking, releases the player through reset, and reports a load failure.
     * Returning true marks the error as handled, so the completion listener is not called.
     */
    private boolean onMediaError(MediaPlayer player, int what, int extra) {
        LogPrint.d("MediaPlayer Error : " + what + " / " + extra);
        if (vastClient != null) {
            vastClient.sendError();
        }
        stopVideo();
        reset();
        sendOnAdFailedToLoad("Error in play video");
        return true;
    }

    private void startProgressUpdates() {
        // Reports whole seconds: 2,750 ms becomes 2. The loop ends by itself once the player is
        // null or not playing.
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                    return;
                }
                if (vastClient != null) {
                    vastClient.updateProgress(mediaPlayer.getCurrentPosition() / 1000);
                }
                MainThreadHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        });
    }

    /**
     * The video is fit-scaled inside the view and centred. For a 1080x1920 view and a 1920x1080
     * video, the ratio is 0.5625, and 1080 x 0.5625 = 607 fits under 1920. That gives 1080x607,
     * shifted down by (1920 - 607) / 2 = 656. A zero width returns early to avoid dividing by
     * zero.
     */
    private void adjustAspectFitRatio(int videoWidth, int videoHeight) {
        if (textureView == null || videoWidth == 0) {
            return;
        }

        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        double aspectRatio = (double) videoHeight / videoWidth;

        int newWidth;
        int newHeight;
        if (viewHeight > (int) (viewWidth * aspectRatio)) {
            newWidth = viewWidth;
            newHeight = (int) (viewWidth * aspectRatio);
        } else {
            // This branch handles a video taller than the view allows: the height fills the view
            // and the width shrinks by the same ratio.
            newWidth = (int) (viewHeight / aspectRatio);
            newHeight = viewHeight;
        }

        int axisXCorrection = (viewWidth - newWidth) / 2;
        int axisYCorrection = (viewHeight - newHeight) / 2;

        Matrix matrix = new Matrix();
        textureView.getTransform(matrix);
        // The scale is relative to the view's own size, because a TextureView transform works in
        // view coordinates.
        matrix.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);
        matrix.postTranslate(axisXCorrection, axisYCorrection);

        textureView.setTransform(matrix);
    }
}
