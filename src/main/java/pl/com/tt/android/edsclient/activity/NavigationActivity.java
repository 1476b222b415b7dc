/*
 * Abstract AppCompatActivity whose only addition is the onFailure hook that each subclass must
 * implement.
 */
package pl.com.tt.android.edsclient.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the launcher, outside the menu screens of DebugFlags: no toolbar, account listener or
 * error dialogs, only the failure hook the subclass answers.
 */
public abstract class NavigationActivity extends AppCompatActivity {

    public abstract void onFailure();
}
