/*
 * Sends one report to the report server. report() runs everything on the YYTaskExecutor background
 * thread and returns at once. It builds a JSON body from its arguments, POSTs it to the URL in the
 * "report.url" system property, and calls onSuccess only on HTTP 200. Any other status goes to
 * onError with that status, and an IO or JSON failure goes to onError with -1 and the exception.
 */
package com.yy.report.request;

import com.yy.base.taskexecutor.YYTaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sends reports to the report server at the system property "report.url".
 */
public class ReportRequest {

    public interface ReportRequestCallback {
        void onError(int reason, Exception e);

        void onSuccess();
    }

    /** POSTs the report as JSON; the callback runs off the main thread. */
    public static void report(int type, long targetUid, String targetNick, String targetAvatar, String myNick,
                              List<String> imgList, List<String> textList, List<String> audioList, String mac,
                              String ip, ReportRequestCallback callback) {
        // Building the body also happens off the caller's thread, and both callbacks fire on the
        // executor thread, so a callback that touches views has to post back to the main thread.
        YYTaskExecutor.execute(() -> {
            try {
                // JSONObject.wrap turns each List into a JSONArray. A null list, or a null string
                // such as a missing nick, gives a null value, and put with a null value drops the
                // key, so the server sees the field absent rather than null.
                JSONObject body = new JSONObject()
                    .put("type", type)
                    .put("targetUid", targetUid)
                    .put("targetNick", targetNick)
                    .put("targetAvatar", targetAvatar)
                    .put("myNick", myNick)
                    .put("imgList", JSONObject.wrap(imgList))
                    .put("textList", JSONObject.wrap(textList))
                    .put("audioList", JSONObject.wrap(audioList))
                    .put("mac", mac)
                    .put("ip", ip);
                // The property is read on every call, so a test can move the target between
                // reports. The localhost default applies only when the property is unset.
                URL url = new URL(System.getProperty("report.url", "http://127.0.0.1:8080/report"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Only exactly 200 counts as success; 201 or 204 also go to onError. For example,
                // a 404 gives onError(404, null), with no exception.
                int status = connection.getResponseCode();
                connection.disconnect();
                if (status == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess();
                } else {
                    callback.onError(status, null);
                }
            } catch (IOException | JSONException e) {
                // Using -1 keeps transport and JSON failures apart from real HTTP statuses, which
                // are always positive.
                callback.onError(-1, e);
            }
        });
    }
}
