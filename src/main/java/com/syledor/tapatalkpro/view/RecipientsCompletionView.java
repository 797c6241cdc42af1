/*
 * Token-entry text field for message recipients, where each token holds an AutoCompleteUserInfo
 * shown as an inflated chip. Text typed without picking a suggestion becomes a new user info whose
 * display name is that text.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;
import com.tokenautocomplete.TokenCompleteTextView;

public class RecipientsCompletionView extends TokenCompleteTextView<AutoCompleteUserInfo>
{
  /**
   * Builds the token for free text. Empty text returns null rather than an info with an empty
   * name.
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
  protected final View getViewForObject(AutoCompleteUserInfo info)
  {
    // The parent is passed only to resolve layout params. Because attachToRoot is false, the chip
    // stays detached and is returned for the token.
    LinearLayout layout = (LinearLayout)((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.autocomplete_spanview, (ViewGroup)getParent(), false);
    // Prefers the display name and falls back to the user name when it is empty. For example,
    // display "" and user "bob" shows "bob".
    String name = StringUtil.isEmpty(info.getDisplayName()) ? info.getUserName() : info.getDisplayName();
    TextView nameView = (TextView)layout.findViewById(R.id.name);
    nameView.setText(name);
    return layout;
  }

  @Override
  protected final AutoCompleteUserInfo defaultObject(String text)
  {
    return createUserInfo(text);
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
