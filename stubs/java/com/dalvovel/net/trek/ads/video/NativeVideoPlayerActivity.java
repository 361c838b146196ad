/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): the full-screen player of an in-stream video ad. Plays the
 * cached video under a call-to-action button (a TKAdN: a click is sent to adUrl and opens urlOriginal) and a
 * close button shown after closeButtonDelayTime seconds. When it closes it sends the read report (ReportRead,
 * its entity the VideoSession watched) to urlSession. An app that shows these ads declares this activity.
 */
package com.dalvovel.net.trek.ads.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dalvovel.net.trek.ads.TKAdN;
import com.dalvovel.net.trek.ads.interfaces.InstreamVideoListener;
import com.dalvovel.net.trek.api.MFTCApiClient;
import com.dalvovel.net.trek.global.DalvovelTrekApplication;
import com.dalvovel.net.trek.model.DevNativeAd;
import com.dalvovel.net.trek.model.ReportRead;
import com.dalvovel.net.trek.model.VideoSession;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class NativeVideoPlayerActivity extends Activity {
    static final String EXTRA_VIDEO_PATH = "videoPath";
    static final String EXTRA_CALL_TO_ACTION = "callToAction";
    static final String EXTRA_URL_ORIGINAL = "urlOriginal";
    static final String EXTRA_AD_URL = "adUrl";
    static final String EXTRA_URL_SESSION = "urlSession";
    static final String EXTRA_CLOSE_DELAY = "closeButtonDelayTime";

    private VideoView videoView;
    private long shownAt;

    public static void startNativeVideo(Context context, String videoPath, String callToAction, String urlOriginal,
                                        String adUrl, String urlSession, InstreamVideoListener listener, int closeButtonDelayTime) {
        Intent intent = new Intent(context, NativeVideoPlayerActivity.class)
                .putExtra(EXTRA_VIDEO_PATH, videoPath)
                .putExtra(EXTRA_CALL_TO_ACTION, callToAction)
                .putExtra(EXTRA_URL_ORIGINAL, urlOriginal)
                .putExtra(EXTRA_AD_URL, adUrl)
                .putExtra(EXTRA_URL_SESSION, urlSession)
                .putExtra(EXTRA_CLOSE_DELAY, closeButtonDelayTime)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        FrameLayout root = new FrameLayout(this);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        Button callToAction = new Button(this);
        callToAction.setText(intent.getStringExtra(EXTRA_CALL_TO_ACTION));
        new TKAdN(this, new DevNativeAd(intent.getStringExtra(EXTRA_CALL_TO_ACTION), intent.getStringExtra(EXTRA_URL_ORIGINAL),
                intent.getStringExtra(EXTRA_AD_URL), intent.getStringExtra(EXTRA_URL_SESSION))).registerView(callToAction);
        root.addView(callToAction, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        final Button close = new Button(this);
        close.setText("\u00d7");
        close.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        close.postDelayed(new Runnable() {
            @Override
            public void run() {
                close.setVisibility(View.VISIBLE);
            }
        }, intent.getIntExtra(EXTRA_CLOSE_DELAY, 0) * 1000L);
        setContentView(root);

        videoView.setVideoPath(intent.getStringExtra(EXTRA_VIDEO_PATH));
        videoView.start();
        shownAt = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onDestroy() {
        Gson gson = new Gson();
        VideoSession session = new VideoSession();
        session.setStart(0);
        session.setEnd(videoView.getCurrentPosition());
        session.setIsFullScreen(true);
        session.setPlayerWidth(videoView.getWidth());
        session.setPlayerHeight(videoView.getHeight());
        ReportRead read = new ReportRead();
        read.setEntity(gson.toJsonTree(session).getAsJsonObject());
        JsonElement user = gson.toJsonTree(DalvovelTrekApplication.mUser);
        if (user.isJsonObject()) {
            read.setUser(user.getAsJsonObject());
        }
        JsonElement device = gson.toJsonTree(DalvovelTrekApplication.mDevice);
        if (device.isJsonObject()) {
            read.setDevice(device.getAsJsonObject());
        }
        read.setSdkVersion("android_1.2.0");
        read.setTimespan((int) (SystemClock.elapsedRealtime() - shownAt));
        MFTCApiClient.getSharedInstance(this).report(getIntent().getStringExtra(EXTRA_URL_SESSION), gson.toJson(read));
        super.onDestroy();
    }
}
