/*
 * Builds the placeholder view shown when there are no private messages, optionally setting its
 * message_text. Each call inflates a new nopmlayout with no parent, so the layout_ attributes on
 * its root element are not applied.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkwere.activity.R;

import java.io.Serializable;

public class NoPMView extends BaseBean implements Serializable {

	public NoPMView() {
	}

	public View getItemView(Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View convertView = inflater.inflate(R.layout.nopmlayout, null);
		return convertView;
	}
	
	public View getItemView(Activity activity,String message) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View convertView = inflater.inflate(R.layout.nopmlayout, null);
		TextView nopmtext = (TextView) convertView.findViewById(R.id.message_text);
		nopmtext.setText(message);
		return convertView;
	}
	
	/**
	 * Does the same as the two-argument instance method but needs no NoPMView object.
	 */
	public static View getItemLoadView(Activity activity,String message) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View convertView = inflater.inflate(R.layout.nopmlayout, null);
		TextView nopmtext = (TextView) convertView.findViewById(R.id.message_text);
		nopmtext.setText(message);
		return convertView;
	}

}
