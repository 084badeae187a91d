/*
 * The launch that host.Start runs inside Robolectric: the launcher intent (with any notification
 * extras given to Start) opens HomeActivity; the main looper runs until the home screen has loaded.
 */
package host;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltavia.android.HomeActivity;
import com.seltavia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StandInServer;

/**
 * The window is 411 × 1900 dp at mdpi (one dp per pixel), far taller than a phone screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1900dp-mdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        StandInServer.start();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.seltavia.android", HomeActivity.class.getName());
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("start.extra.")) {
                intent.putExtra(key.substring("start.extra.".length()), System.getProperty(key));
            }
        }
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Unlike on a phone, the main looper moves only when idled: 80 steps of 100 ms give 8 s of
        // looper time, and the 50 ms sleeps give background threads about 4 s of real time.
        for (int i = 0; i < 80; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            root.draw(new Canvas(bitmap));
            Thread.sleep(50);
        }
        // A drawing outside a real window does not advance the lists' item animations: end them.
        endAnimations(root);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Object[]> texts = new ArrayList<>();
        collectTexts(root, texts);
        texts.sort(Comparator.comparingInt((Object[] t) -> (int) t[0]).thenComparingInt(t -> (int) t[1]));
        try (PrintWriter writer = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            texts.forEach(t -> writer.println(t[2]));
        }
        System.out.println("Wrote " + new File(dir, "screen.png").getAbsolutePath() + " and texts.txt");
    }

    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) endAnimations(group.getChildAt(i));
        }
    }

    /** Visible, non-empty texts with their place on the screen: {top, left, text}. */
    private static void collectTexts(View view, List<Object[]> texts) {
        Rect rect = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(rect)) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(new Object[]{rect.top, rect.left, ((TextView) view).getText().toString()});
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Screens are added over one another: only the one on top is seen.
            int first = view.getId() == R.id.fragment_container ? group.getChildCount() - 1 : 0;
            for (int i = Math.max(first, 0); i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
