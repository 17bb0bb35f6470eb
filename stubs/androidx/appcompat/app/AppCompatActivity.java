/*
 * Stand-in for androidx.appcompat.app.AppCompatActivity: the project uses it only as a
 * FragmentActivity, whose findViewById (like AppCompat's against the SDK) types its view for Kotlin.
 */
package androidx.appcompat.app;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }
}
