/*
 * A self-inflating card with a title and two buttons. Taps on sign-in and close are forwarded to
 * the HomeRefreshListener given through setOnActionClickListener.
 */
package com.syledor.tapatalkpro.forum.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkwere.activity.R;

/** A card at the top of a list that invites a guest to sign in, with a button to close it. */
public class CardLoginView extends LinearLayout {

    private final TextView title;
    /**
     * May be null; taps made before a listener is set are ignored.
     */
    private HomeRefreshListener listener;

    public CardLoginView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.card_login_view, this, true);
        title = (TextView) findViewById(R.id.card_login_title);
        findViewById(R.id.card_login_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set or replaced later still receives
                // taps.
                if (listener != null) {
                    listener.onLoginClick();
                }
            }
        });
        findViewById(R.id.card_login_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Replaces any earlier listener; passing null turns both buttons off.
     */
    public void setOnActionClickListener(HomeRefreshListener listener) {
        this.listener = listener;
    }
}
