// Stand-in for the Facebook SDK's com.facebook.GraphRequest: the "me" request. Facebook's Graph API is not
// reached: the answer comes asynchronously on the main looper from profiles (a test hook: user id → that
// user's Graph JSON), limited to the requested "fields", or null when the user is not there.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** Test hook: user id → the Graph "me" object of that user (e.g. id, name, email, picture). */
    public static final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = answer();
                GraphResponse response = new GraphResponse();
                if (callback != null) {
                    callback.onCompleted(me, response);
                }
            }
        });
    }

    private JSONObject answer() {
        JSONObject profile = accessToken == null || accessToken.isExpired() ? null : profiles.get(accessToken.getUserId());
        if (profile == null) {
            return null;
        }
        String fields = parameters != null ? parameters.getString("fields") : null;
        if (fields == null) {
            return profile;
        }
        JSONObject limited = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                if (profile.has(field.trim())) {
                    limited.put(field.trim(), profile.get(field.trim()));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return limited;
    }
}
