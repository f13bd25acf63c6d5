// Stand-in for the analytics SDK's device store (d.j.d.a.device.DeviceStore): the preferences where the SDK
// keeps device data (e.g. "imei").
package d.j.d.a.device;

import android.content.Context;
import android.content.SharedPreferences;

import d.j.d.a.global.app.context.AppContext;

public class DeviceStore {

    private static DeviceStore instance;

    /** The store of the running application (a new one if the application changed). */
    public static synchronized DeviceStore getInstance() {
        Context context = AppContext.get();
        if (instance == null || instance.context != context) {
            instance = new DeviceStore(context);
        }
        return instance;
    }

    private final Context context;
    public final SharedPreferences prefs;

    private DeviceStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("analytics_device_store", Context.MODE_PRIVATE);
    }
}
