/*
 * Exercises the helpers gathered in LazyUtilsKt under Robolectric, one test per group: a
 * reloadable key-value cache, cache files and gzip objects, a per-item log queue, an exception
 * store, file locks, digests and AES, URL and number parsing, view metrics and hit tests, payment
 * and analytics reports, RxJava hooks and request accounting, Kotlin stdlib helpers and WeChat
 * message sending. The helpers keep static state in LazyUtilsKt, so tests that depend on the
 * queue, the exception store or the cache clear or rebuild it first, and the three hook fields are
 * reset after every test.
 */
package mob.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.TestSubscriber;
import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.ranges.IntRange;
import oms.mmc.pay.MMCPayController;
import stubs.server.ApiServer;

/** The groups of mob.commons.util.LazyUtilsKt, each through its public calls. */
@RunWith(RobolectricTestRunner.class)
public class LazyUtilsTest {

    /**
     * The Robolectric application serves as the Context for files, resources, intents and
     * broadcasts; JUnit builds a new test instance per test, so each test reads it afresh.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after each test, including failing ones, so a hook or error handler installed by one
     * test cannot change the results of a later test.
     */
    @After
    public void resetHooks() {
        LazyUtilsKt.errorHandler = null;
        LazyUtilsKt.observableHook = null;
        LazyUtilsKt.runnableHook = null;
    }

    @Test
    public void mobCacheKeepsTextsAndNumbersAcrossAReload() {
        // Calling initCache a second time below acts as the reload: the asserts pass only if the
        // values written before it survive the rebuild.
        LazyUtilsKt.initCache(true);
        LazyUtilsKt.setDataUrl("https://data.example/a");
        LazyUtilsKt.setConfUrl("https://conf.example/b");
        LazyUtilsKt.setWifiLastTime(1234L);
        // Writing null must clear the stored text, so after the reload the getter yields null
        // rather than the earlier value.
        LazyUtilsKt.setConfUrl(null);
        LazyUtilsKt.initCache(true);
        assertEquals("https://data.example/a", LazyUtilsKt.getDataUrl());
        assertNull(LazyUtilsKt.getConfUrl());
        assertEquals(1234L, LazyUtilsKt.getWifiLastTime());
        // A number that was never written reads back as 0.
        assertEquals(0L, LazyUtilsKt.getArtNextTotal());
    }

    @Test
    public void mobFilesCopyMeasureDeleteAndGzipObjects() throws Exception {
        // Asking for a file under a subpath must create its parent directory, which the next
        // assert checks before anything is written.
        File cached = LazyUtilsKt.getMobCacheFile(app, "objects/map.gz");
        assertTrue(cached.getParentFile().isDirectory());
        HashMap<String, Integer> map = new HashMap<>();
        map.put("a", 1);
        assertTrue(LazyUtilsKt.writeGzipObject(cached.getPath(), map));
        assertEquals(map, LazyUtilsKt.readGzipObject(cached.getPath()));
        // A missing file yields null instead of throwing.
        assertNull(LazyUtilsKt.readGzipObject(cached.getPath() + ".missing"));

        File copy = new File(cached.getParentFile(), "copy.gz");
        assertTrue(LazyUtilsKt.copyFile(cached.getPath(), copy.getPath()));
        // Copying from a missing source reports false rather than throwing.
        assertFalse(LazyUtilsKt.copyFile(cached.getPath() + ".missing", copy.getPath()));
        // The directory holds the original and an exact copy, so its size is twice one file: a map
        // file of N bytes gives 2N.
        assertEquals(2 * cached.length(), LazyUtilsKt.dirSize(cached.getParentFile()));
        LazyUtilsKt.deleteRecursively(cached.getParentFile());
        assertFalse(cached.getParentFile().exists());
        assertTrue(new File(LazyUtilsKt.getCacheDir(app, "img")).isDirectory());
        // The returned path ends in a slash, so callers can append a file name directly.
        assertTrue(LazyUtilsKt.getCacheDir(app, "img").endsWith("/cache/img/"));
    }

    @Test
    public void logQueueHandsOutEntriesPerItemUntilCleared() {
        // The queue is static and shared, so it is emptied before the test starts.
        LazyUtilsKt.clearErrorQueue();
        LazyUtilsKt.queueLogEntryOn("push", "a1");
        LazyUtilsKt.queueLogEntryOff("sms", "b2");
        LazyUtilsKt.flushErrorQueue();
        LazyUtilsKt.queueLogEntryOn("sms", "c3");
        // Entries for one item come out first in, first out, and the one queued before the flush
        // is still there. The trailing digit is 0 for the entry added with the Off call and 1 for
        // the one added with the On call.
        assertEquals("sms b2 0", LazyUtilsKt.popFirstEntry("sms"));
        assertEquals("sms c3 1", LazyUtilsKt.popFirstEntry("sms"));
        assertNull(LazyUtilsKt.popFirstEntry("sms"));
        // Clearing drops entries that were never popped, so the push entry queued at the start is
        // gone.
        LazyUtilsKt.clearErrorQueue();
        assertNull(LazyUtilsKt.popFirstEntry("push"));
    }

    @Test
    public void exceptionStoreCountsQueriesByLevelAndDeletes() {
        // Leftovers from earlier runs are removed first, so the counts below start from an empty
        // store for these messages.
        LazyUtilsKt.deleteExceptions(new ArrayList<>(Arrays.asList("m1", "m2", "it's")));
        // An empty type is refused with -1 and stores nothing.
        assertEquals(-1L, LazyUtilsKt.insertException(1L, "", 1, "m0"));
        LazyUtilsKt.insertException(10L, "npe", 1, "m1");
        LazyUtilsKt.insertException(11L, "npe", 1, "m1");
        LazyUtilsKt.insertException(12L, "oom", 2, "m2");
        // The apostrophe in the message checks that inserting and deleting handle quotes inside
        // the values.
        LazyUtilsKt.insertException(13L, "quote", 3, "it's");

        // Asking for levels 1 and 2 returns a single group: b lists each distinct message once, so
        // m1 appears once even though it was inserted twice.
        List<d.k.e.o.g_2> levels12 = LazyUtilsKt.queryAllExceptions(new String[]{"1", "2"});
        assertEquals(1, levels12.size());
        assertEquals(Arrays.asList("m1", "m2"), sorted(levels12.get(0).b));
        for (HashMap<String, Object> row : levels12.get(0).a) {
            // The msg column is stored Base64 encoded, so the test decodes it; the two npe inserts
            // are reported as one row with times 2, the others as 1.
            assertEquals("npe".equals(new String(android.util.Base64.decode((String) row.get("msg"), 0))) ? 2 : 1, row.get("times"));
        }
        assertEquals(3, LazyUtilsKt.queryAllExceptions(null).get(0).b.size());
        // A query on an unknown column yields an empty list rather than an exception.
        assertTrue(LazyUtilsKt.queryExceptions("no_such_column = ?", new String[]{"1"}).isEmpty());

        assertEquals(0L, LazyUtilsKt.deleteExceptions(new ArrayList<>()));
        // Deletion counts rows: the two npe rows for m1 plus the quote row make 3.
        assertEquals(3L, LazyUtilsKt.deleteExceptions(new ArrayList<>(Arrays.asList("m1", "it's"))));
        assertEquals(Arrays.asList("m2"), LazyUtilsKt.queryAllExceptions(null).get(0).b);
    }

    /**
     * Copies before sorting so the group's list is left untouched; the order in which the store
     * returns messages is not asserted.
     */
    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        copy.sort(null);
        return copy;
    }

    @Test
    public void fileLocksRunTheActionUnderAnExclusiveLock() throws Exception {
        File lock = new File(app.getFilesDir(), "comm/locks/.dhlock");
        List<d.k.f.m.d_2> held = new ArrayList<>();
        // This action returns true (the result of List.add) and stores the locker, which keeps the
        // lock held for the checks that follow.
        assertTrue(LazyUtilsKt.tryLockFile(lock, locker -> held.add(locker)));
        // The action kept the lock: another try without waiting fails and does not run.
        AtomicInteger runs = new AtomicInteger();
        // These actions always return false, since the counter only grows from 0.
        assertFalse(LazyUtilsKt.tryLockFileWait(lock, false, locker -> runs.incrementAndGet() < 0));
        held.get(0).a();
        // Once a() has been called on the kept locker, the same non-waiting try gets the lock and
        // runs its action, which brings the count to 1.
        assertTrue(LazyUtilsKt.tryLockFileWait(lock, false, locker -> runs.incrementAndGet() < 0));
        assertEquals(1, runs.get());
        LazyUtilsKt.lockMrFile(locker -> runs.incrementAndGet() < 0);
        assertEquals(2, runs.get());

        // A lock file that cannot be created is a failure, not a success.
        File plain = new File(app.getFilesDir(), "plain");
        // A regular file stands where a directory is needed, so the lock file under it cannot be
        // created.
        new FileOutputStream(plain).close();
        assertFalse(LazyUtilsKt.tryLockFile(new File(plain, "x.lock"), locker -> runs.incrementAndGet() < 0));
        assertEquals(2, runs.get());
        // assertSame needs the very instance of the interned literal, so the normalised path must
        // come back as that constant, not as a newly built string.
        assertSame("comm/locks/.dhlock", LazyUtilsKt.normalizeLockPath(lock.getAbsolutePath()));
    }

    @Test
    public void digestsAndHex() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", LazyUtilsKt.md5HexOf("abc"));
        assertNull(LazyUtilsKt.md5HexOf(null));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", LazyUtilsKt.toHexString(LazyUtilsKt.sha1Bytes("abc")));
        // An empty input yields null rather than the digest of zero bytes.
        assertNull(LazyUtilsKt.sha1Bytes(""));
        assertEquals("352441c2", LazyUtilsKt.crc32Hex("abc".getBytes("UTF-8")));
        // The range is start-inclusive and end-exclusive: indices 1 and 2 hold 2 and 3, giving
        // "0203".
        assertEquals("0203", LazyUtilsKt.toHexRange(new byte[]{1, 2, 3}, 1, 3));
    }

    @Test
    public void aesEncryptsAndDecryptsBack() throws Exception {
        byte[] secret = LazyUtilsKt.aesEncryptString("key-of-the-app", "hello 你好");
        // The text is 12 bytes in UTF-8, six ASCII and two three-byte characters, so it pads up to
        // one 16-byte block.
        assertEquals(16, secret.length);
        assertEquals("hello 你好", LazyUtilsKt.aesDecryptString("key-of-the-app", secret));
        byte[] padded = LazyUtilsKt.aesEncryptNoPad("0123456789abcdef".getBytes("UTF-8"), "sixteen bytes!!!".getBytes("UTF-8"));
        // A 16-byte input comes back as 32 bytes, so a whole extra block is added when the input
        // already fills one, and aesDecryptString removes it with the same 16-character key.
        assertEquals(32, padded.length);
        assertEquals("sixteen bytes!!!", LazyUtilsKt.aesDecryptString("0123456789abcdef", padded));
    }

    @Test
    public void urlsQueriesAndNumbers() throws Exception {
        // Parameters are read from both the query and the part after '#', values are
        // percent-decoded, and a key with no '=' maps to an empty string.
        Bundle params = LazyUtilsKt.parseUrlParams("belrera://open/page?id=12&name=a%20b#tab=2&flag");
        assertEquals("12", params.getString("id"));
        assertEquals("a b", params.getString("name"));
        assertEquals("2", params.getString("tab"));
        assertEquals("", params.getString("flag"));
        // Spaces become %20 rather than '+', and a literal '+' is escaped as %2B.
        assertEquals("a%20b%2Bc", LazyUtilsKt.urlEncode("a b+c", "UTF-8"));
        // A leading zero does not switch to octal: "042" is 42.
        assertEquals(42, LazyUtilsKt.parseDecimalInt("042"));
        assertEquals(Long.MAX_VALUE, LazyUtilsKt.safeAdd(Long.MAX_VALUE, 1));
        // Long.MAX_VALUE / 2 times 3 overflows a long, so the result is clamped to Long.MAX_VALUE
        // instead of wrapping to a negative number.
        assertEquals(Long.MAX_VALUE, LazyUtilsKt.safeMultiply(Long.MAX_VALUE / 2, 3));
        assertEquals(12L, LazyUtilsKt.safeMultiply(3, 4));
    }

    @Test
    public void romDetectionFallsBackToTheManufacturer() {
        // Clearing the cached name forces detection to run again instead of reusing an earlier
        // test's answer.
        LazyUtilsKt.cachedRomName = null;
        assertNull(LazyUtilsKt.getSystemProperty("ro.miui.ui.version.name"));
        // With no ROM property set in the test environment, detection falls back to the
        // manufacturer, which matches when upper-cased.
        assertTrue(LazyUtilsKt.isRom(Build.MANUFACTURER.toUpperCase()));
        assertFalse(LazyUtilsKt.isRom("MIUI"));
    }

    @Test
    public void resourceIdsMetricsAndScrollHitTests() {
        // The upper-case name resolves to the lower-case string resource.
        assertEquals(com.velviria.belrera.R.string.belrera_app_id, LazyUtilsKt.getStringResId(app, "BELRERA_APP_ID"));
        assertEquals(0, LazyUtilsKt.getResId(app, "string", "no_such_string"));
        float density = app.getResources().getDisplayMetrics().density;
        // The pixel count is rounded by adding 0.5 before truncating: at density 2.625, 26.25 +
        // 0.5 gives 26.
        assertEquals((int) (10 * density + 0.5f), LazyUtilsKt.dpToPx(app, 10));
        TextView text = new TextView(app);
        text.setLayoutParams(new FrameLayout.LayoutParams(100, 40));
        // With no layout pass, the height comes from the layout params, 40.
        assertEquals(40, LazyUtilsKt.measureViewHeight(text));

        FrameLayout parent = new FrameLayout(app);
        ScrollView scroll = new ScrollView(app);
        TextView tall = new TextView(app);
        tall.setHeight(500);
        scroll.addView(tall);
        parent.addView(scroll, new FrameLayout.LayoutParams(100, 50));
        TextView below = new TextView(app);
        FrameLayout.LayoutParams belowParams = new FrameLayout.LayoutParams(100, 50);
        belowParams.topMargin = 50;
        parent.addView(below, belowParams);
        // The parent is 100 by 100: the scroll view fills y 0 to 50 with 500 pixels of content,
        // and below fills y 50 to 100.
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);
        assertTrue(LazyUtilsKt.isScrollable(scroll));
        assertTrue(LazyUtilsKt.canNestScroll(new ViewPager(app)));
        assertFalse(LazyUtilsKt.canNestScroll(below));
        PointF inChild = new PointF();
        // The point (10, 60) falls inside below, and inChild is left holding y = -50.
        assertTrue(LazyUtilsKt.isPointInView(parent, below, 10, 60, inChild));
        assertEquals(-50f, inChild.y, 0f);
        assertTrue(LazyUtilsKt.hitTestChildren(parent, new PointF(10, 10)));
        scroll.scrollTo(0, 100);
        // After scrolling the view by 100, the same point over the scroll view no longer hits,
        // while the point over below still does.
        assertFalse(LazyUtilsKt.hitTestChildren(parent, new PointF(10, 10)));
        assertTrue(LazyUtilsKt.hitTestChildren(parent, new PointF(10, 60)));
    }

    @Test
    public void orderResultsCallbacksAndPushReports() throws Exception {
        ApiServer server = new ApiServer();
        String result = server.signedPayData("{\"orderid\":\"A1001\",\"amount\":18}");
        assertEquals("A1001", LazyUtilsKt.getOrderIdFromResult(result));
        // Changing the sign makes the result fail its check, so no order id is returned.
        assertNull(LazyUtilsKt.getOrderIdFromResult(result.replace("\"sign\":\"", "\"sign\":\"AA")));

        List<String> told = new ArrayList<>();
        MMCPayController.OnOrderCallBack callback = (orderId, payType) -> told.add(orderId + ":" + payType);
        // The same callback listed twice is called twice, in list order; duplicates are not
        // collapsed.
        LazyUtilsKt.notifyOrderCallbacks(Arrays.asList(callback, callback), "A1001", 2);
        assertEquals(Arrays.asList("A1001:2", "A1001:2"), told);

        // sentEvents is static, so it is emptied first and only this test's events are compared.
        MobclickAgent.sentEvents.clear();
        LazyUtilsKt.logSendOrderFlow(app, "wechat");
        LazyUtilsKt.reportPushChannelInfo(app, false);
        // The order flow event comes first, then the push report adds brand, model, system version
        // and push channel in that order.
        assertEquals(Arrays.asList("mmc_gm_pay_send_order_flow:wechat", "base_push_brand:" + Build.BRAND,
                "base_push_model:" + Build.MODEL, "base_push_system:" + Build.VERSION.SDK_INT,
                "base_push_system_push:正常渠道"), eventTexts());
    }

    private static List<String> eventTexts() {
        List<String> texts = new ArrayList<>();
        for (MobclickAgent.Event event : MobclickAgent.sentEvents) {
            texts.add(event.toString());
        }
        return texts;
    }

    @Test
    public void rxHooksWrapAndRouteErrors() {
        Observable<String> source = Observable.just("a");
        // With no hook set, the source comes back as the same instance, unwrapped.
        assertSame(source, LazyUtilsKt.onObservableAssembly(source));
        LazyUtilsKt.observableHook = o -> o.map(s -> s + "!");
        LazyUtilsKt.onObservableAssembly(source).test().assertValue("a!");

        Runnable plain = () -> { };
        assertSame(plain, LazyUtilsKt.wrapRunnable(plain));
        List<String> ran = new ArrayList<>();
        LazyUtilsKt.runnableHook = r -> () -> {
            ran.add("hooked");
            r.run();
        };
        LazyUtilsKt.wrapRunnable(plain).run();
        assertEquals(Arrays.asList("hooked"), ran);
        // The hook receives the callable and returns whatever calling it yields, here the io
        // scheduler itself.
        assertSame(Schedulers.io(), LazyUtilsKt.applySchedulerHook(c -> c.call(), () -> Schedulers.io()));
        try {
            // A supplier that returns null is rejected with a NullPointerException.
            LazyUtilsKt.callScheduler(() -> null);
            fail();
        } catch (NullPointerException expected) {
        }

        List<Throwable> errors = new ArrayList<>();
        LazyUtilsKt.errorHandler = errors::add;
        LazyUtilsKt.onErrorUnhandled(new java.io.IOException("lost"));
        IllegalStateException state = new IllegalStateException("kept");
        LazyUtilsKt.onErrorUnhandled(state);
        // The IOException reaches the handler wrapped in UndeliverableException, while the
        // IllegalStateException arrives as the same instance.
        assertTrue(errors.get(0) instanceof UndeliverableException);
        assertSame(state, errors.get(1));
    }

    @Test
    public void requestAccountingAndHalfSerialisedEmission() {
        AtomicLong requested = new AtomicLong(5);
        // addRequested returns the value before the add, 5, and stores 5 + 3 = 8.
        assertEquals(5, LazyUtilsKt.addRequested(requested, 3));
        assertEquals(8, requested.get());
        // The sum would overflow, so the stored amount is capped at Long.MAX_VALUE.
        LazyUtilsKt.addRequested(requested, Long.MAX_VALUE);
        assertEquals(Long.MAX_VALUE, requested.get());
        // When the counter already holds Long.MIN_VALUE, the call returns that value.
        assertEquals(Long.MIN_VALUE, LazyUtilsKt.addCancel(new AtomicLong(Long.MIN_VALUE), 1));
        List<Throwable> errors = new ArrayList<>();
        LazyUtilsKt.errorHandler = errors::add;
        AtomicLong few = new AtomicLong(2);
        // Taking 3 from 2 requested reports an IllegalStateException to the error handler and
        // leaves 0.
        assertEquals(0, LazyUtilsKt.produced(few, 3));
        assertTrue(errors.get(0) instanceof IllegalStateException);

        TestSubscriber<String> drained = Flowable.<String>never().test();
        LinkedList<String> queue = new LinkedList<>(Arrays.asList("x", "y"));
        // The state is the request count 5 with the sign bit set; the drain sends both queued
        // items, fewer than 5, then completes and returns true.
        assertTrue(LazyUtilsKt.postCompleteDrain(Long.MIN_VALUE | 5, drained, queue, new AtomicLong(Long.MIN_VALUE | 5), () -> false));
        drained.assertValues("x", "y").assertComplete();

        TestObserver<String> observer = Observable.<String>never().test();
        AtomicInteger wip = new AtomicInteger();
        AtomicThrowable error = new AtomicThrowable();
        LazyUtilsKt.halfSerializeNextObserver(observer, "one", wip, error);
        LazyUtilsKt.halfSerializeCompleteObserver(observer, wip, error);
        // After completion, a later value is dropped, so the observer sees only "one".
        LazyUtilsKt.halfSerializeNextObserver(observer, "late", wip, error);
        observer.assertValues("one").assertComplete();
        TestSubscriber<String> subscriber = Flowable.<String>never().test();
        // An error with no work in progress is passed straight to the subscriber.
        LazyUtilsKt.halfSerializeError(subscriber, new IllegalStateException("x"), new AtomicInteger(), new AtomicThrowable());
        subscriber.assertError(IllegalStateException.class);
    }

    @Test
    public void stdlibHelpersAndBoxedCasts() {
        assertEquals(4, LazyUtilsKt.floorMod(-1, 5));
        // The result is (1 - 3) mod 5: -2 becomes 3, never negative.
        assertEquals(3, LazyUtilsKt.differenceModulo(1, 3, 5));
        // Rounds up to the next power of two: 5 becomes 8.
        assertEquals(8, LazyUtilsKt.roundToPowerOfTwo(5));
        assertEquals(new IntRange(0, 2), LazyUtilsKt.rangeUntil(0, 3));
        // An exclusive end of Integer.MIN_VALUE cannot be lowered by one without overflow, so the
        // range is empty.
        assertTrue(LazyUtilsKt.rangeUntil(0, Integer.MIN_VALUE).isEmpty());
        assertEquals(36, LazyUtilsKt.checkRadix(36));
        try {
            // 36 is the largest radix accepted; 37 throws IllegalArgumentException.
            LazyUtilsKt.checkRadix(37);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(LazyUtilsKt.charsEqual('a', 'A', true));
        assertFalse(LazyUtilsKt.charsEqual('a', 'A', false));
        // Whatever the thread-safety mode, the initializer runs once, and the second read returns
        // the cached 1.
        for (LazyThreadSafetyMode mode : LazyThreadSafetyMode.values()) {
            AtomicInteger calls = new AtomicInteger();
            Lazy<Integer> lazy = LazyUtilsKt.lazyOfMode(mode, calls::incrementAndGet);
            assertEquals(1, (int) lazy.getValue());
            assertEquals(1, (int) lazy.getValue());
        }
        assertEquals("x", LazyUtilsKt.lazyOf(() -> "x").getValue());
        // The limit of 2 keeps two elements and then appends the truncation text before the
        // postfix.
        assertEquals("[a, b, ...]", LazyUtilsKt.joinToString(Arrays.asList("a", "b", "c"), ", ", "[", "]", 2, "...", null, 0));
        // With null prefix, postfix, truncation and transform, and this mask, the result is only
        // the elements joined by the separator.
        assertEquals("1-2", LazyUtilsKt.joinToString(Arrays.asList(1, 2), "-", null, null, 0, null, null, 0x3e));
        String[] filled = new String[3];
        // Fills from index 1 up to but not including 3, leaving index 0 null.
        LazyUtilsKt.fillRange(filled, "z", 1, 3);
        assertArrayEquals(new String[]{null, "z", "z"}, filled);
        LazyUtilsKt.throwOnFailure("ok");
        try {
            // A failure result rethrows the stored exception itself, not a wrapper.
            LazyUtilsKt.throwOnFailure(kotlin.ResultKt.createFailure(new java.io.IOException("failed")));
            fail();
        } catch (Exception expected) {
            assertTrue(expected instanceof java.io.IOException);
        }
        assertEquals(Integer.class, LazyUtilsKt.javaObjectType(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(int.class)));

        // The value is converted to the type of the default: 5 becomes 5L, byte 1 becomes true, 65
        // becomes 'A', and null returns the default.
        assertEquals(5L, (long) LazyUtilsKt.convertBoxed(5, 0L));
        assertEquals(Boolean.TRUE, LazyUtilsKt.convertBoxed((byte) 1, false));
        assertEquals('A', (char) LazyUtilsKt.convertBoxed(65, 'x'));
        assertEquals("fallback", LazyUtilsKt.convertBoxed(null, "fallback"));
        assertEquals("s", LazyUtilsKt.castSafely("s"));
        assertTrue(LazyUtilsKt.objectsEqual(null, null));
        assertFalse(LazyUtilsKt.objectsEqual("a", null));
    }

    @Test
    public void weChatMessagesIntentsAndSignatureCheck() throws Exception {
        WXMediaMessage message = new WXMediaMessage(new WXTextObject("hi"));
        message.title = "t";
        Bundle bundle = LazyUtilsKt.wxMessageToBundle(message);
        // The identifier is taken from the message object, and the title and text go under their
        // own keys.
        assertEquals("com.tencent.mm.sdk.openapi.WXTextObject", bundle.getString("_wxobject_identifier_"));
        assertEquals("t", bundle.getString("_wxobject_title"));
        assertEquals("hi", bundle.getString("_wxtextobject_text"));

        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.tencent.mm";
        args.content = "weixin://sendreq?appid=wx1";
        assertTrue(LazyUtilsKt.sendToActivity(app, args));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.wxapi.WXEntryActivity", sent.getComponent().getClassName());
        // The started intent names the entry activity in the target package and carries a checksum
        // equal to md5Token over the content, the number and the sender's package.
        assertArrayEquals(LazyUtilsKt.md5Token(args.content, 637928448, app.getPackageName()),
                sent.getByteArrayExtra("_mmessage_checksum"));
        args.targetPkgName = "";
        // With an empty target package, nothing is sent and the call returns false.
        assertFalse(LazyUtilsKt.sendToActivity(app, args));

        com.tencent.mm.opensdk.channel.a.a.a broadcast = new com.tencent.mm.opensdk.channel.a.a.a();
        broadcast.a = "com.tencent.mm";
        broadcast.b = "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER";
        broadcast.c = "weixin://registerapp?appid=wx1";
        assertTrue(LazyUtilsKt.sendBroadcastMessage(app, broadcast));
        // The most recent broadcast is the one just sent; it carries the given action and the
        // content as an extra.
        Intent sentBroadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(broadcast.b, sentBroadcast.getAction());
        assertEquals(broadcast.c, sentBroadcast.getStringExtra("_mmessage_content"));

        Signature other = new Signature("30820001");
        // A foreign signature fails when checking is on; with the flag false the check reports
        // true.
        assertFalse(LazyUtilsKt.checkSignatures(app, new Signature[]{other}, true));
        assertTrue(LazyUtilsKt.checkSignatures(app, new Signature[]{other}, false));
        assertFalse(LazyUtilsKt.validateAppSignature(app, "com.tencent.mm", true));
        // Code 1 turns "5" into the int 5, while an unknown code yields null.
        assertEquals(5, LazyUtilsKt.resolveObj(1, "5"));
        assertNull(LazyUtilsKt.resolveObj(9, "5"));
        assertTrue(LazyUtilsKt.createWXAPI(app, "wx1", false) != null);
    }
}
