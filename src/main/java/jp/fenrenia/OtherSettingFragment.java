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
 * Other settings: the notification and notification sound switches, then the inquiry and
 * withdrawal screens. Adapter rows and click handling share the same row numbers.
 */
public class OtherSettingFragment extends Fragment {
    private static final int ROW_NOTIFICATION = 0;
    private static final int ROW_NOTIFICATION_SOUND = 1;
    private static final int ROW_INQUIRY = 2;
    private static final int ROW_SECESSION = 3;

    public ApiService api;
    private Unbinder unbinder;

    @BindView(R.id.listView) ListView listView;

    private LayoutInflater layoutInflater;
    private Context appContext;

    /**
     * 1 is on, 0 is off, as registration writes them. Both are read from prefs in onCreateView and
     * rewritten only after the server reports SUCCESS.
     */
    private int savedNotification;
    private int savedNotificationSound;

    private ListAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        api = ((AppController) getActivity().getApplication()).getApiService();
        layoutInflater = inflater;
        appContext = getActivity().getApplicationContext();

        // ヘッダーの設定
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleOtherSetting);
        ((SettingActivity) getActivity()).showBackButton();

        savedNotification = AppUtils.getPrefInt(appContext, "PREFS", "NOTIFICATION");
        savedNotificationSound = AppUtils.getPrefInt(appContext, "PREFS", "NOTIFICATION_SOUND");
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The two switch rows use switch_list_item, the two screen rows menu_list_item.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 4;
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
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position <= ROW_NOTIFICATION_SOUND ? 0 : 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (getItemViewType(position) == 0) {
                SwitchViewHolder holder;
                if (view != null) {
                    holder = (SwitchViewHolder) view.getTag();
                } else {
                    view = layoutInflater.inflate(R.layout.switch_list_item, viewGroup, false);
                    holder = new SwitchViewHolder(view);
                    view.setTag(holder);
                }

                if (position == ROW_NOTIFICATION) {
                    holder.menuListHeadline.setText(R.string.menuListNotification);
                    holder.menuListSwitch.setChecked(savedNotification == 1);
                } else {
                    holder.menuListHeadline.setText(R.string.menuListNotificationSound);
                    holder.menuListSwitch.setChecked(savedNotificationSound == 1);
                }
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
                if (position == ROW_INQUIRY) {
                    holder.menuListHeadline.setText(R.string.titleInquiry);
                } else {
                    holder.menuListHeadline.setText(R.string.titleSecession);
                }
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
        switch (position) {
            case ROW_NOTIFICATION:
                // A tap asks for the opposite of the saved value; the switch moves only on SUCCESS.
                saveNotification(savedNotification == 1 ? 0 : 1, savedNotificationSound);
                break;

            case ROW_NOTIFICATION_SOUND:
                saveNotification(savedNotification, savedNotificationSound == 1 ? 0 : 1);
                break;

            case ROW_INQUIRY:
                FragmentTransaction trInquiry = getFragmentManager().beginTransaction();
                trInquiry.replace(R.id.container, new InquiryFragment());
                trInquiry.addToBackStack(null);
                trInquiry.commit();
                break;

            case ROW_SECESSION:
                FragmentTransaction trSecession = getFragmentManager().beginTransaction();
                trSecession.replace(R.id.container, new SecessionSelectFragment());
                trSecession.addToBackStack(null);
                trSecession.commit();
                break;
        }
    }

    /**
     * Sends both values to the server, which sends the push notifications. The fields and prefs
     * change only after SUCCESS.
     */
    private void saveNotification(final int notification, final int notificationSound) {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        String userCode = AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY");
        Call<String> call = api.updateNotification(userCode, notification, notificationSound);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseResponse(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            savedNotification = notification;
                            savedNotificationSound = notificationSound;
                            AppUtils.putInt(appContext, "PREFS", "NOTIFICATION", savedNotification);
                            AppUtils.putInt(appContext, "PREFS", "NOTIFICATION_SOUND", savedNotificationSound);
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
