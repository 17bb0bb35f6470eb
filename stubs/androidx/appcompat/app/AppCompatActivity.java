/*
 * Stand-in for androidx.appcompat.app.AppCompatActivity: the project uses it only as a
 * FragmentActivity.
 */
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
