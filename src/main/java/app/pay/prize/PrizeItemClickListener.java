/*
 * Handles a tap on a prize list row: a prize with status 0 or 4 is sent back to the calling screen
 * as its ID plus a display name under result code 10001, and the activity closes. Rows with any
 * other status do nothing.
 */
package app.pay.prize;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import oms.mmc.R;
import oms.mmc.pay.prize.MMCPrizeActivity;

public class PrizeItemClickListener implements AdapterView.OnItemClickListener {

    public final MMCPrizeActivity activity;

    public PrizeItemClickListener(MMCPrizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PrizeEntity entity = (PrizeEntity) parent.getAdapter().getItem(position);
        int prizeStatus = entity.prizeStatus;
        if (prizeStatus == 4 || prizeStatus == 0) {
            Intent intent = new Intent();
            intent.putExtra("prize", entity.prizeId);
            int num = (int) entity.num;
            // num is cut to an int first, so type "1" with num 0.5 takes the discount branch; e.g.
            // type "1", name "Gift", num 3 gives "Gift3" followed by the coupon label.
            if ("1".equals(entity.type) && num != 0) {
                intent.putExtra("prize_name", entity.prizeName + num + activity.getString(R.string.com_velviria_pay_act_time_coupon));
            } else {
                String discount = PrizeEntity.formatNum(entity.num);
                // An empty formatted discount leaves the bare prize name; otherwise the digits and
                // 折 are appended.
                intent.putExtra("prize_name", TextUtils.isEmpty(discount) ? entity.prizeName : entity.prizeName + discount + "折");
            }
            activity.setResult(10001, intent);
            activity.finish();
        }
    }
}
