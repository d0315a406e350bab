package jp.fenrenia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

/**
 * Profile menu opened from the settings profile row: basic profile, detailed profile and profile
 * open settings. Rows and clicks share the same row numbers.
 */
public class ProfileMenuFragment extends Fragment {
    private Unbinder unbinder;

    @BindView(R.id.listView) ListView listView;

    private LayoutInflater layoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        layoutInflater = inflater;

        // ヘッダーの設定
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleProfileMenu);
        ((SettingActivity) getActivity()).showBackButton();

        listView.setAdapter(new ListAdapter());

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
            // 0 basic profile, 1 detailed profile, 2 open settings.
            return 3;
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
                view = layoutInflater.inflate(R.layout.menu_list_item, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            // These rows carry no value.
            holder.menuListValue.setText("");

            switch (position) {
                case 0:
                    holder.menuListHeadline.setText(R.string.titleBasicProfile);
                    break;

                case 1:
                    holder.menuListHeadline.setText(R.string.titleDetailedProfile);
                    break;

                case 2:
                    holder.menuListHeadline.setText(R.string.titleProfileOpen);
                    break;
            }

            return view;
        }

        public class ViewHolder {
            @BindView(R.id.menuListHeadline) TextView menuListHeadline;
            @BindView(R.id.menuListValue) TextView menuListValue;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                // 基本プロフィール
                fragment = new BasicProfileFragment();
                break;

            case 1:
                // 詳細プロフィール
                fragment = new DetailedProfileFragment();
                break;

            case 2:
                // プロフィール公開設定
                fragment = new ProfileOpenSettingFragment();
                break;

            default:
                return;
        }

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
