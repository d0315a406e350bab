/*
 * Wires BoardFragment's five view fields and its handlers to views in the inflated layout, and
 * unbind reverses this. Each view found is kept in a field so that unbind can detach the listener
 * it was given. Title and body share focusChange, and spinner selections go to spinnerSelected.
 * Five buttons get debounced click listeners, and touches on the scroll view go to
 * touchBackground.
 */
package jp.fenrenia;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoardFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private BoardFragment target;

  private View boardTitleView;
  private View boardContentView;
  private View boardCategoryView;
  private View btnAttachmentView;
  private View btnDeleteBoardView;
  private View btnWriteBoardView;
  private View btnSearchBoardView;
  private View btnSettingView;
  private View scrollContainer;

  /**
   * The touch listener below does not call performClick, which is the lint check suppressed here.
   */
  @SuppressLint("ClickableViewAccessibility")
  public BoardFragment_ViewBinding(final BoardFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks the id; castView then
    // checks that the view is an EditText.
    view = Utils.findRequiredView(source, R.id.boardTitle, "field 'boardTitle' and method 'focusChange'");
    target.boardTitle = Utils.castView(view, R.id.boardTitle, "field 'boardTitle'", EditText.class);
    boardTitleView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.boardContent, "field 'boardContent' and method 'focusChange'");
    target.boardContent = Utils.castView(view, R.id.boardContent, "field 'boardContent'", EditText.class);
    boardContentView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.boardCategory, "field 'boardCategory' and method 'spinnerSelected'");
    target.boardCategory = Utils.castView(view, R.id.boardCategory, "field 'boardCategory'", Spinner.class);
    boardCategoryView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.spinnerSelected(p0);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAttachment, "field 'btnAttachment' and method 'clickBtnAttachment'");
    target.btnAttachment = Utils.castView(view, R.id.btnAttachment, "field 'btnAttachment'", ImageView.class);
    btnAttachmentView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnAttachment();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDeleteBoard, "field 'btnDeleteBoard' and method 'clickBtnDeleteBoard'");
    target.btnDeleteBoard = Utils.castView(view, R.id.btnDeleteBoard, "field 'btnDeleteBoard'", ImageView.class);
    btnDeleteBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnDeleteBoard();
      }
    });
    // btnWriteBoard, btnSearchBoard, btnSetting and the scroll view have no fragment field; they
    // are stored here only so that unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.btnWriteBoard, "method 'clickBtnWriteBoard'");
    btnWriteBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnWriteBoard();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearchBoard, "method 'clickBtnSearchBoard'");
    btnSearchBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSearchBoard();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.scrollView, "method 'touchBackground'");
    scrollContainer = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // Passes on touchBackground's result, which is false, so the scroll view still handles the
        // touch.
        return target.touchBackground(p1);
      }
    });
  }

  @Override
  public void unbind() {
    BoardFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's view fields, so later callbacks in the fragment see null rather than
    // detached views.
    target.boardTitle = null;
    target.boardContent = null;
    target.boardCategory = null;
    target.btnAttachment = null;
    target.btnDeleteBoard = null;

    // Every listener set in the constructor is removed before its view reference is dropped.
    boardTitleView.setOnFocusChangeListener(null);
    boardTitleView = null;
    boardContentView.setOnFocusChangeListener(null);
    boardContentView = null;
    ((AdapterView<?>) boardCategoryView).setOnItemSelectedListener(null);
    boardCategoryView = null;
    btnAttachmentView.setOnClickListener(null);
    btnAttachmentView = null;
    btnDeleteBoardView.setOnClickListener(null);
    btnDeleteBoardView = null;
    btnWriteBoardView.setOnClickListener(null);
    btnWriteBoardView = null;
    btnSearchBoardView.setOnClickListener(null);
    btnSearchBoardView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    scrollContainer.setOnTouchListener(null);
    scrollContainer = null;
  }
}
