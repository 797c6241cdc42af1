/*
 * A plain holder that the login screens fill in and pass along. It does no checking: every flag
 * but keepLogin starts false and every object field starts null.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import java.util.HashMap;

/** What a sign-in or a new account sends to the forum, as the login screens fill it in. */
public class LoginRequestParams {
    public String username;
    public String password;
    /** The sign-in typed into the form; its password is the one kept on the forum. */
    public boolean manualLogin;
    public boolean tidLogin;
    public boolean ssoLogin;
    public boolean ssoRegister;
    public boolean needForceRead;
    /** A new account from the create-account form: its name, email and password below. */
    public boolean isCustomFields;
    public String proxyUsername;
    public String usernameOrEmail;
    public String proxyPassword;
    public HashMap<String, Object> customFields;
    public boolean showPushDialog;
    public boolean noSso;
    public boolean isRequiredField;
    public boolean isTapatalkId;
    public boolean anonymous;
    /**
     * The only field that starts other than false or null; a screen must clear it to turn it off.
     */
    public boolean keepLogin = true;
    public boolean refreshOnly;
    public boolean openThread;
}
