/*
 * Stand-in for the ad network's SDK (Dalvovel Trek) and for the ad network itself: an in-process ad server.
 * getMFTCAd answers {"success":[ad]} with an ad it makes from the request when it knows the request's
 * payload.place (addPlace), {"success":[]} (no fill) when it doesn't, and onError for a request it can't read.
 * Answers come on the main looper, like a network client's. The ad's video, click and session addresses are
 * under BASE_URL; nothing connects to them: getVideo serves the video, report() receives what is sent to them.
 * Everything received is kept in order (getReceived).
 */
package com.dalvovel.net.trek.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvovel.net.trek.global.DalvovelTrekApplication;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFTCApiClient {
    public static final String BASE_URL = "http://127.0.0.1/trek/";

    public interface APICallFinishedListener {
        void onSuccess(JSONObject responseJSON);

        void onError(JSONObject error);

        void onFail();
    }

    private static MFTCApiClient sharedInstance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> places = new HashSet<>();
    private final Map<String, byte[]> videos = new HashMap<>();
    private final List<String> received = new ArrayList<>();

    private MFTCApiClient(Context pContext) {
        context = pContext;
    }

    // one network per application
    public static synchronized MFTCApiClient getSharedInstance(Context pContext) {
        Context app = pContext.getApplicationContext();
        if (sharedInstance == null || sharedInstance.context != app) {
            sharedInstance = new MFTCApiClient(app);
        }
        return sharedInstance;
    }

    // the network's side: a place it has ads for
    public synchronized void addPlace(String place) {
        places.add(place);
    }

    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    public void getMFTCAd(String requestBody, final APICallFinishedListener listener) {
        final JSONObject answer = new JSONObject();
        boolean served;
        synchronized (this) {
            received.add("POST " + BASE_URL + "ads " + requestBody);
            try {
                JSONObject request = new JSONObject(requestBody);
                String adType = request.getString("adType");
                JSONObject payload = request.optJSONObject("payload");
                String place = payload == null || payload.isNull("place") ? null : payload.getString("place");
                JSONArray ads = new JSONArray();
                if (place != null && places.contains(place)) {
                    ads.put(makeAd(adType, place));
                }
                answer.put(DalvovelTrekApplication.TAG_API_SUCCESS, ads);
                served = true;
            } catch (JSONException e) {
                try {
                    answer.put("error", "bad request: " + e.getMessage());
                } catch (JSONException ignored) {
                }
                served = false;
            }
        }
        final boolean ok = served;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onSuccess(answer);
                } else {
                    listener.onError(answer);
                }
            }
        });
    }

    private JSONObject makeAd(String adType, String place) throws JSONException {
        String uuid = UUID.randomUUID().toString();
        videos.put(uuid, ("stand-in video of the ad " + uuid + " for " + place).getBytes(StandardCharsets.UTF_8));
        String adUrl = BASE_URL + "click/" + uuid;
        return new JSONObject()
                .put("adType", adType)
                .put("adUUID", uuid)
                .put("src", new JSONObject().put("videoId", uuid))
                .put("callToAction", "Visit " + place)
                .put("urlOriginal", BASE_URL + "landing/" + place)
                .put("adUrl", adUrl)
                .put("urlSession", BASE_URL + "session/" + uuid)
                .put("html", "<html><body><a href=\"" + adUrl + "\">Ad for " + place + "</a></body></html>");
    }

    // the video of a served ad, null for one it didn't serve
    public synchronized byte[] getVideo(String videoId) {
        received.add("GET " + BASE_URL + "video/" + videoId);
        return videos.get(videoId);
    }

    // a report sent to one of the ad's addresses (click, session)
    public synchronized void report(String url, String body) {
        received.add("POST " + url + " " + body);
    }
}
