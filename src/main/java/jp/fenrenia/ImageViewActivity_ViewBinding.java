package jp.fenrenia;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import m0.b_2;
import m0.c_2;

public class ImageViewActivity_ViewBinding implements Unbinder {
  private ImageViewActivity target;

  private View viewBtnClose;

  public ImageViewActivity_ViewBinding(final ImageViewActivity target, View source) {
    this.target = target;

    View view;
    target.imageView = c_2.c(source, R.id.imageView, "field 'imageView'", ImageView.class);
    view = c_2.b(source, R.id.btnClose, "method 'clickBtnClose'");
    viewBtnClose = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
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
