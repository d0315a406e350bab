/*
 * Connects the SelectAvatarActivity layout to the activity: it fills thumbnailGrid, forwards grid
 * taps to clickThumbnail, and forwards the close button to clickBtnClose. The grid and button
 * views are stored here so that unbind can remove both listeners. unbind clears everything once,
 * and a second call throws.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SelectAvatarActivity_ViewBinding implements Unbinder {
  private SelectAvatarActivity target;

  private View thumbnailGridView;

  private View btnCloseView;

  public SelectAvatarActivity_ViewBinding(final SelectAvatarActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.thumbnailGrid, "field 'thumbnailGrid' and method 'clickThumbnail'");
    target.thumbnailGrid = Utils.castView(view, R.id.thumbnailGrid, "field 'thumbnailGrid'", GridView.class);
    thumbnailGridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickThumbnail(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
    btnCloseView = view;
    // Repeat clicks that arrive before the previous one has been handled are ignored, so finish
    // runs only once for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnClose();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a repeated unbind throw instead of running again.
    SelectAvatarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailGrid = null;

    ((AdapterView<?>) thumbnailGridView).setOnItemClickListener(null);
    thumbnailGridView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
