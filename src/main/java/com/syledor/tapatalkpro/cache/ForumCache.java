/*
 * Maps forums and users to files in the app's cache folder, and reads and writes serialized
 * objects and images there. A data file's name is a prefix made from the forum address's hash,
 * then the user name's hash, so clear can find all files of one forum by that prefix. Writes and
 * reads catch their exceptions: a failed save only prints a trace and a failed load gives null.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * What the app keeps on the device for a forum and account: each piece is a file in the app's
 * cache folder, named by the forum's address and the user, so one forum's files can be dropped
 * together.
 */
public final class ForumCache {

    private ForumCache() {}

    public static String getCacheDir(Context context) {
        // Ends in a slash, so the names below are appended directly.
        return new File(context.getCacheDir(), "forum").getPath() + "/";
    }

    /** Where downloaded images are kept. */
    public static String getImageCacheDir(Context context) {
        return getCacheDir(context) + "images";
    }

    /** Where small copies of images are kept. */
    public static String getThumbnailCacheDir(Context context) {
        return getCacheDir(context) + "thumbnails/";
    }

    /** Whether the folder is there and can be written to. */
    public static boolean isDirValid(String dir) {
        // Both checks must hold: a missing path or a read-only folder gives false.
        return new File(dir).isDirectory() && new File(dir).canWrite();
    }

    /** Makes the cache's folders, the image folders included. */
    public static void createCacheDir(Context context) {
        // mkdirs also makes the parent forum folder. A folder that already exists is left as it
        // is.
        new File(getImageCacheDir(context)).mkdirs();
        new File(getThumbnailCacheDir(context)).mkdirs();
    }

    private static String prefix(String url) {
        // String.valueOf turns a null address into "null", so it still gives a prefix. Two
        // addresses with the same hash code share a prefix, and clear then drops both.
        return "f" + String.valueOf(url).hashCode() + "_";
    }

    /** The file that holds data for one forum and user. */
    public static String getCacheKey(Context context, String url, String userName) {
        // Makes the folder first so the returned path can be written to at once.
        new File(getCacheDir(context)).mkdirs();
        // For example, url "a" and user "b" give the forum folder, then "f97_98", since
        // "a".hashCode() is 97 and "b".hashCode() is 98.
        return getCacheDir(context) + prefix(url) + String.valueOf(userName).hashCode();
    }

    public static String getForumLogoPath(Context context, String url, String userName) {
        return getCacheKey(context, url, userName) + "_logo.png";
    }

    /** Keeps the signed-in user's avatar for the drawer. */
    public static void saveAvatar(Context context, Bitmap avatar) {
        new File(getCacheDir(context)).mkdirs();
        // Always the same name, not tied to a forum, so a new avatar replaces the last one.
        // try-with-resources closes the stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream(getCacheDir(context) + "avatar.png")) {
            avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveForums(String key, Serializable forums) {
        // The key is a full file path, as getCacheKey returns. The object and all it holds must be
        // Serializable, or writeObject fails and the error is only printed.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(key))) {
            out.writeObject(forums);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** What was saved under the key, or null. */
    public static Object loadForums(String key) {
        File file = new File(key);
        // A missing file gives null without opening anything.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** Drops every file kept for the forum at this address. */
    public static void clear(Context context, String url) {
        // listFiles gives null when the folder is missing or unreadable; nothing is deleted then.
        File[] files = new File(getCacheDir(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only files named by getCacheKey carry the prefix, so the avatar and the image
                // folders are never matched here.
                if (file.getName().startsWith(prefix(url))) {
                    file.delete();
                }
            }
        }
    }
}
