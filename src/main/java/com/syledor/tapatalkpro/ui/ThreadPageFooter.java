/*
 * Builds a page-navigation footer for a thread fragment, with first, previous, page-picker, next
 * and last controls and a "current/total" label. The layout and the disabled icons follow the dark
 * or light theme. Each control asks the fragment to change page through gotoPage or gotoLastPage
 * and then rewrites the label itself. The footer keeps no state beyond the values captured when it
 * was built.
 */
package com.syledor.tapatalkpro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkwere.activity.R;

public final class ThreadPageFooter {
	
	public static LinearLayout createPageFooter (final ThreadFragment fragment, int p ) {
		// p is a zero-based page index, so p=2 gives currentPage 3 and a label such as "3/10";
		// PAGE is the total page count, read once at build time.
		final int 					 currentPage = p + 1;
		
		final int PAGE = fragment.pageSelector.getPageNum();
		LinearLayout content = null;
		if (ThemeSettings.isDarkTheme(fragment.getActivity())) 
		    content = (LinearLayout) fragment.getActivity().getLayoutInflater().inflate(R.layout.threadfootdark, null);
	    else
	        content = (LinearLayout) fragment.getActivity().getLayoutInflater().inflate(R.layout.threadfoot, null);
		
		final ImageView fastPrev = (ImageView) content.findViewById(R.id.fast_prev);
		final ImageView prev = (ImageView) content.findViewById(R.id.prev);
		final TextView pageList = (TextView) content.findViewById(R.id.page_list);
		final ImageView next = (ImageView) content.findViewById(R.id.next);
		final ImageView fastNext = (ImageView) content.findViewById(R.id.fast_next);
		final RelativeLayout page_btn = (RelativeLayout) content.findViewById(R.id.page_btn);
		
		if (currentPage > 0)
			pageList.setText(currentPage + "/" + fragment.pageSelector.getPageNum());
		if (ThemeSettings.isDarkTheme(fragment.getActivity())) {
		    // On the first page the backward controls get disabled icons and stop receiving
		    // clicks, and on the last page the forward ones do; with a single page all four are
		    // disabled.
		    if (currentPage == 1) {

	            fastPrev.setImageResource(R.drawable.fast_back_disable_dark);
	            prev.setImageResource(R.drawable.back_disable_dark);
	            fastPrev.setEnabled(false);
	            prev.setEnabled(false);
	        }
	        if (currentPage == PAGE ) {

	            next.setImageResource(R.drawable.forward_disable_dark);
	            fastNext.setImageResource(R.drawable.fast_forward_disable_dark);
	            next.setEnabled(false);
	            fastNext.setEnabled(false);
	        }
		} else {
		    if (currentPage == 1) {

	            fastPrev.setImageResource(R.drawable.fast_back_disable);
	            prev.setImageResource(R.drawable.back_disable);
	            fastPrev.setEnabled(false);
	            prev.setEnabled(false);
	        }
	        if (currentPage == PAGE ) {

	            next.setImageResource(R.drawable.forward_disable);
	            fastNext.setImageResource(R.drawable.fast_forward_disable);
	            next.setEnabled(false);
	            fastNext.setEnabled(false);
	        }
		
		}
		fastPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Index 0 means the first page is already shown, so a toast appears instead of
					// navigation.
					if (fragment.getCurrentPageIndex() == 0) {
						Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.ThreadActivity_firstpage_string), Toast.LENGTH_LONG).show();
					}else {
							if((fragment instanceof ThreadFragment)) {
								fragment.gotoPage(0);
								pageList.setText("1" + "/" + fragment.pageSelector.getPageNum());
							}
				    }
		    }
		});

		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				    if ((fragment instanceof ThreadFragment)) {
					// The target page comes from the fragment's live index, while the label uses
					// currentPage from build time; a footer built for p=2 shows "2/10".
					fragment.gotoPage(fragment.getCurrentPageIndex() - 1);
					pageList.setText((currentPage - 1) + "/" + fragment.pageSelector.getPageNum());
		        	}
				 
		}});

		// The dialog is kept in fragment.pageDialog so the choice callback can dismiss it after
		// the jump.
		page_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // The dialog preselects the current zero-based index. which is zero-based too,
		        // hence which + 1 in the label.
		        fragment.pageDialog = new AlertDialog.Builder(fragment.getActivity()).setTitle(fragment.getString(R.string.ThreadActivity_jumpto)).setSingleChoiceItems(fragment.pageSelector.getPageView(), fragment.getCurrentPageIndex(), new AlertDialog.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					           if (fragment instanceof ThreadFragment) {
					            	fragment.gotoPage(which);

					            	pageList.setText((which + 1) + "/" + fragment.pageSelector.getPageNum());
					            }
                            fragment.pageDialog.dismiss();     
				       }
					    }).create();
						fragment.pageDialog.show();
	   }});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if ((fragment instanceof ThreadFragment)) {
					fragment.getCurrentPageIndex();
					fragment.gotoPage(fragment.getCurrentPageIndex() + 1);
					pageList.setText((currentPage + 1) + "/" + fragment.pageSelector.getPageNum());

			}}});

		fastNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares against PAGE captured at build time. Index PAGE-1 is the last page,
				// such as index 9 of 10, and on it only a toast appears.
				if (PAGE - 1 == fragment.getCurrentPageIndex()) {
					Toast.makeText(fragment.getActivity(), fragment.getString(R.string.ThreadActivity_lastpage_string), Toast.LENGTH_LONG).show();
				} else {
						if ((fragment instanceof ThreadFragment)) {
						fragment.gotoLastPage();
						// After the jump to the last page the label reads total over total, such
						// as "10/10".
						pageList.setText(fragment.pageSelector.getPageNum() + "/" + fragment.pageSelector.getPageNum());
			}}
		    }
		});
		content.setGravity(Gravity.CENTER);
		return content;
	}
}
