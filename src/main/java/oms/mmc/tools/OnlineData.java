package oms.mmc.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's online parameters (key → value) as last sent by the server's /app/parameter answer
 * (lib.base.online.ParameterCallback fills them). They are kept in preferences, so a value read
 * before this start's fetch is the one from the last start.
 */
public class OnlineData {
    private static final String PREFS_NAME = "oms_mmc_online_data";
    private static final OnlineData INSTANCE = new OnlineData();

    /**
     * Told when a fetch has stored new parameters.
     */
    public OnlineDataCallback callback;

    /**
     * True once this process has asked the server for the parameters.
     */
    public boolean requested;

    public static OnlineData getInstance() {
        return INSTANCE;
    }

    public String getValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * Replaces the stored parameters with the ones given.
     */
    public void update(Context context, Map<String, String> params) {
        SharedPreferences.Editor editor = prefs(context).edit().clear();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public interface OnlineDataCallback {
        void onFinish();
    }
}
