/*
 * onCreate reads the current category, the position and the category address from the intent. It
 * then fills categories from ForumCacheManager, keyed by that address, or else fetches the address
 * through TaskManager, parses the answer in read and caches the result. CategoryRows shows the
 * list and marks the current category; a tap broadcasts the pick and closes.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.password.ResultCallback;
import com.syledor.tapatalkpro.action.password.TaskManager;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumCacheManager;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The categories of a forum's blog to pick from: All first, then by their number of posts, the
 * current one marked. A pick tells the blog list, which then shows only that category.
 */
public class BlogCategoryActivity extends BaseActivity {

    /**
     * Shared by the adapter and the click listener; row i shows item i.
     */
    private final ArrayList<BlogListItem> categories = new ArrayList<BlogListItem>();
    /**
     * Null when the intent has no current_category; the first row, All, is then marked.
     */
    private BlogListItem current;
    private int selectPosition;
    private BaseAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thread_layout);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.blog_title);
        current = (BlogListItem) getIntent().getSerializableExtra("current_category");
        selectPosition = getIntent().getIntExtra("select_position", 0);
        final String url = getIntent().getStringExtra("category_url");
        ListView list = (ListView) findViewById(R.id.thread_posts);
        adapter = new CategoryRows();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A broadcast carries the pick, so whatever registered for this action hears it;
                // no activity result is set.
                Intent intent = new Intent("com.syledor.tapatalkpro.actionrefresh_blog");
                intent.putExtra("select_position", position);
                // The category object goes too, so the receiver gets its id and name, not just its
                // position.
                intent.putExtra("current_category", categories.get(position));
                sendBroadcast(intent);
                finish();
            }
        });
        Object cached = ForumCacheManager.getInstance(this).get(url);
        // An empty cached list counts as a miss and is fetched again.
        if (cached instanceof ArrayList && !((ArrayList<BlogListItem>) cached).isEmpty()) {
            categories.addAll((ArrayList<BlogListItem>) cached);
            return;
        }
        new TaskManager().execute(this, url, new ResultCallback() {
            @Override
            public void onResult(Object response) {
                // A null result, from a failed fetch, leaves the list empty and caches nothing.
                if (response instanceof JSONObject) {
                    read(((JSONObject) response).optJSONArray("result"));
                    // The very list the adapter shows is cached, so the next open finds it with
                    // All in front.
                    ForumCacheManager.getInstance(BlogCategoryActivity.this).put(url, categories);
                    adapter.notifyDataSetChanged();
                }
            }
        }, (ForumStatus) getIntent().getSerializableExtra("forumstatus"));
    }

    /** The categories of the answer, largest first, after a made-up All with their total. */
    private void read(JSONArray result) {
        // total sums every category's count for the All row; a null array leaves only All, with 0.
        int total = 0;
        for (int i = 0; result != null && i < result.length(); i++) {
            JSONObject category = result.optJSONObject(i);
            BlogListItem item = new BlogListItem();
            item.setCategoryId(category.optString("cat_id"));
            item.setCategoryName(category.optString("name"));
            item.setCategoryCount(category.optString("count"));
            item.setCategoryParent(category.optString("parent"));
            item.setIsCatagory(true);
            // Each count must parse as an int; e.g. counts 3, 7 and 2 give a total of 12.
            total += Integer.parseInt(item.getCategoryCount());
            categories.add(item);
        }
        // Sorted before All is added, so All stays first whatever its count; 3, 7, 2 come out as
        // 7, 3, 2.
        Collections.sort(categories, new Comparator<BlogListItem>() {
            @Override
            public int compare(BlogListItem a, BlogListItem b) {
                return Integer.parseInt(b.getCategoryCount()) - Integer.parseInt(a.getCategoryCount());
            }
        });
        BlogListItem all = new BlogListItem();
        all.setCategoryName(getString(R.string.blogsallcategories));
        // All gets id "0", which the check mark compares like any other id.
        all.setCategoryId("0");
        all.setCategoryCount(String.valueOf(total));
        all.setIsCatagory(true);
        // At index 0, All is always the first row and the one marked when current is null.
        categories.add(0, all);
    }

    private final class CategoryRows extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public BlogListItem getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given; every row has the same layout.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(BlogCategoryActivity.this).inflate(R.layout.blog_category_item, parent, false);
            BlogListItem category = categories.get(position);
            ((TextView) row.findViewById(R.id.blog_category_name)).setText(category.getCategoryName());
            ((TextView) row.findViewById(R.id.blog_category_count)).setText(category.getCategoryCount());
            // With a current category, the row whose id equals current's is marked; e.g. current
            // id "0" marks All.
            boolean isCurrent = current == null ? position == 0 : category.getCategoryId().equals(current.getCategoryId());
            ImageView check = (ImageView) row.findViewById(R.id.blog_category_select);
            check.setImageResource(R.drawable.blog_category_check);
            // The image is set on every bind and only visibility differs; INVISIBLE keeps unmarked
            // rows laid out the same.
            check.setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
            return row;
        }
    }
}
