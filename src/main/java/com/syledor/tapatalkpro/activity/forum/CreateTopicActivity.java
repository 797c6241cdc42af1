/*
 * Collects a subject and body, sends them through PostingAction and returns the forum's answer to
 * the caller. onCreate reads the mode from the "modifytype" extra. It then either fetches the
 * quoted or raw post to fill the fields, or builds the list of boards a new topic may go to. The
 * Send menu item calls send, which picks saveRawPost, reply or newTopic by the same mode, and all
 * three report to onPosted on this activity. onPosted clears the sending flag and finishes on
 * success. The emoji grid and the URL and IMG buttons only edit the body field.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.syledor.tapatalkpro.action.PostingAction;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tapatalkpro.ui.IconGridController;
import com.syledor.tapatalkpro.util.BbcodeInserter;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.ForumStackUtil;
import com.syledor.tapatalkpro.util.SignatureUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TtfTypeEditText;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;

/**
 * The composer: a new topic in a board (from a board's row, or picked when opened from the forum
 * home), a reply to a topic, a reply that quotes a post, or an edit of a post. It sends the text
 * with the user's signature and closes with RESULT_OK and the post's id once the forum took it.
 */
public class CreateTopicActivity extends BaseActivity implements PostingAction.PostingCallback {

    /** The "modifytype" extra: a new topic has none. */
    public static final int MODIFY_REPLY = 38;
    public static final int MODIFY_QUOTE = 39;
    public static final int MODIFY_EDIT = 40;

    private ForumStatus forumStatus;
    private PostingAction postingAction;
    /**
     * Zero, the default when the extra is missing, or any value other than the three constants
     * means a new topic.
     */
    private int modifyType;
    private String topicId;
    private String postId;
    /**
     * Filled only for a new topic; send refuses a new topic while it is empty, and the picker's
     * positions index straight into it.
     */
    private final ArrayList<Forum> boards = new ArrayList<Forum>();
    private Spinner boardPicker;
    private TtfTypeEditText subject;
    private TtfTypeEditText body;
    /**
     * Set while a send is in flight so a second tap on Send is turned away; onPosted clears it, on
     * failure too, so the user can retry.
     */
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createtopic);
        setToolbar(findViewById(R.id.toolbar));
        Intent intent = getIntent();
        forumStatus = (ForumStatus) intent.getSerializableExtra("forumStatus");
        postingAction = new PostingAction(this, forumStatus);
        modifyType = intent.getIntExtra("modifytype", 0);
        topicId = intent.getStringExtra("topicid");
        postId = intent.getStringExtra("postid");
        boardPicker = (Spinner) findViewById(R.id.newtopic_board);
        subject = (TtfTypeEditText) findViewById(R.id.newtopic_subject);
        body = (TtfTypeEditText) findViewById(R.id.newtopic_body);
        // Text handed over from a quick-reply box goes in first, so a quote fetched later is
        // inserted ahead of it.
        if (intent.getStringExtra("quickqeply_text") != null) {
            body.setText(intent.getStringExtra("quickqeply_text"));
        }
        int title = R.string.new_topic_title;
        if (modifyType == MODIFY_REPLY) {
            title = R.string.reply_title;
        } else if (modifyType == MODIFY_QUOTE) {
            title = R.string.quote_title;
            // The quote arrives asynchronously and goes at offset 0, before anything already in
            // the body; an absent post_content inserts an empty string.
            postingAction.getQuote(postId, new PostingAction.PostingCallback() {
                @Override
                public void onPosted(boolean success, String message, ResponseMap answer) {
                    body.getText().insert(0, answer.getString("post_content", ""));
                }
            });
        } else if (modifyType == MODIFY_EDIT) {
            title = R.string.edit_post_title;
            // The raw post overwrites whatever both fields hold when the answer arrives, with
            // empty strings for absent keys.
            postingAction.getRawPost(postId, new PostingAction.PostingCallback() {
                @Override
                public void onPosted(boolean success, String message, ResponseMap answer) {
                    subject.setText(answer.getString("post_title", ""));
                    body.setText(answer.getString("post_content", ""));
                }
            });
        } else {
            // Only the new-topic branch makes the subject field visible.
            subject.setVisibility(View.VISIBLE);
            boards.addAll(readBoards(intent));
            // The picker appears only when the composer was opened from the forum home; otherwise
            // send uses the first board, which is the given forumid board when one was passed.
            if (intent.getBooleanExtra("newtopicFromHome", false)) {
                ArrayList<String> names = new ArrayList<String>();
                for (Forum board : boards) {
                    names.add(board.getName());
                }
                // Names are added in the same order as boards, so the picker's selected position
                // is also the index into boards.
                boardPicker.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
                boardPicker.setVisibility(View.VISIBLE);
            }
        }
        getSupportActionBar().setTitle(title);
        setupTools();
    }

    /**
     * The boards a topic can go to: the one given, or those recorded by boards' new-topic rows,
     * then the rest of the forum's saved tree, each once and only those that take topics.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<Forum> readBoards(Intent intent) {
        // A forumid extra short-cuts everything: the result is one bare Forum carrying only that
        // id, and no cache is read.
        ArrayList<Forum> list = new ArrayList<Forum>();
        if (intent.getStringExtra("forumid") != null) {
            Forum given = new Forum();
            given.setId(intent.getStringExtra("forumid"));
            list.add(given);
            return list;
        }
        // Boards recorded under this forum's URL and user name come first, so when an id appears
        // both here and in the saved tree the recorded copy is the one kept.
        Object recorded = ForumCache.loadForums(ForumCache.getCacheKey(this, forumStatus.getUrl(),
                forumStatus.tapatalkForum.getUserNameOrDisplayName()));
        ArrayList<Forum> candidates = new ArrayList<Forum>();
        if (recorded instanceof ArrayList) {
            candidates.addAll((ArrayList<Forum>) recorded);
        }
        // The saved tree is flattened depth first, each parent before its children.
        addTree(candidates, ForumStackUtil.loadForums(this, forumStatus.getId(), null));
        ArrayList<String> ids = new ArrayList<String>();
        for (Forum board : candidates) {
            // Keeps the first board per id and drops sub-only boards; e.g. candidates [A sub-only,
            // B with id 7, C with id 7] give [B].
            if (!board.isSubOnly() && !ids.contains(board.getId())) {
                ids.add(board.getId());
                list.add(board);
            }
        }
        return list;
    }

    /**
     * Appends the tree in pre-order, recursing into each board's children; a null tree or null
     * children add nothing.
     */
    private static void addTree(ArrayList<Forum> into, ArrayList<Forum> tree) {
        for (Forum forum : tree == null ? new ArrayList<Forum>() : tree) {
            into.add(forum);
            addTree(into, forum.getChildren());
        }
    }

    /** The emoji grid, and the URL and IMG tags. */
    private void setupTools() {
        // The grid is built once and sits inside a frame whose visibility the emoji button
        // toggles.
        final FrameLayout gridFrame = (FrameLayout) findViewById(R.id.newtopic_emoji_grid);
        final IconGridController grid = new IconGridController(this);
        grid.setupGrid(6);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is the emoji's code string; the span keeps that code as the
                // text, so the body sends the code while showing the image. The drawable is looked
                // up by the code without its first and last character.
                String code = (String) parent.getItemAtPosition(position);
                SpannableString emoji = new SpannableString(code);
                emoji.setSpan(new ImageSpan(new EmojiImageGetter(CreateTopicActivity.this)
                        .getDrawable(code.substring(1, code.length() - 1))), 0, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // getSelectionStart is -1 when the field has no cursor, so Math.max puts the emoji
                // at the start in that case instead of passing a negative offset.
                body.getText().insert(Math.max(0, body.getSelectionStart()), emoji);
            }
        });
        gridFrame.addView(grid.getGridView());
        findViewById(R.id.newtopic_emoji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridFrame.setVisibility(gridFrame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.newtopic_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inserter is built for its effect on body and not kept; the URL button passes
                // 0 and the IMG button 1.
                new BbcodeInserter(body, 0);
            }
        });
        findViewById(R.id.newtopic_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BbcodeInserter(body, 1);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the only item this screen adds, and onOptionsItemSelected matches on it.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.newtopic_send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The text with the user's signature between blank lines, where the forum takes one. */
    public static String signedBody(Context context, ForumStatus forumStatus, String text) {
        // The signature is read before the check; e.g. text "Hi" and signature "Sig" give
        // "Hi\n\nSig\n\n", while an empty signature or a forum without signature support returns
        // the text unchanged.
        String signature = SignatureUtils.getSignature(context, forumStatus, true);
        if (forumStatus.isSupportSignature(context) && !StringUtil.isEmpty(signature)) {
            return text + "\n\n" + signature + "\n\n";
        }
        return text;
    }

    private void send() {
        // Same test as in onCreate: anything not one of the three constants is a new topic.
        boolean newTopic = modifyType != MODIFY_REPLY && modifyType != MODIFY_QUOTE && modifyType != MODIFY_EDIT;
        // Because && binds tighter than ||, the subject and board checks apply only to a new
        // topic; any failing check, or a send already in flight, shows newtopic_empty and sends
        // nothing.
        if (sending || body.getText().toString().trim().length() == 0
                || newTopic && (subject.getText().toString().trim().length() == 0 || boards.isEmpty())) {
            StringUtil.showToast(this, getString(R.string.newtopic_empty));
            return;
        }
        sending = true;
        // An edit saves the text as typed, without the signature that replies and new topics get
        // through signedBody.
        if (modifyType == MODIFY_EDIT) {
            postingAction.saveRawPost(postId, subject.getText().toString(), body.getText().toString(), "", this);
        } else if (!newTopic) {
            // A reply or quote goes to the topic from the topicid extra, with the forumid extra
            // passed along as given, which may be null.
            postingAction.reply(getIntent().getStringExtra("forumid"), topicId, "", signedBody(this, forumStatus, body.getText().toString()), this);
        } else {
            // Without a visible picker index 0 is used; e.g. opened from a board's row with
            // forumid set, boards holds just that board at 0.
            int board = boardPicker.getVisibility() == View.VISIBLE ? boardPicker.getSelectedItemPosition() : 0;
            postingAction.newTopic(boards.get(board).getId(), subject.getText().toString(), signedBody(this, forumStatus, body.getText().toString()), this);
        }
    }

    @Override
    public void onPosted(boolean success, String message, ResponseMap answer) {
        // Cleared first so a failed send can be retried; the forum's message is toasted either
        // way.
        sending = false;
        StringUtil.showToast(this, message);
        if (success) {
            Intent data = new Intent();
            // An edit keeps the id it was opened with, while a reply or new topic takes post_id
            // from the answer, null if absent. topic_id falls back to the topicid extra, which a
            // new topic leaves null unless the answer carries one.
            data.putExtra("post_id", modifyType == MODIFY_EDIT ? postId : answer.getString("post_id", null));
            data.putExtra("topic_id", answer.getString("topic_id", topicId));
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
