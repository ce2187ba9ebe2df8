/*
 * Stores the chosen language code in a private preferences file named "language" and builds a
 * context whose configuration carries that locale. setLocale only writes the code, so nothing on
 * screen changes until a context is rebuilt through onAttach.
 */
package app.elnobex.facedown.Custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

//선택한 언어를 저장하고 화면에 적용하는 부분
public class Custom_Language {

    private static final String SELECTED_LANGUAGE = "selected_language";

    /**
     * Returns the base context with the persisted language applied, for attachBaseContext.
     */
    public static Context onAttach(Context context) {
        // Copies the current configuration so the caller's own resources keep their locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(getPersistedLocale(context)));
        return context.createConfigurationContext(configuration);
    }

    //저장된 언어가 없으면 기기의 언어
    public static String getPersistedLocale(Context context) {
        return getPreferences(context).getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static void setLocale(Context context, String language) {
        getPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("language", Context.MODE_PRIVATE);
    }
}
