/*
 * Hosts a page inside the dialog-style base activity, launched through startPage, which puts the
 * page's class name under "class" and an optional Bundle under "args" in the intent. Before any
 * resources load, the base context is rebuilt with the locale held in DataCache. On Android 13 and
 * later, a back callback that forwards to onBackPressed is registered in onCreate and removed in
 * onDestroy. A configuration change hands the activity to BillingService.refreshLocal.
 */
package com.cyrorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.cyrorel.data.DataCache;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.MyEngine;

import java.util.Locale;

public class BillingActivity extends DialogPageActivity {
    private OnBackInvokedCallback onBackInvokedCallback;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every resource this activity loads resolves
        // against the chosen locale.
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            // If the parent setup throws, the error text is shown as a short toast and the
            // activity is asked to finish.
            e.printStackTrace();
            Toast.makeText(this,e.toString(),Toast.LENGTH_SHORT).show();
            finish();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The callback is created once and then reused, so the same instance can be
            // unregistered later.
            if (onBackInvokedCallback == null) {
                onBackInvokedCallback = new OnBackInvokedCallback() {
                    @Override
                    public void onBackInvoked() {
                        onBackPressed();
                    }
                };
            }
            // The new back-dispatch path on Android 13 and later routes back events through the
            // same onBackPressed path that older releases use.
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs after super, so the new configuration is already applied when BillingService
        // sees it.
        BillingService.refreshLocal(this);
    }

    public static void startPage(final Class<?> aClass) {
        // With no arguments, the "args" extra is stored as null.
        startPage(aClass, null);
    }

    public static void startPage(final Class<?> aClass, final Bundle args) {
        // The engine's current activity serves as the launch context, so no new-task flag is
        // needed.
        final Activity activity = MyEngine.getEngine().getActivity();
        final Intent intent = new Intent(activity, BillingActivity.class);
        intent.putExtra("class", aClass.getName());
        intent.putExtra("args", args);
        activity.startActivity(intent);
    }

    // 修改语言
    private Context updateBaseContextLocale(Context context) {
        // A null cached locale leaves the context as it is, and the system locale applies.
        if (DataCache.getInstance().locale == null) {
            return context;
        }
        Locale locale = DataCache.getInstance().locale;
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        // On API 24 and later, a new configuration context is returned and the process-wide
        // default LocaleList is also replaced. Older releases instead update the existing
        // Resources in place and return the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            return context.createConfigurationContext(configuration);
        } else {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            return context;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The reference is cleared after unregistering, so a repeated call does nothing.
            if (onBackInvokedCallback != null) {
                getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(onBackInvokedCallback);
                onBackInvokedCallback = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
