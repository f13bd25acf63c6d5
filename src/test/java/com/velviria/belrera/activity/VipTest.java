/*
 * Tests the VIP purchase path in Robolectric: OpenVipActivity fetches products, creates an order
 * at the server and starts UnionPay's PayActivity for a result, and its onActivityResult turns
 * "pay_result" into toasts and a fresh check of the VIP state. Each test starts an ApiServer and
 * logs in a new user; tearDown clears that login and stops the server. buyFirstProduct brings a
 * test to the point where payment has started, and answer feeds results back through the same
 * request code. Further tests call the pay classes directly, covering product info parsing, order
 * parameters, signature checks on pay data, results with no answer, and the choice of prizes.
 */
package com.velviria.belrera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.unionpay.uppay.PayActivity;
import com.velviria.belrera.R;
import com.velviria.belrera.TestSupport;
import com.velviria.linghit.login.core.LoginMsgHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.blur.AppPrefs;
import app.pay.async.ProductInfoCallback;
import app.pay.order.OrderRequest;
import app.pay.prize.PrizeEntity;
import app.pay.unionpay.UnionPayHandler;
import app.pay.unionpay.UnionPayVerifier;
import lib.common.app.util.AppUtils;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.OnPayLinstener;
import oms.mmc.pay.model.ProductInfo;
import oms.mmc.pay.prize.MMCPrizeActivity;
import stubs.server.ApiServer;

/** VIP purchase (OpenVipActivity) through the pay code: product info, order, UnionPay, the server's VIP state; prizes. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    private ApiServer server;
    private Context app;
    /**
     * The prize test expects prize ids built from this id, such as userId + "-r1".
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().startAndInstall();
        app = RuntimeEnvironment.getApplication();
        // Each test logs in a fresh user, so orders and VIP state do not carry over between tests.
        userId = TestSupport.logIn(server, "13800000006");
    }

    @After
    public void tearDown() {
        LoginMsgHandler.getInstance().clearLoginData(app);
        server.stop();
    }

    /** Opens the VIP page, waits for the products and taps buy until UnionPay starts. */
    private OpenVipActivity buyFirstProduct() {
        OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        RadioGroup products = vip.findViewById(R.id.vOpenVipProducts);
        // The three products load asynchronously, and buy does nothing useful before they arrive.
        TestSupport.await(() -> products.getChildCount() == 3);
        vip.findViewById(R.id.vOpenVipBuy).performClick();
        // Buy runs through product info and order creation before UnionPay starts. peek leaves the
        // started intent in the queue, so a test can still take it with
        // getNextStartedActivityForResult.
        TestSupport.await(() -> shadowOf(vip).peekNextStartedActivityForResult() != null);
        return vip;
    }

    private static void answer(OpenVipActivity vip, ShadowActivity.IntentForResult pay, String payResult) {
        // Several answers can be sent through one request code, which lets a single test try
        // cancel, fail and success in turn.
        shadowOf(vip).callOnActivityResult(pay.requestCode, Activity.RESULT_OK, new Intent().putExtra("pay_result", payResult));
    }

    private static String orderIdOfLatestToast() {
        // The order id is the run of word characters inside the creation toast. Asserting find
        // first makes a missing toast fail here, rather than inside group(1).
        Matcher m = Pattern.compile("订单(\\w+)已创建").matcher(ShadowToast.getTextOfLatestToast());
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void unpaidPurchaseStaysNonVipWhateverUnionPayAnswers() throws Exception {
        // A stale flag is put back in step with the server's VIP state on opening.
        AppPrefs.prefs.edit().putBoolean("isVip", true).commit();
        OpenVipActivity vip = buyFirstProduct();
        assertFalse(AppPrefs.getBoolean("isVip", true));
        assertEquals("月度会员 ¥30.0（原价¥45.0）", ((TextView) vip.findViewById(R.id.vOpenVipState)).getText().toString());
        // The first /auth/vip/order request carries the order as JSON in its "order" parameter; in
        // this flow pay_type is "7".
        JSONObject order = new JSONObject(server.requests("/auth/vip/order").get(0).param("order"));
        assertEquals("vip_month", order.getString("content"));
        assertEquals("7", order.getString("pay_type"));
        assertEquals(AppUtils.getDeviceId(app), order.getString("device_id"));
        assertEquals(AppUtils.getChannel(app), order.getString("channel"));

        // The UnionPay stand-in answers as billing does here: not paid.
        ShadowActivity.IntentForResult started = shadowOf(vip).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
        // The started PayActivity is built from its intent, and its own result code and intent are
        // passed back; OpenVipActivity reports that result as a cancelled payment.
        Activity unionPay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        shadowOf(vip).callOnActivityResult(started.requestCode, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        answer(vip, started, "fail");
        assertEquals("支付失败，请重试", ShadowToast.getTextOfLatestToast());
        // "success" without the payment confirmed at the server makes no VIP.
        answer(vip, started, "success");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        TextView state = vip.findViewById(R.id.vOpenVipState);
        TestSupport.await(() -> vip.getString(R.string.main_vip_state_normal).equals(state.getText().toString()));
        assertFalse(AppPrefs.getBoolean("isVip", false));
    }

    @Test
    public void paidAnswerMakesVipAndBroadcasts() {
        List<String> broadcasts = new ArrayList<>();
        // The receiver is registered before the page opens, so it catches any "update_vip" the
        // purchase sends.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("update_vip"));
        OpenVipActivity vip = buyFirstProduct();
        assertTrue(broadcasts.isEmpty());
        // The order id shown in the toast is marked paid at the server before success is answered,
        // so the VIP check that follows finds a paid order.
        server.markPaid(orderIdOfLatestToast());
        answer(vip, shadowOf(vip).getNextStartedActivityForResult(), "success");
        TestSupport.await(() -> AppPrefs.getBoolean("isVip", false));
        // Exactly one "update_vip" broadcast is sent, and only after the paid answer, never during
        // buying.
        assertEquals(List.of("update_vip"), broadcasts);
        assertEquals(vip.getString(R.string.main_vip_state_vip), ((TextView) vip.findViewById(R.id.vOpenVipState)).getText().toString());
    }

    @Test
    public void leavingShowsStayWindowOnceAndItsBuyStartsPaying() {
        OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        RadioGroup products = vip.findViewById(R.id.vOpenVipProducts);
        TestSupport.await(() -> products.getChildCount() == 3);
        // The first back, with products loaded, shows the stay window and keeps the page open.
        vip.findViewById(R.id.vOpenVipBack).performClick();
        PopupWindow stay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(stay.isShowing() && !vip.isFinishing());
        stay.getContentView().findViewById(R.id.vStayBuy).performClick();
        TestSupport.await(() -> shadowOf(vip).peekNextStartedActivityForResult() != null);
        // The stay window's buy starts payment and closes the window; the next back then finishes
        // the page, so the window appears only once.
        assertFalse(stay.isShowing());
        vip.onBackPressed();
        assertTrue(vip.isFinishing());
    }

    @Test
    public void productInfoRefusedShowsNetworkError() {
        OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        RadioGroup products = vip.findViewById(R.id.vOpenVipProducts);
        TestSupport.await(() -> products.getChildCount() == 3);
        // The server stops after the products have loaded, so only the product info request made
        // on buy is refused; it shows the network error, and no payment starts.
        server.stop();
        vip.findViewById(R.id.vOpenVipBuy).performClick();
        TestSupport.await(() -> "网络错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(vip).getNextStartedActivityForResult());

        // An answer lacking a required field is refused the same way.
        List<String> told = new ArrayList<>();
        // Called directly with a body lacking required fields, the callback gives onError with the
        // same network message and never calls onSuccess.
        ProductInfoCallback callback = new ProductInfoCallback(new ProductInfo.InfoInterface() {
            @Override
            public void onSuccess(ProductInfo info) {
                told.add(info.productName);
            }

            @Override
            public void onError(String message) {
                told.add(message);
            }
        });
        callback.onSuccess("{\"code\":200,\"data\":{\"product_content\":\"c\",\"price_original\":\"45\"}}");
        // onSuccess and then onFinish are called in the order a finished request would use, and
        // the outcome is checked only after both.
        callback.onFinish();
        assertEquals(List.of("网络错误，请重试"), told);
    }

    @Test
    public void orderParamsCarryDeviceChannelAndContent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMCPayController.ServiceContent content = new MMCPayController.ServiceContent("vip_year");
        // Passed 2, createOrder writes pay_type "5", and it copies the prize id "p1" and the
        // content "vip_year" into the order JSON.
        JSONObject order = new JSONObject(OrderRequest.createOrder(activity, "cb", "key", "app", content, "f", "p1", 2));
        assertEquals("5", order.getString("pay_type"));
        assertEquals("vip_year", order.getString("content"));
        assertEquals(AppUtils.getDeviceId(activity), order.getString("device_id"));
        assertEquals(AppUtils.getChannel(activity), order.getString("channel"));
        assertEquals("p1", order.getString("prize_id"));
    }

    @Test
    public void verifiedOrderNotifiesAndStartsUnionPayAndAForgedOneStops() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> orders = new ArrayList<>();
        List<MMCPayController.OnOrderCallBack> callbacks = List.of((id, payType) -> orders.add(id + "/" + payType));
        String signed = server.signedPayData("{\"orderId\":\"BR9\",\"tn\":\"T9\",\"mode\":\"01\"}");
        // The forged data keeps the envelope of the BR9 payload but carries the signed content of
        // BR8, so its content no longer matches what the envelope was signed for.
        JSONObject forged = new JSONObject(signed).put("content", new JSONObject(server.signedPayData("{\"orderId\":\"BR8\",\"tn\":\"T8\"}")).getString("content"));

        // A payload that fails verification starts no activity and calls no order callback.
        UnionPayVerifier.verifyOrder(activity, new UnionPayHandler(null), forged.toString(), 7, callbacks);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(orders.isEmpty());

        UnionPayHandler handler = new UnionPayHandler(null);
        // A verified payload starts PayActivity with its tn and mode. It tells each callback
        // "orderId/payType", giving "BR9/7", and stores the order id in the handler for later
        // results.
        UnionPayVerifier.verifyOrder(activity, handler, signed, 7, callbacks);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("T9", pay.getStringExtra("tn"));
        assertEquals("01", pay.getStringExtra("mode"));
        assertEquals(List.of("BR9/7"), orders);
        assertEquals("BR9", handler.orderId);
    }

    @Test
    public void unionPayLeftWithoutAnAnswerIsAFailure() {
        List<String> told = new ArrayList<>();
        UnionPayHandler handler = new UnionPayHandler(new OnPayLinstener() {
            @Override
            public void onPaySuccessed(String orderId) {
                told.add("success " + orderId);
            }

            @Override
            public void onPayCancel(String orderId) {
                told.add("cancel " + orderId);
            }

            @Override
            public void onPayFailture(String orderId, String message) {
                told.add("fail " + orderId);
            }
        });
        handler.orderId = "BR9";
        // Both a null intent and an intent with no "pay_result" are reported as a failure for the
        // stored order id, not as a cancel.
        handler.onActivityResult(10, Activity.RESULT_CANCELED, null);
        handler.onActivityResult(10, Activity.RESULT_CANCELED, new Intent());
        assertEquals(List.of("fail BR9", "fail BR9"), told);
    }

    @Test
    public void usablePrizeIsChosenAndAnUnusableOneIgnored() {
        MMCPrizeActivity prizes = Robolectric.buildActivity(MMCPrizeActivity.class).setup().get();
        ListView list = prizes.findViewById(oms.mmc.R.id.com_velviria_pay_prize_list);
        // The server lists two prizes for this user, and they arrive asynchronously.
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        // Expired, as the server marks it (prizestatus 2).
        ((PrizeEntity) list.getAdapter().getItem(1)).prizeStatus = 2;
        // Clicking an expired prize is ignored and the activity stays open.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(prizes.isFinishing());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A usable prize finishes the activity with result code 10001, the prize id in "prize" and
        // its name in "prize_name".
        assertEquals(10001, shadowOf(prizes).getResultCode());
        assertEquals(userId + "-r1", shadowOf(prizes).getResultIntent().getStringExtra("prize"));
        assertEquals("会员7天时长券", shadowOf(prizes).getResultIntent().getStringExtra("prize_name"));
        assertTrue(prizes.isFinishing());
    }
}
