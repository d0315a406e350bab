/*
 * Connects ProfileOpenSettingFragment to its views when ButterKnife binds it, and undoes this on
 * unbind. The spinner's selection calls spinnerSelected, a list row click calls clickListItem with
 * the row position, and the register button calls clickBtnRegist. The two string arrays are loaded
 * from the source view's resources. unbind nulls the fragment's view fields, removes all three
 * listeners, and throws if it has already run.
 */
package jp.fenrenia;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileOpenSettingFragment_ViewBinding implements Unbinder {
  private ProfileOpenSettingFragment target;

  /**
   * The three views are kept here because unbind must remove their listeners after the fragment's
   * own fields have been nulled.
   */
  private View openCdSpinnerView;

  private View listViewView;

  private View registButtonView;

  public ProfileOpenSettingFragment_ViewBinding(final ProfileOpenSettingFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.openCdSpinner, "field 'openCdSpinner' and method 'spinnerSelected'");
    target.openCdSpinner = Utils.castView(view, R.id.openCdSpinner, "field 'openCdSpinner'", Spinner.class);
    openCdSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.spinnerSelected(parent);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.customHeadline = Utils.findRequiredViewAsType(source, R.id.customHeadline, "field 'customHeadline'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is forwarded, and clickListItem treats it as a PROFILE_OPEN_ITEMS index.
        target.clickListItem(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegist, "method 'clickBtnRegist'");
    registButtonView = view;
    // ButterKnife's debouncing listener ignores taps that follow one another very quickly, which
    // limits duplicate updateProfileOpen requests from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnRegist();
      }
    });
    // The arrays come from the resources of the source view's context and replace the fragment's
    // array fields on every bind.
    Resources res = source.getContext().getResources();
    target.profileOpenCds = res.getStringArray(R.array.profileOpenCds);
    target.profileCustomOpenCds = res.getStringArray(R.array.profileCustomOpenCds);
  }

  @Override
  public void unbind() {
    ProfileOpenSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openCdSpinner = null;
    target.customHeadline = null;
    target.listView = null;

    ((AdapterView<?>) openCdSpinnerView).setOnItemSelectedListener(null);
    openCdSpinnerView = null;
    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
    registButtonView.setOnClickListener(null);
    registButtonView = null;
  }
}
