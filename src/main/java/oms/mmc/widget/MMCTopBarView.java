package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import oms.mmc.R;

/**
 * The top bar of the vendor screens: a close button, the title and a refresh button. Another
 * layout holding the same ids (com_velviria_top_bar_close, _title, _refresh) can replace the default.
 */
public class MMCTopBarView extends FrameLayout {

    public MMCTopBarView(Context context) {
        this(context, null);
    }

    public MMCTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayout(R.layout.com_velviria_top_bar);
    }

    public void setLayout(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public Button getCloseButton() {
        return findViewById(R.id.com_velviria_top_bar_close);
    }

    public TextView getTitleView() {
        return findViewById(R.id.com_velviria_top_bar_title);
    }

    public Button getRefreshButton() {
        return findViewById(R.id.com_velviria_top_bar_refresh);
    }
}
