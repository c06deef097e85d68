package tdx.appen.namespace;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

public class Utils
{
    public final static int THEME_DEFAULT = 0;
    public final static int THEME_WHITE = 1;
    public final static int THEME_BLUE = 2;

    private static int sTheme;

    /**
     * commit writes synchronously, so the choice is saved before the activity is finished and
     * restarted.
     */
    public static void changeToTheme(Activity activity, int theme, SharedPreferences settings)
    {
    	SharedPreferences.Editor at = settings.edit();	   
   	    at.putInt("Theme",theme);
   	    at.commit();
    	 
        sTheme = theme;
        activity.finish();
        // Restarts the same activity class, so onCreate runs again and applies the theme.
        activity.startActivity(new Intent(activity,activity.getClass()));
    }

    public static void onActivityCreateSetTheme(Activity activity,SharedPreferences settings)
    {
    	settings.getInt("Theme",1);
        // The stored theme is ignored; the white theme is always used
        sTheme = THEME_WHITE;
        activity.setTheme(R.style.Theme_White);
    } 
}
