// Starts the app as Android would, with Robolectric as its host: the stand-in server, then the application
// class, the manifest's launcher activity, the main looper through the splash delay, then each activity the
// app starts. Each screen's class and visible texts are printed and it is saved as target/screens/NN-Name.png.
// Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int screen;

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(0).start();
        System.setProperty("api.base.url", server.url());
        System.setProperty("agora.api.url", server.url() + "agora/");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jaltanex.ankitadave.com.squareup.picasso");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent next = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        while (next != null && screen < 20) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Unlike Android, starting the next screen here neither pauses nor stops the one
            // before it, so each earlier activity is left resumed.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Android runs the looper for as long as the app lives. Here each screen gets at most
            // 40 rounds of 100 ms on the looper's clock, about 4 s, so a delayed start later than
            // that is never reached. The rounds also end early once the activity finishes.
            for (int i = 0; i < 40 && !activity.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            show(activity);
            next = shadowOf(activity).getNextStartedActivity();
        }
        server.stop();
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) root = dialog.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        if (root != activity.getWindow().getDecorView()) {
            texts.add("[dialog]");
            collect(root, texts);
        }
        System.out.println("Screen " + (++screen) + ": " + activity.getClass().getName() + "\n  texts: " + texts);
        View content = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(content.getWidth(), 1), Math.max(content.getHeight(), 1), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        if (root != content) {
            Canvas canvas = new Canvas(bitmap);
            canvas.translate((content.getWidth() - root.getWidth()) / 2f, (content.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName())))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
