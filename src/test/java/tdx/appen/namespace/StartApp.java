package tdx.appen.namespace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;

/**
 * Starts the app as Android would, against the stand-in web service: the activity that the
 * manifest marks MAIN/LAUNCHER, then each screen it opens. Prints what each screen shows and
 * saves a picture of the last one as target/start-screen.png. Run: mvn -B test -Dtest=StartApp
 * With -Dstart.login=driver:password it accepts the privacy policy and logs in, up to the main menu.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(app, info.activityInfo.name);
        String login = System.getProperty("start.login", "");
        Activity screen = null;
        for (Intent next = launcher; next != null; next = nextStarted()) {
            // the services that the screens started run first, as Android would run them
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; )
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
            if (next.getComponent() == null) {
                // the platform's permission request (answered below, where the login form asked)
                System.out.println("== Allow " + String.join(", ", next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) + "?\n");
                continue;
            }
            Activity opened = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            show(opened);
            if (opened.isFinishing())
                continue;
            screen = opened;
            if (login.isEmpty())
                continue;
            if (screen instanceof PrivacyPolicyActivity) {
                ((CheckBox) screen.findViewById(R.id.policyCheckBox)).setChecked(true);
                click(screen, R.id.policyButton);
            } else if (screen instanceof LoginActivity && !screen.isFinishing()) {
                allowWhatItAsked(screen);
                type(screen, R.id.etLoginCompany, "np");
                type(screen, R.id.etLoginDriver, login.split(":")[0]);
                type(screen, R.id.etLoginPassword, login.split(":")[1]);
                click(screen, R.id.btnLogin);
                Activity form = screen;
                waitFor("login", () -> form.isFinishing() || ((TextView) form.findViewById(R.id.tvLoginError)).length() > 0);
                show(screen);
            }
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        ScheduleJobManager.cancelAllAlarms();
    }

    private static void show(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder sb = new StringBuilder("== " + screen.getClass().getSimpleName() + "\n");
        texts(screen.getWindow().getDecorView(), sb);
        System.out.println(sb);
    }

    private static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).length() > 0)
            sb.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        else if (view instanceof TextView && ((TextView) view).getHint() != null)
            sb.append("  [").append(((TextView) view).getHint()).append("]\n");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), sb);
    }
}
