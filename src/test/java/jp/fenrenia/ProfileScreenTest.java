/*
 * Tests another user's profile (ProfileFragment) and her board post, driven through MainActivity
 * against the users, points and records kept in `state`, with replies swapped per path through
 * `server.on`. Each test builds its scene with a helper: openHanako reaches a profile from the
 * thumbnail grid, and boardSearchOfHanakosPost reaches a board post through a search. The test
 * then taps buttons and checks dialogs, started intents and what the server recorded. Paid steps
 * are tried first without points, where each opens the point dialog, and then with exactly the sum
 * of their prices credited, so the balance ends at 0. Price lookups that answer nothing, fail, or
 * arrive after the user has left are covered as well.
 */
package jp.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import java.time.Duration;

import stubserver.MessageStore;
import stubserver.Reply;
import stubserver.ServerState;

/** Another user's profile (ProfileFragment) and its full image. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreenTest extends MainScreenBase {

    /**
     * Set by both scene helpers and read by the tests for her id, params and URLs.
     */
    private ServerState.User hanako;

    /** Hanako has posted to the board from her phone; I (with 5 points) search the board. */
    private MainActivity boardSearchOfHanakosPost() throws Exception {
        logIn(2);
        hanako = other("はなこ", 1, "1995-05-05", "35.6896", "139.7006");
        // Her post is made with her own login key and her own points, so my balance is untouched
        // until the search.
        postFromHerPhone(hanako);
        // The board test expects these 5 points plus the 15 it credits later to be fully spent, so
        // the search and the 5pt and 10pt items take 20 in all.
        state.creditPoints(me, 5);
        MainActivity main = launchMain();
        click(main.btnNavBoard);
        click(main, R.id.btnSearchBoard);
        click(main, R.id.btnSearch);
        return main;
    }

    private ProfileFragment openHanako() throws Exception {
        logIn(2);
        hanako = other("はなこ", 1, "1995-05-05", "35.6896", "139.7006");
        hanako.introduction = "カフェ巡りが好きです";
        hanako.height = 158;
        // These five values index the FEMALE_PARAM_ARRAYS string arrays in the first test, so each
        // has to stay within its array.
        System.arraycopy(new int[] {2, 1, 4, 3, 0}, 0, hanako.params, 0, 5);
        // The thumbnail and the full image load the same local picture, so either one can be
        // waited on.
        hanako.imageUrl = hanako.thumbnailUrl = picture();
        hanako.movieUrl = "/files/hanako/movie.mp4";
        MainActivity main = launchMain();
        // She is the only other user created here, so she fills the first grid cell.
        tapThumbnail(main, 0);
        return (ProfileFragment) shown(main);
    }

    @Test
    public void profileShowsTextsAgeParamsDistanceAndPricesAndRecordsTheVisit() throws Exception {
        ProfileFragment profile = openHanako();

        String[] titles = app.getResources().getStringArray(R.array.profileParamTitles);
        // The text reads name, area, distance and age, then height, then one "title：value" line
        // for each of the five params, each ending in a newline. The age goes through the same
        // calculateAge call, so the test does not drift with today's date.
        String expected = "はなこ\n日本, 東京都, 新宿区\n3.5km\n年齢：" + AppUtils.calculateAge("1995-05-05") + "歳\n身長：158cm\n";
        for (int i = 0; i < 5; i++) {
            expected += titles[i] + "：" + app.getResources().getStringArray(AppConfig.FEMALE_PARAM_ARRAYS[i])[hanako.params[i]] + "\n";
        }
        assertEquals(app.getString(R.string.titleProfile), profile.headerTitle.getText().toString());
        assertEquals(expected, profile.profileText.getText().toString());
        assertEquals("カフェ巡りが好きです", profile.selfIntroduction.getText().toString());
        assertEquals("5pt", profile.imageBadge.getText().toString());
        assertEquals(View.VISIBLE, profile.imageFilter.getVisibility());
        assertEquals(View.VISIBLE, profile.btnMovie.getVisibility());
        assertEquals("10pt", profile.movieBadge.getText().toString());
        // Opening the profile records exactly one visit, from me to her.
        assertEquals(1, state.profiles.visits.size());
        assertEquals(me.id, state.profiles.visits.get(0).from);
        assertEquals(hanako.id, state.profiles.visits.get(0).to);

        MainActivity main = (MainActivity) profile.getActivity();
        click(profile.getView().findViewById(R.id.btnSetting));
        assertEquals(SettingActivity.class.getName(), startedClass());
        // Back returns from the profile to the thumbnail grid it came from.
        click(profile.getView().findViewById(R.id.btnBack));
        assertTrue(shown(main) instanceof SearchThumbnailFragment);
    }

    @Test
    public void withoutPointsEveryPaidStepOpensThePointDialog() throws Exception {
        // No points are credited, so every paid step below stops at the point dialog.
        ProfileFragment profile = openHanako();

        click(profile.thumbnailImage);
        pointDialogAnswered(AlertDialog.BUTTON_NEGATIVE);
        click(profile.btnMovie);
        pointDialogAnswered(AlertDialog.BUTTON_NEGATIVE);
        // The limit release first asks for confirmation, showing its price of 50. Only after a
        // positive answer does it meet the point check.
        click(profile.btnLimit);
        assertEquals(app.getString(R.string.dialogMessage3, 50), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        pointDialogAnswered(AlertDialog.BUTTON_NEGATIVE);
        profile.message.setText("はじめまして");
        click(profile.getView().findViewById(R.id.btnSendMessage));
        // A positive answer on the point dialog leads to BillingActivity instead of sending.
        pointDialogAnswered(AlertDialog.BUTTON_POSITIVE);
        assertEquals(BillingActivity.class.getName(), startedClass());

        // Nothing was bought, released or sent, because every paid step was refused.
        assertTrue(state.profiles.purchases.isEmpty());
        assertFalse(state.profiles.limitReleased(me.id, hanako.id));
        assertTrue(state.messages.inbox(hanako.id).stream().noneMatch(c -> c.type == MessageStore.TYPE_INDIVIDUAL));
    }

    @Test
    public void withCreditedPointsThePaidStepsAreChargedAndOpen() throws Exception {
        ProfileFragment profile = openHanako();
        // Crediting the sum of the four prices, 5+10+50+10 = 75, leaves a balance of exactly 0 at
        // the end.
        state.creditPoints(me, 5 + 10 + 50 + 10);

        // The image opens full screen in ImageViewActivity.
        click(profile.thumbnailImage);
        Intent image = nextStarted();
        assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(hanako.imageUrl, image.getStringExtra("imageURL"));
        ImageViewActivity viewer = launch(ImageViewActivity.class, image);
        // Picasso decodes on its own threads and hands the result over in delayed batches, so the
        // clock moves on while the test waits.
        for (int i = 0; i < 100 && viewer.imageView.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotNull(viewer.imageView.getDrawable());
        click(viewer, R.id.btnClose);
        assertTrue(viewer.isFinishing());

        click(profile.btnMovie);
        Intent movie = nextStarted();
        assertEquals(Intent.ACTION_VIEW, movie.getAction());
        // The movie opens in an outside viewer as ACTION_VIEW on the full URL built from movieUrl.
        assertEquals(url(hanako.movieUrl), movie.getDataString());

        click(profile.btnLimit);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogMessage4), dialogMessage());
        assertTrue(state.profiles.limitReleased(me.id, hanako.id));

        // A message with a picture: the point check, then the post.
        click(profile.btnAttachment);
        press(AlertDialog.BUTTON_POSITIVE);
        // The picked picture is the same local file, and the message sent below must carry it.
        Intent pick = pickFile(profile.getActivity(), new File(Uri.parse(picture()).getPath()));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        profile.message.setText("はじめまして");
        click(profile.getView().findViewById(R.id.btnSendMessage));
        assertEquals(app.getString(R.string.dialogMessage11), dialogMessage());
        // This is the first individual message between me and her; its picture field must not be
        // empty.
        MessageStore.Message sent = state.messages.between(MessageStore.TYPE_INDIVIDUAL, me.id, hanako.id).messages.get(0);
        assertEquals("はじめまして", sent.body);
        assertFalse(sent.picture.isEmpty());

        assertEquals(0, me.points);
        assertEquals(2, state.profiles.purchases.size());
    }

    @Test
    public void boardPostShowsItsTextsAndItsPaidPictureAndMovie() throws Exception {
        MainActivity main = boardSearchOfHanakosPost();
        clickRow(main, 0);
        ProfileFragment board = (ProfileFragment) shown(main);
        // A board post reuses ProfileFragment, but shows the board title and the board's own text
        // fields.
        assertEquals(app.getString(R.string.titleBoard), board.headerTitle.getText().toString());
        assertEquals("映画の話", board.boardTitle.getText().toString());
        assertEquals("週末に映画を観に行きませんか", board.boardContent.getText().toString());
        assertEquals("5pt", board.imageBadge.getText().toString());
        assertEquals("10pt", board.boardMovieBadge.getText().toString());

        click(board.btnBoardMovie);
        // The points left after the search are not enough for the 10pt movie.
        pointDialogAnswered(AlertDialog.BUTTON_NEGATIVE);

        state.creditPoints(me, 5 + 10);
        click(board.thumbnailImage);
        Intent image = nextStarted();
        assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
        // Both URLs are fetched back from the server to show that the uploaded files are served.
        assertTrue(fetch(image.getStringExtra("imageURL")).length() > 0);
        click(board.btnBoardMovie);
        Intent movie = nextStarted();
        assertEquals("video/*", movie.getType());
        // The movie body was uploaded as the text "movie" in postFromHerPhone, so the served file
        // starts with it.
        assertTrue(fetch(movie.getDataString()).startsWith("movie"));
        assertEquals(0, me.points);
    }

    @Test
    public void aPointLookupThatAnswersNothingOrFailsStillShowsThePicture() throws Exception {
        // An empty answer: the picture shows without a price, the movie buttons stay away.
        server.on("/points/get", request -> Reply.table(new ArrayList<>()));
        ProfileFragment profile = openHanako();
        assertPictureShown(profile);
        // With no price, the badge and the movie button are both hidden, yet the picture still
        // loads.
        assertEquals(View.GONE, profile.imageBadge.getVisibility());
        assertEquals(View.GONE, profile.btnMovie.getVisibility());
        MainActivity main = (MainActivity) profile.getActivity();
        click(profile.getView().findViewById(R.id.btnBack));

        // A lost connection: the picture shows all the same.
        server.on("/points/get", request -> {
            throw new Error("connection dropped");
        });
        tapThumbnail(main, 0);
        assertPictureShown((ProfileFragment) shown(main));
    }

    @Test
    public void leavingAProfileBeforeItsPricesArriveIsSafe() throws Exception {
        ProfileFragment profile = openHanako();
        MainActivity main = (MainActivity) profile.getActivity();
        click(profile.getView().findViewById(R.id.btnBack));
        CountDownLatch left = new CountDownLatch(1);
        // The /points/get reply, success with "3", is held back until `left` is counted down, so
        // it arrives only after the fragment is gone.
        holdUntil(left, "/points/get", Reply.success("3"));
        // Only requests made after this count are searched below, so the earlier profile's own
        // lookup does not end the wait.
        int asked = server.requests().size();
        GridView grid = ((SearchThumbnailFragment) shown(main)).thumbnailGrid;
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The profile shows and asks for the prices of its picture and movie; the user goes back.
        for (int i = 0; i < 500 && !server.requests().subList(asked, server.requests().size()).contains("/points/get"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The profile is popped while its price reply is still held.
        main.getSupportFragmentManager().popBackStackImmediate();
        left.countDown();
        idle();
        // The late reply must neither crash nor bring the profile back.
        assertTrue(shown(main) instanceof SearchThumbnailFragment);
    }

    @Test
    public void aBoardPostWhosePointLookupAnswersNothingShowsNoMovieButton() throws Exception {
        MainActivity main = boardSearchOfHanakosPost();
        // The empty reply is set after the search, so only the board post's price lookup is
        // affected.
        server.on("/points/get", request -> Reply.table(new ArrayList<>()));
        clickRow(main, 0);
        ProfileFragment board = (ProfileFragment) shown(main);
        assertEquals("映画の話", board.boardTitle.getText().toString());
        assertEquals(View.GONE, board.btnBoardMovie.getVisibility());
    }

    @Test
    public void favouriteReportAndBlockAreKeptAndTheBlockReturnsToTheGrid() throws Exception {
        ProfileFragment profile = openHanako();

        click(profile.btnFavorite);
        assertEquals(app.getString(R.string.dialogMessage5), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogMessage6), dialogMessage());
        assertTrue(state.profiles.favorited(me.id, hanako.id));

        click(profile.getView().findViewById(R.id.btnBlock));
        // Item 0 of the block menu takes the report path, which ends in dialogMessage8 and a
        // report record.
        shadowOf(dialog()).clickOnItem(0);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogMessage7), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogMessage8), dialogMessage());
        assertTrue(state.profiles.reported(me.id, hanako.id));

        click(profile.getView().findViewById(R.id.btnBlock));
        assertEquals(app.getString(R.string.dialogMessage39), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogMessage40), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(state.profiles.blocked(me.id, hanako.id));
        assertTrue(shown((MainActivity) profile.getActivity()) instanceof SearchThumbnailFragment);
        // She was the only grid item, so after the block the shared list is empty.
        assertTrue(MainActivity.searchThumbnailItems.isEmpty());
    }

    @Test
    public void aNotificationOpensTheProfileAndRefusalsShowTheirMessages() throws Exception {
        logIn(2);
        // The empty birth date checks that a profile without one still opens.
        ServerState.User yu = other("ゆう", 0, "", "35.69", "139.70");
        // A userId extra makes MainActivity open that user's profile directly, with messageSendCd
        // 1.
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("userId", yu.id));
        ProfileFragment profile = (ProfileFragment) shown(main);
        assertEquals(1, profile.getArguments().getInt("messageSendCd", -1));
        assertTrue(profile.profileText.getText().toString().startsWith("ゆう\n"));

        click(profile.getView().findViewById(R.id.btnSendMessage));
        assertEquals(app.getString(R.string.dialogMessage10), dialogMessage());

        // A user who blocked this one cannot be seen.
        state.profiles.add(state.profiles.blocks, yu.id, me.id);
        launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("userId", yu.id));
        assertEquals("このユーザーのプロフィールは表示できません。", dialogMessage());
    }

    /** She posts to the board from her own phone: a picture and a movie, paid with her own points. */
    private void postFromHerPhone(ServerState.User her) throws Exception {
        // Logging her in on the server side gives the key used for her own requests below.
        String key = state.login(her);
        state.creditPoints(her, 10);
        ApiService api = ((AppController) app).getApiService();
        // The second field of the parsed reply is the new board id.
        String boardId = AppUtils.parseResponse(api.requestBoardId(key, 3).execute().body()).get(1);
        MediaType text = MediaType.parse("text/plain");
        File picture = new File(Uri.parse(picture()).getPath());
        // Title and content are sent Uri-encoded, and the remaining fields are plain text parts in
        // this order.
        String reply = api.postBoard(RequestBody.create(text, key), RequestBody.create(text, "4"),
                RequestBody.create(text, Uri.encode("映画の話")), RequestBody.create(text, Uri.encode("週末に映画を観に行きませんか")),
                RequestBody.create(text, boardId), RequestBody.create(text, her.latitude), RequestBody.create(text, her.longitude),
                MultipartBody.Part.createFormData("picture", "picture.png", RequestBody.create(MediaType.parse("image/png"), picture)),
                MultipartBody.Part.createFormData("movie", "movie.mp4", RequestBody.create(MediaType.parse("video/mp4"), "movie"))).execute().body();
        // The first field of the reply is the status.
        assertEquals("SUCCESS", AppUtils.parseResponse(reply).get(0));
    }

    /** Waits while Picasso loads the picture; its spinner goes once it shows. */
    private void assertPictureShown(ProfileFragment profile) throws InterruptedException {
        // The same bounded wait as for the full-screen image, ending once the progress bar is
        // gone.
        for (int i = 0; i < 100 && profile.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertEquals(View.GONE, profile.progressBar.getVisibility());
        assertNotNull(profile.thumbnailImage.getDrawable());
    }

    /**
     * Checks that the current dialog is the point error and answers it with the given button.
     */
    private void pointDialogAnswered(int button) {
        assertEquals(app.getString(R.string.dialogPointErrorMessage), dialogMessage());
        press(button);
    }
}
