package com.syledor.tapatalkpro.ui;

final class SearchKeyWordsHolder {
	final SearchKeyWordsLayout layout;
	int wordStart;
	int wordEnd;
	int lineStart;
	int lineEnd;
	
	private SearchKeyWordsHolder(SearchKeyWordsLayout holder) {
		layout = holder;
	}	

	/**
	 * The byte argument is never read; it only selects this constructor.
	 */
	SearchKeyWordsHolder(SearchKeyWordsLayout holder, byte ignored) {
		this(holder);
	}

}
