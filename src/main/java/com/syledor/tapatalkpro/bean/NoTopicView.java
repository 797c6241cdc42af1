/*
 * Builds the placeholder view shown when there are no topics, in several variants: plain, inflated
 * against a parent, with a message, or with an icon and title. Each call inflates a new
 * notopiclayout. Every variant except the parent one inflates with no parent, so the root's
 * layout_ attributes are dropped.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkwere.activity.R;

import java.io.Serializable;

public class NoTopicView extends BaseBean implements Serializable {

    public NoTopicView() {
    }

    public View getItemView(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.notopiclayout, null);
        return convertView;
    }

    /**
     * Passing the parent with attachToRoot false applies the root's layout params but leaves
     * adding the view to the caller, as an adapter needs.
     */
    public View getItemView(Activity activity, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.notopiclayout, parent, false);
        return convertView;
    }

    public View getItemView(Activity activity,String message) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.notopiclayout, null);
        TextView nopmtext = (TextView) convertView.findViewById(R.id.message_text);
        nopmtext.setText(message);
        return convertView;
    }

    /**
     * iconId must be a drawable resource id; it is set on message_icon and the title on
     * message_text.
     */
    public View getItemView(Activity activity, int iconId, String title) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.notopiclayout, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.message_icon);
        imageView.setImageResource(iconId);
        TextView nopmtext = (TextView) convertView.findViewById(R.id.message_text);
        nopmtext.setText(title);
        return convertView;
    }

}
