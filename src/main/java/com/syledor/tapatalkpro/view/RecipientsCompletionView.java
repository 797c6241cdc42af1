package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.QwertyKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.forum.autocompleteview.TokenCompleteTextView;
import com.syledor.tapatalkpro.activity.forum.autocompleteview.TokenSpan;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;

public class RecipientsCompletionView extends TokenCompleteTextView
{
  /**
   * Empty text gives null, so no token is built from an empty entry; otherwise only the display
   * name is set.
   */
  private static AutoCompleteUserInfo createUserInfo(String text)
  {
    AutoCompleteUserInfo info;
    if (StringUtil.isEmpty(text))
    {
      info = null;
    }
    else
    {
      info = new AutoCompleteUserInfo();
      info.setDisplayName(text);
    }
    return info;
  }

  @Override
  protected final View getTokenView(Object object)
  {
    AutoCompleteUserInfo info = (AutoCompleteUserInfo)object;
    // The parent is passed only so the inflated root gets its layout params; attachToRoot is
    // false, so the view is returned and not added.
    LinearLayout layout = (LinearLayout)((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.autocomplete_spanview, (ViewGroup)getParent(), false);
    // Falls back to the user name when the display name is empty.
    String name = StringUtil.isEmpty(info.getDisplayName()) ? info.getUserName() : info.getDisplayName();
    TextView nameView = (TextView)layout.findViewById(R.id.name);
    nameView.setText(name);
    return layout;
  }

  @Override
  protected final Object defaultObject(String text)
  {
    return createUserInfo(text);
  }

  /**
   * Counts only the characters between the token start and the cursor, never counting the prefix.
   * Example: prefix length 4, cursor at 6, token start 2 gives start 4 and 2 characters, which is
   * enough for a threshold of 2. The threshold is never below 1.
   */
  @Override
  public boolean enoughToFilter()
  {
    Editable editable = getText();
    int end = getSelectionEnd();
    boolean enough;
    // A missing selection gives -1, and with no tokenizer there is nothing to measure, so both
    // give false.
    if (end >= 0 && this.tokenizer != null)
    {
      int start = this.tokenizer.findTokenStart(editable, end);
      if (start < this.prefix.length())
        start = this.prefix.length();
      enough = end - start >= Math.max(getThreshold(), 1);
    }
    else
    {
      enough = false;
    }
    return enough;
  }

  @Override
  public void performCompletion()
  {
    // This path applies only when no dropdown row is highlighted and enough has been typed.
    if ((getListSelection() == -1) && (enoughToFilter()))
    {
      // take the first suggestion if allowed, otherwise build a user from the typed text
      Object selected;
      if (getAdapter().getCount() > 0 && this.useFirstSuggestion && hasFocus())
        selected = getAdapter().getItem(0);
      else
        selected = createUserInfo(currentCompletionText());
      // convertSelectionToString must run first because it stores selectedObject, and replaceText
      // reads it.
      replaceText(convertSelectionToString(selected));
    }
    else
    {
      super.performCompletion();
    }
  }

  @Override
  protected void replaceText(CharSequence text)
  {
    clearComposingText();
    // Nothing is inserted unless a selection with non-empty text was recorded; a null from
    // createUserInfo ends up here as a no-op.
    if (this.selectedObject != null && !((AutoCompleteUserInfo)this.selectedObject).toString().equals(""))
    {
      SpannableStringBuilder builder = buildSpannableForText(text);
      TokenSpan tokenSpan = buildSpanForObject(this.selectedObject);
      // Cleared before editing so a later call cannot insert the same object again.
      this.selectedObject = null;
      Editable editable = getText();
      int end = getSelectionEnd();
      int start = this.tokenizer.findTokenStart(editable, end);
      // Clamped so the prefix text is never replaced.
      if (start < this.prefix.length())
        start = this.prefix.length();
      TextUtils.substring(editable, start, end);
      if (editable != null)
      {
        // When there is no span, or the token is a duplicate and duplicates are off, the typed
        // text is removed and no token is added.
        if (tokenSpan == null)
          editable.replace(start, end, "");
        else if ((!this.allowDuplicates) && (this.tokenObjects.contains(tokenSpan.getToken())))
          editable.replace(start, end, "");
        else
        {
          QwertyKeyListener.markAsReplaced(editable, start, end, "");
          editable.replace(start, end, builder);
          // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The span ends one character before the end of
          // builder, so its last character is not part of the token.
          editable.setSpan(tokenSpan, start, builder.length() + start - 1, 33);
        }
      }
    }
  }

  @Override
  protected CharSequence convertSelectionToString(Object object)
  {
    // This has a side effect: it records the selection for replaceText.
    this.selectedObject = ((AutoCompleteUserInfo)object);
    CharSequence sequence;
    // deletionStyle picks the text written into the field in place of the typed fragment.
    switch (this.deletionStyle)
    {
    case Clear:
      sequence = "";
      break;
    case PartialCompletion:
      sequence = currentCompletionText();
      break;
    case ToString:
      sequence = object.toString();
      break;
    default:
      sequence = super.convertSelectionToString(object);
      break;
    }
    return sequence;
  }

  public RecipientsCompletionView(Context context)
  {
    super(context);
  }

  public RecipientsCompletionView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public RecipientsCompletionView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
}
