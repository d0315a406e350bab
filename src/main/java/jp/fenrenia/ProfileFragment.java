/*
 * Shows another user's profile, or one of their board posts, and lets the viewer message them with
 * an optional image or video, favorite them, apply a limit, report or block them, and open their
 * image or movies. onCreateView reads the fragment arguments and requests the profile; showProfile
 * fills the views from fixed positions of the reply list and starts point-amount lookups for the
 * thumbnail and movies. Each request sends the preference value stored under ONETIME_KEY, and
 * AppUtils.parseResponse turns each reply into a list whose first item picks the SUCCESS, FAILED
 * or error-dialog path. URLs and point amounts are filled by these replies and read later by the
 * click handlers, so a tap before a lookup returns sees their empty or zero start values.
 */
package jp.fenrenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;

import retrofit2.Response;

import retrofit2.Call;
import retrofit2.Callback;

public class ProfileFragment extends Fragment {

  /**
   * Log tag, used in onCreateView and onActivityResult.
   */
  public static final String TAG = ProfileFragment.class.getSimpleName();

  @BindView(R.id.headerTitle)
  TextView headerTitle;

  @BindView(R.id.btnLimit)
  ImageView btnLimit;

  @BindView(R.id.btnFavorite)
  ImageView btnFavorite;

  @BindView(R.id.thumbnailImage)
  ImageView thumbnailImage;

  @BindView(R.id.profileText)
  TextView profileText;

  @BindView(R.id.selfIntroduction)
  TextView selfIntroduction;

  @BindView(R.id.boardLayout)
  LinearLayout boardLayout;

  @BindView(R.id.boardTitle)
  TextView boardTitle;

  @BindView(R.id.boardContent)
  TextView boardContent;

  @BindView(R.id.message)
  EditText message;

  @BindView(R.id.btnAttachment)
  ImageView btnAttachment;

  @BindView(R.id.scrollView)
  ScrollView scrollView;

  @BindView(R.id.inputFormText)
  LinearLayout inputFormText;

  @BindView(R.id.inputFormDivider)
  ImageView inputFormDivider;

  @BindView(R.id.inputFormButtons)
  LinearLayout inputFormButtons;

  @BindView(R.id.progressBar)
  ProgressBar progressBar;

  @BindView(R.id.movieBadge)
  TextView movieBadge;

  @BindView(R.id.btnMovie)
  ImageView btnMovie;

  @BindView(R.id.btnBoardMovie)
  ImageView btnBoardMovie;

  @BindView(R.id.boardMovieBadge)
  TextView boardMovieBadge;

  @BindView(R.id.imageBadge)
  TextView imageBadge;

  @BindView(R.id.imageFilter)
  TextView imageFilter;

  /**
   * Row labels for showProfile, lined up by position with AppConfig.PARAM_INDEXES and the male or
   * female parameter arrays.
   */
  @BindArray(R.array.profileParamTitles)
  String[] profileParamTitles;

  /**
   * Taken from the application in onCreateView; every request in this class goes through it.
   */
  public ApiService apiService;

  /**
   * Held so onDestroyView can release the bound views.
   */
  private Unbinder unbinder;
  /**
   * Application context, set in onCreateView just before the profile request; every later request
   * reads the stored key through it. It stays null when userId is 0, since onCreateView returns
   * before setting it.
   */
  private Context context;
  /**
   * From the "userId" argument; 0 makes onCreateView show an error and skip every request.
   */
  private int userId;
  /**
   * Above 0, the screen shows a board post, reads the board's image positions of the reply, and
   * passes 4 instead of 6 for thumbnail points.
   */
  private int boardId;
  /**
   * Passed to MainActivity.showFragment once a block succeeds.
   */
  private String from;
  /**
   * Set from the profile reply or a successful applyLimit; once true, clickBtnLimit returns at
   * once.
   */
  private boolean limitApplied = false;
  /**
   * Once true, clickBtnFavorite returns at once.
   */
  private boolean favorited = false;
  /**
   * Chooses which dialog clickBtnBlock opens: a direct block confirmation when true, the report
   * choice when false.
   */
  private boolean blocked = false;
  /**
   * Loaded into the thumbnail by loadThumbnail once its point lookup ends.
   */
  private String thumbnailUrl = "";
  /**
   * Full image opened by clickThumbnail; it stays empty when the profile thumbnail is drawn
   * through the board fallback, so a tap then does nothing.
   */
  private String imageUrl = "";
  /**
   * Empty means no movie: clickBtnMovie and clickBtnBoardMovie return at once while their URL is
   * empty.
   */
  private String movieUrl = "";
  private String boardMovieUrl = "";
  /**
   * From the "messageSendCd" argument, default 1. With 0, a message is sent without a point
   * lookup, the form hides after one success, and showProfile marks the limit as applied.
   */
  private int messageSendMode;
  /**
   * Set by the point lookup in clickBtnSendMessage and sent with the message; stays 0 in send mode
   * 0.
   */
  private int messagePoint = 0;
  /**
   * Point amounts filled by the lookups; above 0 the matching click first spends them through
   * usePoint, at 0 it opens the media directly.
   */
  private int imagePoint = 0;
  private int moviePoint = 0;
  private int boardMoviePoint = 0;
  /**
   * Set before a send starts and cleared when the send or its point lookup ends, so repeated taps
   * do not start a second send.
   */
  private boolean sending = false;
  /**
   * Amount from clickBtnLimit's lookup, sent by applyLimit; it must be fetched before applyLimit
   * runs.
   */
  private int limitPoint = 0;
  /**
   * Index chosen in the report dialog: 0 leads to a report, 1 to a block.
   */
  private int reportType = 0;
  /**
   * 0 picks and sends an image; any other value picks and sends a video. It keeps its value
   * between sends and preselects the attachment dialog.
   */
  private int attachmentType = 0;
  /**
   * Path of the picked file; empty means the message goes without an attachment.
   */
  private String attachmentPath = "";

  /**
   * Looks up the movie's point amount, passing 7 for userId. On success btnMovie appears, and a
   * badge with the amount appears only when it is above 0, so a free movie shows a button without
   * a badge. A failure is only logged, leaving the button hidden.
   */
  private void loadMoviePoints() {
    apiService.getPoint(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), 7, userId).enqueue(new Callback<String>() {
      @Override
      public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // The user may have left the profile before the amount came: its views are unbound then.
        if (getView() == null) return;
        if (response.isSuccessful()) {
          ArrayList<String> arr = AppUtils.parseResponse(response.body());
          // An empty reply is dropped without any dialog, since this lookup runs in the
          // background.
          if (arr.size() == 0) return;
          if (arr.get(0).equals("SUCCESS") && arr.size() > 1) {
            moviePoint = Integer.valueOf(arr.get(1));
            btnMovie.setVisibility(View.VISIBLE);
            if (moviePoint > 0) {
              movieBadge.setText(getString(R.string.textPoint, moviePoint));
              movieBadge.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    });
  }

  /**
   * Fills the screen from the profile reply list by fixed position: 1 and 3 are shown as is, 2 is
   * the sex code, 4 goes to AppUtils.calculateAge, 5 is the self-introduction, 6 the height, 11
   * and 12 the image and thumbnail, 13 the movie, 14 to 16 the favorite, limit and blocked flags,
   * 17 a distance, and 18 to 22 the board title, content, image, thumbnail and movie. Positions up
   * to 19 are read without a size check, so a reply must hold at least 20 items.
   */
  private void showProfile(ArrayList<String> arr) {

    if (boardId > 0) {
      // A board post with its own thumbnail at position 21 uses the board images and their point
      // lookup; the size check lets replies without board images fall through.
      if (arr.size() > 21 && !arr.get(21).equals("")) {
        thumbnailUrl = arr.get(21);
        imageUrl = arr.get(20);
        loadThumbnailPoints();
      } else {
        // Fallback for a board post without its own picture: the profile thumbnail is loaded
        // directly, with no point lookup and no imageUrl, so tapping it opens nothing.
        if (!arr.get(12).equals("")) {
          Picasso.with(getActivity()).load(arr.get(12))
            .into(thumbnailImage, new com.squareup.picasso.Callback() {
            @Override
              public void onSuccess() {
                // The null check covers a load that finishes after onDestroyView, when the bound
                // views are null.
                if (progressBar != null) progressBar.setVisibility(View.GONE);
              }

              @Override
              public void onError() {
              }
            });
        } else {
          if (progressBar != null) progressBar.setVisibility(View.GONE);
          // Position 2 equal to "1" picks the female placeholder; any other value picks the male
          // one.
          if (arr.get(2).equals(String.valueOf(1))) {
            thumbnailImage.setImageResource(R.drawable.no_image_female);
          } else {
            thumbnailImage.setImageResource(R.drawable.no_image_male);
          }
        }
      }
      // The board movie button stays hidden until loadBoardMoviePoints gets a successful amount.
      if (arr.size() > 22 && !arr.get(22).equals("")) {
        boardMovieUrl = arr.get(22);
        loadBoardMoviePoints();
      }
      boardLayout.setVisibility(View.VISIBLE);
      boardTitle.setText(arr.get(18));
      boardContent.setText(arr.get(19));
      // Posting the scroll lets the layout take in the newly set board texts first, so the view
      // opens at the top instead of wherever the new content left it.
      scrollView.post(new Runnable() {
        @Override
        public void run() {
          scrollView.scrollTo(0, 0);
        }
      });
    } else {
      // Without a board, positions 12 and 11 give the thumbnail and the full image, and the point
      // lookup passes 6.
      if (!arr.get(12).equals("")) {
        thumbnailUrl = arr.get(12);
        imageUrl = arr.get(11);
        loadThumbnailPoints();
      } else {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (arr.get(2).equals(String.valueOf(1))) {
          thumbnailImage.setImageResource(R.drawable.no_image_female);
        } else {
          thumbnailImage.setImageResource(R.drawable.no_image_male);
        }
      }
    }

    // The profile movie at position 13 is checked for both profiles and board posts.
    if (!arr.get(13).equals("")) {
      movieUrl = arr.get(13);
      loadMoviePoints();
    }


    // Each non-empty field adds one line ending in a newline. Example: position 1 "A", position 3
    // empty and position 17 "5" give "A\n5" plus the km text and "\n".
    String profile = "";
    if (!arr.get(1).equals("")) {
      profile += arr.get(1).toString() + "\n";
    }
    if (!arr.get(3).equals("")) {
      profile += arr.get(3).toString() + "\n";
    }
    if (!arr.get(17).equals("")) {
      profile += arr.get(17).toString() + getString(R.string.textKM) + "\n";
    }
    // Age stays empty if parsing throws, and then the age line is left out.
    String age = "";
    if (!arr.get(4).equals("")) {
      try {
        age = AppUtils.calculateAge(arr.get(4));
      } catch (ParseException e) {
        e.printStackTrace();
      }
      if (!age.equals("")) {
        profile += getString(R.string.profileTitleAge) + "：" + getString(R.string.profileValueAge, age) + "\n";
      }
    }

    if (!arr.get(6).equals("")) {
      profile += getString(R.string.profileTitleHeight) + "：" + getString(R.string.profileValueHeight, arr.get(6)) + "\n";
    }

    int[] param;
    // Position 2 must hold an integer: "1" selects the female option arrays, anything else the
    // male ones.
    int sex = Integer.valueOf(arr.get(2)).intValue();
    if (sex == 1) {
      param = AppConfig.FEMALE_PARAM_ARRAYS;
    } else {
      param = AppConfig.MALE_PARAM_ARRAYS;
    }

    // Each entry of PARAM_INDEXES names a reply position holding an index into the string array
    // param[i], labelled by profileParamTitles[i]. Example: if that position holds "2", the line
    // is the title, "：", then list[2]. The three arrays must stay the same length and order, and
    // each stored value must be a valid index into its list.
    for (int i = 0; i < AppConfig.PARAM_INDEXES.length; i++) {
      if (!arr.get(AppConfig.PARAM_INDEXES[i]).equals("")) {
        String[] list = getResources().getStringArray(param[i]);
        int index = Integer.valueOf(arr.get(AppConfig.PARAM_INDEXES[i])).intValue();
        profile += profileParamTitles[i] + "：" + list[index] + "\n";
      }
    }

    profileText.setText(profile);

    selfIntroduction.setText(arr.get(5));

    // Send mode 0 marks the limit as applied just like a server flag of "1", so the limit button
    // shows off and does nothing.
    if (arr.get(15).equals("1") || messageSendMode == 0) {
      limitApplied = true;
      btnLimit.setImageResource(R.drawable.menu_limit_off);
    }
    if (arr.get(14).equals("1")) {
      favorited = true;
      btnFavorite.setImageResource(R.drawable.menu_favorite_off);
    }
    // A blocked flag from the server makes the block button go straight to the block confirmation.
    if (arr.get(16).equals("1")) {
      blocked = true;
    }
  }

  /**
   * Hides the message entry while leaving inputFormDivider as it is. Called from onCreateView when
   * the arguments ask for it, and after a successful send in mode 0.
   */
  private void hideInputForm() {
    inputFormText.setVisibility(View.GONE);
    message.setVisibility(View.GONE);
    inputFormButtons.setVisibility(View.GONE);
  }

  /**
   * Asks the server to block userId. On SUCCESS a dialog that cannot be cancelled appears, and its
   * OK hands `from` to MainActivity.showFragment, leaving this profile. On FAILED the server's
   * text at position 1 is shown; any other reply, or a failed call, opens MainActivity's error
   * dialog.
   */
  private void blockUser() {
    AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
    apiService.blockUser(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), userId).enqueue(new Callback<String>() {

      @Override
      public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((MainActivity)getActivity()).showErrorDialog();
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          ArrayList<String> arr = AppUtils.parseResponse(response.body());
          if (arr.size() == 0) {

            ((MainActivity)getActivity()).showErrorDialog();
            return;
          }

          if (arr.get(0).equals("SUCCESS")) {
            AppUtils.dismissProgressDialog();
            new AlertDialog.Builder(getActivity())
              .setMessage(R.string.dialogMessage40)
              .setCancelable(false)
              .setPositiveButton(R.string.dialogOk,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  MainActivity.showFragment(from);
                }
              }).show();
          } else if (arr.get(0).equals("FAILED")) {
            AppUtils.dismissProgressDialog();
            AppUtils.showMessageDialog(getActivity(),R.string.dialogError,arr.get(1),R.string.dialogOk);
          } else {
            ((MainActivity)getActivity()).showErrorDialog();
          }
        } else {

                    ((MainActivity)getActivity()).showErrorDialog();
        }
      }
    });
  }

  /**
   * Marks the user as favorite on the server. On success the flag and the off icon are set, so
   * clickBtnFavorite ignores later taps.
   */
  private void addFavorite() {
    AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
    apiService.addFavorite(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), userId).enqueue(new Callback<String>() {
      @Override
      public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((MainActivity)getActivity()).showErrorDialog();
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          ArrayList<String> arr = AppUtils.parseResponse(response.body());
          if (arr.size() == 0) {

            ((MainActivity)getActivity()).showErrorDialog();
            return;
          }

          if (arr.get(0).equals("SUCCESS")) {
            favorited = true;
            btnFavorite.setImageResource(R.drawable.menu_favorite_off);
            AppUtils.dismissProgressDialog();
            AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage6, R.string.dialogOk);
          } else if (arr.get(0).equals("FAILED")) {
            AppUtils.dismissProgressDialog();
            AppUtils.showMessageDialog(getActivity(),R.string.dialogError,arr.get(1),R.string.dialogOk);
          } else {
            ((MainActivity)getActivity()).showErrorDialog();
          }
        } else {

          ((MainActivity)getActivity()).showErrorDialog();
        }
      }
    });
  }

  /**
   * Sends limitPoint, fetched earlier by clickBtnLimit, to releaseLimit for userId.
   */
  private void applyLimit() {
    AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
    apiService.releaseLimit(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), limitPoint, userId).enqueue(new Callback<String>() {
      @Override
      public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((MainActivity)getActivity()).showErrorDialog();
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          ArrayList<String> arr = AppUtils.parseResponse(response.body());

          if (arr.size() == 0) {

            ((MainActivity)getActivity()).showErrorDialog();
            return;
          }

          // Success sets limitApplied and the off icon, so later taps on the button are ignored.
          if (arr.get(0).equals("SUCCESS")) {
            AppUtils.dismissProgressDialog();
            limitApplied = true;
            btnLimit.setImageResource(R.drawable.menu_limit_off);
            AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage4, R.string.dialogOk);
          } else if (arr.get(0).equals("FAILED") && arr.get(2).equals("GERROR")) {

            ((MainActivity)getActivity()).showPointErrorDialog(false);
          } else if (arr.get(0).equals("FAILED")) {
            AppUtils.dismissProgressDialog();
            AppUtils.showMessageDialog(getActivity(),R.string.dialogError,arr.get(1),R.string.dialogOk);
          } else {
            ((MainActivity)getActivity()).showErrorDialog();
          }
        } else {

                    ((MainActivity)getActivity()).showErrorDialog();
        }
      }
    });
  }

  /**
   * Builds a multipart request: plain-text parts for the key, user, send mode, point amount and
   * percent-encoded text, plus a board id only when boardId is above 0. Of the two file parts, at
   * most one is filled, chosen by attachmentType; the other stays null.
   */
  private void sendMessage() {

    MultipartBody.Part filePart = null;
    MultipartBody.Part movieFilePart = null;

    RequestBody onetime_key = RequestBody.create(MediaType.parse("text/plain"), AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"));
    RequestBody user_id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userId));
    RequestBody message_send_mode = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(messageSendMode));
    RequestBody message_point = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(messagePoint));
    RequestBody board_id = boardId > 0 ? RequestBody.create(MediaType.parse("text/plain"), String.valueOf(boardId)) : null;
    // Uri.encode percent-encodes the text before sending, e.g. a space becomes "%20".
    RequestBody body = RequestBody.create(MediaType.parse("text/plain"), Uri.encode(message.getText().toString()));
    if (attachmentPath.length() > 0) {
      File file = new File(attachmentPath);
      if (attachmentType == 0) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        filePart = MultipartBody.Part.createFormData("picture", file.getName(), fileBody);
      } else {
        RequestBody fileBody = RequestBody.create(MediaType.parse("video/*"), file);
        movieFilePart = MultipartBody.Part.createFormData("movie", file.getName(), fileBody);
      }
    }
    apiService.postMessage(onetime_key, user_id, message_send_mode, message_point, board_id, body, filePart, movieFilePart).enqueue(new Callback<String>() {
      @Override
      public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                // Clearing the flag here lets the user try again after a failed call.
                sending = false;
                ((MainActivity)getActivity()).showErrorDialog();
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // Cleared before parsing, so every reply, good or bad, allows the next send.
        sending = false;
        if (response.isSuccessful()) {
          ArrayList<String> arr = AppUtils.parseResponse(response.body());
          if (arr.size() == 0) {

            ((MainActivity)getActivity()).showErrorDialog();
            return;
          }

          // Success clears the text, the clip icon and the path, so the next message starts with
          // no attachment; attachmentType is kept.
          if (arr.get(0).equals("SUCCESS")) {
            message.getEditableText().clear();
            btnAttachment.setImageResource(R.drawable.btn_clip);
            attachmentPath = "";
            // In send mode 0 the form hides after one successful message.
            if (messageSendMode == 0) {
              hideInputForm();
            }
            AppUtils.dismissProgressDialog();
            AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage11, R.string.dialogOk);
          } else if (arr.get(0).equals("FAILED") && arr.get(2).equals("GERROR")) {

            ((MainActivity)getActivity()).showPointErrorDialog(false);
          } else if (arr.get(0).equals("FAILED")) {
            AppUtils.dismissProgressDialog();
            AppUtils.showMessageDialog(getActivity(),R.string.dialogError,arr.get(1),R.string.dialogOk);
          } else {
            ((MainActivity)getActivity()).showErrorDialog();
          }
        } else {

                    ((MainActivity)getActivity()).showErrorDialog();
        }
      }
    });
  }

  /**
   * Reports userId to the server. Success sets blocked, so the next tap on the block button offers
   * a direct block instead of the report choice.
   */
  private void reportUser() {
    AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
    apiService.reportUser(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), userId).enqueue(new Callback<String>() {
      @Override
      public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((MainActivity)getActivity()).showErrorDialog();
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          ArrayList<String> arr = AppUtils.parseResponse(response.body());

          if (arr.size() == 0) {

            ((MainActivity)getActivity()).showErrorDialog();
            return;
          }

          if (arr.get(0).equals("SUCCESS")) {
            blocked = true;
            AppUtils.dismissProgressDialog();
            AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage8, R.string.dialogOk);
          } else if (arr.get(0).equals("FAILED")) {
            AppUtils.dismissProgressDialog();
            AppUtils.showMessageDialog(getActivity(),R.string.dialogError,arr.get(1),R.string.dialogOk);
          } else {
            ((MainActivity)getActivity()).showErrorDialog();
          }
        } else {

            ((MainActivity)getActivity()).showErrorDialog();
        }
      }
    });
  }

  /**
   * Opens the board movie. With a point amount above 0, the amount is first spent through
   * usePoint, passing 5, and the movie opens only on SUCCESS; with 0 it opens at once. The
   * ACTION_VIEW intent with a video type lets a video app on the device play the URL.
   */
  @OnClick(R.id.btnBoardMovie)
  public void clickBtnBoardMovie() {
    if (boardMovieUrl.length() == 0) return;
    if (boardMoviePoint > 0) {
      AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
      apiService.usePoint(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), 5, boardMoviePoint, userId).enqueue(new Callback<String>() {
        @Override
        public void onFailure(Call<String> call, Throwable t) {
                    AppLog.debug("onFailure", " Throwable " + t.toString());
                    ((MainActivity)getActivity()).showErrorDialog();
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
          if (response.isSuccessful()) {
            ArrayList<String> arr = AppUtils.parseResponse(response.body());

            if (arr.size() == 0) {

              ((MainActivity)getActivity()).showErrorDialog();
              return;
            }

            if (arr.get(0).equals("SUCCESS")) {
              AppUtils.dismissProgressDialog();
              Intent intent = new Intent();
              intent.setAction(Intent.ACTION_VIEW);
              Uri uri=Uri.parse(boardMovieUrl);
              intent.setDataAndType(uri, "video/*");
              getActivity().startActivity(intent);

            } else if (arr.get(0).equals("FAILED") && arr.get(2).equals("GERROR")) {

              ((MainActivity)getActivity()).showPointErrorDialog(false);
            } else {
              AppUtils.dismissProgressDialog();
              AppUtils.showMessageDialog(getActivity(),R.string.dialogError,arr.get(1),R.string.dialogOk);
            }
          } else {

                        ((MainActivity)getActivity()).showErrorDialog();
          }
        }
      });
    } else {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      Uri uri=Uri.parse(boardMovieUrl);
      intent.setDataAndType(uri, "video/*");
      getActivity().startActivity(intent);
    }

  }

  /**
   * Same flow as clickBtnBoardMovie for the profile movie, passing 7 to usePoint with moviePoint.
   */
  @OnClick(R.id.btnMovie)
  public void clickBtnMovie() {
    if (movieUrl.length() == 0) return;
    if (moviePoint > 0) {
      AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
      apiService.usePoint(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), 7, moviePoint, userId).enqueue(new Callback<String>() {
        @Override
        public void onFailure(Call<String> call, Throwable t) {
                    AppLog.debug("onFailure", " Throwable " + t.toString());
                    ((MainActivity)getActivity()).showErrorDialog();
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
          if (response.isSuccessful()) {
            ArrayList<String> arr = AppUtils.parseResponse(response.body());

            if (arr.size() == 0) {

              ((MainActivity)getActivity()).showErrorDialog();
              return;
            }

            if (arr.get(0).equals("SUCCESS")) {
              AppUtils.dismissProgressDialog();
              Intent intent = new Intent();
              intent.setAction(Intent.ACTION_VIEW);
              Uri uri=Uri.parse(movieUrl);
              intent.setDataAndType(uri, "video/*");
              getActivity().startActivity(intent);

            } else if (arr.get(0).equals("FAILED") && arr.get(2).equals("GERROR")) {

              ((MainActivity)getActivity()).showPointErrorDialog(false);
            } else {
              AppUtils.dismissProgressDialog();
              AppUtils.showMessageDialog(getActivity(),R.string.dialogError,arr.get(1),R.string.dialogOk);
            }
          } else {

                        ((MainActivity)getActivity()).showErrorDialog();
          }
        }
      });
    } else {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      Uri uri=Uri.parse(movieUrl);
      intent.setDataAndType(uri, "video/*");
      getActivity().startActivity(intent);
    }

  }

  @OnClick(R.id.btnSetting)
  public void clickBtnSetting() {
    startActivity(new Intent(getActivity(), SettingActivity.class));
  }

  /**
   * Pops this fragment off the parent back stack, returning to the previous screen.
   */
  @OnClick(R.id.btnBack)
  public void clickBtnBack() {
    getParentFragmentManager().popBackStack();
  }

  /**
   * Builds one of two dialogs and gives both a negative button at the end. If the user is already
   * blocked, it asks to confirm a block and the negative label is No. Otherwise it offers the
   * report choices with Cancel; OK then asks to confirm a report for choice 0 or a block for
   * choice 1. Any other index does nothing.
   */
  @OnClick(R.id.btnBlock)
  public void clickBtnBlock() {
    AlertDialog.Builder dialog;
    int negativeButton;
    if (blocked) {
      dialog = new AlertDialog.Builder(getActivity())
        .setMessage(getString(R.string.dialogMessage39))
        .setCancelable(false)
        .setPositiveButton(getString(R.string.dialogYes),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            blockUser();
          }
        });
      negativeButton = R.string.dialogNo;
    } else {
      // Reset on each open so the first choice is preselected and the stored choice matches it.
      reportType = 0;
      dialog = new AlertDialog.Builder(getActivity()).setCancelable(false)
        .setSingleChoiceItems(R.array.reportItems, reportType,
        new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int item) {
            reportType = item;
          }
        }).setPositiveButton(getString(R.string.dialogOk),
        new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int id) {
            switch (reportType) {
              case 0:
                new AlertDialog.Builder(getActivity())
                  .setMessage(getString(R.string.dialogMessage7))
                  .setCancelable(false)
                  .setPositiveButton(getString(R.string.dialogYes),
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                      reportUser();
                    }
                  })
                  .setNegativeButton(getString(R.string.dialogNo), null)
                  .show();
                break;
              case 1:
                new AlertDialog.Builder(getActivity())
                  .setMessage(getString(R.string.dialogMessage39))
                  .setCancelable(false)
                  .setPositiveButton(getString(R.string.dialogYes),
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                      blockUser();
                    }
                  })
                  .setNegativeButton(getString(R.string.dialogNo), null)
                  .show();
                break;
            }
          }
        });
      negativeButton = R.string.dialogCancel;
    }
    dialog.setNegativeButton(getString(negativeButton), null)
      .show();
  }

  @OnClick(R.id.btnFavorite)
  public void clickBtnFavorite() {
    // Already favorite: nothing to do, and no dialog opens.
    if (favorited) return;
    new AlertDialog.Builder(getActivity())
      .setMessage(getString(R.string.dialogMessage5))
      .setCancelable(false)
      .setPositiveButton(getString(R.string.dialogYes),
      new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          addFavorite();
        }
      }).setNegativeButton(getString(R.string.dialogNo), null)
      .show();
  }

  /**
   * Fetches the limit price, passing 14, before asking anything. On SUCCESS it stores the amount
   * in limitPoint and shows it in a Yes/No dialog whose Yes calls applyLimit; FAILED shows the
   * server's text at position 1.
   */
  @OnClick(R.id.btnLimit)
  public void clickBtnLimit() {
    if (limitApplied) return;
    apiService.getPoint(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), 14, userId).enqueue(new Callback<String>() {
      @Override
      public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((MainActivity)getActivity()).showErrorDialog();
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          ArrayList<String> arr = AppUtils.parseResponse(response.body());
          if (arr.size() == 0) {

            ((MainActivity)getActivity()).showErrorDialog();
            return;
          }

          if (arr.get(0).equals("SUCCESS") && arr.size() > 1) {
            AppUtils.dismissProgressDialog();
            limitPoint = Integer.valueOf(arr.get(1)).intValue();
            new AlertDialog.Builder(getActivity())
              .setMessage(getString(R.string.dialogMessage3, limitPoint))
              .setPositiveButton(getString(R.string.dialogYes),
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  applyLimit();
                }
              }).setNegativeButton(getString(R.string.dialogNo), null)
              .show();

          } else if (arr.get(0).equals("FAILED") && arr.size() > 1) {
            AppUtils.dismissProgressDialog();
            AppUtils.showMessageDialog(getActivity(),R.string.dialogError,arr.get(1),R.string.dialogOk);
          } else {

            ((MainActivity)getActivity()).showErrorDialog();
          }
        } else {

            ((MainActivity)getActivity()).showErrorDialog();
        }
      }
    });

  }

  /**
   * Hides the keyboard when the message field loses focus, including the focus cleared by
   * touchBackground.
   */
  @OnFocusChange(R.id.message)
  public void focusChange(View v, boolean hasFocus) {
    if (!hasFocus) {
      AppUtils.hideKeyboard(getActivity(), v);
    }
  }

  @OnTouch(R.id.background)
  public boolean touchBackground(MotionEvent event) {
    // Clears focus on the first touch on the background; returning false leaves the touch to other
    // handlers.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      message.clearFocus();
    }
    return false;
  }

  /**
   * Checks before sending: a send already under way or an empty text stops here. Send mode 0 sends
   * at once; otherwise a lookup passing 9 first fetches messagePoint, and sendMessage runs only on
   * SUCCESS.
   */
  @OnClick(R.id.btnSendMessage)
  public void clickBtnSendMessage() {
    if (sending) return;
    if (message.getText().length() == 0) {
      AppUtils.showMessageDialog(getActivity(), R.string.dialogError, R.string.dialogMessage10, R.string.dialogOk);
      return;
    }
    // Set before any request starts, so a second tap during the lookup or the upload returns at
    // the top.
    sending = true;
    if (messageSendMode == 0) {
      sendMessage();
    } else {
      AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
      apiService.getPoint(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), 9, userId).enqueue(new Callback<String>() {
        @Override
        public void onFailure(Call<String> call, Throwable t) {
                    AppLog.debug("onFailure", " Throwable " + t.toString());
                    ((MainActivity)getActivity()).showErrorDialog();
                    sending = false;
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
          if (response.isSuccessful()) {
            ArrayList<String> arr = AppUtils.parseResponse(response.body());
            if (arr.size() == 0) {

              ((MainActivity)getActivity()).showErrorDialog();

            } else if (arr.get(0).equals("SUCCESS") && arr.size() > 1) {
              messagePoint = Integer.valueOf(arr.get(1));
              // the sending flag is cleared when the message request completes
              sendMessage();
              // Returning here skips the reset below, leaving the send still marked as under way.
              return;
            } else if (arr.get(0).equals("FAILED") && arr.size() > 1) {
              AppUtils.dismissProgressDialog();
              AppUtils.showMessageDialog(getActivity(),R.string.dialogError,arr.get(1),R.string.dialogOk);
                        } else {

                            ((MainActivity)getActivity()).showErrorDialog();
            }
          } else {

                        ((MainActivity)getActivity()).showErrorDialog();
          }
          // Reached by every reply other than SUCCESS, freeing the button for another try.
          sending = false;
        }
      });
    }


  }

  /**
   * Any earlier picked file is dropped as soon as the dialog opens. The choice preselects the last
   * attachmentType, and OK starts a picker for images or videos with request code 0, which
   * onActivityResult answers.
   */
  @OnClick(R.id.btnAttachment)
  public void clickBtnAttachment() {
    attachmentPath = "";
    new AlertDialog.Builder(getActivity())
      .setSingleChoiceItems(R.array.selectAttachment, attachmentType,
      new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
          attachmentType = item;
        }
      }).setPositiveButton(getString(R.string.dialogOk),
      new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int id) {
          Intent intent = new Intent();
          intent.setType(attachmentType == 0 ? "image/*" : "video/*");
          intent.setAction(Intent.ACTION_PICK);
          startActivityForResult(intent, 0);
        }
      }).setNegativeButton(getString(R.string.dialogCancel), null)
      .show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    AppLog.debug(TAG + ".onActivityResult");

    // A cancelled pick leaves attachmentPath empty, as clickBtnAttachment cleared it.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    // Request code 0 matches the picker started in clickBtnAttachment.
    if (requestCode == 0 && data != null) {
      Uri uri = data.getData();
      if (uri != null) {
        AppLog.debug("uri", uri.toString());
        // The content URI is turned into a file path by FilePathResolver, since sendMessage builds
        // the upload from a File; an empty result leaves the attachment unset and the icon as it
        // was.
        String path = new FilePathResolver(getActivity(), uri).getPath();
        if (!TextUtils.isEmpty(path)) {
          attachmentPath = path;
          btnAttachment.setImageResource(R.drawable.btn_clip_on);
        }
        AppLog.debug("mAttachmentPath", attachmentPath);
      }
    }
  }


  /**
   * Opens the full image in ImageViewActivity. With imagePoint above 0 the amount is first spent
   * through usePoint, passing the same 4 or 6 that loadThumbnailPoints used, and the image opens
   * only on SUCCESS.
   */
  @OnClick(R.id.thumbnailImage)
  public void clickThumbnail() {
    if (imageUrl.length() == 0) return;

    if (imagePoint > 0) {
      AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
      apiService.usePoint(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), boardId > 0 ? 4 : 6, imagePoint, userId).enqueue(new Callback<String>() {
        @Override
        public void onFailure(Call<String> call, Throwable t) {
                    AppLog.debug("onFailure", " Throwable " + t.toString());
                    ((MainActivity)getActivity()).showErrorDialog();
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
          if (response.isSuccessful()) {
            ArrayList<String> arr = AppUtils.parseResponse(response.body());

            if (arr.size() == 0) {

              ((MainActivity)getActivity()).showErrorDialog();
              return;
            }

            if (arr.get(0).equals("SUCCESS")) {
              AppUtils.dismissProgressDialog();
              Intent intent = new Intent(getActivity(), ImageViewActivity.class);
              intent.putExtra("imageURL", imageUrl);
              getActivity().startActivity(intent);

            } else if (arr.get(0).equals("FAILED") && arr.get(2).equals("GERROR")) {

              ((MainActivity)getActivity()).showPointErrorDialog(false);
            } else {
              AppUtils.dismissProgressDialog();
              AppUtils.showMessageDialog(getActivity(),R.string.dialogError,arr.get(1),R.string.dialogOk);
            }
          } else {

                        ((MainActivity)getActivity()).showErrorDialog();
          }
        }
      });
    } else {
      Intent intent = new Intent(getActivity(), ImageViewActivity.class);
      intent.putExtra("imageURL", imageUrl);
      getActivity().startActivity(intent);
    }

  }

  /**
   * Looks up the thumbnail's point amount, passing 4 on a board post or 6 otherwise, then loads
   * the thumbnail whatever the lookup returned. A paid image gets its filter and badge first, so
   * the amount shows as soon as the picture appears.
   */
  private void loadThumbnailPoints() {
    apiService.getPoint(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), boardId > 0 ? 4 : 6, userId).enqueue(new Callback<String>() {
      @Override
      public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
        // Without the amount the thumbnail is loaded as after an unsuccessful lookup.
        if (getView() == null) return;
        loadThumbnail();
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // The user may have left the profile before the amount came: its views are unbound then.
        if (getView() == null) return;
        if (response.isSuccessful()) {
          ArrayList<String> arr = AppUtils.parseResponse(response.body());
          // Needs at least two items; anything else leaves imagePoint at 0, so the image opens
          // without spending points.
          if (arr.size() > 1 && arr.get(0).equals("SUCCESS")) {
            imagePoint = Integer.valueOf(arr.get(1));

            if (imagePoint > 0) {
              // The filter covers the thumbnail only when viewing the full image costs points.
              imageFilter.setVisibility(View.VISIBLE);
              imageBadge.setText(getString(R.string.textPoint, imagePoint));
              imageBadge.setVisibility(View.VISIBLE);
            }
          }
        }

        loadThumbnail();
      }
    });
  }

  /** Loads thumbnailUrl into the thumbnail; the spinner goes once it shows. */
  private void loadThumbnail() {
    Picasso.with(getActivity()).load(thumbnailUrl)
      .into(thumbnailImage, new com.squareup.picasso.Callback() {
      @Override
        public void onSuccess() {
          if (progressBar != null) progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onError() {
        }
      });
  }

  /**
   * Looks up the board movie's point amount, passing 5. On success btnBoardMovie appears, and its
   * badge appears only when the amount is above 0; a failure is only logged.
   */
  private void loadBoardMoviePoints() {
    apiService.getPoint(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), 5, userId).enqueue(new Callback<String>() {
      @Override
      public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // The user may have left the profile before the amount came: its views are unbound then.
        if (getView() == null) return;
        if (response.isSuccessful()) {
          ArrayList<String> arr = AppUtils.parseResponse(response.body());
          if (arr.size() == 0) return;
          if (arr.get(0).equals("SUCCESS") && arr.size() > 1) {
            boardMoviePoint = Integer.valueOf(arr.get(1));
            btnBoardMovie.setVisibility(View.VISIBLE);
            if (boardMoviePoint > 0) {
              boardMovieBadge.setText(getString(R.string.textPoint, boardMoviePoint));
              boardMovieBadge.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    });
  }

  /**
   * Binds the views first, since hideInputForm, the header and every callback use them. It then
   * reads the arguments, sets context, and requests the profile for userId, send mode and board
   * id. A SUCCESS reply with more than one item goes to showProfile before the progress is
   * dismissed. A FAILED reply with GERROR or DUMMY at position 2 gets its own dialog; any other
   * reply opens MainActivity's error dialog.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.debug(TAG, "onCreateView");
    View v = inflater.inflate(R.layout.profile_fragment, container, false);

    unbinder = ButterKnife.bind(this, v);


    apiService = ((AppController) getActivity().getApplication()).getApiService();

    userId = getArguments().getInt("userId", 0);
        AppLog.debug(TAG + ".userId", String.valueOf(userId));
    // Without a user there is nothing to load: the view is returned after an error dialog, with no
    // request sent and context left null.
    if (userId == 0) {
      AppUtils.showMessageDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
      return v;
    }

    boardId = getArguments().getInt("boardId", 0);

    // The default of 1 means a message costs points unless the caller passes 0.
    messageSendMode = getArguments().getInt("messageSendCd", 1);

    boolean hideForm = getArguments().getBoolean("hideInputForm", false);
    if (hideForm) {
      hideInputForm();
    }

    if (boardId > 0) {
      headerTitle.setText(R.string.titleBoard);
    } else {
      headerTitle.setText(R.string.titleProfile);
    }

    from = getArguments().getString("from", "");

    // Must be set before the next line, which reads the stored key through it.
    context = getActivity().getApplicationContext();

    AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
    // The board id is sent as text, or as null on a plain profile.
    apiService.getProfile(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), userId, messageSendMode, boardId > 0 ? String.valueOf(boardId) : null).enqueue(new Callback<String>() {
      @Override
      public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((MainActivity)getActivity()).showErrorDialog();
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          ArrayList<String> arr = AppUtils.parseResponse(response.body());
          if (arr.size() == 0) {

            ((MainActivity)getActivity()).showErrorDialog();
            return;
          }

          if (arr.get(0).equals("SUCCESS") && arr.size() > 1) {
            showProfile(arr);
            AppUtils.dismissProgressDialog();
          } else if (arr.get(0).equals("FAILED") && arr.get(2).equals("GERROR")) {
            AppUtils.dismissProgressDialog();

            ((MainActivity)getActivity()).showPointErrorDialog(true);
          } else if (arr.get(0).equals("FAILED") && arr.get(2).equals("DUMMY")) {
            AppUtils.dismissProgressDialog();
            AppUtils.showMessageDialog(getActivity(),R.string.dialogError,arr.get(1),R.string.dialogOk);
          } else {
            ((MainActivity)getActivity()).showErrorDialog();
          }
        } else {

                    ((MainActivity)getActivity()).showErrorDialog();
        }
      }
    });

    return v;
  }


  @Override
  public void onDestroyView() {
    // After unbind the bound fields are null, which the getView() and progressBar checks in the
    // late callbacks rely on.
    super.onDestroyView();
    unbinder.unbind();
  }

}
