package com.syledor.tapatalkpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric as a user would open it, prints the screen and writes
 * a screenshot. Not a test; run it with mvn -q test -Dtest=StartApp.
 * Options (-D): start.activity (a class name; default the launcher), start.extras (key=value
 * pairs split by ';'), start.follow (id|name|url of a forum to follow first, through FollowStore),
 * start.qualifiers (e.g. w360dp-h640dp-xhdpi), start.png (the screenshot's path).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String qualifiers = System.getProperty("start.qualifiers", "w360dp-h640dp-xhdpi");
        RuntimeEnvironment.setQualifiers(qualifiers);
        String follow = System.getProperty("start.follow");
        if (follow != null && follow.length() > 0) {
            String[] parts = follow.split("\\|");
            TapatalkForum forum = new TapatalkForum();
            forum.setId(Integer.valueOf(parts[0]));
            forum.setName(parts[1]);
            forum.setUrl(parts[2]);
            FollowStore.addForum(RuntimeEnvironment.getApplication(), forum);
        }
        Intent intent = null;
        String activity = System.getProperty("start.activity");
        if (activity != null && activity.length() > 0) {
            intent = new Intent().setComponent(
                    new ComponentName(RuntimeEnvironment.getApplication(), activity));
            for (String pair : System.getProperty("start.extras", "").split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        Activity shown = AppHost.launch(intent);
        View root = shown.getWindow().getDecorView();
        System.out.println("== " + shown.getClass().getName());
        System.out.print(AppHost.describe(root));

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(shown.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        File png = new File(System.getProperty("start.png", "target/start/screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
    }
}
