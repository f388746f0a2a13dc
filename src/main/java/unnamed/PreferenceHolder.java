package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's shared preferences. The Application class sets them up at start.
 */
public final class PreferenceHolder {

    private static SharedPreferences prefs;

    private PreferenceHolder() {}

    public static void init(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences prefs() {
        return prefs;
    }
}
