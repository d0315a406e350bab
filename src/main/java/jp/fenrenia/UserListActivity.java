/*
 * Shows a grid of thumbnail images fetched from the API, then runs a server check chosen by the
 * typeCd intent extra. onCreate binds the views and requests the thumbnail rows. A non-empty
 * answer fills the shared items list behind ThumbnailAdapter and starts the check: type 1 goes
 * straight to requestUserList, and other types go through checkRequiredApps, which calls
 * requestUserList only when every listed package is installed. Network failures and unsuccessful
 * responses end in showErrorDialog. A successful user-list answer shows its message and closes the
 * activity once the user confirms.
 */
package jp.fenrenia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import retrofit2.Call;
import retrofit2.Callback;

public class UserListActivity extends AppCompatActivity  {

    public static final String TAG = "UserListActivity";

    /**
     * Holds only an image URL, taken from the first field of a thumbnail row.
     */
    class ThumbnailItem {
        public String url;
    }

    /**
     * Backed by the activity's items list: the constructor hands that same list to ArrayAdapter
     * and getCount reads items.size(), so adding to items and then calling notifyDataSetChanged is
     * how the grid grows.
     */
    class ThumbnailAdapter extends ArrayAdapter<ThumbnailItem> {
        ThumbnailAdapter(Context context, int textViewResourceId, List<ThumbnailItem> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public long getItemId(int position) {
            // Items carry no ids of their own, so the position serves as the id.
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A new view stores its holder in the tag, so a recycled view reuses its bound
            // references instead of looking them up again.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.search_thumbnail_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            // Captured as final so the Picasso callback, which runs after the load finishes, can
            // hide this cell's spinner.
            final ProgressBar progressBar = viewHolder.progressBar;
            final ThumbnailItem thumbnailItem = getItem(position);

            if (thumbnailItem != null) {
                viewHolder.thumbnailItem.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(thumbnailItem.url)
                        .into(viewHolder.thumbnailItem,
                                new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        // Only onSuccess() hides the spinner; onError() leaves it showing.
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                });
            }

            return convertView;
        }

        /**
         * ButterKnife fills both fields from the item layout's ids when the holder is built.
         */
        public class ViewHolder {
            @BindView(R.id.progressBar) ProgressBar progressBar;
            @BindView(R.id.thumbnailItem) ImageView thumbnailItem;
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @BindView(R.id.thumbnailGrid) GridView thumbnailGrid;
    public ApiService api;
    protected ThumbnailAdapter thumbnailAdapter;
    private Context context;
    private ArrayList<ThumbnailItem> items = new ArrayList<>();

    private int typeCd;
    private String storeUrl;

    /**
     * Passes 1 to the API when showProgress is true and 0 otherwise. The reply counts as success
     * only when it parses to exactly two values and the first is SUCCESS, as in [SUCCESS,
     * message]. The message then appears in a non-cancelable dialog whose OK button finishes the
     * activity. Any other body, a failed status or a network failure shows the error dialog
     * instead.
     */
    private void requestUserList(boolean showProgress) {
        Call<String> call = api.getUserList(showProgress ? 1 : 0);
        call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        ArrayList<String> list = AppUtils.parseResponse(response.body());
                        if (list.size() == 2 && list.get(0).equals("SUCCESS")) {
                            // The progress dialog from onCreate or checkRequiredApps is dismissed
                            // first so it does not stay over the message.
                            AppUtils.dismissProgressDialog();
                            (new AlertDialog.Builder(context))
                                    .setMessage(list.get(1))
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .show();

                            return;
                        } else {
                            showErrorDialog();
                        }
                    } else {
                        showErrorDialog();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.debug("onFailure", " Throwable " + t.toString());
                    showErrorDialog();
                }
            });
    }

    /**
     * Chooses the request by typeCd. A value of 2 asks for the required apps, and 3 sends a verify
     * call with the device's ANDROID_ID and this package name. Any other value sends nothing and
     * shows the error dialog. Each row of the reply is read as a package name, a message and an
     * optional store URL.
     */
    private void checkRequiredApps() {
        Call<String> call;

        switch(typeCd) {
            case 2:
                call = api.getRequiredApps(1);
                break;
            case 3:
                String id = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                call = api.verify(1, id, getPackageName());
                break;
            default:
                call = null;
        }

        if (call != null) {
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        // This local list of rows shadows the activity's items field, so inside
                        // this callback items never refers to the thumbnails.
                        final ArrayList<ArrayList<String>> items = AppUtils.parseRows(response.body());

                        AppUtils.dismissProgressDialog();

                        // An empty row list ends the flow here, with the progress dismissed and no
                        // dialog or follow-up request.
                        if (items.size() > 0) {
                            PackageManager pm = getApplicationContext().getPackageManager();
                            Boolean appNotFound = false;

                            for (ArrayList<String> subitem : items) {
                                try {
                                    // NameNotFoundException from this lookup is the only sign that
                                    // the package in field 0 is not installed.
                                    pm.getApplicationInfo(subitem.get(0), PackageManager.GET_META_DATA);
                                    AppLog.debug("app found");
                                } catch (PackageManager.NameNotFoundException e) {
                                    appNotFound = true;
                                    if (subitem.size() > 2 && !subitem.get(2).equals("")) {
                                        storeUrl = subitem.get(2);
                                    } else {
                                        storeUrl = "market://details?id=" + subitem.get(0);
                                    }
                                }
                                // The loop stops at the first missing package, so at most one
                                // install dialog appears. Its OK handler reads storeUrl later, and
                                // the break leaves that field unchanged from then on.
                                if (appNotFound) {
                                    new AlertDialog.Builder(context)
                                            .setMessage(subitem.get(1))
                                            .setCancelable(false)
                                            .setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(storeUrl)));
                                                }
                                            })
                                            .show();
                                    break;
                                }
                            }

                            // The flow goes on to the user-list request only when every package
                            // was found, and it shows a new progress dialog first.
                            if (!appNotFound) {
                                AppUtils.showProgress(context, getString(R.string.loadingMessage));
                                requestUserList(true);
                            }
                        }
                    } else {
                        showErrorDialog();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.debug("onFailure", " Throwable " + t.toString());
                    showErrorDialog();
                }
            });
        } else {
            showErrorDialog();
        }
    }

    /**
     * Dismisses any progress dialog before showing the generic error message; the activity stays
     * open.
     */
    private void showErrorDialog() {
        AppUtils.dismissProgressDialog();
        AppUtils.showMessageDialog(
                context,
                R.string.dialogError,
                R.string.dialogErrorMessage,
                R.string.dialogOk
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_list);
        ButterKnife.bind(this);
        // FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        context = this;
        api = ((AppController) getApplication()).getApiService();

        // A missing extra reads as 0, which shows the error and returns before the adapter is set
        // or any request is sent.
        typeCd = getIntent().getIntExtra("typeCd", 0);
        if (typeCd == 0) {
            AppUtils.showMessageDialog(
                    context,
                    R.string.dialogError,
                    R.string.dialogErrorMessage,
                    R.string.dialogOk
            );
            return;
        }

        thumbnailAdapter = new ThumbnailAdapter(this, R.layout.search_thumbnail_item, items);
        thumbnailGrid.setAdapter(thumbnailAdapter);

        // This progress dialog stays up until a later callback dismisses it, either directly or
        // through showErrorDialog.
        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        Call<String> call = api.getUserThumbnails();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    final ArrayList<ArrayList<String>> itemGroups = AppUtils.parseRows(response.body());

                    // The type-specific request starts before the thumbnails are added. Retrofit
                    // on Android delivers enqueue callbacks on the main thread, so its response
                    // cannot run while this loop is still running.
                    if (itemGroups.size() != 0) {
                        // Type 1 skips the app check and asks for the user list without the
                        // progress flag.
                        if (typeCd == 1) {
                            requestUserList(false);
                        } else {
                            checkRequiredApps();
                        }
                        // Rows with no fields are skipped, and only the first field of each row is
                        // kept as a URL. For example, rows [[u1, x], [], [u2]] add u1 and u2.
                        for (ArrayList<String> subitem : itemGroups) {
                            if (subitem.size() > 0) {
                                ThumbnailItem thumbnailItem = new ThumbnailItem();
                                thumbnailItem.url = subitem.get(0);
                                items.add(thumbnailItem);
                            }
                        }
                        // The adapter reads items directly, so this call is what makes the new
                        // cells appear.
                        thumbnailAdapter.notifyDataSetChanged();
                    } else {
                        showErrorDialog();
                    }
                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Only onResume adds anything to its super call, a debug log tagged with TAG.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLog.debug(TAG + ".onResume");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
