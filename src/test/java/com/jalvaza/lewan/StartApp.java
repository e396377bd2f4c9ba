/*
 * Walks the app's chain of screens under Robolectric with native graphics, so the saved PNGs hold
 * real pixels. Each pass builds the activity from the intent the previous one started and lets 300
 * ms pass before capturing it. It then lets 2500 ms more pass so delayed starts, such as a splash
 * timer, can fire, and takes the next started intent. The walk stops after five screens, at a
 * screen that starts none, or at a class that cannot be loaded.
 */
package com.jalvaza.lewan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * Starts the app as a launcher would (README): the stand-in server, then the manifest's launcher
 * activity through the real Application, then each screen it opens; prints every screen's texts and saves a PNG of it under
 * target/screens. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity in this package that answers MAIN with the LAUNCHER category;
        // the intent then names it explicitly so Class.forName can load it.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Five screens at most, so a chain that keeps opening screens still ends.
        for (int screen = 1; launch != null && screen <= 5; screen++) {
            Class<?> type;
            try {
                type = Class.forName(launch.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                System.out.println("opens " + launch.getComponent().getClassName() + ": not in the build");
                // Ends the test without failing, after printing the name of the class that could
                // not be loaded.
                return;
            }
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) type, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            show(activity, new File(dir, screen + "-" + type.getSimpleName() + ".png"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            launch = shadowOf(activity).getNextStartedActivity();
            if (launch == null) {
                System.out.println(type.getSimpleName() + " opens no other screen");
            }
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 720, height = 1280;
        // Laid out at exactly 720x1280 whatever the window size, so every PNG has the same
        // dimensions.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("screen " + activity.getClass().getName() + " (" + png.getPath() + "):" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A subtree that is INVISIBLE or GONE is skipped whole, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty TextView adds " [text]", in depth-first view order.
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
