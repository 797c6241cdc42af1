/*
 * Inserts an empty URL or IMG BBCode tag pair at the cursor of an EditText and leaves the cursor
 * between the opening and closing tags, ready for the address to be typed.
 */
package com.syledor.tapatalkpro.util;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

/**
 * 插入 BBCode 标签
 */
public final class BbcodeInserter {
    private EditText editText = null;
    private String urlTag = "[URL][/URL]";
    private String imgTag = "[IMG][/IMG]";
    private Editable editable = null;
    private int insertedLength = 0; //插入的标签长度

    /**
     * A flag of 0 inserts the URL pair, 1 the IMG pair, and any other value inserts nothing.
     */
    public BbcodeInserter(EditText msgEdit, int flag) {
        editText = msgEdit;
        editable = editText.getText();
        switch (flag) {
            case 0: {          //在[URL][/URL]中间插入URL
                insertedLength = urlTag.length();
                editable.insert(editText.getSelectionStart(), urlTag, 0, insertedLength);
                break;
            }
            case 1: {          //在[IMG][/IMG]中间插入URL
                insertedLength = imgTag.length();
                editable.insert(editText.getSelectionStart(), imgTag, 0, insertedLength);
                break;
            }
            default:
                break;
        }
        //光标移到结束标签之前
        Selection.setSelection(editable, editText.getSelectionStart() - 6);
    }

}
