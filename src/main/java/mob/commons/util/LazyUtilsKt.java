package mob.commons.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ScrollingView;
import androidx.viewpager.widget.ViewPager;

import com.mob.commons.LockAction;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.ILog;
import com.umeng.analytics.MobclickAgent;

import d.k.e.m;
import d.k.f.m.k;

import app.core.pay.Base64Codec;
import app.core.pay.SignVerifier;
import lib.base.log.AppLog;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.ProtocolViolationException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.internal.util.ExceptionHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Result;
import kotlin.UnsafeLazyImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.reflect.KClass;

import oms.mmc.pay.MMCPayController;

import org.json.JSONObject;
import org.reactivestreams.Subscriber;

public class LazyUtilsKt {

    public static String cachedRomName;
    public static String cachedRomVersion;
    public static k cacheStore;
    public static File targetFile;
    public static FileOutputStream targetFileStream;
    public static float screenDensity;
    public static Object wechatResolver;
    public static ILog logger;
    public static volatile Function<Callable<Scheduler>, Scheduler> schedulerCallableHandler;
    public static volatile Function<Scheduler, Scheduler> schedulerHandler;
    public static volatile Consumer<? super Throwable> errorHandler;
    public static volatile Function<? super Runnable, ? extends Runnable> runnableHook;
    public static volatile Function<? super Callable<Scheduler>, ? extends Scheduler> initSingleHandler;
    public static volatile Function<? super Callable<Scheduler>, ? extends Scheduler> initComputationHandler;
    public static volatile Function<? super Callable<Scheduler>, ? extends Scheduler> initIoHandler;
    public static volatile Function<? super Callable<Scheduler>, ? extends Scheduler> initNewThreadHandler;
    public static volatile Function<? super Scheduler, ? extends Scheduler> singleSchedulerHook;
    public static volatile Function<? super Observable, ? extends Observable> observableHook;
    public static volatile BiFunction<? super Flowable, ? super Subscriber, ? extends Subscriber>
            flowableSubscribeHook;
    public static volatile BiFunction<? super Maybe, ? super MaybeObserver, ? extends MaybeObserver>
            maybeSubscribeHook;
    public static volatile BiFunction<? super Observable, ? super Observer, ? extends Observer>
            observableSubscribeHook;
    public static volatile BiFunction<? super Single, ? super SingleObserver, ? extends SingleObserver>
            singleSubscribeHook;
    public static volatile BiFunction<? super Completable, ? super CompletableObserver, ? extends CompletableObserver>
            completableSubscribeHook;

    public static File cacheFile(String key) {
        File file;
        synchronized (d.k.e.k.class) {
            file = getMobCacheFile(d.k.c_2.c(), key);
        }
        return file;
    }

    public static long dirSize(File file) {
        if (!file.exists()) {
            return 0;
        }

        if (file.isDirectory()) {
            long size = 0;
            String[] subItems = file.list();
            for (int i = 0; i < subItems.length; i++) {
                size += dirSize(new File(file, subItems[i]));
            }
            return size;
        } else {
            return file.length();
        }
    }

    public static void deleteRecursively(File file) {
        if (null == file || !file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
        } else {
            String[] subItems = file.list();
            if (null == subItems || subItems.length <= 0) {
                file.delete();
                return;
            }

            for (String sub : subItems) {
                File sd = new File(file, sub);
                if (sd.isDirectory()) {
                    deleteRecursively(sd);
                } else {
                    sd.delete();
                }
            }
            file.delete();
        }
    }

    public static String getDataUrl() {
        synchronized (m.class) {
            ensureCacheOpen();
            return cacheStore.e("key_data_url");
        }
    }

    public static void setDataUrl(String url) {
        synchronized (m.class) {
            ensureCacheOpen();
            if (url == null) {
                cacheStore.b.a("key_data_url", null);
            } else {
                cacheStore.b.a("key_data_url", url);
            }
        }
    }

    public static String getConfUrl() {
        synchronized (m.class) {
            ensureCacheOpen();
            return cacheStore.e("key_conf_url");
        }
    }

    public static void setConfUrl(String url) {
        synchronized (m.class) {
            ensureCacheOpen();
            if (url == null) {
                cacheStore.b.a("key_conf_url", null);
            } else {
                cacheStore.b.a("key_conf_url", url);
            }
        }
    }

    public static String getCellInfo() {
        synchronized (m.class) {
            ensureCacheOpen();
            return cacheStore.e("key_cellinfo");
        }
    }

    public static void saveCellInfo(String cellInfo) {
        synchronized (m.class) {
            ensureCacheOpen();
            cacheStore.b.a("key_cellinfo", cellInfo);
        }
    }

    public static String getWifiLastInfo() {
        synchronized (m.class) {
            ensureCacheOpen();
            return cacheStore.e("wifi_last_info");
        }
    }

    public static void setWifiLastInfo(String wifiInfo) {
        synchronized (m.class) {
            ensureCacheOpen();
            cacheStore.b.a("wifi_last_info", wifiInfo);
        }
    }

    public static long getWifiLastTime() {
        synchronized (m.class) {
            ensureCacheOpen();
            return cacheStore.d("wifi_last_time");
        }
    }

    public static void setWifiLastTime(long wifiTime) {
        synchronized (m.class) {
            ensureCacheOpen();
            cacheStore.b.a("wifi_last_time", wifiTime);
        }
    }

    public static void setExtInfo(String ext) {
        synchronized (m.class) {
            ensureCacheOpen();
            cacheStore.b.a("key_ext_info", ext);
        }
    }

    public static String getExtInfo() {
        synchronized (m.class) {
            ensureCacheOpen();
            return cacheStore.e("key_ext_info");
        }
    }

    public static String getWifiListHash() {
        synchronized (m.class) {
            ensureCacheOpen();
            return cacheStore.e("key_wifi_list_hash");
        }
    }

    public static void setWifiListHash(String hashCode) {
        synchronized (m.class) {
            ensureCacheOpen();
            cacheStore.b.a("key_wifi_list_hash", hashCode);
        }
    }

    public static String getSwitches() {
        synchronized (m.class) {
            ensureCacheOpen();
            return cacheStore.e("key_switches");
        }
    }

    public static void setSwitches(String switches) {
        synchronized (m.class) {
            ensureCacheOpen();
            cacheStore.b.a("key_switches", switches);
        }
    }

    public static String getSimulatorInfoMd5() {
        synchronized (m.class) {
            ensureCacheOpen();
            return cacheStore.e("key_simulator_info_md5");
        }
    }

    public static void setSimulatorInfoMd5(String md5Value) {
        synchronized (m.class) {
            ensureCacheOpen();
            cacheStore.b.a("key_simulator_info_md5", md5Value);
        }
    }

    public static long getCellInfoNextTotal() {
        synchronized (m.class) {
            ensureCacheOpen();
            return cacheStore.d("key_cellinfo_next_total");
        }
    }

    public static void setCellInfoNextTotal(long total) {
        synchronized (m.class) {
            ensureCacheOpen();
            cacheStore.b.a("key_cellinfo_next_total", total);
        }
    }

    public static long getArtNextTotal() {
        synchronized (m.class) {
            ensureCacheOpen();
            return cacheStore.d("key_art_next_total");
        }
    }

    public static void setArtNextTotal(long total) {
        synchronized (m.class) {
            ensureCacheOpen();
            cacheStore.b.a("key_art_next_total", total);
        }
    }

    public static void setBackendTime(long backendTime) {
        synchronized (m.class) {
            ensureCacheOpen();
            cacheStore.b.a("key_backend_time", backendTime);
        }
    }

    public static void ensureCacheOpen() {
        synchronized (m.class) {
            initCache(false);
        }
    }

    public static void initCache(boolean reload) {
        synchronized (m.class) {
            if (cacheStore == null || reload) {
                cacheStore = new k(d.k.c_2.c());
                cacheStore.a("mob_commons", 1);
            }
        }
    }

    public static final Void notSupportedForLocalProperty() {
        throw new UnsupportedOperationException("Not supported for local property reference.");
    }

    public static String getOrderIdFromResult(String result) {
        try {
            JSONObject object = new JSONObject(result);
            String content = object.getString("content");
            if (!SignVerifier.verify(content, object.getString("sign"))) {
                AppLog.error("PayHelper", "[Pay] verify error!" + result);
                return null;
            }
            String decoded = new String(Base64Codec.decode(content), "UTF-8");
            AppLog.debug("PayHelper", "[Pay] \u8ba2\u5355\u5185\u5bb9 ===> " + decoded, null);
            return new JSONObject(decoded).getString("orderid");
        } catch (Exception error) {
            AppLog.log(Log.ERROR, "PayHelper", "[Pay] getOrderIdFromResult\u65b9\u6cd5\u6267\u884c\u51fa\u9519", error);
            return null;
        }
    }

    public static int parseDecimalInt(String value) {
        return Integer.parseInt(value, 10);
    }

    public static long parseDecimalLong(String value) {
        return Long.parseLong(value, 10);
    }

    /**
     * 解析url的参数
     *
     * @param url
     * @return bundle
     */
    public static Bundle parseUrlParams(String url) {
        int offset;
        if ((offset = url.indexOf("://")) >= 0) {
            url = "http://" + url.substring(offset + 1);
        } else {
            url = "http://" + url;
        }
        try {
            URL u = new URL(url);
            Bundle b = parseQueryBundle(u.getQuery());
            b.putAll(parseQueryBundle(u.getRef()));
            return b;
        } catch (Throwable t) {
            d.k.f.d_2.c().w(t);
            return new Bundle();
        }
    }

    public static boolean canNestScroll(View v) {
        return isScrollable(v) || v instanceof ViewPager || v instanceof NestedScrollingParent;
    }

    public static boolean isScrollable(View v) {
        return v instanceof AbsListView
                || v instanceof ScrollView
                || v instanceof ScrollingView
                || v instanceof WebView
                || v instanceof NestedScrollingChild;
    }

    public static boolean canScrollUp(@NonNull View view) {
        return view.canScrollVertically(-1);
    }

    public static boolean hitTestChildrenRecursive(@NonNull View parent, PointF localPoint, boolean onlyScrollableChild) {
        if (parent.canScrollVertically(1) && parent.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (parent instanceof ViewGroup && localPoint != null && !isScrollable(parent)) {
            ViewGroup group = (ViewGroup) parent;
            int count = group.getChildCount();
            PointF childPoint = new PointF();
            for (int i = 0; i < count; i++) {
                View child = group.getChildAt(i);
                if (isPointInView(group, child, localPoint.x, localPoint.y, childPoint)) {
                    localPoint.offset(childPoint.x, childPoint.y);
                    boolean can = hitTestChildrenRecursive(child, localPoint, onlyScrollableChild);
                    localPoint.offset(-childPoint.x, -childPoint.y);
                    return can;
                }
            }
        }

        return onlyScrollableChild || canScrollUp(parent);
    }

    public static boolean hitTestChildren(@NonNull View parent, PointF localPoint) {
        if (canScrollUp(parent) && parent.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (!(parent instanceof ViewGroup) || localPoint == null) {
            return true;
        }

        ViewGroup group = (ViewGroup) parent;
        int count = group.getChildCount();
        PointF childPoint = new PointF();
        for (int i = count; i > 0; i--) {
            View child = group.getChildAt(i - 1);
            if (isPointInView(group, child, localPoint.x, localPoint.y, childPoint)) {
                localPoint.offset(childPoint.x, childPoint.y);
                boolean can = hitTestChildren(child, localPoint);
                localPoint.offset(-childPoint.x, -childPoint.y);
                return can;
            }
        }

        return true;
    }

    public static boolean isPointInView(@NonNull View parent, @NonNull View child, float localX, float localY, PointF pointF) {
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        float[] localPoint = {localX, localY};
        localPoint[0] += parent.getScrollX() - child.getLeft();
        localPoint[1] += parent.getScrollY() - child.getTop();
        boolean isInView = localPoint[0] >= 0 && localPoint[1] >= 0
                && localPoint[0] < child.getWidth()
                && localPoint[1] < child.getHeight();
        if (isInView && pointF != null) {
            pointF.set(localPoint[0] - localX, localPoint[1] - localY);
        }
        return isInView;
    }

    public static int measureViewHeight(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int height = layoutParams.height;
        view.measure(widthSpec,
                height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    public static int getColorCompat(@NonNull Context context, @ColorRes int colorRes) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return context.getColor(colorRes);
        } else {
            return context.getResources().getColor(colorRes);
        }

    }

    public static int dpToPx(Context context, int dpVal) {
        if (LazyUtilsKt.screenDensity <= 0) {
            LazyUtilsKt.screenDensity = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dpVal * LazyUtilsKt.screenDensity + 0.5f);
    }

    public static int getStringResId(Context context, String resIdName) {
        return getResId(context, "string", resIdName);
    }

    public static int getDrawableOrMipmapId(Context context, String resIdName) {
        int id = getResId(context, "drawable", resIdName);
        if (id <= 0) {
            id = getResId(context, "mipmap", resIdName);
        }
        return id;
    }

    public static int getResId(Context context, String type, String name) {
        int id = 0;
        if ((context == null) || (TextUtils.isEmpty(type)) || (TextUtils.isEmpty(name)))
            return 0;

        if (LazyUtilsKt.wechatResolver != null) {
            try {
                Method method = LazyUtilsKt.wechatResolver.getClass().getMethod("getResId",
                        new Class[]{Context.class, String.class, String.class});
                method.setAccessible(true);
                id = ((Integer) method.invoke(LazyUtilsKt.wechatResolver, new Object[]{context, type, name})).intValue();
            } catch (Throwable ignored) {
                d.k.f.d_2.c().d(ignored);
            }

        }

        String packageName;
        if (id <= 0) {
            packageName = context.getPackageName();
            if (TextUtils.isEmpty(packageName))
                return id;

            if (id <= 0) {
                id = context.getResources().getIdentifier(name,
                        type, packageName);
                if (id <= 0) {
                    id = context.getResources().getIdentifier(name.toLowerCase(),
                            type, packageName);
                }

            }

            if (id <= 0) {
                d.k.f.d_2.c().w("failed to parse " + type + " resource \"" + name + "\"");
            }
        }
        return id;
    }

    public static File getMobCacheFile(Context context, String fileName) {
        try {
            String dir = getMobFilesDir(context);
            if (dir == null)
                return null;
            File file = new File(dir, fileName);
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();

            return file;
        } catch (Throwable t) {
            d.k.f.d_2.c().w(t);
        }
        return null;
    }

    public static String getMobFilesDir(Context context) {
        try {
            String path = context.getFilesDir().getAbsolutePath() + "/Mob/";
            d.k.f.m.c_2 deviceHelper = d.k.f.m.c_2.a(context);
            if (deviceHelper.P()) {
                String externalDir = deviceHelper.O();
                if (externalDir != null) {
                    path = externalDir + "/Mob/";
                }
            }
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();

            return path;
        } catch (Throwable t) {
            d.k.f.d_2.c().w(t);
        }
        return null;
    }

    public static String getMobDir(Context context) {
        String path = context.getFilesDir().getAbsolutePath() + "/Mob/";
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();

        return path;
    }

    public static String getCacheDir(Context context, String folder) {
        String path = context.getFilesDir().getAbsolutePath() + "/Mob/cache/";
        d.k.f.m.c_2 deviceHelper = d.k.f.m.c_2.a(context);
        try {
            if (deviceHelper.P()) {
                String externalDir = deviceHelper.O();
                if (externalDir != null) {
                    path = externalDir + "/Mob/" + deviceHelper.I() + "/cache/";
                }
            }
        } catch (Throwable th) {
            d.k.f.d_2.c().d(th);
        }

        if (!TextUtils.isEmpty(folder)) {
            path = path + folder + "/";
        }

        File cacheDir = new File(path);
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            cacheDir.mkdirs();
        }

        return path;
    }

    public static long safeAdd(long a, long b) {
        long result = a + b;
        if (result < 0) {
            return Long.MAX_VALUE;
        }
        return result;
    }

    public static long safeMultiply(long a, long b) {
        long result = a * b;
        if ((a | b) >>> 31 != 0 && result / a != b) {
            return Long.MAX_VALUE;
        }
        return result;
    }

    public static String urlEncode(String s, String enc)
                throws UnsupportedEncodingException {

        String str = URLEncoder.encode(s, enc);
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return str.replace("+", "%20");
    }

    public static Cipher getCipherInstance(String transformation, String providerName) throws NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = null;
        if (!TextUtils.isEmpty(providerName)) {
            try {
                Provider provider = Security.getProvider(providerName);
                if (provider != null) {
                    cipher = Cipher.getInstance(transformation, provider);
                }
            } catch (Throwable ignored) {
            }
        }
        if (cipher == null) {
            cipher = Cipher.getInstance(transformation);
        }
        return cipher;
    }

    public static String getSystemProperty(String propertyName) {
        String property;
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + propertyName);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            property = reader.readLine();
            reader.close();
        } catch (Exception ex) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        } catch (Throwable t) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            throw t;
        }
        try {
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return property;
    }

    public static final void queueLogEntryOn(String item, String value) {
        synchronized (d.k.e.n.e_2.class) {
            String entry = item + ' ' + value + " 1\n";
            new d.k.e.n.b_2(entry).run();
        }
    }

    public static final void queueLogEntryOff(String item, String value) {
        synchronized (d.k.e.n.e_2.class) {
            String entry = item + ' ' + value + " 0\n";
            new d.k.e.n.b_2(entry).run();
        }
    }

    public static final void clearErrorQueue() {
        synchronized (d.k.e.n.e_2.class) {
            new d.k.e.n.a_2().run();
        }
    }

    public static final void lockMrFile(LockAction lockFileAction) {
        tryLockFile(new File(d.k.c_2.c().getFilesDir(), "comm/locks/.mrlock"), lockFileAction);
    }

    public static final void flushErrorQueue() {
        synchronized (d.k.e.n.e_2.class) {
            new d.k.e.n.d_2().run();
        }
    }

    public static String md5HexOf(String str) {
        if (str == null)
            return null;

        byte[] md5Bytes = md5Bytes(str);
        if (null == md5Bytes)
            return null;

        return bytesToHex(md5Bytes);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            md5sb.append(String.format("%02x", bytes[i]));
        }

        return md5sb.toString();
    }

    public static String toHexString(byte[] bytes) {
        return toHexRange(bytes, 0, bytes.length);
    }

    public static String toHexRange(byte[] bytes, int start, int end) {
        StringBuffer hex = new StringBuffer();
        if (bytes == null) {
            return hex.toString();
        }
        for (; start < end; start++) {
            hex.append(String.format("%02x", bytes[start]));
        }
        return hex.toString();
    }

    public static boolean copyFile(String fromPath, String toPath) {
        if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)
                || !new File(fromPath).exists()) {
            return false;
        }

        // Both streams are closed on every path, a failed copy included.
        try (FileInputStream in = new FileInputStream(fromPath);
             FileOutputStream out = new FileOutputStream(toPath)) {
            byte[] buffer = new byte[64 * 1024];
            int readSize = in.read(buffer);
            while (readSize > 0) {
                out.write(buffer, 0, readSize);
                readSize = in.read(buffer);
            }
        } catch (Throwable ignored) {
            return false;
        }

        return true;
    }

    public static long insertException(long time, String errorLog, int level, String errorMD5) {

        synchronized (d.k.e.o.h_2.class) {
            if (TextUtils.isEmpty(errorLog)) {
                return -1L;
            }
            long rowId = -1L;
            d.k.e.o.c_2 db = d.k.e.o.c_2.a();
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("exception_time", time);
            contentvalues.put("exception_msg", errorLog);
            contentvalues.put("exception_level", level);
            contentvalues.put("exception_md5", errorMD5);
            SQLiteDatabase database = db.a.getWritableDatabase();
            try {
                rowId = database.replace("table_exception", null, contentvalues);
            } catch (Exception e) {
                d.k.f.d_2.c().w(e, "when insert database occur error table:%s,", new Object[]{"table_exception"});
            }
            return rowId;
        }
    }

    public static long deleteExceptions(ArrayList<String> md5s) {
        synchronized (d.k.e.o.h_2.class) {
            if (md5s != null && !md5s.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < md5s.size(); i++) {
                    builder.append("'");
                    // Quotes are doubled so that a value cannot end the SQL literal
                    builder.append(String.valueOf(md5s.get(i)).replace("'", "''"));
                    builder.append("'");
                    builder.append(",");
                }
                String inList = builder.toString().substring(0,
                        builder.length() - 1);
                d.k.e.o.c_2 db = d.k.e.o.c_2.a();
                String where = "exception_md5 in ( " + inList + " )";
                int deleteCount = db.a("table_exception", where, null);
                d.k.f.d_2.c().i("delete COUNT == %s", Integer.valueOf(deleteCount));
                return deleteCount;
            }
        }
        return 0L;
    }

    public static ArrayList<d.k.e.o.g_2> queryExceptions(String whereStatement, String[] selectionArgs) {
        synchronized (d.k.e.o.h_2.class) {
            ArrayList<d.k.e.o.g_2> batches = new ArrayList<d.k.e.o.g_2>();
            d.k.e.o.g_2 errLog = new d.k.e.o.g_2();
            d.k.e.o.c_2 errDb = d.k.e.o.c_2.a();
            Cursor c = null;
            String QUERY_EXCEPTION_SQL_HEAD = " select exception_md5, exception_level, exception_time, exception_msg,"
                    + " sum(exception_counts) from table_exception";
            String groupBy = " group by exception_md5 having max(_id)";
            String logSql = QUERY_EXCEPTION_SQL_HEAD
                    + groupBy;
            if (!TextUtils.isEmpty(whereStatement) && null != selectionArgs && selectionArgs.length > 0) {
                logSql = QUERY_EXCEPTION_SQL_HEAD + " where " + whereStatement + groupBy;
            }

            SQLiteDatabase db = errDb.a.getWritableDatabase();
            try {
                c = db.rawQuery(logSql, selectionArgs);

            } catch (Exception e) {
                d.k.f.d_2.c().w(e);
            }
            while (null != c && c.moveToNext()) {
                errLog.b.add(c.getString(0));
                HashMap<String, Object> logErr = new HashMap<String, Object>();
                logErr.put("type", c.getInt(1));
                logErr.put("errat", c.getLong(2));

                String errMsg = Base64.encodeToString(c.getString(3).getBytes(),
                        Base64.NO_WRAP);
                logErr.put("msg", errMsg);
                logErr.put("times", c.getInt(4));
                errLog.a.add(logErr);
                // At most one batch of 50 entries is read
                if (errLog.b.size() == 50) {
                    batches.add(errLog);
                    errLog = new d.k.e.o.g_2();
                    break;
                }
            }

            if (null != c) {
                c.close();
            }
            if (0 != errLog.b.size()) {
                batches.add(errLog);
            }
            return batches;
        }
    }

    public static ArrayList<d.k.e.o.g_2> queryAllExceptions(String[] levels) {
        synchronized (d.k.e.o.h_2.class) {
            String[] selectionArgs = null;
            String where = null;

            if ((levels != null) && (levels.length > 0)) {
                selectionArgs = levels;
                where = "exception_level in (" + TextUtils.join(",", Collections.nCopies(selectionArgs.length, "?")) + ")";
            }

            SQLiteDatabase database = d.k.e.o.c_2.a().a.getWritableDatabase();
            int count = 0;

            Cursor cursor = null;
            try {
                cursor = database.query("table_exception", null, null, null, null, null, null);
                if (cursor != null)
                    count = cursor.getCount();
            } catch (Throwable t) {
                d.k.f.d_2.c().w(t);
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            if (count <= 0) {
                return new ArrayList<d.k.e.o.g_2>();
            }
            return queryExceptions(where, selectionArgs);
        }
    }

    /**
     * url中的参数解析后，生成bundle
     *
     * @param query
     * @return bundle
     */
    public static Bundle parseQueryBundle(String query) {
        final Bundle bundle = new Bundle();
        if (null != query) {
            String[] children = query.split("&");
            for (String child : children) {
                String[] keyValues = child.split("=");
                if (keyValues.length >= 2 && null != keyValues[1]) {
                    bundle.putString(URLDecoder.decode(keyValues[0]), URLDecoder.decode(keyValues[1]));
                } else {
                    bundle.putString(URLDecoder.decode(keyValues[0]), "");
                }
            }
        }
        return bundle;
    }

    public static final int floorMod(int value, int divisor) {
        int iMod = value % divisor;
        if (iMod < 0) {
            iMod += divisor;
        }
        return iMod;
    }

    public static final int differenceModulo(int a, int b, int modulus) {
        return floorMod(floorMod(a, modulus) - floorMod(b, modulus), modulus);
    }

    public static int roundToPowerOfTwo(int value) {
        return 1 << 32 - Integer.numberOfLeadingZeros(value - 1);
    }

    public static final int mapCapacity(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            return expectedSize / 3 + expectedSize;
        }
        return Integer.MAX_VALUE;
    }

    public static final IntRange rangeUntil(int from, int to) {
        if (to <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(from, to - 1);
    }

    public static final int checkRadix(int radix) {
        if (Character.MIN_RADIX > radix || Character.MAX_RADIX < radix) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range "
                    + new IntRange(Character.MIN_RADIX, Character.MAX_RADIX));
        }
        return radix;
    }

    public static final boolean charsEqual(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        if (Character.toUpperCase(first) == Character.toUpperCase(second)) {
            return true;
        }
        return Character.toLowerCase(first) == Character.toLowerCase(second);
    }

    public static final boolean isWhitespaceChar(char value) {
        return Character.isWhitespace(value) || Character.isSpaceChar(value);
    }

    public static Object readGzipObject(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = null;
            try {
                file = new File(filePath);
                if (!file.exists()) {
                    file = null;
                }
            } catch (Throwable e) {
                d.k.f.d_2.c().d(e);
                file = null;
            }

            if (null != file) {

                try (FileInputStream fi = new FileInputStream(file);
                     GZIPInputStream gzip = new GZIPInputStream(fi);
                     ObjectInputStream oi = new ObjectInputStream(gzip)) {
                    return oi.readObject();
                } catch (Throwable e) {
                    d.k.f.d_2.c().d(e);
                }
            }
        }
        return null;
    }

    public static boolean writeGzipObject(String filePath, Object obj) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = null;
            try {
                file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }

                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                file.createNewFile();
            } catch (Throwable ignored) {
                d.k.f.d_2.c().d(ignored);
                file = null;
            }
            if (null != file) {

                try (FileOutputStream fos = new FileOutputStream(file);
                     GZIPOutputStream gzip = new GZIPOutputStream(fos);
                     ObjectOutputStream out = new ObjectOutputStream(gzip)) {
                    out.writeObject(obj);
                    out.flush();

                    return true;
                } catch (Throwable t) {
                    d.k.f.d_2.c().d(t);
                }
            }
        }

        return false;
    }

    public static String getStringExtraSafe(Bundle bundle, String key) {
        String value = null;
        if (bundle == null) {
            return null;
        }
        try {
            value = bundle.getString(key);
        } catch (Exception e) {
            logError("MicroMsg.IntentUtil", "getStringExtra exception:" + e.getMessage());
        }
        return value;
    }

    public static Bundle wxMessageToBundle(WXMediaMessage message) {
        Bundle bundle = new Bundle();
        bundle.putInt("_wxobject_sdkVer", message.sdkVer);
        bundle.putString("_wxobject_title", message.title);
        bundle.putString("_wxobject_description", message.description);
        bundle.putByteArray("_wxobject_thumbdata", message.thumbData);
        if (message.mediaObject != null) {
            String className = message.mediaObject.getClass().getName();
            if (className.length() == 0) {
                logError("MicroMsg.SDK.WXMediaMessage", "pathNewToOld fail, newPath is null");
            } else {
                className = className.replace("com.tencent.mm.opensdk.modelmsg", "com.tencent.mm.sdk.openapi");
            }
            bundle.putString("_wxobject_identifier_", className);
            message.mediaObject.serialize(bundle);
        }
        bundle.putString("_wxobject_mediatagname", message.mediaTagName);
        bundle.putString("_wxobject_message_action", message.messageAction);
        bundle.putString("_wxobject_message_ext", message.messageExt);
        return bundle;
    }

    public static final <T> Class<T> javaObjectType(KClass<T> kClass) {
        if (kClass == null) {
            Intrinsics.checkNotNullParameter(kClass, "$this$javaObjectType");
            throw null;
        }
        Class jClass = ((ClassBasedDeclarationContainer) kClass).getJClass();
        if (!jClass.isPrimitive()) {
            return jClass;
        }
        switch (jClass.getName()) {
            case "boolean":
                jClass = Boolean.class;
                break;
            case "char":
                jClass = Character.class;
                break;
            case "byte":
                jClass = Byte.class;
                break;
            case "short":
                jClass = Short.class;
                break;
            case "int":
                jClass = Integer.class;
                break;
            case "float":
                jClass = Float.class;
                break;
            case "long":
                jClass = Long.class;
                break;
            case "double":
                jClass = Double.class;
                break;
            case "void":
                jClass = Void.class;
                break;
            default:
                break;
        }
        return jClass;
    }

    public static final String popFirstEntry(String item) {
        String entry;
        synchronized (d.k.e.n.e_2.class) {
            LinkedList<String> entries = new LinkedList<>();
            new d.k.e.n.c_2(item, entries).run();
            if (entries.size() <= 0) {
                return null;
            }
            entry = entries.get(0);
        }
        return entry;
    }

    public static boolean isRom(String romName) {
        String current = cachedRomName;
        if (current != null) {
            return current.equals(romName);
        }
        if (!TextUtils.isEmpty(cachedRomVersion = getSystemProperty("ro.miui.ui.version.name"))) {
            cachedRomName = "MIUI";
        } else if (!TextUtils.isEmpty(cachedRomVersion = getSystemProperty("ro.build.version.emui"))) {
            cachedRomName = "EMUI";
        } else if (!TextUtils.isEmpty(cachedRomVersion = getSystemProperty("ro.build.version.opporom"))) {
            cachedRomName = "OPPO";
        } else if (!TextUtils.isEmpty(cachedRomVersion = getSystemProperty("ro.vivo.os.version"))) {
            cachedRomName = "VIVO";
        } else if (!TextUtils.isEmpty(cachedRomVersion = getSystemProperty("ro.smartisan.version"))) {
            cachedRomName = "SMARTISAN";
        } else {
            cachedRomVersion = Build.DISPLAY;
            if (cachedRomVersion.toUpperCase().contains("FLYME")) {
                cachedRomName = "FLYME";
            } else {
                cachedRomVersion = "unknown";
                cachedRomName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return cachedRomName.equals(romName);
    }

    public static String crc32Hex(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return Long.toHexString(crc.getValue());
    }

    public static byte[] md5Bytes(String content) {

        if (null == content) {
            return null;
        }

        byte[] md5Bytes = null;

        try {
            byte[] src = content.getBytes("utf-8");
            md5Bytes = md5Digest(src);
        } catch (Throwable ignored) {
            d.k.f.d_2.c().w(ignored);
        }

        return md5Bytes;
    }

    public static byte[] sha1Bytes(String content) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        byte[] src = content.getBytes("utf-8");
        MessageDigest algorithm = MessageDigest.getInstance("SHA-1");
        algorithm.update(src);
        return algorithm.digest();
    }

    public static byte[] md5Digest(byte[] src) {
        if (null == src) {
            return null;
        }

        byte[] md5Bytes = null;

        ByteArrayInputStream md5In = new ByteArrayInputStream(src);
        try {

            byte[] buf = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            for (int read = md5In.read(buf); read != -1; read = md5In.read(buf)) {
                md5.update(buf, 0, read);
            }
            md5Bytes = md5.digest();

        } catch (Throwable ignored) {
            d.k.f.d_2.c().w(ignored);
        }

        try {
            md5In.close();
        } catch (Throwable ignored) {
            d.k.f.d_2.c().w(ignored);
        }

        return md5Bytes;

    }

    /**
     * Checksum of a WeChat SDK message: MD5 hex of characters 1..8 of the
     * joined content, SDK version, package name and protocol suffix.
     */
    public static byte[] md5Token(String str, int num, String salt) {
        StringBuffer buf = new StringBuffer();
        if (null != str) {
            buf.append(str);
        }
        byte[] src = buf.append(num).append(salt).append("mMcShCsTr").toString().substring(1, 9).getBytes();
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(src);
            byte[] hash = digest.digest();
            char[] chars = new char[hash.length * 2];
            int pos = 0;
            for (int i = 0; i < hash.length; i++) {
                byte value = hash[i];
                chars[pos++] = hexDigits[value >>> 4 & 0xf];
                chars[pos++] = hexDigits[value & 0xf];
            }
            md5 = new String(chars);
        } catch (Exception ignored) {
        }
        return md5.getBytes();
    }

    public static byte[] aesEncryptString(String key,
                                          String data) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException,
            ShortBufferException {
        if ((null == key) || (null == data)) {
            return null;
        }

        byte[] keyBytes = key.getBytes("UTF-8");
        byte[] realKey = new byte[16];
        System.arraycopy(keyBytes, 0, realKey, 0, Math.min(keyBytes.length, 16));

        byte[] locDataBytes = data.getBytes("UTF-8");
        SecretKeySpec keySpec = new SecretKeySpec(realKey, "AES");
        Cipher cipher = getCipherInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] encryptData = new byte[cipher.getOutputSize(locDataBytes.length)];
        int offset = cipher.update(locDataBytes, 0, locDataBytes.length,
                encryptData, 0);
        cipher.doFinal(encryptData, offset);
        return encryptData;
    }

    public static String aesDecryptString(String key,
                                          byte[] data) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException,
            ShortBufferException {
        if ((null == key) || (null == data)) {
            return null;
        }

        byte[] keyBytes = key.getBytes("UTF-8");
        byte[] decrypted = aesDecryptNoPad(keyBytes, data);
        // The PKCS7 padding of the encryption stays after a NoPadding decryption; its last byte is its length
        return new String(decrypted, 0, decrypted.length - decrypted[decrypted.length - 1], "UTF-8");
    }

    public static byte[] aesEncryptNoPad(byte[] key, byte[] data) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException,
            ShortBufferException {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = getCipherInstance(new StringBuilder("AES").append("/EC")
                .append("B/PKCS7P").append("adding").toString(), "BC");

        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] encryptData = new byte[cipher
                .getOutputSize(data.length)];

        int onceLen = cipher.update(data, 0,
                data.length, encryptData, 0);
        cipher.doFinal(encryptData, onceLen);

        return encryptData;
    }

    public static byte[] aesDecryptNoPad(byte[] key, byte[] data) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, ShortBufferException {
        if ((null == key) || (null == data)) {
            return null;
        }

        byte[] realKey = new byte[16];
        System.arraycopy(key, 0, realKey, 0, Math.min(key.length, 16));
        SecretKeySpec keySpec = new SecretKeySpec(realKey, "AES");
        Cipher cipher = getCipherInstance(new StringBuilder("AES").append("/EC")
                .append("B/NoP").append("adding").toString(), "BC");

        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        byte[] decryptData = new byte[cipher.getOutputSize(data.length)];

        int onceLen = cipher.update(data, 0, data.length, decryptData, 0);
        cipher.doFinal(decryptData, onceLen);

        return decryptData;
    }

    public static boolean tryLockFile(File file, LockAction action) {
        return tryLockFileWait(file, true, action);
    }

    /**
     * Maps a lock file path to a shared string constant, so that equal lock
     * files are guarded by the same monitor.
     */
    public static String normalizeLockPath(String coarsePath) {
        if (!TextUtils.isEmpty(coarsePath)) {
            if (coarsePath.endsWith("comm/locks/.globalLock")) {
                return "comm/locks/.globalLock";
            }
            if (coarsePath.endsWith("comm/locks/.dhlock")) {
                return "comm/locks/.dhlock";
            }
            if (coarsePath.endsWith("comm/locks/.mrlock")) {
                return "comm/locks/.mrlock";
            }
            if (coarsePath.endsWith("comm/locks/.rc_lock")) {
                return "comm/locks/.rc_lock";
            }
            if (coarsePath.endsWith("comm/locks/.artc_lock")) {
                return "comm/locks/.artc_lock";
            }
            if (coarsePath.endsWith("comm/locks/.lesd_lock")) {
                return "comm/locks/.lesd_lock";
            }
            if (coarsePath.endsWith("comm/locks/.dic_lock")) {
                return "comm/locks/.dic_lock";
            }
            if (coarsePath.endsWith("comm/locks/.pkg_lock")) {
                return "comm/locks/.pkg_lock";
            }
            if (coarsePath.endsWith("comm/locks/.ss_lock")) {
                return "comm/locks/.ss_lock";
            }
        }

        return coarsePath;
    }

    public static boolean tryLockFileWait(File lockFile, boolean waitable, LockAction lockAction) {

        try {
            if (!lockFile.getParentFile().exists()) {
                lockFile.getParentFile().mkdirs();
            }

            if (!lockFile.exists()) {
                lockFile.createNewFile();
            }

            String coarsePath = lockFile.getAbsolutePath();
            synchronized (normalizeLockPath(coarsePath)) {
                d.k.f.m.d_2 fileLocker = new d.k.f.m.d_2();
                fileLocker.a(coarsePath);
                boolean locked = fileLocker.b(waitable);
                if (!locked) {
                    return false;
                } else {
                    boolean result = lockAction.run(fileLocker);
                    if (!result) {
                        fileLocker.a();
                    }
                }
                return true;
            }

        } catch (Throwable ignored) {
            d.k.f.d_2.c().w(ignored);
        }

        return false;
    }

    public static RuntimeException wrapError(Throwable error) {
        throw ExceptionHelper.wrapOrThrow(error);
    }

    public static void throwIfFatal(Throwable error) {
        if (error instanceof VirtualMachineError) {
            throw (VirtualMachineError) error;
        }
        if (error instanceof ThreadDeath) {
            throw (ThreadDeath) error;
        }
        if (error instanceof LinkageError) {
            throw (LinkageError) error;
        }
    }

    public static void onErrorUnhandled(Throwable error) {
        Consumer<? super Throwable> errorHandler = LazyUtilsKt.errorHandler;
        if (error == null) {
            error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else {
            boolean recoverable = error instanceof OnErrorNotImplementedException
                    || error instanceof MissingBackpressureException
                    || error instanceof IllegalStateException
                    || error instanceof NullPointerException
                    || error instanceof IllegalArgumentException
                    || error instanceof CompositeException;
            if (!recoverable) {
                error = new UndeliverableException(error);
            }
        }

        if (errorHandler != null) {
            try {
                errorHandler.accept(error);
                return;
            } catch (Throwable interceptError) {
                interceptError.printStackTrace();
                Thread currentThread = Thread.currentThread();
                Thread.UncaughtExceptionHandler handler = currentThread.getUncaughtExceptionHandler();
                handler.uncaughtException(currentThread, interceptError);
            }
        }

        error.printStackTrace();
        Thread currentThread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = currentThread.getUncaughtExceptionHandler();
        handler.uncaughtException(currentThread, error);
    }

    public static <T, R> R applyUnchecked(Function<T, R> function, T value) {
        try {
            return function.apply(value);
        } catch (Throwable t) {
            throw ExceptionHelper.wrapOrThrow(t);
        }
    }

    public static <T, R> R applyOrThrow(Function<T, R> function, T value) {
        try {
            return function.apply(value);
        } catch (Throwable t) {
            throw ExceptionHelper.wrapOrThrow(t);
        }
    }

    public static <T, U, R> R applyBiUnchecked(BiFunction<T, U, R> function, T first, U second) {
        try {
            return function.apply(first, second);
        } catch (Throwable t) {
            throw ExceptionHelper.wrapOrThrow(t);
        }
    }

    public static Scheduler callScheduler(Callable<Scheduler> callable) {
        try {
            Scheduler scheduler = callable.call();
            ObjectHelper.requireNonNull(scheduler, "Scheduler Callable result can't be null");
            return scheduler;
        } catch (Throwable t) {
            throw ExceptionHelper.wrapOrThrow(t);
        }
    }

    public static Scheduler applySchedulerHook(Function<? super Callable<Scheduler>, ? extends Scheduler> function, Callable<Scheduler> callable) {
        Object obj = applyUnchecked(function, callable);
        ObjectHelper.requireNonNull(obj, "Scheduler Callable result can't be null");
        return (Scheduler) obj;
    }

    public static Runnable wrapRunnable(Runnable run) {
        ObjectHelper.requireNonNull(run, "run is null");
        Function function = runnableHook;
        if (function == null) {
            return run;
        }
        return (Runnable) applyUnchecked(function, run);
    }

    public static <T> Observable<T> onObservableAssembly(Observable<T> observable) {
        Function hook = observableHook;
        return hook != null ? (Observable) applyUnchecked(hook, observable) : observable;
    }

    public static <T> T castSafely(Object value) {
        return convertBoxed(value, null);
    }

    public static <T> boolean objectsEqual(T first, T second) {
        return !((first == null && second != null) || ((first != null) && (!first.equals(second))));
    }

    @SuppressWarnings("unchecked")
    public static <T> T convertBoxed(Object obj, T expected) {
        if (obj == null) {
            return expected;
        } else if (obj instanceof Byte) {
            byte unboxed = (Byte) obj;
            if (expected instanceof Boolean) {
                return (T) ((Boolean) (unboxed != 0));
            } else if (expected instanceof Short) {
                return (T) ((Short) (short) unboxed);
            } else if (expected instanceof Character) {
                return (T) ((Character) (char) unboxed);
            } else if (expected instanceof Integer) {
                return (T) ((Integer) (int) unboxed);
            } else if (expected instanceof Float) {
                return (T) ((Float) (float) unboxed);
            } else if (expected instanceof Long) {
                return (T) ((Long) (long) unboxed);
            } else if (expected instanceof Double) {
                return (T) ((Double) (double) unboxed);
            }
        } else if (obj instanceof Character) {
            char unboxed = (char) obj;
            if (expected instanceof Byte) {
                return (T) ((Byte) (byte) unboxed);
            }
            if (expected instanceof Boolean) {
                return (T) ((Boolean) (unboxed != '\u0000'));
            }
            if (expected instanceof Short) {
                return (T) ((Short) (short) unboxed);
            }
            if (expected instanceof Integer) {
                return (T) ((Integer) (int) unboxed);
            }
            if (expected instanceof Float) {
                return (T) ((Float) (float) unboxed);
            }
            if (expected instanceof Long) {
                return (T) ((Long) (long) unboxed);
            }
            if (expected instanceof Double) {
                return (T) ((Double) (double) unboxed);
            }
        } else if (obj instanceof Short) {
            short unboxed = (short) obj;
            if (expected instanceof Byte) {
                return (T) ((Byte) (byte) unboxed);
            }
            if (expected instanceof Boolean) {
                return (T) ((Boolean) (unboxed != 0));
            }
            if (expected instanceof Character) {
                return (T) ((Character) (char) unboxed);
            }
            if (expected instanceof Integer) {
                return (T) ((Integer) (int) unboxed);
            }
            if (expected instanceof Float) {
                return (T) ((Float) (float) unboxed);
            }
            if (expected instanceof Long) {
                return (T) ((Long) (long) unboxed);
            }
            if (expected instanceof Double) {
                return (T) ((Double) (double) unboxed);
            }
        } else if (obj instanceof Integer) {
            int unboxed = (int) obj;
            if (expected instanceof Byte) {
                return (T) ((Byte) (byte) unboxed);
            }
            if (expected instanceof Boolean) {
                return (T) ((Boolean) (unboxed != 0));
            }
            if (expected instanceof Character) {
                return (T) ((Character) (char) unboxed);
            }
            if (expected instanceof Short) {
                return (T) ((Short) (short) unboxed);
            }
            if (expected instanceof Float) {
                return (T) ((Float) (float) unboxed);
            }
            if (expected instanceof Long) {
                return (T) ((Long) (long) unboxed);
            }
            if (expected instanceof Double) {
                return (T) ((Double) (double) unboxed);
            }
        } else if (obj instanceof Float) {
            float unboxed = (float) obj;
            if (expected instanceof Byte) {
                return (T) ((Byte) (byte) unboxed);
            }
            if (expected instanceof Boolean) {
                return (T) ((Boolean) (unboxed != 0));
            }
            if (expected instanceof Character) {
                return (T) ((Character) (char) unboxed);
            }
            if (expected instanceof Short) {
                return (T) ((Short) (short) unboxed);
            }
            if (expected instanceof Integer) {
                return (T) ((Integer) (int) unboxed);
            }
            if (expected instanceof Long) {
                return (T) ((Long) (long) unboxed);
            }
            if (expected instanceof Double) {
                return (T) ((Double) (double) unboxed);
            }
        } else if (obj instanceof Long) {
            long unboxed = (long) obj;
            if (expected instanceof Byte) {
                return (T) ((Byte) (byte) unboxed);
            }
            if (expected instanceof Boolean) {
                return (T) ((Boolean) (unboxed != 0));
            }
            if (expected instanceof Character) {
                return (T) ((Character) (char) unboxed);
            }
            if (expected instanceof Short) {
                return (T) ((Short) (short) unboxed);
            }
            if (expected instanceof Integer) {
                return (T) ((Integer) (int) unboxed);
            }
            if (expected instanceof Float) {
                return (T) ((Float) (float) unboxed);
            }
            if (expected instanceof Double) {
                return (T) ((Double) (double) unboxed);
            }
        } else if (obj instanceof Double) {
            double unboxed = (double) obj;
            if (expected instanceof Byte) {
                return (T) ((Byte) (byte) unboxed);
            }
            if (expected instanceof Boolean) {
                return (T) ((Boolean) (unboxed != 0));
            }
            if (expected instanceof Character) {
                return (T) ((Character) (char) unboxed);
            }
            if (expected instanceof Short) {
                return (T) ((Short) (short) unboxed);
            }
            if (expected instanceof Integer) {
                return (T) ((Integer) (int) unboxed);
            }
            if (expected instanceof Float) {
                return (T) ((Float) (float) unboxed);
            }
            if (expected instanceof Long) {
                return (T) ((Long) (long) unboxed);
            }
        }
        return (T) obj;
    }

    public static final <T> Lazy<T> lazyOf(Function0<? extends T> initializer) {
        if (initializer == null) {
            Intrinsics.checkNotNullParameter(initializer, "initializer");
            throw null;
        }

        return LazyKt.lazy(initializer);
    }

    public static final <T> Lazy<T> lazyOfMode(LazyThreadSafetyMode mode, Function0<? extends T> initializer) {
        if (mode == null) {
            Intrinsics.checkNotNullParameter(mode, "mode");
            throw null;
        }
        if (initializer == null) {
            Intrinsics.checkNotNullParameter(initializer, "initializer");
            throw null;
        }
        Lazy<T> lazy;
        switch (mode) {
            case SYNCHRONIZED:
                lazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer);
                break;
            case PUBLICATION:
                lazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, initializer);
                break;
            case NONE:
                lazy = new UnsafeLazyImpl<>(initializer);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return lazy;
    }

    public static final void throwOnFailure(Object result) {
        try {
            if (result instanceof Result.Failure) {
                throw ((Result.Failure) result).exception;
            }
        } catch (Throwable undeclared) {
            throw sneakyRethrow(undeclared);
        }
    }

    public static final <T> void fillRange(T[] array, T element, int fromIndex, int toIndex) {
        if (array == null) {
            Intrinsics.checkNotNullParameter(array, "$this$fill");
            throw null;
        }
        Arrays.fill(array, fromIndex, toIndex, element);
    }

    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int defaultMask) {
        try {
            if ((defaultMask & 1) != 0) {
                separator = ", ";
            }
            if ((defaultMask & 2) != 0) {
                prefix = "";
            }
            if ((defaultMask & 4) != 0) {
                postfix = "";
            }
            if ((defaultMask & 8) != 0) {
                limit = -1;
            }
            if ((defaultMask & 0x10) != 0) {
                truncated = "...";
            }
            if ((defaultMask & 0x20) != 0) {
                transform = null;
            }
            if (iterable == null) {
                Intrinsics.checkNotNullParameter(iterable, "$this$joinToString");
                throw null;
            }
            if (separator == null) {
                Intrinsics.checkNotNullParameter(separator, "separator");
                throw null;
            }
            if (prefix == null) {
                Intrinsics.checkNotNullParameter(prefix, "prefix");
                throw null;
            }
            if (postfix == null) {
                Intrinsics.checkNotNullParameter(postfix, "postfix");
                throw null;
            }
            if (truncated == null) {
                Intrinsics.checkNotNullParameter(truncated, "truncated");
                throw null;
            }
            StringBuilder builder = new StringBuilder();
            builder.append(prefix);
            int count = 0;
            for (Object element : iterable) {
                count++;
                boolean isCharSequence = true;
                if (count > 1) {
                    builder.append(separator);
                }
                if (limit >= 0 && count > limit) {
                    break;
                }
                if (transform != null) {
                    builder.append((CharSequence) transform.invoke(element));
                    continue;
                }
                if (element != null) {
                    isCharSequence = element instanceof CharSequence;
                }
                if (isCharSequence) {
                    builder.append((CharSequence) element);
                    continue;
                }
                if (element instanceof Character) {
                    builder.append(((Character) element).charValue());
                    continue;
                }
                builder.append(String.valueOf(element));
            }
            if (limit >= 0 && count > limit) {
                builder.append(truncated);
            }
            builder.append(postfix);
            String result = builder.toString();
            Intrinsics.checkNotNullExpressionValue(result, "joinTo(StringBuilder(), \u2026ed, transform).toString()");
            return result;
        } catch (Throwable undeclared) {
            throw sneakyRethrow(undeclared);
        }
    }

    public static void throwAlreadySubscribed(Class<?> subscriberClass) {
        String name = subscriberClass.getName();
        onErrorUnhandled(new ProtocolViolationException("It is not allowed to subscribe with a(n) " + name + " multiple times. Please create a fresh instance of "
                + name + " and subscribe that to the target source instead."));
    }

    public static long addRequested(AtomicLong requested, long n) {
        long current;
        do {
            current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
        } while (!requested.compareAndSet(current, safeAdd(current, n)));
        return current;
    }

    public static long addCancel(AtomicLong requested, long n) {
        long current;
        do {
            current = requested.get();
            if (current == Long.MIN_VALUE) {
                return Long.MIN_VALUE;
            }
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
        } while (!requested.compareAndSet(current, safeAdd(current, n)));
        return current;
    }

    public static long produced(AtomicLong requested, long n) {
        long current;
        long update;
        do {
            current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            update = current - n;
            if (update < 0L) {
                onErrorUnhandled(new IllegalStateException("More produced than requested: " + update));
                update = 0L;
            }
        } while (!requested.compareAndSet(current, update));
        return update;
    }

    public static long producedCancel(AtomicLong requested, long n) {
        long current;
        long update;
        do {
            current = requested.get();
            if (current == Long.MIN_VALUE) {
                return Long.MIN_VALUE;
            }
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            update = current - n;
            if (update < 0L) {
                onErrorUnhandled(new IllegalStateException("More produced than requested: " + update));
                update = 0L;
            }
        } while (!requested.compareAndSet(current, update));
        return update;
    }

    /**
     * Emits the queued items after completion while requests allow it; the
     * sign bit of the state marks the completed phase.
     */
    public static <T> boolean postCompleteDrain(long requested, Subscriber<? super T> subscriber, Queue<T> queue,
            AtomicLong state, BooleanSupplier isCancelled) {
        long emitted = requested & 0x8000000000000000L;
        while (true) {
            if (emitted != requested) {
                boolean cancelled;
                try {
                    cancelled = isCancelled.getAsBoolean();
                } catch (Throwable error) {
                    throwIfFatal(error);
                    cancelled = true;
                }
                if (cancelled) {
                    return true;
                }
                T item = queue.poll();
                if (item == null) {
                    subscriber.onComplete();
                    return true;
                }
                subscriber.onNext(item);
                emitted += 1L;
                continue;
            }
            boolean cancelled;
            try {
                cancelled = isCancelled.getAsBoolean();
            } catch (Throwable error) {
                throwIfFatal(error);
                cancelled = true;
            }
            if (cancelled) {
                return true;
            }
            if (queue.isEmpty()) {
                subscriber.onComplete();
                return true;
            }
            requested = state.get();
            if (requested == emitted) {
                requested = state.addAndGet(-(emitted & 0x7fffffffffffffffL));
                if ((0x7fffffffffffffffL & requested) == 0L) {
                    return false;
                }
                emitted = requested & 0x8000000000000000L;
            }
        }
    }

    public static <T> void halfSerializeNext(Subscriber<? super T> subscriber, T item, AtomicInteger wip,
            AtomicThrowable error) {
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            subscriber.onNext(item);
            if (wip.decrementAndGet() != 0) {
                Throwable terminated = error.terminate();
                if (terminated != null) {
                    subscriber.onError(terminated);
                } else {
                    subscriber.onComplete();
                }
            }
        }
    }

    public static void halfSerializeError(Subscriber<?> subscriber, Throwable ex, AtomicInteger wip,
            AtomicThrowable error) {
        if (error.addThrowable(ex)) {
            if (wip.getAndIncrement() == 0) {
                subscriber.onError(error.terminate());
            }
        } else {
            onErrorUnhandled(ex);
        }
    }

    public static void halfSerializeComplete(Subscriber<?> subscriber, AtomicInteger wip, AtomicThrowable error) {
        if (wip.getAndIncrement() == 0) {
            Throwable terminated = error.terminate();
            if (terminated != null) {
                subscriber.onError(terminated);
            } else {
                subscriber.onComplete();
            }
        }
    }

    public static <T> void halfSerializeNextObserver(Observer<? super T> observer, T item, AtomicInteger wip,
            AtomicThrowable error) {
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            observer.onNext(item);
            if (wip.decrementAndGet() != 0) {
                Throwable terminated = error.terminate();
                if (terminated != null) {
                    observer.onError(terminated);
                } else {
                    observer.onComplete();
                }
            }
        }
    }

    public static void halfSerializeErrorObserver(Observer<?> observer, Throwable ex, AtomicInteger wip,
            AtomicThrowable error) {
        if (error.addThrowable(ex)) {
            if (wip.getAndIncrement() == 0) {
                observer.onError(error.terminate());
            }
        } else {
            onErrorUnhandled(ex);
        }
    }

    public static void halfSerializeCompleteObserver(Observer<?> observer, AtomicInteger wip, AtomicThrowable error) {
        if (wip.getAndIncrement() == 0) {
            Throwable terminated = error.terminate();
            if (terminated != null) {
                observer.onError(terminated);
            } else {
                observer.onComplete();
            }
        }
    }

    public static void notifyOrderCallbacks(List<MMCPayController.OnOrderCallBack> callbacks, String orderId,
            int status) {
        if (callbacks.size() > 0) {
            for (MMCPayController.OnOrderCallBack callBack : callbacks) {
                callBack.callback(orderId, status);
            }
        }
    }

    public static void logSendOrderFlow(Context context, String label) {
        MobclickAgent.onEvent(context, "mmc_gm_pay_send_order_flow", label);
    }

    public static void reportPushChannelInfo(Context context, boolean isSystemChannel) {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String sdkVersion = Build.VERSION.SDK_INT + "";
        if (!TextUtils.isEmpty(brand)) {
            MobclickAgent.onEvent(context, isSystemChannel ? "sy_" : "base_push_brand", brand);
        }
        if (!TextUtils.isEmpty(model)) {
            MobclickAgent.onEvent(context, isSystemChannel ? "sy_" : "base_push_model", model);
        }
        if (!TextUtils.isEmpty(sdkVersion)) {
            MobclickAgent.onEvent(context, !isSystemChannel ? "base_push_system" : "sy_", sdkVersion);
        }
        MobclickAgent.onEvent(context, "base_push_system_push",
                isSystemChannel ? "\u7cfb\u7edf\u6e20\u9053" : "\u6b63\u5e38\u6e20\u9053");
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        logDebug("MicroMsg.PaySdk.WXFactory", "createWXAPI, appId = " + appId + ", checkSignature = " + checkSignature);
        return WXAPIFactory.createWXAPI(context, appId, checkSignature);
    }

    public static Object resolveObj(int type, String value) {
        try {
            switch (type) {
                case 1:
                    return Integer.valueOf(value);
                case 2:
                    return Long.valueOf(value);
                case 3:
                    return value;
                case 4:
                    return Boolean.valueOf(value);
                case 5:
                    return Float.valueOf(value);
                case 6:
                    return Double.valueOf(value);
                default:
                    logError("MicroMsg.SDK.PluginProvider.Resolver", "unknown type");
                    break;
            }
        } catch (Exception error) {
            logError("MicroMsg.SDK.PluginProvider.Resolver", "resolveObj exception:" + error.getMessage());
        }
        return null;
    }

    public static boolean sendToActivity(Context context, MMessageActV2.Args args) {
        String message;
        if (context != null && args != null) {
            if (!com.tencent.mm.opensdk.utils.b.b(args.targetPkgName)) {
                if (com.tencent.mm.opensdk.utils.b.b(args.targetClassName)) {
                    args.targetClassName = args.targetPkgName + ".wxapi.WXEntryActivity";
                }
                logDebug("MicroMsg.SDK.MMessageAct", "send, targetPkgName = " + args.targetPkgName + ", targetClassName = " + args.targetClassName);
                Intent intent = new Intent();
                intent.setClassName(args.targetPkgName, args.targetClassName);
                Bundle extras = args.bundle;
                if (extras != null) {
                    intent.putExtras(extras);
                }
                String packageName = context.getPackageName();
                intent.putExtra("_mmessage_sdkVersion", 637928448);
                intent.putExtra("_mmessage_appPackage", packageName);
                intent.putExtra("_mmessage_content", args.content);
                intent.putExtra("_mmessage_checksum", md5Token(args.content, 637928448, packageName));
                intent.putExtra("_message_token", args.token);
                int flags = args.flags;
                if (flags == MMessageActV2.Args.INVALID_FLAGS) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                } else {
                    intent.setFlags(flags);
                }
                try {
                    context.startActivity(intent);
                } catch (Exception error) {
                    message = "send fail, ex = " + error.getMessage();
                    logError("MicroMsg.SDK.MMessageAct", message);
                    return false;
                }
                logDebug("MicroMsg.SDK.MMessageAct", "send mm message, intent=".concat(String.valueOf(intent)));
                return true;
            }
            message = "send fail, invalid targetPkgName, targetPkgName = " + args.targetPkgName;
        } else {
            message = "send fail, invalid argument";
        }
        logError("MicroMsg.SDK.MMessageAct", message);
        return false;
    }

    public static boolean sendBroadcastMessage(Context context, com.tencent.mm.opensdk.channel.a.a.a args) {
        String message;
        if (context == null) {
            message = "send fail, invalid argument";
        } else {
            if (!com.tencent.mm.opensdk.utils.b.b(args.b)) {
                String permission = null;
                if (!com.tencent.mm.opensdk.utils.b.b(args.a)) {
                    permission = args.a + ".permission.MM_MESSAGE";
                }
                Intent intent = new Intent(args.b);
                Bundle extras = args.e;
                if (extras != null) {
                    intent.putExtras(extras);
                }
                String packageName = context.getPackageName();
                intent.putExtra("_mmessage_sdkVersion", 637928448);
                intent.putExtra("_mmessage_appPackage", packageName);
                intent.putExtra("_mmessage_content", args.c);
                intent.putExtra("_mmessage_support_content_type", args.d);
                intent.putExtra("_mmessage_checksum", md5Token(args.c, 637928448, packageName));
                context.sendBroadcast(intent, permission);
                logDebug("MicroMsg.SDK.MMessage", "send mm message, intent=" + intent + ", perm=" + permission);
                return true;
            }
            message = "send fail, action is null";
        }
        logError("MicroMsg.SDK.MMessage", message);
        return false;
    }

    public static boolean checkSignatures(Context context, Signature[] signatures, boolean checkSignature) {
        if (checkSignature) {
            for (Signature signature : signatures) {
                if (signature != null) {
                    String chars = signature.toCharsString().toLowerCase();
                    logDebug("MicroMsg.SDK.WXMsgImplComm", "check signature:".concat(String.valueOf(chars)));
                    if (chars.equals("308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499")) {
                        logDebug("MicroMsg.SDK.WXMsgImplComm", "pass");
                        return true;
                    }
                }
            }
            return false;
        }
        logDebug("MicroMsg.SDK.WXMsgImplComm", "ignore wechat app signature validation");
        return true;
    }

    public static boolean validateAppSignature(Context context, String packageName, boolean checkSignature) {
        if (!checkSignature) {
            logDebug("MicroMsg.SDK.WXMsgImplComm", "ignore wechat app signature validation");
            return true;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (Exception error) {
            return false;
        }
        return checkSignatures(context, packageInfo.signatures, checkSignature);
    }

    public static void logDebug(String tag, String msg) {
        ILog log = logger;
        if (log == null) {
            Log.d(tag, msg);
            return;
        }
        log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        ILog log = logger;
        if (log == null) {
            Log.e(tag, msg);
            return;
        }
        log.e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        ILog log = logger;
        if (log == null) {
            Log.i(tag, msg);
            return;
        }
        log.i(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        ILog log = logger;
        if (log == null) {
            Log.w(tag, msg);
            return;
        }
        log.w(tag, msg);
    }

    // Throws any Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
