/*
 * Shows the settings menu as a list and sends each tap to a sub-screen, a picker dialog or an
 * activity. onCreateView binds the views, takes the API service from the application, loads two
 * stored choice indexes from preferences, then installs ListAdapter. getView and clickListItem
 * both turn a list position into a logical row 0–11 before switching on it. The crossing and
 * open-location pickers write the chosen index into the shared selectedIndex field. Only a SUCCESS
 * reply copies that index into the saved field and preferences and redraws the list. Row 0 either
 * opens billing directly or first asks the server for a point URL, guarded by
 * billingRequestPending.
 */
package jp.fenrenia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings menu whose row list depends on the debugMode and inviteCodeEnabled flags. Adapter rows and
 * click handling share one position-to-row mapping, so both must change together.
 */
public class SettingFragment extends Fragment {
    /**
     * Application object. It supplies the API service and the debugMode, inviteCodeEnabled and
     * adjustStarted flags, which are read afresh on every count, render and click, so changing
     * them changes the rows immediately.
     */
    private AppController appController;
    public ApiService api;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView. The bound fields are
     * null between those calls.
     */
    private Unbinder unbinder;

    @BindView(R.id.listView) ListView listView;
    /**
     * Label arrays for the two pickers. savedCrossingFlag and savedOpenLocation index into them,
     * so a stored value outside an array's bounds makes getView throw
     * ArrayIndexOutOfBoundsException when REGIST_CD is 2.
     */
    @BindArray(R.array.crossingFlags) String[] crossingFlags;
    @BindArray(R.array.openLocations) String[] openLocations;

    private LayoutInflater layoutInflater;
    private Context appContext;

    /**
     * Last confirmed picker indexes. They are loaded from preferences in onCreateView and
     * afterwards change only when the server answers SUCCESS.
     */
    private int savedCrossingFlag;
    private int savedOpenLocation;
    /**
     * Working choice while a picker dialog is open. Both pickers share it, and each one reseeds it
     * with its own saved index before showing, so a value left over from the other picker is never
     * sent.
     */
    private int selectedIndex = 0;

    private ListAdapter listAdapter;

    /**
     * True while a point-URL request is in flight, so repeated taps on row 0 send only one
     * request. Both callbacks clear it.
     */
    private boolean billingRequestPending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment, container, false);
        // Must run before listView is used below, because binding is what assigns listView and the
        // two string arrays.
        unbinder = ButterKnife.bind(this, view);

        // Assumes the host application is AppController and the host activity is SettingActivity;
        // any other host throws ClassCastException here.
        appController = ((AppController)getActivity().getApplication());
        api = appController.getApiService();
        layoutInflater = inflater;
        appContext = getActivity().getApplicationContext();

        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleSettings);
        ((SettingActivity) getActivity()).hideBackButton();

        // Read once per view creation. After that, the save callbacks keep these fields and the
        // preferences in step.
        savedCrossingFlag = AppUtils.getPrefInt(appContext, "PREFS", "CROSSING_FLAG");
        savedOpenLocation = AppUtils.getPrefInt(appContext, "PREFS", "OPEN_LOCATION");
        // Created only after the saved indexes are loaded, because getView reads them for rows 5
        // and 7.
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound list view and its click listener. listView stays null until
        // onCreateView binds again.
        unbinder.unbind();
    }

    /**
     * Renders the menu rows from fixed strings. Rows carry no data object, so getItem and
     * getItemId just echo the position.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // There are 12 rows only when not in debug mode and the invite code is enabled. The extra row is
            // the invite code row at logical position 1. This condition must stay the exact
            // negation of the remap checks in getView and clickListItem.
            int listCount = 11;
            if (!appController.debugMode && appController.inviteCodeEnabled) {
                listCount++;
            }
            return listCount;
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
            // Reuses the holder stored in a recycled row's tag. A new row is inflated and tagged
            // only when none is supplied, so every row reaching the switch has a holder.
            if (view != null) {
                holder = (ViewHolder)view.getTag();
            } else {
                view = layoutInflater.inflate(R.layout.menu_list_item, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            // With only 11 rows the invite code row is left out, so later positions move up by one
            if ((appController.debugMode || !appController.inviteCodeEnabled) && position > 0) {
                // For example, with 11 rows list position 0 stays row 0 (add point), position 1
                // becomes row 2 (profile), and position 10 becomes row 11.
                position++;
            }

            // Cleared first because a recycled row may still show a value left by the crossing or
            // open-location row.
            holder.menuListValue.setText("");
            switch (position) {
                case 0:
                    holder.menuListHeadline.setVisibility(View.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListAddPoint);
                    holder.menuListValue.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    holder.menuListHeadline.setVisibility(View.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListInviteCode);
                    holder.menuListValue.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    holder.menuListHeadline.setVisibility(View.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListProfile);
                    holder.menuListValue.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    holder.menuListHeadline.setVisibility(View.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListRegistMailAddress);
                    holder.menuListValue.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    holder.menuListHeadline.setVisibility(View.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListSucceed);
                    holder.menuListValue.setVisibility(View.VISIBLE);
                    break;

                case 5:
                    holder.menuListHeadline.setVisibility(View.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListCrossing);
                    holder.menuListValue.setVisibility(View.VISIBLE);
                    // The current choice is shown only when REGIST_CD is 2. For any other code the
                    // row keeps the empty text set above.
                    if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 2) {
                        holder.menuListValue.setText(crossingFlags[savedCrossingFlag]);
                    }
                    break;

                case 6:
                    holder.menuListHeadline.setVisibility(View.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListCrossingSetting);
                    holder.menuListValue.setVisibility(View.VISIBLE);
                    break;

                case 7:
                    holder.menuListHeadline.setVisibility(View.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListOpenLocation);
                    holder.menuListValue.setVisibility(View.VISIBLE);
                    if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 2) {
                        holder.menuListValue.setText(openLocations[savedOpenLocation]);
                    }
                    break;

                case 8:
                    holder.menuListHeadline.setVisibility(View.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListOtherSetting);
                    holder.menuListValue.setVisibility(View.VISIBLE);
                    break;

                case 9:
                    holder.menuListHeadline.setVisibility(View.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListHelp);
                    holder.menuListValue.setVisibility(View.VISIBLE);
                    break;

                case 10:
                    holder.menuListHeadline.setVisibility(View.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListTerms);
                    holder.menuListValue.setVisibility(View.VISIBLE);
                    break;

                // Reached only by the last position: position 11 when there are 12 rows, or
                // position 10 shifted to 11 when there are 11.
                case 11:
                    holder.menuListHeadline.setVisibility(View.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListLaw);
                    holder.menuListValue.setVisibility(View.VISIBLE);
                    break;
            }

            return view;
        }

        /**
         * Holds the row's three child views so recycled rows skip the view lookups. The generated
         * binding fills the fields.
         */
        public class ViewHolder {
            @BindView(R.id.menuListItem) LinearLayout menuListItem;
            @BindView(R.id.menuListHeadline) TextView menuListHeadline;
            @BindView(R.id.menuListValue) TextView menuListValue;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * The generated binding calls this with the raw list position. It applies the same remap as
     * getView so each click reaches the row shown at that position.
     */
    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        // With only 11 rows the invite code row is left out, so later positions move up by one
        if ((appController.debugMode || !appController.inviteCodeEnabled) && position > 0) {
            position++;
        }

        switch (position) {
            case 0:
                openSubscriptionOrWebView();
                break;

            case 1:
                // Each screen row replaces the container's fragment and adds a back-stack entry,
                // so Back returns to this menu.
                FragmentTransaction tr = getFragmentManager().beginTransaction();
                tr.replace(R.id.container, new InviteCodeFragment());
                tr.addToBackStack(null);
                tr.commit();
                break;

            case 2:
                // REGIST_CD 1 sends the profile, crossing and crossing-settings rows to the host's
                // profile dialog instead of their normal target.
                if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
                    ((SettingActivity) getActivity()).showProfileDialog();
                } else {
                    FragmentTransaction trans = getFragmentManager().beginTransaction();
                    trans.replace(R.id.container, new ProfileMenuFragment());
                    trans.addToBackStack(null);
                    trans.commit();
                }
                break;

            case 3:
                FragmentTransaction trMail = getFragmentManager().beginTransaction();
                trMail.replace(R.id.container, new MailAddressFragment());
                trMail.addToBackStack(null);
                trMail.commit();
                break;

            case 4:
                FragmentTransaction trSuc = getFragmentManager().beginTransaction();
                trSuc.replace(R.id.container, new SucceedFragment());
                trSuc.addToBackStack(null);
                trSuc.commit();
                break;

            case 5:
                if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
                    ((SettingActivity) getActivity()).showProfileDialog();
                } else {
                    // Seeded with the saved value so pressing OK without tapping a choice resends
                    // the current setting.
                    selectedIndex = savedCrossingFlag;

                    // Not cancelable, so it closes only through OK or Cancel. Cancel has no
                    // listener and leaves the saved values unchanged.
                    new AlertDialog.Builder(getActivity()).setCancelable(false)
                            .setTitle(getString(R.string.menuListCrossing))
                            .setSingleChoiceItems(crossingFlags, savedCrossingFlag, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int index) {
                                    selectedIndex = index;
                                }
                            })
                            .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Sends selectedIndex. savedCrossingFlag changes only if the
                                    // server answers SUCCESS.
                                    saveCrossingFlag();
                                }
                            })
                            .setNegativeButton(getString(R.string.dialogCancel), null)
                            .show();
                }
                break;

            case 6:
                if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
                    ((SettingActivity) getActivity()).showProfileDialog();
                } else {
                    FragmentTransaction fTransCross = getFragmentManager().beginTransaction();
                    fTransCross.replace(R.id.container, new CrossingSettingFragment());
                    fTransCross.addToBackStack(null);
                    fTransCross.commit();
                }
                break;

            case 7:
                // Unlike rows 2, 5 and 6, this picker opens whatever REGIST_CD holds.
                selectedIndex = savedOpenLocation;

                new AlertDialog.Builder(getActivity()).setCancelable(false)
                        .setTitle(getString(R.string.menuListOpenLocation))
                        .setSingleChoiceItems(openLocations, savedOpenLocation, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int index) {
                                selectedIndex = index;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                saveOpenLocation();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            case 8:
                FragmentTransaction fTransOtherSetting = getFragmentManager().beginTransaction();
                fTransOtherSetting.replace(R.id.container, new OtherSettingFragment());
                fTransOtherSetting.addToBackStack(null);
                fTransOtherSetting.commit();
                break;

            case 9:
                FragmentTransaction fTransHelp = getFragmentManager().beginTransaction();
                fTransHelp.replace(R.id.container, new ArticleFragment());
                fTransHelp.addToBackStack(null);
                fTransHelp.commit();
                break;

            case 10:
                Intent intTerms = new Intent(getActivity(), TermsActivity.class);
                // Rows 10 and 11 open the same activity and differ only in the articleCd extra: 0
                // here and 2 below.
                intTerms.putExtra("articleCd", 0);
                startActivity(intTerms);
                break;

            case 11:
                Intent intLaw = new Intent(getActivity(), TermsActivity.class);
                intLaw.putExtra("articleCd", 2);
                startActivity(intLaw);
                break;
        }
    }

    private void saveCrossingFlag() {
        // Shows progress, then sends the picker choice together with the stored ONETIME_KEY.
        // enqueue returns at once and the outcome arrives in the callback.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        String userCode = AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY");
        Call<String> call = api.updateCrossingFlag(userCode, selectedIndex);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // The body is parsed into a list whose first element is a status. SUCCESS
                    // commits the choice. FAILED followed by a second element shows that element
                    // as the error text.
                    ArrayList<String> result = AppUtils.parseResponse(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            // Field, preferences and redraw run in this order so the redraw reads
                            // the new index. For example, choosing index 1 and getting SUCCESS
                            // stores 1 and relabels row 5.
                            savedCrossingFlag = selectedIndex;
                            AppUtils.putInt(appContext, "PREFS", "CROSSING_FLAG", savedCrossingFlag);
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

                // Every other outcome falls through to the host's error dialog: an HTTP error, an
                // empty list, an unknown status, or FAILED without a message. The null check skips
                // the dialog once the fragment is detached.
                if (getActivity() == null) return;
                ((SettingActivity)getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failure: the failure is logged and, if still attached, the
                // host's error dialog is shown.
                AppLog.debug("onFailure", " Throwable "+t.toString());
                if (getActivity() == null) return;
                ((SettingActivity)getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Same request and reply handling as saveCrossingFlag, but for the open-location index, the
     * OPEN_LOCATION preference and row 7.
     */
    private void saveOpenLocation() {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        String userCode = AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY");
        Call<String> call = api.updateOpenLocation(userCode, selectedIndex);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseResponse(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            savedOpenLocation = selectedIndex;
                            AppUtils.putInt(appContext, "PREFS", "OPEN_LOCATION", savedOpenLocation);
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

                if (getActivity() == null) return;
                ((SettingActivity)getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable "+t.toString());
                if (getActivity() == null) return;
                ((SettingActivity)getActivity()).showErrorDialog();
            }
        });
    }

    private void openSubscriptionOrWebView() {
        // When adjustStarted is false, row 0 goes straight to BillingActivity. Otherwise the
        // server is asked for a point URL first.
        if (!appController.adjustStarted) {
            Intent intent = new Intent(getActivity(), BillingActivity.class);
            startActivity(intent);
        } else {
            // Ignores taps while an earlier point-URL request is pending.
            if (billingRequestPending) return;
            billingRequestPending = true;

            String userCode = AppUtils.getPrefString(getActivity().getApplicationContext(), "PREFS", "ONETIME_KEY");
            Call<String> call = api.getPointUrl(userCode);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Cleared before the detach check so a later tap can retry even if this reply
                    // is ignored.
                    billingRequestPending = false;
                    if (getActivity() == null) return;
                    if (response.isSuccessful()) {
                        ArrayList<String> result = AppUtils.parseResponse(response.body());
                        // Only an exact two-element SUCCESS reply with a non-empty URL opens the
                        // web view. SUCCESS alone, or FAILED plus a message, falls back to
                        // BillingActivity. An unsuccessful HTTP response opens nothing.
                        if (result.size() == 2 && result.get(0).equals("SUCCESS") && !result.get(1).equals("")) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url",result.get(1));
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(getActivity(), BillingActivity.class));
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.debug("onFailure", " Throwable "+t.toString());
                    billingRequestPending = false;
                    if (getActivity() == null) return;

                    // A network failure also falls back to the billing screen.
                    startActivity(new Intent(getActivity(), BillingActivity.class));
                }
            });

        }
    }
}
