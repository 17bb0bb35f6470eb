/*
 * Stand-in for androidx.fragment.app.FragmentActivity: a framework Activity whose support fragment
 * manager wraps the framework's FragmentManager, with the back dispatcher of ComponentActivity.
 */
package androidx.fragment.app;

import android.app.Activity;

import androidx.activity.OnBackPressedDispatcher;

public class FragmentActivity extends Activity {
    private final OnBackPressedDispatcher onBackPressedDispatcher =
            new OnBackPressedDispatcher(FragmentActivity.super::onBackPressed);

    /**
     * This returns a new wrapper on each call, where AndroidX returns the activity's one manager.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        onBackPressedDispatcher.onBackPressed();
    }
}
