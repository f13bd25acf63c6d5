/*
 * Robolectric tests drive the talk list, the case tabs and the article page against a local
 * ApiServer that is created and started before each test and stopped after it. Each test builds an
 * activity, waits with await until asynchronous loads have landed, then checks the row texts, the
 * server's request log and the page that follow reports as started next. colouredPart binds a
 * single item straight into a CaseItemAdapter and collects the text that its ForegroundColorSpans
 * cover.
 */
package com.velviria.belrera.fragment;

import static com.velviria.belrera.TestSupport.await;
import static com.velviria.belrera.TestSupport.endProcess;
import static com.velviria.belrera.TestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.velviria.belrera.R;
import com.velviria.belrera.activity.ArticleDetailActivity;
import com.velviria.belrera.activity.MainActivity;
import com.velviria.belrera.activity.SearchResultActivity;
import com.velviria.belrera.activity.TalkListActivity;
import com.velviria.belrera.adapter.CaseItemAdapter;
import com.velviria.belrera.bean.CaseItemEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubs.server.ApiServer;

/** The talk list (TalkListActivity, TalkFragment), the case tabs (CaseItemFragment) and an article (ArticleDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class TalkCaseTest {

    /**
     * A fresh server is used for each test, so the request counts asserted below start from zero.
     */
    private ApiServer server;

    @Before
    public void startServer() {
        server = new ApiServer().startAndInstall();
    }

    @After
    public void stopServer() {
        server.stop();
        endProcess();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out yet, so callers
     * first await an item count that covers the position.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * For id 101 the image extra is baseUrl + "/files/image/article/101.png". setup() runs the
     * activity through create, start and resume.
     */
    private ArticleDetailActivity article(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("title", "文章").putExtra("image", server.baseUrl() + "/files/image/article/" + id + ".png");
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    @Test
    public void talkEntryOpensTalkModeResultsForItsKeyword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.vMainTalk).performClick();
        TalkListActivity talk = follow(main);
        RecyclerView list = talk.findViewById(R.id.vTalkRv);
        // Row 1 is read only after at least 12 items have loaded.
        await(() -> list.getAdapter().getItemCount() >= 12);
        assertEquals("约会邀约", text(row(list, 1), R.id.vTalkItemTitle));
        assertEquals("3条回复", text(row(list, 1), R.id.vTalkItemCount));

        // The keyword that reaches the search box is shorter than the row title, so it is not
        // simply the title text.
        row(list, 1).performClick();
        SearchResultActivity results = follow(talk);
        assertTrue(results.isTalkMode());
        assertEquals("约会", ((EditText) results.findViewById(R.id.vTalkEditText)).getText().toString());
        // Exactly one search request must go out, and its mode parameter must be "talk".
        await(() -> server.requestCount("/app/search") == 1);
        assertEquals("talk", server.requests("/app/search").get(0).params.get("mode").get(0));

        talk.findViewById(R.id.CommonTopBar_ivBack).performClick();
        assertTrue(talk.isFinishing());
    }

    @Test
    public void caseTabListsItsArticlesAndARowOpensTheArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first fragment is taken to be the first case tab; its "tab" argument must equal
        // entry 0 of main_case_tabs.
        CaseItemFragment tab = (CaseItemFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertEquals(main.getResources().getStringArray(R.array.main_case_tabs)[0], tab.requireArguments().getString("tab"));
        RecyclerView list = tab.requireView().findViewById(R.id.vCaseRv);
        await(() -> list.getAdapter().getItemCount() >= 4);
        View first = row(list, 0);
        assertEquals("技巧：聊天时多用开放式问题", text(first, R.id.vCaseItemTitle));
        assertEquals("1260阅读", text(first, R.id.vCaseItemNum));
        await(() -> ((ImageView) first.findViewById(R.id.vCaseItemIv)).getDrawable() != null);
        // The cover is fetched once, and the ImageView's drawable is set only after that fetch.
        assertEquals(1, server.requestCount("/files/image/cover/101.png"));

        // The click goes to the vCaseItemCons view inside the row, not to the row's itemView.
        first.findViewById(R.id.vCaseItemCons).performClick();
        ArticleDetailActivity article = follow(main);
        assertEquals("技巧：聊天时多用开放式问题", text(article.getWindow().getDecorView(), R.id.vArticleTitle));
    }

    @Test
    public void caseTitleIsColouredUpToTheFirstFullWidthColon() {
        // Only the text up to and including the first full-width colon is coloured; the second "："
        // in the title does not extend the span.
        assertEquals("案例：", colouredPart("案例：她说随便：然后"));
        assertEquals("", colouredPart("冷场之后如何重新开始"));
        // A half-width ":" does not count, so this title has no coloured part.
        assertEquals("", colouredPart("半角:不算"));
    }

    /** The part of a case row's title drawn in the highlight colour #F9929C. */
    private static String colouredPart(String title) {
        CaseItemAdapter adapter = new CaseItemAdapter(RuntimeEnvironment.getApplication());
        CaseItemEntity.DataBeanX.DataBean item = new CaseItemEntity.DataBeanX.DataBean();
        item.setTitle(title);
        adapter.setNewData(Collections.singletonList(item));
        // The FrameLayout only serves as the parent for inflation; view type 0 is passed.
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        CharSequence shown = ((TextView) holder.getView(R.id.vCaseItemTitle)).getText();
        // Colouring must not change the characters shown.
        assertEquals(title, shown.toString());
        // A plain String means that no span was applied.
        if (!(shown instanceof Spanned)) {
            return "";
        }
        Spanned spanned = (Spanned) shown;
        StringBuilder coloured = new StringBuilder();
        // Each span must use the highlight colour; the text of all spans is joined in the order
        // getSpans returns them.
        for (ForegroundColorSpan span : spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)) {
            assertEquals(0xFFF9929C, span.getForegroundColor());
            coloured.append(spanned, spanned.getSpanStart(span), spanned.getSpanEnd(span));
        }
        return coloured.toString();
    }

    @Test
    public void articleShowsItsDownloadedImageAndLoadingEndsEvenWhenTheDownloadFails() {
        ArticleDetailActivity article = article(101);
        // The loading dialog is already showing when setup returns.
        assertTrue(ShadowDialog.getShownDialogs().contains(article.getMLoadingDialog()));
        SubsamplingScaleImageView image = article.findViewById(R.id.vArticleContent);
        // 720 by 1600 are the source dimensions of the served image, and the dialog is hidden once
        // the image has loaded.
        await(() -> image.getSWidth() == 720 && image.getSHeight() == 1600);
        assertFalse(article.getMLoadingDialog().isShowing());

        // Id 999 has no file on the server, yet the loading dialog must still close.
        ArticleDetailActivity missing = article(999);
        await(() -> !missing.getMLoadingDialog().isShowing());
        // Only one request is made for the missing image, and a source width of 0 shows that no
        // image was loaded.
        assertEquals(1, server.requestCount("/files/image/article/999.png"));
        assertEquals(0, ((SubsamplingScaleImageView) missing.findViewById(R.id.vArticleContent)).getSWidth());
    }
}
