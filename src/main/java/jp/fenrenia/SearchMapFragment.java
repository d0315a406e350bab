/*
 * Draws search results as map markers from the list shared with the other search screens.
 * onCreateView binds views, takes the ApiService and application context, and asks for the map.
 * onMapReady then centres the camera on the stored position and either draws the shared rows or
 * fetches them with loadSearchResults. A successful fetch replaces the shared list and redraws the
 * markers. A marker click opens that user's profile, and the tabs either switch search screens or
 * open search settings, whose OK result triggers a fresh fetch.
 */
package jp.fenrenia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the search results of the list screen as markers on a map. The rows live in the shared
 * MainActivity.searchListItems list, so results already loaded by SearchListFragment are shown at
 * once, and are only fetched (with the same request) when that list is empty.
 */
public class SearchMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
  /**
   * Zoom of the camera centred on the user's own position: about a city.
   */
  private static final float ZOOM = 12f;

  /**
   * Set from the settings screen result and sent with the next request. It is reset only after a
   * successful response that is not FAILED.
   */
  private int searchPoint = 0;
  /**
   * Taken from AppController in onCreateView; loadSearchResults needs it, so no request can start
   * before the view exists.
   */
  public ApiService apiService;

  @BindView(R.id.mapView)
  MapView mapView;
  private Unbinder unbinder;
  /**
   * Set once the map is ready, cleared in onDestroyView, so a late response only fills the list.
   */
  private GoogleMap googleMap;
  /**
   * Application context captured in onCreateView and used for the stored position, the search
   * request and marker titles.
   */
  private Context context;

  @Override
  public void onResume() {
    super.onResume();
    // MapView does not follow the fragment lifecycle by itself, so each lifecycle step is
    // forwarded to it.
    mapView.onResume();

    // Assumes the host is MainActivity; any other host would throw ClassCastException.
    MainActivity activity = (MainActivity) getActivity();
    activity.updateNavHighlight(R.id.btnNavSearch);
  }

  @Override
  public void onPause() {
    mapView.onPause();
    super.onPause();
  }

  @OnClick(R.id.btnReload)
  public void clickBtnReload() {
    // Reload always refetches and replaces the shared list, even when it already holds rows.
    loadSearchResults();
  }

  @OnClick(R.id.btnSetting)
  public void clickBtnSetting() {
    Intent intent = new Intent(getActivity(), SettingActivity.class);
    startActivity(intent);
  }

  @OnClick({R.id.btnTabThumbnail, R.id.btnTabList, R.id.btnTabSearch})
  public void clickTab(View view) {
    FragmentTransaction fragmentTransaction;
    Fragment fragment;

    // The search tab opens settings with request code 3, which onActivityResult must match.
    switch (view.getId()) {
    case R.id.btnTabThumbnail:
      fragment = new SearchThumbnailFragment();
      break;

    case R.id.btnTabList:
      fragment = new SearchListFragment();
      break;

    case R.id.btnTabSearch:
      Intent intent = new Intent(getActivity(), SearchSettingActivity.class);
      intent.putExtra("order", true);
      startActivityForResult(intent, 3);
      return;

    default:
      return;
    }

    fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.container, fragment);
    // Added to the back stack, so Back returns to the map.
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  /**
   * Each marker carries its user's id as tag.
   */
  @Override
  public boolean onMarkerClick(Marker marker) {
    if (marker.getTag() == null) {
      // Returning false leaves the click to the map's default handling.
      return false;
    }
    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    Fragment fragment = new ProfileFragment();
    Bundle bundle = new Bundle();
    // The tag is cast to Integer, so showMarkers must keep tagging markers with a numeric user id.
    bundle.putInt("userId", (Integer) marker.getTag());
    bundle.putString("from", "SearchMap");
    fragment.setArguments(bundle);
    fragmentTransaction.replace(R.id.container, fragment);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
    // Returning true consumes the click, so the map's default camera move and info window do not
    // happen.
    return true;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled settings screen leaves searchPoint and the current results unchanged.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    if (requestCode == 3) {
      // Forces a fresh search using the chosen point value.
      searchPoint = data.getExtras().getInt("searchPoint");
      loadSearchResults();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.search_map_fragment, container, false);

    unbinder = ButterKnife.bind(this, v);

    // get ApiService from AppController
    AppController controller = (AppController) getActivity().getApplication();
    apiService = controller.getApiService();
    context = getActivity().getApplicationContext();

    // The map arrives in onMapReady, which draws or loads the results.
    mapView.onCreate(savedInstanceState);
    // onMapReady is called back on the main thread once the map can be drawn.
    mapView.getMapAsync(this);

    return v;
  }

  @Override
  public void onMapReady(GoogleMap map) {
    googleMap = map;
    googleMap.setOnMarkerClickListener(this);

    // Centre on the user's own position, the one the search measures distances from.
    String latitude = AppUtils.getPrefString(context, "PREFS", "LATITUDE");
    String longitude = AppUtils.getPrefString(context, "PREFS", "LONGITUDE");
    // Without a stored position the camera stays at the map's default view.
    if (latitude.length() > 0 && longitude.length() > 0) {
      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
          new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), ZOOM));
    }

    // Loads only when the shared list is empty, so results of the list screen are reused.
    if (MainActivity.searchListItems.size() == 0) {
      loadSearchResults();
    } else {
      // Rows loaded earlier, for example by the list screen, are drawn without a new request.
      showMarkers();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    googleMap = null;
    // unbind nulls mapView, so the MapView must be destroyed before the unbind that follows.
    mapView.onDestroy();
    unbinder.unbind();
  }

  /**
   * 検索画面データ取得 (the request of SearchListFragment)
   */
  private void loadSearchResults() {
    AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

    // The point is sent only if it was set from settings and is positive; otherwise 0 is sent.
    Call<String> call = SearchListFragment.searchListCall(apiService, context, Math.max(searchPoint, 0));

    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          // An empty result falls to the last branch, which empties the shared list and removes
          // all markers.
          ArrayList<ArrayList<String>> results = AppUtils.parseRows(response.body());

          // A first row starting with "FAILED" marks an error. "GERROR" in its third column
          // selects the point error dialog; otherwise its second column is shown as the message.
          if (results.size() > 0
              && results.get(0).get(0).equals("FAILED")
              && results.get(0).get(2).equals("GERROR")) {
            AppUtils.dismissProgressDialog();
            ((MainActivity) getActivity()).showPointErrorDialog(false);
          } else if (results.size() > 0
              && results.get(0).get(0).equals("FAILED")) {
            AppUtils.dismissProgressDialog();
            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, results.get(0).get(1), R.string.dialogOk);
          } else {
            searchPoint = 0;
            // Every load here is a fresh search: the screen loads by itself only when the list is empty.
            MainActivity.searchListItems.clear();
            // Rows are appended through SearchListFragment into the shared list, so the list
            // screen sees the same results.
            addResults(results);
            AppUtils.dismissProgressDialog();
          }
        } else {
          ((MainActivity) getActivity()).showErrorDialog();
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.debug("onFailure", " Throwable " + t.toString());
        ((MainActivity) getActivity()).showErrorDialog();
      }
    });
  }

  /**
   * 結果をリストに追加 (the rows SearchListFragment reads)
   *
   * @param results 検索結果
   */
  private void addResults(ArrayList<ArrayList<String>> results) {
    SearchListFragment.addSearchItems(results);
    showMarkers();
  }

  /**
   * Draws one marker per row of the shared list, titled like the list rows ("name 25歳"). Rows at
   * 0,0 are users who keep their position to themselves, and get no marker.
   */
  private void showMarkers() {
    // Before onMapReady or after onDestroyView there is no map; the rows stay in the shared list
    // and are drawn the next time the map becomes ready.
    if (googleMap == null) {
      return;
    }
    // Clearing first means a reload replaces the old markers instead of stacking new ones on them.
    googleMap.clear();
    for (SearchListFragment.SearchItem item : MainActivity.searchListItems) {
      if (item.latitude == 0 && item.longitude == 0) {
        continue;
      }
      Marker marker = googleMap.addMarker(new MarkerOptions()
          .position(new LatLng(item.latitude, item.longitude))
          .title(SearchListFragment.nameWithAge(context, item.userName, item.age)));
      // onMarkerClick reads this tag to open the profile; markers without it do nothing special.
      marker.setTag(item.userId);
    }
  }
}
