/*
 * For each finished image of each message row, drops the image from the app's memory cache by its
 * URL and recycles its bitmap holder, then clears the adapter's list and requests garbage
 * collection.
 */
package com.syledor.tapatalkpro.forum.conversation;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ImageBean;

import java.util.List;

/**
 * Releases image memory held by the message rows and empties the adapter's list.
 */
final class ImageCleanupTask implements Runnable {
    final ConversationAdapter adapter;

    ImageCleanupTask(ConversationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // An empty list returns early, so no collection is requested.
        if (adapter.conversations.size() == 0) {
            return;
        }

        for (int i = 0; i < adapter.conversations.size(); i++) {
            if (adapter.conversations.get(i) != null) {
                ConversationData post = adapter.conversations.get(i);
                List<ImageBean> beans = post.getImageBeansFinished();
                for (int j=0; j < beans.size(); j++) {
                    MemoryCacheUtils.removeFromCache(beans.get(j).imageView.imageUrl,
                        TapatalkApp.getInstance().imageCache);
                    beans.get(j).imageView.bitmapHolder.recycle();
                }
            }
        }
        // The list is the adapter's own, so the adapter reports zero rows after this.
        adapter.conversations.clear();
        System.gc();
        System.runFinalization();
    }
}
