package app.account.login.ui.state;

/**
 * Process-wide login state flags; LoginMsgHandler.init resets initialized.
 */
public class LoginState {
    public static boolean initialized;
}
