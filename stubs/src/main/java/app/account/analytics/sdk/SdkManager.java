// Stand-in for the analytics SDK's session manager (app.account.analytics.sdk.SdkManager): holds the session
// upload settings; session uploads are recorded by SessionTask, nothing is sent.
package app.account.analytics.sdk;

import app.account.analytics.sdk.session.SessionTask;

public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    private final SessionTask.Config session = new SessionTask.Config();

    public SessionTask.Config getSession() {
        return session;
    }
}
