/*
 * Loads a rewarded video ad and plays it. load() requests a VAST response for a slot, VastClient
 * parses it, and onVASTLoaded builds the view and hands the media URL to prepareVideo().
 * prepareVideo() downloads the file to the app cache on a worker thread, then creates and prepares
 * a MediaPlayer on the main thread, and onPrepared reports the ad as loaded. The caller then shows
 * getAdView() and calls playVideo(), which polls every 100 ms until both the TextureView surface
 * and the player exist. The player, the surface flag and vastClient are shared between these
 * callbacks, and failures at each stage report "NO FILL" or a play error through the listener on
 * the main thread.
 */
package com.lorrera.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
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
import com.lorrera.sdk.api.MWRequestMixerVideo;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.loader.MMAdData;
import com.lorrera.sdk.models.mobvideo.MixerVideoListResponseModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MixerVideoAdapter extends AdapterObject {
    private final String mUnitId;
    private final Context mContext;
    private final String mSiteNo;
    private final String mExid;

    /**
     * Stays null until setLayout() runs after the VAST response parses, so getAdView() returns
     * null before that.
     */
    private RelativeLayout mMainLayout;

    // unit id split by "_": [0] slot no, [1] video width, [2] video height
    String[] mScriptInfo = null;
    private String mBannerType;


    /**
     * Both flags are set to true only when load() receives "REWARD_VIDEO", and nothing in this
     * class sets them back to false.
     */
    private boolean isRewardAD;
    /**
     * Set to false at the start of each load() and to true on the main thread once the player is
     * prepared; isLoaded() returns it.
     */
    private boolean isRewardAdLoaded;

    public boolean isPointBanner;

    private TextureView textureView;
    private MediaPlayer mediaPlayer;
    /**
     * True only after pauseVideo() actually paused a playing player, which is the one state
     * resumeVideo() acts on.
     */
    private boolean pauseByLifeCycle = false;

    /**
     * Created anew for each non-empty response and used for every tracking call (impression,
     * progress, click, completion, error, close).
     */
    VastClient vastClient;

    String mediaUrl = null;

    private MediationAdListener mediationAdListener;

    /**
     * Set by the texture listener and by onPrepared; playVideo() keeps waiting while it is false.
     */
    private boolean isSurfaceTextureAvailable = false;

    /**
     * Both settings are read only inside playVideo(), so they must be set before playback starts
     * to take effect.
     */
    private boolean isLoop = false;
    private boolean isMute = false;

    /**
     * script_id must be non-null because it is split on "_" here; for example "123_640_360" gives
     * slot "123", width "640" and height "360", which load() reads by index.
     */
    public MixerVideoAdapter(Context context, String exid, String placement_id, String script_id, String script, MMAdData adData, boolean testmode, boolean is_cached, String siteNo) {
        super(exid, placement_id, script_id, script, adData, testmode, is_cached);
        mUnitId = script_id;
        mScriptInfo = mUnitId.split("_");
        mContext = context;
        mSiteNo = siteNo;
        mAdType = MediationAdSize.REWARD_VIDEO;
        mExid = exid;
    }

    /**
     * Posts to the main looper so that the loaded flag and the callback both happen on the UI
     * thread; the flag is set even when no listener is registered.
     */
    private void sendOnLoadAd() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            isRewardAdLoaded = true;
            if(mediationAdListener != null){
                mediationAdListener.onAdLoaded();
            }
        });

    }

    /**
     * Also posts to the main thread; with no listener set, the failure is dropped and only the log
     * line remains.
     */
    final void sendOnAdFailedToLoad(final String errorCode) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            if(mediationAdListener != null){
                mediationAdListener.onAdFailedToLoad(errorCode);
            }
        });

    }
    /**
     * Builds a full-screen container, inflates the video layout into it and hooks the TextureView,
     * which has no surface yet, so the flag starts false.
     */
    final void setLayout() {

        mMainLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mMainLayout.setLayoutParams(lp);
        mMainLayout.setGravity(Gravity.CENTER);

        View.inflate(mContext, R.layout.lorrera_mixer_video_layout, mMainLayout);

        isSurfaceTextureAvailable = false;
        textureView = mMainLayout.findViewById(R.id.textureView);

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                isSurfaceTextureAvailable = true;

                // The surface and the prepared player can arrive in either order: if the player
                // already exists it is attached here, otherwise onPrepared attaches it.
                if(mediaPlayer != null) {
                    mediaPlayer.setSurface(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                LogPrint.d("onSurfaceTextureSizeChanged : " + width + " / " + height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture; clearing the
                // flag makes a later playVideo() wait for a new surface.
                isSurfaceTextureAvailable = false;
                LogPrint.d("onSurfaceTextureDestroyed");
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                LogPrint.d("onSurfaceTextureUpdated");
            }
        });



    }

    /**
     * Stops and releases the current player, then calls playVideo() to start playback again.
     */
    private void reloadVideo() {

        if(mediaPlayer != null) {

            mediaPlayer.stop();
            mediaPlayer.release();
        }

        playVideo();
    }

    final void prepareVideo() {

        try {
            LogPrint.d("mediaUrl : " + mediaUrl);
            // Captured in a final local so the worker thread uses the URL as it was when this call
            // began.
            final String finalMediaUrl = mediaUrl;
            // Each adapter downloads to a cache file of its own, so no other ad's download
            // overwrites this video.
            final File file = new File(mContext.getCacheDir(), System.identityHashCode(this) + "_mobwithsdk_cached_video.mp4");

            // download the media file to the cache, then prepare the player on the main thread
            new Thread(() -> {
                try {
                    try(
                            InputStream input = new URL(finalMediaUrl).openStream();
                            FileOutputStream output = new FileOutputStream(file)) {

                        // Copies in 1 KB chunks until read returns -1 at end of stream;
                        // try-with-resources closes both streams before an exception leaves the
                        // block.
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = input.read(buffer)) != -1) {
                            output.write(buffer, 0, bytesRead);
                        }

                        // The player is created on the main thread, so the listeners below and
                        // playVideo() all touch mediaPlayer from that same thread.
                        MainThreadHandler.post(() -> {
                            try {
                                mediaPlayer = new MediaPlayer();

                                mediaPlayer.setDataSource(file.getPath());
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {

                                        // The ad is reported as loaded before any surface check;
                                        // if the view already has a surface it is attached now,
                                        // otherwise onSurfaceTextureAvailable does it.
                                        sendOnLoadAd();

                                        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
                                        if (surfaceTexture != null) {
                                            isSurfaceTextureAvailable = true;
                                            mediaPlayer.setSurface(new Surface(surfaceTexture));

                                        }
                                    }
                                });

                                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        LogPrint.d("MediaPlayer Error : " + what + " / " + extra);

                                        // On a playback error the VAST error is sent, then reset()
                                        // releases the player and clears tracking, and the
                                        // listener gets a load failure; returning true marks the
                                        // error as handled by this listener.
                                        if (vastClient != null) {
                                            vastClient.sendError();
                                        }

                                        stopVideo();
                                        reset();
                                        sendOnAdFailedToLoad("Error in play video");

                                        return true;
                                    }
                                });

                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        LogPrint.d("MediaPlayer Completion");
                                        if (vastClient != null) {
                                            vastClient.completeAd();
                                        }
                                    }
                                });

                                // Returns at once; onPrepared or onError fires later on the main
                                // thread.
                                mediaPlayer.prepareAsync();



                            } catch (IOException e) {
                                LogPrint.d("IOException : " + e.getLocalizedMessage());
                                sendOnAdFailedToLoad("NO FILL");
                            }
                        });
                    }
                }  catch (IOException e) {
                    // Covers failures to open the URL, read it or write the cache file; no player
                    // is created in that case.
                    LogPrint.d("IOException : " + e.getLocalizedMessage());
                    sendOnAdFailedToLoad("NO FILL");
                }
            }).start();

        }catch(Exception e) {
            LogPrint.d("Exception : " + e.getLocalizedMessage());
            sendOnAdFailedToLoad("NO FILL");
        }
    }

    private void updatePlayerTime() {
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each tick checks the field again, so after reset() sets it to null the loop ends
                // on its next run.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                    final int currentTime = mediaPlayer.getCurrentPosition();
                    if (vastClient != null) {
                        // Progress is sent in whole seconds, so 2500 ms reports 2. The loop
                        // reposts every 100 ms only while playing and stops once playback pauses
                        // or ends. playVideo() and resumeVideo() restart it.
                        vastClient.updateProgress(currentTime / 1000);
                    }
                    MainThreadHandler.postDelayed(this, 100);
                }
            }
        });
    }

    /**
     * Letterboxes the video inside the view without cropping. Example: view 1080x1920, video
     * 1280x720 gives a ratio of 0.5625 and a fitted height of 607; since 1920 > 607 the width
     * stays 1080, the height becomes 607, and the yoff is (1920 - 607) / 2 = 656.
     */
    private void adjustAspectFitRatio(int videoWidth, int videoHeight) {
        if (textureView == null) {
            return;
        }

        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        double aspectRatio = (double) videoHeight / videoWidth;

        int newWidth, newHeight;

        if (viewHeight > (int) (viewWidth * aspectRatio)) {
            // limited by narrow width; restrict height
            newWidth = viewWidth;
            newHeight = (int) (viewWidth * aspectRatio);
        } else {
            // limited by short height; restrict width
            newHeight = viewHeight;
            newWidth = (int) (viewHeight / aspectRatio);
        }
        int xoff = (viewWidth - newWidth) / 2;
        int yoff = (viewHeight - newHeight) / 2;

        Matrix txform = new Matrix();
        textureView.getTransform(txform);
        // setScale replaces whatever transform getTransform returned, so only this scale and the
        // following translation apply, both from the view's top-left corner.
        txform.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);

        txform.postTranslate(xoff, yoff);
        textureView.setTransform(txform);
    }

    /**
     * Fills the view and crops the overflow, scaling about the centre. Example: view 1080x1920,
     * video 1280x720 gives a ratio of about 1.778; 1080 is not greater than 1920 * 1.778 = 3413,
     * so the size becomes 3413x1920, scaleX is about 3.16 and scaleY is 1, and the sides are cut
     * off.
     */
    private void adjustAspectCropRatio(int videoWidth, int videoHeight) {
        if (textureView == null) {
            return;
        }

        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        double aspectRatio = (double) videoWidth / videoHeight;

        int newWidth, newHeight;

        if (viewWidth > viewHeight * aspectRatio) {
            newWidth = viewWidth;
            newHeight = (int) (viewWidth / aspectRatio);
        } else {
            newWidth = (int) (viewHeight * aspectRatio);
            newHeight = viewHeight;
        }

        float scaleX = (float) newWidth / viewWidth;
        float scaleY = (float) newHeight / viewHeight;
        float pivotPointX = viewWidth / 2.0F;
        float pivotPointY = viewHeight / 2.0F;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotPointX, pivotPointY);
        textureView.setTransform(matrix);
    }

    /**
     * Checks only that a URL exists; format and reachability show up later as download or player
     * errors.
     */
    final boolean isMediaPlayable(String mediaUrl) {

        return mediaUrl != null && !mediaUrl.isEmpty();
    }

    @Override
    public void setAdListner(MediationAdListener mediationAdListener) {
        this.mediationAdListener = mediationAdListener;
    }

    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setMuteMode(boolean isMute) {
        this.isMute = isMute;
    }

    /**
     * bannerType must be non-null because equals is called on it. The slot number defaults to
     * empty and the size to 1280x720 when script_id has fewer "_" parts.
     */
    @Override
    public void load(final String bannerType) {

        isRewardAdLoaded = false;
        this.mBannerType = bannerType;
        if (bannerType.equals("REWARD_VIDEO")) {

            this.isRewardAD = true;
            this.isPointBanner = true;

        }

        String slotNo = "";
        String mVideoWidth = "1280";
        String mVideoHeight = "720";
        if (mScriptInfo != null && mScriptInfo.length > 0) {
            slotNo = mScriptInfo[0];
        }

        if (mScriptInfo != null && mScriptInfo.length > 1) {
            mVideoWidth = mScriptInfo[1];
        }

        if (mScriptInfo != null && mScriptInfo.length > 2) {
            mVideoHeight = mScriptInfo[2];
        }


        MWRequestMixerVideo.request(mContext, slotNo, mVideoWidth, mVideoHeight, new LorreRaApiResponseCallback() {
            @Override
            public void onSuccess(Object response) {

                handleResponse((MixerVideoListResponseModel) response);
            }

            public void handleResponse(MixerVideoListResponseModel responseModel) {

                // A null model or an empty first VAST document both end the load with "NO FILL"
                // and create no VastClient.
                if (responseModel == null || responseModel.getFirstVastXML().isEmpty()) {

                    sendOnAdFailedToLoad("NO FILL");
                    return;
                }

                vastClient = new VastClient();
                vastClient.parseXml(responseModel.getFirstVastXML(), new VastClient.VASTLoadListener() {
                    @Override
                    public void onVASTLoaded() {

                        // The layout is built before prepareVideo() so that textureView exists
                        // when onPrepared reads it.
                        setLayout();

                        mediaUrl = vastClient.getMediaFileUrl();

                        if(isMediaPlayable(mediaUrl)) {
                            prepareVideo();
                        } else {
                            sendOnAdFailedToLoad("NO FILL");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        LogPrint.d("VAST Error : " + e.getLocalizedMessage());
                        sendOnAdFailedToLoad("NO FILL");
                    }
                });


            }

            @Override
            public void onFailure(Exception exception) {
                LogPrint.d("api error : " + exception.getLocalizedMessage());
                sendOnAdFailedToLoad("NO FILL");
            }
        });
    }

    /**
     * Always returns false and displays nothing; display goes through getAdView() and playVideo().
     */
    @Override
    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
        // Stops and releases the player, which also ends the progress loop.
        reset();
        super.destroy();
    }

    @Override
    public Object getAdView() {
        return mMainLayout;
    }

    @Override
    public boolean isLoaded() {
        return isRewardAdLoaded;
    }

    /**
     * Setting the field to null makes the later player calls no-ops and ends the progress loop.
     * vastClient is set whenever a player exists, because a player is created only after the VAST
     * document is parsed.
     */
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            vastClient.resetTracking();
        }
    }

    /**
     * Each call that finds the surface and player ready sends an impression, fits the video to the
     * view and starts the progress loop; the background turns black only in loop mode, and mute
     * sets both channels to zero.
     */
    public void playVideo() {

        if(isSurfaceTextureAvailable && mediaPlayer != null ) {
            vastClient.sendImpression();

            adjustAspectFitRatio(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());

            pauseByLifeCycle = false;

            mediaPlayer.setLooping(isLoop);
            if(isLoop) {
                mMainLayout.findViewById(R.id.root).setBackgroundColor(Color.BLACK);
            }

            if(isMute) {
                mediaPlayer.setVolume(0, 0);
            }

            mediaPlayer.start();
            updatePlayerTime();
        } else {

            // retry until the surface and the player are ready
            MainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playVideo();
                }
            },100);
        }
    }

    /**
     * Marks the pause only if the player was actually playing, so resumeVideo() ignores a player
     * that was never started or has already stopped.
     */
    public void pauseVideo(){
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pauseByLifeCycle = true;
        }
    }

    /**
     * Reflects only pauses made by pauseVideo(), not stops or completion.
     */
    public boolean isPaused(){
        return pauseByLifeCycle;
    }

    public void resumeVideo(){
        if(pauseByLifeCycle && mediaPlayer != null){

            mediaPlayer.start();
            pauseByLifeCycle = false;
            // The progress loop ended at the pause, so it starts again.
            updatePlayerTime();
        }
    }

    /**
     * Stops only a playing player; a paused one is left as it is.
     */
    public void stopVideo(){
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {

            mediaPlayer.stop();
        }
    }

    /**
     * Opens the VAST click-through URL in a browser and then records the click; it does nothing
     * before a VAST response exists.
     */
    public void performAdClick(){
        if(vastClient != null) {

            String url = vastClient.getClickThrough();
            Utils.openBrowser(mContext, url, false);
            vastClient.clickedVideo();
        }
    }

    /**
     * Only sends the VAST close event; the player keeps its resources until reset() or destroy().
     */
    @Override
    public void close() {
        if (vastClient != null) {
            vastClient.closeAd();
        }
    }

    /**
     * Returns the player's duration in milliseconds, or 0 when no player exists.
     */
    public int getMediaDuration(){
        int duration = 0;
        if(mediaPlayer != null){
            duration = mediaPlayer.getDuration();
        }

        return duration;
    }
}
