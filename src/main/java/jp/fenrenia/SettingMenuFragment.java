/*
 * Turns three constructor arrays into a two-part list and keeps the switch part in step with the
 * server. onCreateView binds the views, loads each switch pref into savedSwitches, and attaches a
 * ListAdapter that reads those arrays directly. clickListItem either builds a copy of the values
 * with one flipped and hands it to save, or replaces the container with the subclass's screen.
 * save sends the copy through saveSwitches; on success it adopts the copy as savedSwitches, writes
 * every pref and redraws the list.
 */
package jp.fenrenia;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The list screen shared by ProfileMenuFragment, CrossingSettingFragment and OtherSettingFragment,
 * shown in SettingActivity: switch rows first (switch_list_item), then rows that open another
 * screen (menu_list_item). Adapter rows and click handling share the same row numbers.
 *
 * Each switch row stands for one int pref, 1 on and 0 off, as registration writes them. They are
 * read in onCreateView; a tap asks the server for the opposite value, and the switches and prefs
 * change only after it reports SUCCESS. The subclasses give the title, the rows, the save request
 * and the screens. ButterKnife binds subclasses through SettingMenuFragment_ViewBinding.
 */
abstract class SettingMenuFragment extends Fragment {
    /**
     * String resource passed to SettingActivity as the header title.
     */
    private final int titleRes;
    /**
     * Pref keys of the switch rows. Its length is the number of switch rows, and switchHeadlines
     * and savedSwitches are indexed with the same positions, so switchHeadlines needs at least
     * this many entries.
     */
    private final String[] switchPrefs;
    private final int[] switchHeadlines;
    /**
     * Headlines of the rows that open another screen. Row switchPrefs.length + k shows entry k.
     */
    private final int[] screenHeadlines;

    public ApiService api;
    private Unbinder unbinder;

    @BindView(R.id.listView) ListView listView;

    private LayoutInflater layoutInflater;
    private Context appContext;

    /**
     * The saved value of each switch row, in the order of switchPrefs.
     */
    private int[] savedSwitches;

    private ListAdapter listAdapter;

    /**
     * The arrays are stored as passed, not copied, and are read again on every getView.
     */
    SettingMenuFragment(int titleRes, String[] switchPrefs, int[] switchHeadlines, int[] screenHeadlines) {
        this.titleRes = titleRes;
        this.switchPrefs = switchPrefs;
        this.switchHeadlines = switchHeadlines;
        this.screenHeadlines = screenHeadlines;
    }

    /**
     * The request that saves all switch values at once. Only screens with switch rows are asked.
     */
    Call<String> saveSwitches(String userCode, int[] values) {
        // The base version throws, so any subclass whose switchPrefs is not empty has to override
        // it.
        throw new UnsupportedOperationException();
    }

    /**
     * A new fragment for the screen row at index (counted from the first screen row). Only screens
     * with screen rows are asked.
     */
    Fragment newScreen(int index) {
        // Also throws here. A subclass with screen rows overrides it to return a fragment for each
        // index from 0 to screenHeadlines.length - 1.
        throw new UnsupportedOperationException();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment, container, false);
        // The Unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);

        api = ((AppController) getActivity().getApplication()).getApiService();
        layoutInflater = inflater;
        appContext = getActivity().getApplicationContext();

        // ヘッダーの設定
        ((SettingActivity) getActivity()).setHeaderTitle(titleRes);
        ((SettingActivity) getActivity()).showBackButton();

        // Rebuilt on every onCreateView, so coming back from a pushed screen reads the prefs again
        // instead of keeping older values.
        savedSwitches = new int[switchPrefs.length];
        for (int i = 0; i < switchPrefs.length; i++) {
            savedSwitches[i] = AppUtils.getPrefInt(appContext, "PREFS", switchPrefs[i]);
        }
        // A new adapter each time the view is created. It holds no data of its own and reads the
        // outer fields.
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Switch rows come first, then screen rows: 2 pref keys and 3 screen headlines give 5
            // rows.
            return switchPrefs.length + screenHeadlines.length;
        }

        @Override
        public Object getItem(int i) {
            // Items are just their positions. Rows take their data from the outer arrays, not from
            // getItem.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            // Two types let the ListView recycle a row only into a row of the same type. Without
            // this, a switch row could receive a menu row's view and the cast of its tag would
            // fail.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // With 2 switch rows, positions 0 and 1 are type 0, and position 2 onward is type 1.
            return position < switchPrefs.length ? 0 : 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (getItemViewType(position) == 0) {
                SwitchViewHolder holder;
                if (view != null) {
                    // A recycled view carries the holder set on it when it was inflated, so the
                    // view lookups are not repeated.
                    holder = (SwitchViewHolder) view.getTag();
                } else {
                    view = layoutInflater.inflate(R.layout.switch_list_item, viewGroup, false);
                    holder = new SwitchViewHolder(view);
                    view.setTag(holder);
                }

                holder.menuListHeadline.setText(switchHeadlines[position]);
                // Drawn from savedSwitches, not from the switch's own state, so a redraw shows the
                // last value the server accepted. Any value other than 1 shows as off.
                holder.menuListSwitch.setChecked(savedSwitches[position] == 1);
            } else {
                MenuViewHolder holder;
                if (view != null) {
                    holder = (MenuViewHolder) view.getTag();
                } else {
                    view = layoutInflater.inflate(R.layout.menu_list_item, viewGroup, false);
                    holder = new MenuViewHolder(view);
                    view.setTag(holder);
                }

                // These rows carry no value.
                holder.menuListValue.setText("");
                // The row position minus the switch count gives the headline index: with 2
                // switches, position 3 shows screenHeadlines[1].
                holder.menuListHeadline.setText(screenHeadlines[position - switchPrefs.length]);
            }

            return view;
        }

        public class SwitchViewHolder {
            @BindView(R.id.menuListHeadline) TextView menuListHeadline;
            @BindView(R.id.menuListSwitch) Switch menuListSwitch;

            public SwitchViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        public class MenuViewHolder {
            @BindView(R.id.menuListHeadline) TextView menuListHeadline;
            @BindView(R.id.menuListValue) TextView menuListValue;

            public MenuViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        // Positions below the switch count are switch rows, and the rest up to the row count open
        // a screen. Any position beyond that does nothing.
        if (position < switchPrefs.length) {
            // A tap asks for the opposite of the saved value; the switch moves only on SUCCESS.
            int[] values = savedSwitches.clone();
            // The whole array is sent, not only the tapped value. With saved {1, 0}, tapping row 1
            // sends {1, 1}, while savedSwitches stays {1, 0} until the reply. Any value other than
            // 1 flips to 1.
            values[position] = values[position] == 1 ? 0 : 1;
            save(values);
        } else if (position < switchPrefs.length + screenHeadlines.length) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // The new screen's index is the position minus the switch count, counted from the
            // first screen row.
            fragmentTransaction.replace(R.id.container, newScreen(position - switchPrefs.length));
            // Kept on the back stack so Back returns here, which builds the view again and rereads
            // the prefs.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Sends all switch values to the server. The saved values and prefs change only after SUCCESS.
     */
    private void save(final int[] values) {
        // Shown before the request. In this method only the SUCCESS branch and the
        // FAILED-with-message branch dismiss it.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        // The ONETIME_KEY pref is sent as the user code.
        String userCode = AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY");
        Call<String> call = saveSwitches(userCode, values);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, where the list may be touched.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // The first entry of the parsed body is the status. For FAILED, the second
                    // entry is the message shown to the user.
                    ArrayList<String> result = AppUtils.parseResponse(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            // The array that was sent becomes the saved state, and every pref is
                            // written back, not only the changed one.
                            savedSwitches = values;
                            for (int i = 0; i < switchPrefs.length; i++) {
                                AppUtils.putInt(appContext, "PREFS", switchPrefs[i], savedSwitches[i]);
                            }
                            // Redraws the rows so the switches show the new savedSwitches.
                            listAdapter.notifyDataSetChanged();
                            AppUtils.dismissProgressDialog();
                            return;
                        } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }

                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network or conversion failure is logged and shown as the same generic error.
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });
    }
}
