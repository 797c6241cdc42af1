/*
 * Sends password-update and forgotten-password requests through separate ForumEngine instances,
 * and provides static helpers that turn each response into a state code and show its message. Each
 * request wraps the caller's callback in an anonymous ActionCallback that does nothing for
 * loading, cancel and retry. The wrapper forwards a response only when ResponseChecker accepts it
 * and the engine reports success. The task field is assigned before execute, and the wrapper reads
 * it when the response arrives, so ResponseChecker receives the engine that ran the request.
 */
package com.syledor.tapatalkpro.action.password;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.syledor.tapatalkpro.action.ResponseChecker;
import com.syledor.tapatalkpro.activity.forum.ForumActivity;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class PasswordResetAction {

  ForumStatus forumStatus;
  Activity activity;
  ForumEngine updateTask;
  private ForumEngine forgetTask;

  public PasswordResetAction(ForumStatus forumStatus, Activity activity) {
    this.forumStatus = forumStatus;
    this.activity = activity;
  }

  /**
   * The list is passed unchanged as the positional parameters of update_password. An unsuccessful
   * response never reaches callback.onResponse from here, though ResponseChecker also receives the
   * callback.
   */
  public final void updatePassword(ArrayList arraylist, final ActionCallback callback) {
    updateTask = new ForumEngine(new ActionCallback() {
      @Override
      public final void onResponse(EngineResponse response) {
        if (ResponseChecker.checkResponse(response, activity, forumStatus, updateTask, true, callback))
          if (response.isSuccess())
            callback.onResponse(response);
      }

      @Override
      public final boolean isCancelled() {
        return false;
      }

      @Override
      public final void setCancelled(boolean cancelled) {
      }

      @Override
      public final void setLoading(boolean loading) {
      }

      @Override
      public final boolean isLoading() {
        return false;
      }

      @Override
      public final void setRetry(boolean retry) {
      }

      @Override
      public final boolean isRetry() {
        return false;
      }
    }, forumStatus, activity);
    updateTask.execute("update_password", arraylist);
  }

  /**
   * Same flow as updatePassword with forget_password. Its own forgetTask field lets both requests
   * run without replacing each other's engine.
   */
  public final void forgetPassword(ArrayList arraylist, final ActionCallback callback) {
    forgetTask = new ForumEngine(new ActionCallback() {
      @Override
      public final void onResponse(EngineResponse response) {
        if (ResponseChecker.checkResponse(response, activity, forumStatus, forgetTask, true, callback))
          if (response.isSuccess())
            callback.onResponse(response);
      }

      @Override
      public final boolean isCancelled() {
        return false;
      }

      @Override
      public final void setCancelled(boolean cancelled) {
      }

      @Override
      public final void setLoading(boolean loading) {
      }

      @Override
      public final boolean isLoading() {
        return false;
      }

      @Override
      public final void setRetry(boolean retry) {
      }

      @Override
      public final boolean isRetry() {
        return false;
      }
    }, forumStatus, activity);
    forgetTask.execute("forget_password", arraylist);
  }

  /**
   * Returns 2 when result and verified are both true. Returns 4 when result is true but verified
   * is false, after showing result_text or a default success message. Returns 3 when result is
   * false, after showing result_text or a default failure message.
   */
  public static int handleUpdatePasswordResponse(EngineResponse response, ForumActivity forumActivity) {
    int state = 0;
    Activity forumActivityStatus = forumActivity.getActivity();
    String email = forumActivity.getForumStatus().getRegisterEmail();
    HashMap updatePasswordResponse = (HashMap) response.getResponse();
    if ((Boolean) updatePasswordResponse.get("result")) {
      Boolean verified = (Boolean) updatePasswordResponse.get("verified");
      if (verified) {
        state = 2;
      } else {
        byte[] resultText = (byte[]) updatePasswordResponse.get("result_text");
        if (resultText != null && resultText.length > 0) {
          StringUtil.showResultText(forumActivityStatus, resultText);
        } else {
          StringUtil.showToast(forumActivityStatus, forumActivityStatus.getString(R.string.resetpassword_defaulttext_true));
        }

        state = 4;
      }
    } else {
      state = 3;

      byte[] resultText = (byte[]) updatePasswordResponse.get("result_text");
      if (resultText != null && resultText.length > 0) {
        StringUtil.showResultText(forumActivityStatus, resultText);
      } else {
        // The default failure text is a format string, and the registered email is inserted into
        // it.
        StringUtil.showToast(forumActivityStatus, String.format(forumActivityStatus.getString(R.string.resetpassword_defaulttext_false), email));
      }
    }
    return state;
  }

  /**
   * Returns 4 on success and 3 on failure. A missing or empty result_text is replaced by a
   * resource string encoded with the default charset, so a message is always shown.
   */
  public static int handleForgetPasswordResponse(EngineResponse response, ForumActivity forumActivity) {
    int state;
    HashMap forgetPasswordResponse = (HashMap) response.getResponse();
    if ((Boolean) forgetPasswordResponse.get("result")) {
      state = 4;
      byte[] text = (byte[]) forgetPasswordResponse.get("result_text");
      if (text == null || text.length <= 0) {
        text = forumActivity.getActivity().getResources().getString(R.string.tapatalkid_reset_password_succese).getBytes();
      }
      StringUtil.showResultText(forumActivity.getActivity(), text);
      InputMethodManager inputMethodManager = (InputMethodManager) forumActivity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      // The keyboard is hidden only when some view has focus; getCurrentFocus() can return null,
      // and without this check the call on it would throw.
      if (forumActivity.getActivity().getCurrentFocus() != null) {
        inputMethodManager.hideSoftInputFromWindow(forumActivity.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    } else {
      state = 3;
      byte[] text = (byte[]) forgetPasswordResponse.get("result_text");
      if (text == null || text.length <= 0) {
        text = forumActivity.getActivity().getResources().getString(R.string.tapatalkid_reset_password_failed).getBytes();
      }
      StringUtil.showResultText(forumActivity.getActivity(), text);
    }
    return state;
  }
}
