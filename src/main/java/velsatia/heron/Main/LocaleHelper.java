/*
 * Reads the language choice saved as an int under key MY_LANGUAGE in the private preferences file
 * mysharepre, and either returns it as text or pushes the matching locale into a context's
 * resources. Nothing saved counts as 1.
 */
package velsatia.heron.Main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleHelper {
    public static String getLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        // With the key unset this returns "1"; the string is matched against the Language column
        // of the ex table when exercises are loaded.
        int language = prefs.getInt("MY_LANGUAGE",1);
        return "" + language;
    }
    public void applyLocale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        int language = prefs.getInt("MY_LANGUAGE",1);
        // Codes outside 1 to 4 leave the en default in place, so a stored 7 still gives English.
        String lang = "en";
        if (language == 1){
            lang = "en";
        } else if (language == 2){
            lang = "es";
        } else if (language == 3){
            lang = "pt";
        } else if (language == 4){
            lang = "de";
        }
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(new Locale(lang.toLowerCase()));
        } else {
            configuration.locale = new Locale(lang);
        }
        resources.updateConfiguration(configuration, displayMetrics);
    }
}
