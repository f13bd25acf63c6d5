/*
 * Covers the search page and its results in Robolectric against an ApiServer that is started
 * before each test and stopped after it, with endProcess dropping the local broadcast receivers
 * and login that a test leaves behind. The results helper opens SearchResultActivity with the same
 * extras the search page and the talk list use. The other helpers read the RecyclerView rows, the
 * bubble texts, the VIP overlay and the status view. lastSearch reads the recorded /app/search
 * requests, so tests can check the mode, keyword and page that each search sent. Answers arrive
 * asynchronously on the main looper, so tests wait with await instead of asserting at once. VIP
 * state comes from the "isVip" preference, either set directly or fetched from the server for a
 * logged-in user with a paid order.
 */
package com.velviria.belrera.activity;

import static com.velviria.belrera.TestSupport.await;
import static com.velviria.belrera.TestSupport.endProcess;
import static com.velviria.belrera.TestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.velviria.belrera.R;
import com.velviria.belrera.TestSupport;
import com.velviria.belrera.adapter.SettingActivity;
import com.velviria.linghit.login.core.LoginMsgHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.blur.AppPrefs;
import stubs.server.ApiServer;
import stubs.server.ServerRequest;

/** The search page (SearchActivity) and its results (SearchResultActivity through SearchPresenter). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Row 1 of the keyword "聊天" (dialog 2): two answers, padded to three for a non-VIP. */
    private static final List<String> ROW_1 = Arrays.asList("我在忙，晚点再说", "好的，你先忙，忙完记得喝口水，我等你的好消息");
    /**
     * Third bubble that a non-VIP sees appended to ROW_1; the non-VIP test expects ROW_1 followed
     * by this text.
     */
    private static final String PADDING = "呵呵，真好";

    /**
     * A fresh server for each test; some tests stop it or call startAndInstall again to move the
     * app between servers.
     */
    private ApiServer server;

    @Before
    public void startServer() {
        // Besides starting, this points the app at the server, since the retry test regains a
        // working server by calling it again after ApiServer.PROPERTY was changed.
        server = new ApiServer().startAndInstall();
    }

    @After
    public void stopServer() {
        // The server stops first so that nothing still in flight is answered; endProcess then
        // drops receivers such as "update_vip" listeners of activities left open, which would
        // otherwise react in the next test.
        server.stop();
        endProcess();
    }

    /** Opens the results as SearchActivity (keyword) or the talk list (talk mode) does. */
    private static SearchResultActivity results(String text, boolean talkMode) {
        // Talk mode carries the text under "data1" and keyword mode under "data", and "data2"
        // tells which applies; results("聊天", false) sends data=聊天 and data2=false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra(talkMode ? "data1" : "data", text).putExtra("data2", talkMode);
        // setup runs create, start and resume, so the first search request is already sent; its
        // rows appear only later, which is why callers await them.
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    private static RecyclerView list(SearchResultActivity activity) {
        return activity.findViewById(R.id.vSearchRv);
    }

    /** Result rows in the list, the load-more footer not counted. */
    private static int rows(SearchResultActivity activity) {
        // The load-more footer has a view type other than 0, so 10 rows plus a footer give an item
        // count of 11 and a result of 10.
        RecyclerView.Adapter<?> adapter = list(activity).getAdapter();
        int rows = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows += adapter.getItemViewType(i) == 0 ? 1 : 0;
        }
        return rows;
    }

    private static View row(SearchResultActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // tests only read positions near the top, such as 0 and 1.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> bubbles(SearchResultActivity activity, int position) {
        // Each child of the row is one bubble holding either a female or a male TextView; the
        // female view is checked first, and the list keeps the order of the answers.
        ViewGroup bubbles = row(activity, position).findViewById(R.id.VSearchItemLl);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < bubbles.getChildCount(); i++) {
            TextView female = bubbles.getChildAt(i).findViewById(R.id.vFemaleItemTv);
            TextView text = female != null ? female : bubbles.getChildAt(i).findViewById(R.id.vManItemTv);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * This container over a row is VISIBLE when the row is locked for the user; clicking it opens
     * OpenVipActivity.
     */
    private static View overlay(SearchResultActivity activity, int position) {
        return row(activity, position).findViewById(R.id.VSearchItemVipContainer);
    }

    /** The text MultipleStatusView shows in place of its content (GONE while the content shows). */
    private static TextView status(Activity activity) {
        // The status text is taken as the last child of vSearchStatus, which is where the empty,
        // error and retry texts appear.
        ViewGroup view = activity.findViewById(R.id.vSearchStatus);
        return (TextView) view.getChildAt(view.getChildCount() - 1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void searchFor(Activity activity, String text) {
        // Firing IME_ACTION_SEARCH on the box searches the same way the keyboard's search key
        // does, without going through a soft keyboard.
        EditText box = activity.findViewById(R.id.vTalkEditText);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private String lastSearch(String param) {
        // Uses the newest /app/search request and the first value of the parameter; it throws if
        // no search has been recorded yet.
        List<ServerRequest> searches = server.requests("/app/search");
        return searches.get(searches.size() - 1).params.get(param).get(0);
    }

    @Test
    public void searchPageOpensResultsForATagOrATypedKeyword() {
        // The flow runs from the main screen's search button, through SearchActivity and its 12
        // hot tags, to the results of a tag and of a typed keyword.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.vMainSearch).performClick();
        SearchActivity search = follow(main);
        ViewGroup tags = search.findViewById(R.id.vSearchTags);
        await(() -> tags.getChildCount() == 12);

        TextView tag = (TextView) tags.getChildAt(1);
        tag.performClick();
        Intent byTag = shadowOf(search).getNextStartedActivity();
        assertEquals(tag.getText().toString(), byTag.getStringExtra("data"));
        // The default is true, so assertFalse shows that the tag click put false into "data2"
        // explicitly.
        assertFalse(byTag.getBooleanExtra("data2", true));

        // Text made only of spaces counts as empty: a toast appears and no activity starts.
        searchFor(search, "  ");
        assertEquals(search.getString(R.string.main_search_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        searchFor(search, "晚安");
        SearchResultActivity results = follow(search);
        await(() -> rows(results) == 2);
        assertEquals("晚安", text(results, R.id.vSearchTitle));
        assertEquals("keyword", lastSearch("mode"));
    }

    @Test
    public void failedHotTagsShowTheEmptyState() {
        // The address of the stopped server is installed so that the hot-tag request is refused; a
        // failed tag load shows the empty hint rather than a network error, and the loading dialog
        // is closed.
        String address = server.baseUrl();
        server.stop();
        System.setProperty(ApiServer.PROPERTY, address);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        await(() -> status(search).getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.empty_view_hint), status(search).getText().toString());
        assertFalse(search.getMLoadingDialog().isShowing());
    }

    @Test
    public void nonVipSeesTheFirstRowOnlyCopiesABubbleAndGetsTheTipOnLoadMore() {
        // In keyword mode the talk edit bar is hidden. Row 0 is readable, while row 1 is padded to
        // three bubbles and gets the overlay, which is set after binding and must therefore be
        // awaited.
        SearchResultActivity results = results("聊天", false);
        await(() -> rows(results) == 10);
        assertEquals(View.GONE, results.findViewById(R.id.vTalkEditLl).getVisibility());
        assertEquals(View.GONE, overlay(results, 0).getVisibility());
        List<String> padded = new ArrayList<>(ROW_1);
        padded.add(PADDING);
        assertEquals(padded, bubbles(results, 1));
        await(() -> overlay(results, 1).getVisibility() == View.VISIBLE);

        overlay(results, 1).performClick();
        assertEquals(OpenVipActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());

        ((ViewGroup) row(results, 0).findViewById(R.id.VSearchItemLl)).getChildAt(0).findViewById(R.id.vFemaleItemTv).performClick();
        ClipboardManager clipboard = (ClipboardManager) results.getSystemService(Context.CLIPBOARD_SERVICE);
        // A tap on a bubble puts its text on the clipboard and shows the copied toast.
        assertEquals("你好呀", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(results.getString(R.string.main_search_content_copyed), ShadowToast.getTextOfLatestToast());

        // Position 10 is the footer that follows the 10 rows. Binding it asks for page 2, but a
        // non-VIP gets ExperienceTipDialog instead of more rows.
        list(results).scrollToPosition(10);
        await(() -> results.getSupportFragmentManager().findFragmentByTag("ExperienceTipDialog") != null);
        assertEquals("2", lastSearch("page"));
        assertEquals(10, rows(results));
    }

    @Test
    public void vipSeesEveryRowAndPagesOnWhileAnEmptyFirstPageShowsTheEmptyView() throws Exception {
        // logIn and a paid order make the user VIP at the server, and the preference is set as
        // well so that the first page already renders as VIP.
        String user = TestSupport.logIn(server, "13800000001");
        server.markPaid(server.createOrder(user, "vip_month"));
        AppPrefs.prefs.edit().putBoolean("isVip", true).commit();
        SearchResultActivity results = results("聊天", false);
        await(() -> rows(results) == 10);
        // A VIP gets the real two answers, with no padding.
        assertEquals(ROW_1, bubbles(results, 1));
        assertEquals(View.GONE, overlay(results, 1).getVisibility());

        list(results).scrollToPosition(10);
        // Page 2 adds two rows: 10 + 2 = 12.
        await(() -> rows(results) == 12);
        // A later page that comes back empty keeps the rows; only an empty first page shows the empty view.
        results.loadSearch(results, "聊天");
        // Page 3 comes back empty and changes nothing visible, so the test waits for the request
        // and then allows 500 ms for its answer to be handled before checking that nothing
        // changed.
        await(() -> server.requestCount("/app/search") == 3);
        long answered = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > answered);
        assertEquals("3", lastSearch("page"));
        assertEquals(12, rows(results));
        assertEquals(View.GONE, status(results).getVisibility());
        assertNull(results.getSupportFragmentManager().findFragmentByTag("ExperienceTipDialog"));

        SearchResultActivity none = results("不存在的话题", false);
        await(() -> status(none).getVisibility() == View.VISIBLE);
        assertEquals(none.getString(R.string.empty_view_hint), status(none).getText().toString());
    }

    @Test
    public void vipWhoLogsOutInTheSettingsSeesTheSecondRowBlurred() throws Exception {
        // The preference is left unset here; opening SettingActivity fetches the VIP state and
        // stores true, and the logout click then stores false.
        String user = TestSupport.logIn(server, "13800000004");
        server.markPaid(server.createOrder(user, "vip_month"));
        // Any screen of a logged-in user asks the server for the VIP state.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        await(() -> AppPrefs.getBoolean("isVip", false));
        settings.findViewById(R.id.vSettingLoginOut).performClick();
        // The default of true means that a missing key still counts as VIP, so this wait only ends
        // once false has been stored.
        await(() -> !AppPrefs.getBoolean("isVip", true));

        SearchResultActivity results = results("聊天", false);
        await(() -> rows(results) == 10);
        await(() -> overlay(results, 1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void talkModeCountsTheResultsAndOffersHotTagsWhenTheListEnds() {
        // In talk mode the typed text is sent with mode=talk and is put back into the edit box.
        SearchResultActivity results = results("周末有空一起吃饭吗", true);
        await(() -> rows(results) > 0);
        assertEquals("talk", lastSearch("mode"));
        assertEquals("周末有空一起吃饭吗", text(results, R.id.vTalkEditText));
        int found = rows(results);
        Spanned count = (Spanned) ((TextView) results.findViewById(R.id.vSearchResultCount)).getText();
        // The count line is the main_search_content_result_count string filled with the number of
        // rows and the text. The ForegroundColorSpan covers only the number and 条, so with 10 rows
        // it covers "10条".
        assertEquals(results.getString(R.string.main_search_content_result_count, found, "周末有空一起吃饭吗"), count.toString());
        ForegroundColorSpan highlight = count.getSpans(0, count.length(), ForegroundColorSpan.class)[0];
        assertEquals(found + "条", count.subSequence(count.getSpanStart(highlight), count.getSpanEnd(highlight)).toString());

        // The IME action and the search icon both repeat the search in talk mode with the newly
        // typed text.
        searchFor(results, "今天好累");
        await(() -> text(results, R.id.vSearchResultCount).contains("今天好累"));
        assertEquals("talk", lastSearch("mode"));
        // The search icon keeps the typed text as the IME action does.
        ((EditText) results.findViewById(R.id.vTalkEditText)).setText("晚安");
        results.findViewById(R.id.vTalkEditIv).performClick();
        await(() -> text(results, R.id.vSearchResultCount).contains("“晚安”"));

        // A smooth scroll to the footer, followed by 3 s of looper time, lets the scroll finish
        // and the end-of-list popup with hot tags appear.
        list(results).smoothScrollToPosition(list(results).getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(more);
        ViewGroup tags = more.getContentView().findViewById(R.id.vMoreSearchTags);
        await(() -> tags.getChildCount() == 12);
        String tag = ((TextView) tags.getChildAt(0)).getText().toString();
        // Choosing a tag closes the popup and switches to a keyword search: mode=keyword, the tag
        // as the title, and the talk bar hidden.
        tags.getChildAt(0).performClick();
        assertFalse(more.isShowing());
        await(() -> tag.equals(lastSearch("keyword")));
        assertEquals("keyword", lastSearch("mode"));
        assertEquals(tag, text(results, R.id.vSearchTitle));
        assertEquals(View.GONE, results.findViewById(R.id.vTalkEditLl).getVisibility());
    }

    @Test
    public void nextPagesFollowTheLastSearchNotTextTypedAfterIt() {
        // The text 周末 is typed after the 聊天 search but never submitted, and loading more must
        // still use 聊天.
        SearchResultActivity results = results("晚安", true);
        await(() -> rows(results) > 0);
        searchFor(results, "聊天");
        await(() -> text(results, R.id.vSearchResultCount).contains("聊天"));
        ((EditText) results.findViewById(R.id.vTalkEditText)).setText("周末");
        // Position rows(results) is the footer, whose binding requests page 2.
        list(results).scrollToPosition(rows(results));
        await(() -> "2".equals(lastSearch("page")));
        assertEquals("聊天", lastSearch("keyword"));
    }

    @Test
    public void onlyANetworkFailureShowsTheRetryView() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port, and a length of -1 sends the 500 status with no
        // body.
        HttpServer failing = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        System.setProperty(ApiServer.PROPERTY, "http://" + loopback.getHostAddress() + ":" + failing.getAddress().getPort());
        SearchResultActivity results = results("她说晚安", true);
        // An HTTP 500 only closes the loading dialog; the status view stays GONE, because only a
        // network failure offers a retry.
        await(() -> !results.getMLoadingDialog().isShowing());
        assertEquals(View.GONE, status(results).getVisibility());

        // With the failing server stopped, the same address refuses connections, which shows
        // main_network_error.
        failing.stop(0);
        searchFor(results, "她说晚安");
        await(() -> status(results).getVisibility() == View.VISIBLE);
        assertEquals(results.getString(R.string.main_network_error), status(results).getText().toString());

        // Once the app points at a working server again, a click on the status view retries and
        // the rows replace it.
        server.startAndInstall();
        status(results).performClick();
        await(() -> rows(results) > 0);
        assertEquals(View.GONE, status(results).getVisibility());
    }

    @Test
    public void updateVipBroadcastReloadsTheResultsForAVipOnly() {
        // The first reload of the results happens at setup, so the loading dialog has been shown
        // once before any broadcast is sent.
        SearchResultActivity results = results("聊天", false);
        await(() -> rows(results) == 10);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(results);
        // Each reload shows the loading dialog once more.
        broadcasts.sendBroadcast(new Intent("update_vip"));
        ShadowLooper.idleMainLooper();
        // For a non-VIP the broadcast adds no reload, so the count stays at 1; after isVip is set,
        // the next broadcast reloads and the count becomes 2.
        assertEquals(1, Collections.frequency(ShadowDialog.getShownDialogs(), results.getMLoadingDialog()));
        AppPrefs.prefs.edit().putBoolean("isVip", true).commit();
        broadcasts.sendBroadcast(new Intent("update_vip"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, Collections.frequency(ShadowDialog.getShownDialogs(), results.getMLoadingDialog()));
        // The reloaded row 1 now has the real two answers and no overlay.
        await(() -> bubbles(results, 1).equals(ROW_1));
        assertEquals(View.GONE, overlay(results, 1).getVisibility());
    }
}
