/*
 * Wires every required view of the profile layout into ProfileFragment's fields and routes user
 * events to the fragment's handler methods. It keeps a private reference to each view that has a
 * listener so unbind can detach it. The constructor needs the inflated layout, because every
 * lookup is required and fails if its view is absent. Clicks go through debouncing listeners,
 * while the message field reports focus changes and the background reports raw touches. unbind
 * clears the fragment's view fields and listeners and makes this binder unusable.
 */
package jp.fenrenia;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds ProfileFragment's views, its click, focus and touch handlers and the profile parameter
 * titles. unbind() undoes the view part only; the titles stay on the fragment.
 */
@SuppressLint("ClickableViewAccessibility")
public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as cleared.
   */
  private ProfileFragment target;

  /**
   * Listening views are kept here rather than read back from the fragment for two reasons: unbind
   * nulls the fragment fields before removing listeners, and several of these views have no
   * fragment field at all.
   */
  private View viewBtnLimit;

  private View viewBtnFavorite;

  private View viewThumbnailImage;

  private View viewMessage;

  private View viewBtnAttachment;

  private View viewBtnMovie;

  private View viewBtnBoardMovie;

  private View viewBtnSetting;

  private View viewBtnBack;

  private View viewBtnBlock;

  private View viewBackground;

  private View viewBtnSendMessage;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type; the quoted
    // text names the field or method in that error.
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
    // Where a view is both stored and given a listener, one findRequiredView serves both, and
    // castView checks the type for the field.
    view = Utils.findRequiredView(source, R.id.btnLimit, "field 'btnLimit' and method 'clickBtnLimit'");
    target.btnLimit = Utils.castView(view, R.id.btnLimit, "field 'btnLimit'", ImageView.class);
    viewBtnLimit = view;
    // The handler runs through a debouncing listener, so a rapid second tap on this icon does not
    // call clickBtnLimit twice; the same holds for every click listener below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnLimit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite' and method 'clickBtnFavorite'");
    target.btnFavorite = Utils.castView(view, R.id.btnFavorite, "field 'btnFavorite'", ImageView.class);
    viewBtnFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbnailImage, "field 'thumbnailImage' and method 'clickThumbnail'");
    target.thumbnailImage = Utils.castView(view, R.id.thumbnailImage, "field 'thumbnailImage'", ImageView.class);
    viewThumbnailImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickThumbnail();
      }
    });
    target.profileText = Utils.findRequiredViewAsType(source, R.id.profileText, "field 'profileText'", TextView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
    target.boardLayout = Utils.findRequiredViewAsType(source, R.id.boardLayout, "field 'boardLayout'", LinearLayout.class);
    target.boardTitle = Utils.findRequiredViewAsType(source, R.id.boardTitle, "field 'boardTitle'", TextView.class);
    target.boardContent = Utils.findRequiredViewAsType(source, R.id.boardContent, "field 'boardContent'", TextView.class);
    // The message box takes a focus listener, not a click listener, and passes both the view and
    // its new focus state to focusChange.
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
    viewMessage = view;
    // Focus changes are not debounced, so both gaining and losing focus reach the fragment.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAttachment, "field 'btnAttachment' and method 'clickBtnAttachment'");
    target.btnAttachment = Utils.castView(view, R.id.btnAttachment, "field 'btnAttachment'", ImageView.class);
    viewBtnAttachment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnAttachment();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.inputFormText = Utils.findRequiredViewAsType(source, R.id.inputFormText, "field 'inputFormText'", LinearLayout.class);
    target.inputFormDivider = Utils.findRequiredViewAsType(source, R.id.inputFormDivider, "field 'inputFormDivider'", ImageView.class);
    target.inputFormButtons = Utils.findRequiredViewAsType(source, R.id.inputFormButtons, "field 'inputFormButtons'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.movieBadge = Utils.findRequiredViewAsType(source, R.id.movieBadge, "field 'movieBadge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnMovie, "field 'btnMovie' and method 'clickBtnMovie'");
    target.btnMovie = Utils.castView(view, R.id.btnMovie, "field 'btnMovie'", ImageView.class);
    viewBtnMovie = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnMovie();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBoardMovie, "field 'btnBoardMovie' and method 'clickBtnBoardMovie'");
    target.btnBoardMovie = Utils.castView(view, R.id.btnBoardMovie, "field 'btnBoardMovie'", ImageView.class);
    viewBtnBoardMovie = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBoardMovie();
      }
    });
    target.boardMovieBadge = Utils.findRequiredViewAsType(source, R.id.boardMovieBadge, "field 'boardMovieBadge'", TextView.class);
    target.imageBadge = Utils.findRequiredViewAsType(source, R.id.imageBadge, "field 'imageBadge'", TextView.class);
    target.imageFilter = Utils.findRequiredViewAsType(source, R.id.imageFilter, "field 'imageFilter'", TextView.class);
    // This button and the next four controls have no fragment field; only their listeners are
    // bound, and the view is held here solely so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBlock, "method 'clickBtnBlock'");
    viewBtnBlock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBlock();
      }
    });
    // The background reports raw touch events rather than clicks, so every down, move and up event
    // reaches the fragment.
    view = Utils.findRequiredView(source, R.id.background, "method 'touchBackground'");
    viewBackground = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // touchBackground's return value decides whether the event is consumed (true) or passed on
        // to the view's own touch handling (false).
        return target.touchBackground(event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "method 'clickBtnSendMessage'");
    viewBtnSendMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSendMessage();
      }
    });
    // Resources come from the inflated layout's context, so the titles follow that context's
    // configuration, such as its language.
    Resources res = source.getContext().getResources();
    target.profileParamTitles = res.getStringArray(R.array.profileParamTitles);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // Because the first unbind nulled target, a second unbind throws here instead of clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields that hold views are cleared; the held view references below still reach every
    // listening view after this.
    target.headerTitle = null;
    target.btnLimit = null;
    target.btnFavorite = null;
    target.thumbnailImage = null;
    target.profileText = null;
    target.selfIntroduction = null;
    target.boardLayout = null;
    target.boardTitle = null;
    target.boardContent = null;
    target.message = null;
    target.btnAttachment = null;
    target.scrollView = null;
    target.inputFormText = null;
    target.inputFormDivider = null;
    target.inputFormButtons = null;
    target.progressBar = null;
    target.movieBadge = null;
    target.btnMovie = null;
    target.btnBoardMovie = null;
    target.boardMovieBadge = null;
    target.imageBadge = null;
    target.imageFilter = null;

    // Each listener is removed with the same kind of setter it was set with, so the click, focus
    // and touch listeners all drop their reference to the fragment.
    viewBtnLimit.setOnClickListener(null);
    viewBtnLimit = null;
    viewBtnFavorite.setOnClickListener(null);
    viewBtnFavorite = null;
    viewThumbnailImage.setOnClickListener(null);
    viewThumbnailImage = null;
    viewMessage.setOnFocusChangeListener(null);
    viewMessage = null;
    viewBtnAttachment.setOnClickListener(null);
    viewBtnAttachment = null;
    viewBtnMovie.setOnClickListener(null);
    viewBtnMovie = null;
    viewBtnBoardMovie.setOnClickListener(null);
    viewBtnBoardMovie = null;
    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnBlock.setOnClickListener(null);
    viewBtnBlock = null;
    viewBackground.setOnTouchListener(null);
    viewBackground = null;
    viewBtnSendMessage.setOnClickListener(null);
    viewBtnSendMessage = null;
  }
}
