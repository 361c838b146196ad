/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): fetches a served ad's video from the (in-process) network
 * into its cache file and says whether that worked.
 */
package com.dalvovel.net.trek.network;

import android.content.Context;

import com.dalvovel.net.trek.api.MFTCApiClient;
import com.dalvovel.net.trek.util.TrekLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VideoDownloader {

    public interface VideoDownloaderListener {
        void onComplete(boolean state);
    }

    public static void download(Context context, String videoId, String path, VideoDownloaderListener listener) {
        boolean state = false;
        byte[] video = MFTCApiClient.getSharedInstance(context).getVideo(videoId);
        if (video != null && path != null) {
            try (OutputStream out = new FileOutputStream(path)) {
                out.write(video);
                state = true;
            } catch (IOException e) {
                TrekLog.e("Can't store the video " + videoId, e);
            }
        }
        listener.onComplete(state);
    }
}
