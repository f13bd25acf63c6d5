package oms.mmc.app.core;

import android.content.Intent;

/**
 * A fragment that takes its host activity's results and back presses.
 */
public interface ActivityLifeCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * @return true when the back press was used up here
     */
    boolean onBackPressed();
}
