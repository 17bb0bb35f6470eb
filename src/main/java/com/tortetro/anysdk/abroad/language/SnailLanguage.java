/*
 * Builds a language_COUNTRY tag such as "en_US" from the activity's current locale and keeps it in
 * a static field. It also stores a billing language index in the private "language" preferences
 * file. getSystemLanguage refreshes the tag before returning it, so the field only holds the
 * latest read.
 */
package com.tortetro.anysdk.abroad.language;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class SnailLanguage {

    private static String systemLanguage = "en_US";

    public static void setSystemLanguge(Activity activity){

        // From API 24 the configuration holds a locale list, and its first entry is the preferred
        // locale; older versions expose only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
            systemLanguage = locale.getLanguage()+"_"+locale.getCountry();
        }else {
            Locale locale = activity.getResources().getConfiguration().locale;
            systemLanguage =  locale.getLanguage()+"_"+locale.getCountry();
        }

    }
    public static String getSystemLanguage(Activity activity) {
        setSystemLanguge(activity);
        String language = systemLanguage == "" ? "en_US" : systemLanguage;
        Log.w("getSystemLanguage", "Not support method-invoked of null param!");
        return language;
    }

    public static void setBillingLanguage(Activity activity,int languageIndex){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("language", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("languageIndex",languageIndex);
        // commit writes synchronously, so the index is on disk before this method returns.
        editor.commit();
    }

}
