/*
 * Html passes each unknown tag's opening and closing here; because nothing is done, only the text
 * between them remains, unstyled.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/** Tags a card's short content may hold that Html does not know: their text is kept as it is. */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    }
}
