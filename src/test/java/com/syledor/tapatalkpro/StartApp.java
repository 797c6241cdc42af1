/*
 * Builds one launch of the app from system properties, lets it settle, prints its view tree and
 * saves a picture of its window. The order matters: qualifiers must be set before anything
 * launches, and the forum server must run before follow paths or FORUM: extras turn into
 * addresses, because server.forumUrl depends on its port. The main looper is idled for about three
 * seconds, so forum answers coming from other threads have reached the screen before the
 * description and the pixel copy are taken.
 */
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

import com.syledor.tapatalkpro.action.follow.ForumFollowAction;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;

import org.junit.Test;
import standin.ForumServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric as a user would open it, prints the screen and writes
 * a screenshot. Not a test; run it with mvn -q test -Dtest=StartApp.
 * It runs the forum stand-in (stubs/forum-data.xml) and the web API stand-in on free ports of
 * 127.0.0.1 first.
 * Options (-D): start.activity (a class name; default the launcher), start.extras (key=value
 * pairs split by ';'; the word FORUM:path stands for that stand-in forum's address),
 * start.follow (path[|user|password] of a stand-in forum to follow first, through FollowStore and the web API,
 * with the account kept for it), start.qualifiers (e.g. w360dp-h640dp-xhdpi), start.png (the
 * screenshot's path).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String qualifiers = System.getProperty("start.qualifiers", "w360dp-h640dp-xhdpi");
        RuntimeEnvironment.setQualifiers(qualifiers);
        ForumServer server = ForumServer.start(new File("stubs/forum-data.xml"), 0);
        AppHost.webApi();
        String follow = System.getProperty("start.follow");
        if (follow != null && follow.length() > 0) {
            String[] parts = follow.split("\\|");
            TapatalkForum forum = new TapatalkForum();
            // Same id derivation as the tests use: Math.abs of the path's hashCode, so "cooking"
            // always maps to the same forum id.
            forum.setId(Math.abs(parts[0].hashCode()));
            forum.setName(parts[0]);
            forum.setUrl(server.forumUrl(parts[0]));
            // Credentials are set only when both user and password are given; "path|user" keeps
            // the forum without an account.
            if (parts.length > 2) {
                forum.setUserName(parts[1]);
                forum.setUnEncodePassword(parts[2]);
            }
            FollowStore.addForum(RuntimeEnvironment.getApplication(), forum);
            new ForumFollowAction(RuntimeEnvironment.getApplication()).follow(forum);
        }
        Intent intent = null;
        String activity = System.getProperty("start.activity");
        if (activity != null && activity.length() > 0) {
            intent = new Intent().setComponent(
                    new ComponentName(RuntimeEnvironment.getApplication(), activity));
            // Each pair splits at its first "=": "a=1;b=FORUM:cooking" gives a as "1" and b as
            // that forum's address. Empty pairs and pairs with no key are skipped, and every extra
            // is put as a String.
            for (String pair : System.getProperty("start.extras", "").split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = pair.substring(eq + 1);
                    intent.putExtra(pair.substring(0, eq),
                            value.startsWith("FORUM:") ? server.forumUrl(value.substring(6)) : value);
                }
            }
        }
        // With no start.activity, the intent stays null and the launcher activity starts.
        Activity shown = AppHost.launch(intent);
        long settle = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < settle) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping between idles gives work on other threads time to post its results to the
            // main looper.
            Thread.sleep(50);
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("== " + shown.getClass().getName());
        System.out.print(AppHost.describe(root));

        // Sized from the decor view, so the window must have been laid out; createBitmap rejects a
        // width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The callback does nothing; the idle that follows gives the request's main-thread handler
        // its turn before the bitmap is written.
        PixelCopy.request(shown.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        File png = new File(System.getProperty("start.png", "target/start/screen.png")).getAbsoluteFile();
        // Creates target/start, or the chosen parent folder, when it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
        server.stop();
    }
}
