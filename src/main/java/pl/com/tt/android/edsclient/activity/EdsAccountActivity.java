package pl.com.tt.android.edsclient.activity;

import androidx.appcompat.app.AppCompatActivity;

import lombok.Data;

/**
 * The editor of the legacy (AccountManager) accounts. Only its account form data is here, which
 * AccountUtils.buildAccountInfo fills from an account's user data; the editor screen itself and
 * its intent (ChooseAccountActivity, EdsAccountAuthenticator) belong to the accounts settings.
 */
public class EdsAccountActivity extends AppCompatActivity {

    /**
     * One legacy account as the form shows it. The port is kept as the text stored in the
     * account; gfxSpinnerSelection is the position of the refresh period in its spinner.
     */
    @Data
    public static class AccountInfo {
        private String name;
        private String address;
        private String port;
        private boolean generic;
        private boolean autoLogin;
        private boolean savePassword;
        private boolean useHttps;
        private String login;
        private String password;
        private String model;
        private String source;
        private boolean newAccount;
        private String homeGraphicSourceName;
        private String homeGraphicFileName;
        private int gfxSpinnerSelection;
    }
}
