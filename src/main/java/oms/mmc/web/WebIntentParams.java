/*
 * Carries a web page's launch settings across an Intent as a Parcelable. Callers fill it through
 * setters, writeToParcel flattens every field, and the Parcel constructor, reached through
 * CREATOR, reads them back. The three permission flags start true, so a page may log in, share and
 * pay unless a caller turns that off.
 */
package oms.mmc.web;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an in-app web page is opened with (passed under the extra "com_velviria_web_intent_params"):
 * its address and title, the app and user it is shown for, what it may do (log in, share, pay) and
 * the order it belongs to. payType 1 pays through MMCPayActivity, any other value through PayActivity.
 */
public class WebIntentParams implements Parcelable {
    private String url;
    private String title;
    private String channel;
    private String userId;
    private String productId;
    private String appSpell;
    private String appId;
    private String packageId;
    private String orderId;
    private int viewType;
    private int payType;
    /**
     * These defaults hold only for instances made with the no-argument constructor; a parceled
     * copy takes whatever flag values were written.
     */
    private boolean loginEnabled = true;
    private boolean shareEnabled = true;
    private boolean payEnabled = true;

    public WebIntentParams() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: nine strings, then viewType and payType,
     * then the three flags. Adding, removing or moving a field in one method but not the other
     * shifts every later value.
     */
    protected WebIntentParams(Parcel in) {
        url = in.readString();
        title = in.readString();
        channel = in.readString();
        userId = in.readString();
        productId = in.readString();
        appSpell = in.readString();
        appId = in.readString();
        packageId = in.readString();
        orderId = in.readString();
        viewType = in.readInt();
        payType = in.readInt();
        // Booleans travel as ints. writeToParcel writes only 1 or 0, and any nonzero int reads
        // back as true.
        loginEnabled = in.readInt() != 0;
        shareEnabled = in.readInt() != 0;
        payEnabled = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of these strings may be null; Parcel carries null strings through, so unset fields
        // are still null after the round trip.
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(channel);
        dest.writeString(userId);
        dest.writeString(productId);
        dest.writeString(appSpell);
        dest.writeString(appId);
        dest.writeString(packageId);
        dest.writeString(orderId);
        dest.writeInt(viewType);
        dest.writeInt(payType);
        dest.writeInt(loginEnabled ? 1 : 0);
        dest.writeInt(shareEnabled ? 1 : 0);
        dest.writeInt(payEnabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor, so no special contents are reported.
        return 0;
    }

    /**
     * Android looks this field up by name to rebuild instances from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<WebIntentParams> CREATOR = new Creator<WebIntentParams>() {
        @Override
        public WebIntentParams createFromParcel(Parcel in) {
            return new WebIntentParams(in);
        }

        @Override
        public WebIntentParams[] newArray(int size) {
            // Only allocates the array; its slots stay null until filled.
            return new WebIntentParams[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAppSpell(String appSpell) {
        this.appSpell = appSpell;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * No setter assigns payType, so a newly constructed instance reports 0; only a parcel gives it
     * another value.
     */
    public int getPayType() {
        return payType;
    }

    public void setLoginEnabled(boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public boolean isPayEnabled() {
        return payEnabled;
    }

    public void setPayEnabled(boolean payEnabled) {
        this.payEnabled = payEnabled;
    }
}
