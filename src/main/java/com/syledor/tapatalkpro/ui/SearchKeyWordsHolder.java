/*
 * Holds word and line start/end positions alongside its owning SearchKeyWordsLayout.
 */
package com.syledor.tapatalkpro.ui;

final class SearchKeyWordsHolder {
	final SearchKeyWordsLayout layout;
	int wordStart;
	int wordEnd;
	int lineStart;
	int lineEnd;
	
	SearchKeyWordsHolder(SearchKeyWordsLayout holder) {
		layout = holder;
	}	


}
