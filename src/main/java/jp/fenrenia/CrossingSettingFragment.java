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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Crossing settings: one switch for the crossing notice, saved on the server and in prefs.
 */
public class CrossingSettingFragment extends Fragment {
    public ApiService api;
    private Unbinder unbinder;

    @BindView(R.id.listView) ListView listView;

    private LayoutInflater layoutInflater;
    private Context appContext;

    /**
     * 1 is on, 0 is off, as registration writes it. Read from prefs in onCreateView and rewritten
     * only after the server reports SUCCESS.
     */
    private int savedCrossingNotice;

    private ListAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        api = ((AppController) getActivity().getApplication()).getApiService();
        layoutInflater = inflater;
        appContext = getActivity().getApplicationContext();

        // ヘッダーの設定
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleCrossingSetting);
        ((SettingActivity) getActivity()).showBackButton();

        savedCrossingNotice = AppUtils.getPrefInt(appContext, "PREFS", "CROSSING_NOTICE");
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
            return 1;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = layoutInflater.inflate(R.layout.switch_list_item, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            holder.menuListHeadline.setText(R.string.menuListCrossingNotice);
            holder.menuListSwitch.setChecked(savedCrossingNotice == 1);

            return view;
        }

        public class ViewHolder {
            @BindView(R.id.menuListHeadline) TextView menuListHeadline;
            @BindView(R.id.menuListSwitch) Switch menuListSwitch;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        // A tap asks for the opposite of the saved value; the switch moves only on SUCCESS.
        saveCrossingNotice(savedCrossingNotice == 1 ? 0 : 1);
    }

    /**
     * Same flow as SettingFragment's saveCrossingFlag, applied to the crossing notice.
     */
    private void saveCrossingNotice(final int crossingNotice) {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        String userCode = AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY");
        Call<String> call = api.updateCrossingNotice(userCode, crossingNotice);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseResponse(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            savedCrossingNotice = crossingNotice;
                            AppUtils.putInt(appContext, "PREFS", "CROSSING_NOTICE", savedCrossingNotice);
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
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });
    }
}
