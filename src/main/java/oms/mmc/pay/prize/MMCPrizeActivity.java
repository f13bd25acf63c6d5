/*
 * Shows the signed-in user's prizes in a list. onCreate wires up the list, its empty view and the
 * click handler, then loadPrizes fetches the prizes from the server. The answer's "data" array
 * goes through parsePrizes into the adapter, whose prizes list is the only data the list reads;
 * when the body has no such array, the empty view shows the server's message instead. Answers that
 * arrive after the screen has begun to finish are dropped. Rows whose status is neither 0 nor 4
 * are drawn faded.
 */
package oms.mmc.pay.prize;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.request.GetRequest;
import com.velviria.linghit.login.core.LoginMsgHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.pay.prize.PrizeEntity;
import app.pay.prize.PrizeItemClickListener;
import lib.http.core.callback.HttpCallback;
import lib.http.core.model.HttpResponse;
import lib.network.api.sign.ApiHelper;
import login.util.LoginUtils;
import oms.mmc.R;

/**
 * The user's prizes (coupons) from the server. Picking a usable one ends the screen with result
 * 10001 and the extras "prize" (its id) and "prize_name" (see PrizeItemClickListener).
 */
public class MMCPrizeActivity extends Activity {

    /**
     * The server's list of the user's prizes (signed, with the access token): {"data": [prize, ...]}.
     */
    public static final String PRIZE_PATH = "/auth/prize";

    /**
     * Created with the activity so the list can be wired before any data arrives. It starts empty,
     * so the empty view shows until loading ends.
     */
    private final PrizeAdapter adapter = new PrizeAdapter();
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.com_velviria_pay_prize_title);
        setContentView(R.layout.com_velviria_pay_prize_activity);
        ListView listView = findViewById(R.id.com_velviria_pay_prize_list);
        emptyView = findViewById(R.id.com_velviria_pay_prize_empty);
        // The empty view takes the list's place while the adapter has no rows. Its text is reused
        // for both the no-prizes note and error messages.
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PrizeItemClickListener(this));
        loadPrizes();
    }

    private void loadPrizes() {
        GetRequest<String> request = new GetRequest<>(ApiHelper.getUrl(PRIZE_PATH));
        // The signature headers are computed from the sign key, the request's method name and the
        // same PRIZE_PATH the URL is built from, so the path stays consistent between the two.
        request.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), request.getMethod().toString(), PRIZE_PATH));
        String token = LoginMsgHandler.getInstance().getAccessToken();
        // The access token header is added only when a token is stored; without one, the request
        // goes out with the signature headers alone.
        if (!TextUtils.isEmpty(token)) {
            request.headers("access_token", token);
        }
        request.execute(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                // Once the activity is finishing, the answer is ignored and no view is touched.
                if (isFinishing()) {
                    return;
                }
                try {
                    // If the body is not JSON or lacks a "data" array, the JSONException leaves
                    // adapter.prizes as it was, and the catch shows the parsed error message
                    // instead. The no-prizes text set next is visible only when the array is
                    // empty.
                    adapter.prizes = parsePrizes(new JSONObject(response.body).getJSONArray("data"));
                    emptyView.setText(R.string.com_velviria_pay_prize_empty);
                } catch (JSONException e) {
                    e.printStackTrace();
                    emptyView.setText(LoginUtils.parseApiResponse(response).message);
                }
                // Runs after both branches, so the list redraws from whatever prizes the adapter
                // now holds.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                if (isFinishing()) {
                    return;
                }
                // On failure the rows stay as they were and only the empty view's text changes,
                // which is seen only while there are no rows.
                emptyView.setText(LoginUtils.parseApiResponse(response).message);
            }
        });
    }

    /**
     * Prizes as the server sends them: prizeid, prizeruleid, prizename, overtime, num, code, type,
     * totallimit, currentlimit, prizestatus, curl, productid_android, extra.
     */
    public static List<PrizeEntity> parsePrizes(JSONArray array) throws JSONException {
        // Each entry must be a JSON object, or getJSONObject throws and the whole parse fails.
        // Missing text fields come back as optString's empty string and missing numbers as 0. An
        // empty array gives an empty list.
        List<PrizeEntity> prizes = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            PrizeEntity entity = new PrizeEntity();
            entity.prizeId = json.optString("prizeid");
            entity.prizeRuleId = json.optString("prizeruleid");
            entity.prizeName = json.optString("prizename");
            entity.overTime = json.optString("overtime");
            // num is read as a double with default 0 and narrowed to float, so a value such as 9.9
            // is kept only to float precision.
            entity.num = (float) json.optDouble("num", 0);
            entity.code = json.optString("code");
            entity.type = json.optString("type");
            entity.totalLimit = json.optInt("totallimit");
            entity.currentLimit = json.optInt("currentlimit");
            entity.prizeStatus = json.optInt("prizestatus");
            entity.curl = json.optString("curl");
            entity.productIdAndroid = json.optString("productid_android");
            entity.extra = json.optString("extra");
            prizes.add(entity);
        }
        return prizes;
    }

    /**
     * The rows live in a plain list field that loadPrizes replaces wholesale. notifyDataSetChanged
     * must follow each replacement for the list to redraw.
     */
    private static class PrizeAdapter extends BaseAdapter {

        List<PrizeEntity> prizes = new ArrayList<>();

        @Override
        public int getCount() {
            return prizes.size();
        }

        @Override
        public PrizeEntity getItem(int position) {
            return prizes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they do not stay stable across a reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old state, so the texts and alpha below are set on every
            // call, whether the row is new or reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // The first line shows the prize name and the second the over time formatted into a
            // string resource. Status 0 or 4 keeps full opacity; any other status, say 1, draws
            // the row at 40 percent.
            PrizeEntity entity = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(entity.prizeName);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                    parent.getContext().getString(R.string.com_velviria_pay_prize_over_time, entity.overTime));
            // Only these are picked by PrizeItemClickListener.
            convertView.setAlpha(entity.prizeStatus == 4 || entity.prizeStatus == 0 ? 1f : 0.4f);
            return convertView;
        }
    }
}
