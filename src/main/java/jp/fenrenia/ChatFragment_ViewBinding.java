/*
 * Connects a ChatFragment to its layout and later detaches it. The constructor stores seven views
 * in the fragment's fields. It sends touches on the chat list and focus changes on the message box
 * to fragment methods, and sends eight buttons to click handlers, five of them without a field on
 * the fragment. unbind nulls those seven fields and removes each listener through the held refs,
 * and it throws if the binding was already cleared.
 */
package jp.fenrenia;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  private View chatListRef;

  private View messageRef;

  private View btnLimitRef;

  private View btnFavoriteRef;

  private View btnAttachmentRef;

  private View btnProfileRef;

  private View btnBlockRef;

  private View btnSendMessageRef;

  private View btnBackRef;

  private View btnSettingRef;

  /**
   * The suppression silences the lint check that expects a touch listener to call performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.chatList, "field 'chatList' and method 'touchChatList'");
    target.chatList = Utils.castView(view, R.id.chatList, "field 'chatList'", ListView.class);
    chatListRef = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        // The handler's return value is passed straight back. True marks the touch as consumed, so
        // the list's own touch handling does not get it.
        return target.touchChatList(event);
      }
    });
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
    messageRef = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        // The focused view and the new focus state are both passed on, so the fragment can tell
        // gaining focus from losing it.
        target.focusChange(focused, hasFocus);
      }
    });
    target.inputForm = Utils.findRequiredViewAsType(source, R.id.inputForm, "field 'inputForm'", LinearLayout.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
    // The limit, favorite and attachment buttons are both fields and click targets, so the
    // fragment can change them as well as react to them.
    view = Utils.findRequiredView(source, R.id.btnLimit, "field 'btnLimit' and method 'clickBtnLimit'");
    target.btnLimit = Utils.castView(view, R.id.btnLimit, "field 'btnLimit'", ImageView.class);
    btnLimitRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnLimit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite' and method 'clickBtnFavorite'");
    target.btnFavorite = Utils.castView(view, R.id.btnFavorite, "field 'btnFavorite'", ImageView.class);
    btnFavoriteRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAttachment, "field 'btnAttachment' and method 'clickBtnAttachment'");
    target.btnAttachment = Utils.castView(view, R.id.btnAttachment, "field 'btnAttachment'", ImageView.class);
    btnAttachmentRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnAttachment();
      }
    });
    // The profile, block, send, back and setting buttons have no fragment field, so the refs kept
    // here are the only way to clear their listeners.
    view = Utils.findRequiredView(source, R.id.btnProfile, "method 'clickBtnProfile'");
    btnProfileRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBlock, "method 'clickBtnBlock'");
    btnBlockRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnBlock();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "method 'clickBtnSendMessage'");
    btnSendMessageRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // This is the only handler here that receives the clicked view.
        target.clickBtnSendMessage(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    btnBackRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnSetting();
      }
    });
  }

  @Override
  public void unbind() {
    ChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the seven views the fragment holds as fields are nulled; the five buttons without
    // fields have nothing to clear on the fragment.
    target.chatList = null;
    target.message = null;
    target.inputForm = null;
    target.headerTitle = null;
    target.btnLimit = null;
    target.btnFavorite = null;
    target.btnAttachment = null;

    // Each listener is removed through its held ref, so the views stop calling into the fragment
    // after unbind.
    chatListRef.setOnTouchListener(null);
    chatListRef = null;
    messageRef.setOnFocusChangeListener(null);
    messageRef = null;
    btnLimitRef.setOnClickListener(null);
    btnLimitRef = null;
    btnFavoriteRef.setOnClickListener(null);
    btnFavoriteRef = null;
    btnAttachmentRef.setOnClickListener(null);
    btnAttachmentRef = null;
    btnProfileRef.setOnClickListener(null);
    btnProfileRef = null;
    btnBlockRef.setOnClickListener(null);
    btnBlockRef = null;
    btnSendMessageRef.setOnClickListener(null);
    btnSendMessageRef = null;
    btnBackRef.setOnClickListener(null);
    btnBackRef = null;
    btnSettingRef.setOnClickListener(null);
    btnSettingRef = null;
  }
}
