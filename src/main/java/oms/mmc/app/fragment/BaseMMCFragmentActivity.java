package oms.mmc.app.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import oms.mmc.app.BaseActionBarActivity;
import oms.mmc.widget.MMCTopBarView;

/**
 * Fragment host whose page is framed: the top bar (MMCTopBarView) above the content, and below it
 * the bottom view and the ad area. Subclasses set up the top bar through configureTopBar and the
 * bind* hooks; requestTopView / requestBottomView / requestAds show or hide those parts.
 */
public class BaseMMCFragmentActivity extends BaseActionBarActivity {
    private boolean topViewShown = true;
    private boolean bottomViewShown = true;
    private boolean adsShown = true;
    private MMCTopBarView topBarView;
    private FrameLayout bottomView;
    private FrameLayout adView;

    /**
     * Puts the layout into the frame; each call builds the frame anew, keeping what was requested.
     */
    @Override
    public void setContentView(int layoutResID) {
        LinearLayout frame = new LinearLayout(this);
        frame.setOrientation(LinearLayout.VERTICAL);

        topBarView = new MMCTopBarView(this);
        configureTopBar(topBarView);
        bindCloseButton(topBarView.getCloseButton());
        bindRefreshButton(topBarView.getRefreshButton());
        bindTitle(topBarView.getTitleView());
        frame.addView(topBarView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View content = getLayoutInflater().inflate(layoutResID, frame, false);
        frame.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        bottomView = new FrameLayout(this);
        frame.addView(bottomView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView = new FrameLayout(this);
        frame.addView(adView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        super.setContentView(frame);
        updateFrame();
    }

    public void requestTopView(boolean show) {
        topViewShown = show;
        updateFrame();
    }

    public void requestBottomView(boolean show) {
        bottomViewShown = show;
        updateFrame();
    }

    public void requestAds(boolean show) {
        adsShown = show;
        updateFrame();
    }

    private void updateFrame() {
        if (topBarView == null) {
            return;
        }
        topBarView.setVisibility(topViewShown ? View.VISIBLE : View.GONE);
        bottomView.setVisibility(bottomViewShown ? View.VISIBLE : View.GONE);
        adView.setVisibility(adsShown ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds the fragment into the container once the activity's views are in place.
     */
    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    public void configureTopBar(MMCTopBarView topBarView) {
    }

    public void bindCloseButton(Button closeButton) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void bindRefreshButton(Button refreshButton) {
        refreshButton.setVisibility(View.GONE);
    }

    public void bindTitle(TextView titleView) {
        titleView.setText(getTitle());
    }
}
