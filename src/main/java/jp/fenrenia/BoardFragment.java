/*
 * Lets the user write a new board post with a category, title, body and an optional image or
 * video, and delete their own post. onCreateView fills the category spinner, downloading the
 * categories into the shared MainActivity.boardEntries list only while that list is empty. It also
 * asks the server whether the delete button should appear. Posting takes two chained requests:
 * requestNewBoard obtains a board id, and then submitBoard uploads a multipart form carrying that
 * id. The sending flag blocks a second post until the chain ends. Category position, attachment
 * type and attachment path are kept in fields between user actions and are read by submitBoard.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemSelected;
import butterknife.OnTouch;
import butterknife.Unbinder;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 新規投稿
 */
public class BoardFragment extends Fragment {
	public static final String TAG = BoardFragment.class.getSimpleName();


	public ApiService apiService;

	/**
	 * Returned by ButterKnife.bind and released in onDestroyView.
	 */
	private Unbinder unbinder;

	@BindView(R.id.boardCategory) Spinner boardCategory;
	@BindView(R.id.btnAttachment) ImageView btnAttachment;
	@BindView(R.id.boardTitle) EditText boardTitle;
	@BindView(R.id.boardContent) EditText boardContent;
	@BindView(R.id.btnDeleteBoard) ImageView btnDeleteBoard;

	/**
	 * Application context, used for the preference reads in every request.
	 */
	private Context context;

	/**
	 * Set from requestNewBoard's "SUCCESS" answer and sent by submitBoard.
	 */
	private int boardId;
	/**
	 * Spinner position, used by submitBoard as an index into MainActivity.boardEntries; 0 selects
	 * the first entry.
	 */
	private int selectedCategory = 0;

	/**
	 * 0 means image and any other value means video; it also preselects the choice in the
	 * attachment dialog.
	 */
	private int mAttachmentType = 0;
	/**
	 * An empty string means that no attachment will be uploaded.
	 */
	private String mAttachmentPath = "";

	/**
	 * True from the start of requestNewBoard until submitBoard's answer or any failure, so
	 * repeated confirmations do not send twice.
	 */
	private boolean sending = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.board_fragment, container, false);

		unbinder = ButterKnife.bind(this,view);

		// The cast requires the application class to be AppController.
		apiService = ((AppController)getActivity().getApplication()).getApiService();

		context = getActivity().getApplicationContext();

		// Categories are downloaded once while the static list is empty; later instances of this
		// fragment reuse the list without a request.
		if(MainActivity.boardEntries.size() == 0) {
			AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

			apiService.getBoardCategories(
					AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY")
			).enqueue(new Callback<String>() {
				@Override
				public void onFailure(Call<String> call, Throwable t) {
					// ネットワークエラーなど
					AppLog.debug("onFailure", " Throwable " + t.toString());

					((MainActivity) getActivity()).showErrorDialog();
				}

				@Override
				public void onResponse(Call<String> call, retrofit2.Response<String> response) {
					if (response.isSuccessful()) {
						// Each row is one category.
						ArrayList<ArrayList<String>> responseData = AppUtils.parseRows(response.body());

						if (responseData.size() != 0) {
							// Only the first row is checked for "FAILED"; its second item is the
							// message shown.
							if (responseData.get(0).get(0).equals("FAILED")) {
								AppUtils.dismissProgressDialog();
								AppUtils.showMessageDialog(getActivity(), R.string.dialogError, responseData.get(0).get(1), R.string.dialogOk);
								return;
							}

							// Each row gives an id at index 0 and a label at index 1; for example,
							// a row of "3" and "News" adds an entry with id 3 labelled "News".
							// Integer.valueOf throws NumberFormatException on a non-numeric id.
							for (ArrayList<String> line : responseData) {
								MainActivity.BoardEntry item = new MainActivity.BoardEntry();

								item.id = Integer.valueOf(line.get(0));
								item.label = line.get(1);

								MainActivity.boardEntries.add(item);
							}

							// The spinner is built only after the list is filled, because
							// setupCategorySpinner reads boardEntries.
							setupCategorySpinner();
							AppUtils.dismissProgressDialog();

							return;
						}
					}

					((MainActivity) getActivity()).showErrorDialog();
				}
			});
		}
		else{
			setupCategorySpinner();
		}

		// Runs on both paths, whether or not categories had to be downloaded.
		loadDeleteButtonVisibility();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Clears the view fields and listeners set by bind; callbacks that arrive afterwards find
		// those fields null.
		unbinder.unbind();
	}

	private void loadDeleteButtonVisibility() {
		// A network failure is only logged, and the delete button keeps its layout visibility.
		apiService.checkBoardDeletable(
				AppUtils.getPrefString(context,"PREFS","ONETIME_KEY")
		).enqueue(new Callback<String>() {
			@Override
			public void onFailure(Call<String> call, Throwable t) {
				// ネットワークエラーなど
				AppLog.debug("onFailure"," Throwable "+t.toString());
			}

			@Override
			public void onResponse(Call<String> call, retrofit2.Response<String> response) {
				// The screen may have been left before the answer; its views are unbound then.
				if (getView() == null) return;
				if(response.isSuccessful()){
					ArrayList<String> responseData = AppUtils.parseResponse(response.body());
					// The button appears only for exactly "SUCCESS" followed by "1"; any other
					// answer leaves it unchanged.
					if(responseData.size() == 2 && responseData.get(0).equals("SUCCESS") && responseData.get(1).equals("1")){
						btnDeleteBoard.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void requestNewBoard() {
		// Drops the call while a post is already in progress.
		if(sending) return;

		sending = true;

		AppUtils.showProgress(getActivity(),getString(R.string.sendingMessage));

		// The second argument 3 is sent as given.
		apiService.requestBoardId(
				AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"),
				3
		).enqueue(new Callback<String>() {
			@Override
			public void onFailure(Call<String> call, Throwable t) {
				// ネットワークエラーなど
				AppLog.debug("onFailure"," Throwable "+t.toString());

				sending = false;

				((MainActivity)getActivity()).showErrorDialog();
			}

			@Override
			public void onResponse(Call<String> call, retrofit2.Response<String> response) {
				if(response.isSuccessful()){
					ArrayList<String> responseData = AppUtils.parseResponse(response.body());
					if(responseData.size() != 0) {
						// For example, an answer of "SUCCESS" and "42" sets boardId to 42 and goes
						// straight on to the upload, without dismissing the progress dialog or
						// clearing sending.
						if (responseData.get(0).equals("SUCCESS") && responseData.size() > 1) {
							boardId = Integer.valueOf(responseData.get(1));

							submitBoard();
							return;
						} else if (responseData.get(0).equals("FAILED") && responseData.size() > 1) {
							sending = false;

							AppUtils.dismissProgressDialog();

							AppUtils.showMessageDialog(getActivity(), R.string.dialogError, responseData.get(1), R.string.dialogOk);
							return;
						}
					}
				}

				// Reached for a non-2xx status, an empty list, or a status word without a second
				// item; sending is cleared so that the user can try again.
				sending = false;

				((MainActivity)getActivity()).showErrorDialog();
			}
		});
	}

	private void deleteBoard() {
		// Not guarded by sending; the confirmation dialog in clickBtnDeleteBoard is the only step
		// before it.
		AppUtils.showProgress(getActivity(),getString(R.string.sendingMessage));

		apiService.deleteBoard(
				AppUtils.getPrefString(context,"PREFS","ONETIME_KEY")
		).enqueue(new Callback<String>() {
			@Override
			public void onFailure(Call<String> call, Throwable t) {
				// ネットワークエラーなど
				AppLog.debug("onFailure"," Throwable "+t.toString());

				((MainActivity)getActivity()).showErrorDialog();
			}

			@Override
			public void onResponse(Call<String> call, retrofit2.Response<String> response) {
				if(response.isSuccessful()){
					ArrayList<String> responseData = AppUtils.parseResponse(response.body());
					if(responseData.size() != 0) {
						// On success the button is hidden and dialogMessage13 is shown with 0
						// passed as the title.
						if (responseData.get(0).equals("SUCCESS")) {
							btnDeleteBoard.setVisibility(View.GONE);

							AppUtils.dismissProgressDialog();

							AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage13, R.string.dialogOk);
							return;
						}
						else if(responseData.get(0).equals("FAILED") && responseData.size() > 1){
							AppUtils.dismissProgressDialog();

							AppUtils.showMessageDialog(getActivity(), R.string.dialogError, responseData.get(1), R.string.dialogOk);
							return;
						}
					}
				}

				((MainActivity)getActivity()).showErrorDialog();
			}
		});
	}

	@OnClick(R.id.btnWriteBoard) public void clickBtnWriteBoard() {
		// Both the title and the body must be non-empty before the confirmation dialog is offered.
		if(boardTitle.getText().length() == 0 || boardContent.getText().length() == 0) {
			AppUtils.showMessageDialog(getActivity(),R.string.dialogError, R.string.dialogMessage16, R.string.dialogOk);
		}
		else{
			// Not cancelable, so the user must answer; only the positive button starts
			// requestNewBoard.
			new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setMessage(getString(R.string.dialogMessage38))
					.setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							requestNewBoard();
						}
					})
					.setNegativeButton(getString(R.string.dialogNo),null)
					.show();
		}
	}

	@OnClick(R.id.btnSearchBoard) public void clickBtnSearchBoard() {
		androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// Added to the back stack, so Back returns to this form.
		transaction.replace(R.id.container, new BoardSearchFragment());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@OnClick(R.id.btnDeleteBoard) public void clickBtnDeleteBoard() {
		new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setMessage(getString(R.string.dialogMessage15))
				.setPositiveButton(getString(R.string.dialogYes),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteBoard();
					}
				})
				.setNegativeButton(getString(R.string.dialogNo),null)
				.show();
	}

	@OnClick(R.id.btnAttachment) public void clickBtnAttachment() {
		// Any previous attachment is dropped before the dialog opens, so cancelling it leaves the
		// post with no attachment.
		mAttachmentPath = "";
		btnAttachment.setImageResource(R.drawable.btn_clip);

		new AlertDialog.Builder(getActivity())
				.setSingleChoiceItems(R.array.selectAttachment, mAttachmentType, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mAttachmentType = which;
					}
				})
				.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						// Position 0 picks from images; any other position picks from videos.
						intent.setType(mAttachmentType == 0 ? "image/*" : "video/*");
						intent.setAction(Intent.ACTION_PICK);
						// Request code 0 is the only code that onActivityResult accepts.
						startActivityForResult(intent, 0);
					}
				})
				.setNegativeButton(getString(R.string.dialogCancel), null)
				.show();
	}

	@OnClick(R.id.btnSetting) public void clickBtnSetting() {
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.debug(TAG+".onActivityResult");

		// Only RESULT_OK is handled; a cancelled pick leaves mAttachmentPath empty, as
		// clickBtnAttachment set it.
		switch (resultCode) {
			case Activity.RESULT_OK:
				if (requestCode == 0) {
					if (data != null) {
						Uri uri = data.getData();
						if (uri != null) {
							AppLog.debug("uri",uri.toString());
							// The picked Uri is turned into a file path; an empty result leaves
							// the attachment unset and the clip icon off.
							FilePathResolver pathResolver = new FilePathResolver(getActivity(), uri);
							String path = pathResolver.getPath();
							if (!TextUtils.isEmpty(path)) {
								mAttachmentPath = path;

								btnAttachment.setImageResource(R.drawable.btn_clip_on);
							}
							AppLog.debug("mAttachmentPath", mAttachmentPath);
						}
					}
				}

				break;
		}
	}

	private void setupCategorySpinner() {
		// Spinner positions match boardEntries indices one to one, which lets submitBoard index
		// the list with selectedCategory.
		String[] items = new String[MainActivity.boardEntries.size()];
		for(int i = 0; i < items.length; i++) {
			items[i] = MainActivity.boardEntries.get(i).label;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.simple_spinner_item,
				items
		);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		boardCategory.setAdapter(adapter);
	}

	/**
	 * Touching the background clears focus from both text fields, which makes focusChange hide the
	 * keyboard.
	 */
	@OnTouch(R.id.scrollView) public boolean touchBackground(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				boardTitle.clearFocus();
				boardContent.clearFocus();

				break;
		}

		// Returning false leaves the touch unconsumed, so the scroll view still scrolls.
		return false;
	}

	@OnItemSelected(R.id.boardCategory) public void spinnerSelected(AdapterView<?> parent) {
		// 選択されたカテゴリの位置を保持
		selectedCategory = parent.getSelectedItemPosition();

	}

	/**
	 * Every text part is sent as text/plain. Title and body are Uri.encode'd, so "a b" is sent as
	 * "a%20b".
	 */
	private void submitBoard() {
		RequestBody oneTimeKey = RequestBody.create(
				MediaType.parse("text/plain"), AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY")
		);

		// The spinner position is mapped to the server's category id; for example, position 0
		// sends the id of the first entry.
		RequestBody category = RequestBody.create(
				MediaType.parse("text/plain"), String.valueOf(MainActivity.boardEntries.get(selectedCategory).id)
		);

		RequestBody title = RequestBody.create(
				MediaType.parse("text/plain"), Uri.encode(boardTitle.getText().toString())
		);

		RequestBody content = RequestBody.create(
				MediaType.parse("text/plain"), Uri.encode(boardContent.getText().toString())
		);

		RequestBody boardIdRaw = RequestBody.create(
				MediaType.parse("text/plain"), String.valueOf(boardId)
		);

		RequestBody lat = RequestBody.create(
				MediaType.parse("text/plain"), AppUtils.getPrefString(context, "PREFS", "LATITUDE")
		);

		RequestBody lon = RequestBody.create(
				MediaType.parse("text/plain"), AppUtils.getPrefString(context, "PREFS", "LONGITUDE")
		);

		// Both stay null when there is no attachment; at most one of them is set.
		MultipartBody.Part picture = null;
		MultipartBody.Part movie = null;

		if (mAttachmentPath.length() > 0) {
			File file = new File(mAttachmentPath);
			// The type chosen in the dialog decides the part name, "picture" or "movie", and the
			// media type.
			if (mAttachmentType == 0) {
				RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
				picture = MultipartBody.Part.createFormData("picture", file.getName(), requestFile);
			} else {
				RequestBody requestFile = RequestBody.create(MediaType.parse("video/*"), file);
				movie = MultipartBody.Part.createFormData("movie", file.getName(), requestFile);
			}
		}

		apiService.postBoard(
				oneTimeKey,
				category,
				title,
				content,
				boardIdRaw,
				lat,
				lon,
				picture,
				movie
		).enqueue(new Callback<String>() {
			@Override
			public void onFailure(Call<String> call, Throwable t) {
				// ネットワークエラーなど
				AppLog.debug("onFailure"," Throwable "+t.toString());

				sending = false;

				((MainActivity)getActivity()).showErrorDialog();
			}

			@Override
			public void onResponse(Call<String> call, retrofit2.Response<String> response) {
				// Cleared on every answer before any branch, so that a new post can be started.
				sending = false;

				if(response.isSuccessful()){
					ArrayList<String> responseData = AppUtils.parseResponse(response.body());
					if(responseData.size() != 0) {
						if (responseData.get(0).equals("SUCCESS")) {
							// The form is reset only on success, so after a failure the user keeps
							// what they typed.
							boardTitle.getEditableText().clear();
							boardContent.getEditableText().clear();

							if (mAttachmentPath.length() > 0) {
								mAttachmentPath = "";
								btnAttachment.setImageResource(R.drawable.btn_clip);
							}

							// After a successful post, the user's post exists, so the delete
							// button is shown without asking the server again.
							btnDeleteBoard.setVisibility(View.VISIBLE);

							AppUtils.dismissProgressDialog();
							AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage17, R.string.dialogOk);
						}
						else if(responseData.get(0).equals("FAILED") && responseData.size() > 2 && responseData.get(2).equals("GERROR")){
							((MainActivity)getActivity()).showPointErrorDialog(false);
							return;
						}
						else if(responseData.get(0).equals("FAILED") && responseData.size() < 2){
							((MainActivity)getActivity()).showErrorDialog();
							return;
						}
						else if(responseData.get(0).equals("FAILED")){
							// A FAILED with "GERROR" at index 2 is taken by the branch above
							// through showPointErrorDialog, a FAILED without a message by the one just
							// above through showErrorDialog; any other FAILED shows the message at index
							// 1.
							AppUtils.dismissProgressDialog();

							AppUtils.showMessageDialog(getActivity(), R.string.dialogError, responseData.get(1), R.string.dialogOk);
							return;
						}
						else{
							((MainActivity)getActivity()).showErrorDialog();
							return;
						}
					}
					else{
						((MainActivity)getActivity()).showErrorDialog();
					}
				}
				else{
					((MainActivity)getActivity()).showErrorDialog();
				}
			}
		});
	}

	/**
	 * Bound to both text fields; losing focus hides the keyboard for that field.
	 */
	@OnFocusChange({ R.id.boardTitle, R.id.boardContent }) public void focusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			AppUtils.hideKeyboard(getActivity(), v);
		}
	}
}
