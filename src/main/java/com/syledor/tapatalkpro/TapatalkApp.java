/*
 * Keeps the running application in a static field when the process starts and sets up the shared
 * image loader. Its memory and disk caches are then copied into public fields that other code
 * reads directly.
 */
package com.syledor.tapatalkpro;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: one instance per process, reachable through getInstance(). The image loader is
 * configured once here, and its caches are handed out under the names the callers read.
 */
public class TapatalkApp extends Application {

    private static TapatalkApp instance;

    public ImageLoader imageLoader;
    public MemoryCache memoryCache;
    // The same memory cache; some callers read it under this name.
    public MemoryCache imageCache;
    public DiskCache diskCache;

    public static TapatalkApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first thing in onCreate; before that, getInstance() returns null.
        instance = this;
        imageLoader = ImageLoader.getInstance();
        // Initialises only when nothing has yet, so the loader keeps any configuration it was
        // given earlier in the process.
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(this).build());
        }
        memoryCache = imageLoader.getMemoryCache();
        // Both fields hold one object, so clearing the cache through either name clears it for
        // both.
        imageCache = memoryCache;
        diskCache = imageLoader.getDiskCache();
    }
}
