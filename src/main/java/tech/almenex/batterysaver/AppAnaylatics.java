package tech.almenex.batterysaver;

import android.app.Application;
import android.graphics.Typeface;

/**
 * The application class named in the manifest. It prepares the typefaces that the screens apply to
 * their text views.
 */
public class AppAnaylatics extends Application {
    /**
     * Regular and bold faces of the system's sans-serif family, which is Roboto on Android. Both
     * stay null until onCreate has run.
     */
    public static Typeface RobotoRegular, RobotoBold;

    @Override
    public void onCreate() {
        super.onCreate();
        // Typeface.create picks the family from the system fonts, so no font file is shipped.
        RobotoRegular = Typeface.create("sans-serif", Typeface.NORMAL);
        RobotoBold = Typeface.create("sans-serif", Typeface.BOLD);
    }
}
