/*
 * Binds an ImageViewActivity to its layout: imageView is stored in the activity and debounced
 * btnClose clicks call clickBtnClose. unbind clears both and throws if it is called a second time.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImageViewActivity_ViewBinding implements Unbinder {
  private ImageViewActivity target;

  private View viewBtnClose;

  public ImageViewActivity_ViewBinding(final ImageViewActivity target, View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    // The activity has no field for btnClose; the view is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnClose();
      }
    });
  }

  @Override
  public void unbind() {
    ImageViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
  }
}
