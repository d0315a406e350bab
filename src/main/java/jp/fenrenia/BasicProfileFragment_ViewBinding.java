/*
 * Wires BasicProfileFragment to its inflated layout: it assigns the list and the two button
 * fields, routes list item clicks to clickListItem with the row position and button clicks to
 * clickBtnLink and clickBtnRegist, and loads the prefectures array from resources. unbind undoes
 * the field assignments and detaches each listener it set.
 */
package jp.fenrenia;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class BasicProfileFragment_ViewBinding implements Unbinder {
  private BasicProfileFragment target;

  /**
   * The views are kept apart from the target's fields so unbind can still remove their listeners
   * after those fields are nulled.
   */
  private View listViewView;
  private View btnLinkView;
  private View btnRegistView;

  public BasicProfileFragment_ViewBinding(final BasicProfileFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickListItem(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLink, "field 'btnLink' and method 'clickBtnLink'");
    target.btnLink = Utils.castView(view, R.id.btnLink, "field 'btnLink'", ImageView.class);
    btnLinkView = view;
    // DebouncingOnClickListener filters clicks that arrive in quick succession before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnLink();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
    target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'", ImageView.class);
    btnRegistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnRegist();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // prefectures is filled from resources rather than by view lookup, and unbind leaves it in
    // place.
    target.prefectures = res.getStringArray(R.array.prefectures);
  }

  @Override
  public void unbind() {
    BasicProfileFragment target = this.target;
    // Calling unbind twice throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.btnLink = null;
    target.btnRegist = null;

    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
    btnLinkView.setOnClickListener(null);
    btnLinkView = null;
    btnRegistView.setOnClickListener(null);
    btnRegistView = null;
  }
}
