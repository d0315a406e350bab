/*
 * Tests the inbox, chat, system message and random message screens of MainActivity, with the
 * device's user and other users all on the stub server. Other users act through real HTTP posts
 * (say, post and call, each asserting a SUCCESS reply), while the app reads the same server state,
 * so each test sets up data, opens a screen and compares rows, dialogs, started intents and
 * ServerState. The field main always holds the activity launched last; the helpers that read rows,
 * dialogs and the back stack act on it. The second half feeds failed or delayed replies and leaves
 * screens while requests are pending, checking that the dialogs and the progress indicator still
 * behave.
 */
package jp.fenrenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import stubserver.MessageStore;
import stubserver.Reply;
import stubserver.ServerState.User;

/** Inbox, chat, system message, random message and the notification, two users through the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends MainScreenBase {

    /**
     * The second user, logged in before every test by signIn.
     */
    private User alice;
    /**
     * Set by openInbox, openChatWith and the launches in the tests; column, chatRows, rowView and
     * leave all read from it, so one of those must run first.
     */
    private MainActivity main;

    @Before
    public void signIn() {
        // The user is logged in at stage 2 without logIn's profile or position; the random-message
        // tests set a position themselves.
        me = loggedIn(2);
        me.nickName = "ボブ";
        alice = otherLoggedIn("アリス", 1);
    }

    // ---- What the screens do ----

    @Test
    public void inboxListsByTabShowsUnreadAndDeletes() throws Exception {
        // Three conversations: the server's own message to the user, a random message from the
        // third user and an individual message from the second user.
        User carol = otherLoggedIn("キャロル", 1);
        // Without points, received messages are withheld, as
        // aMessageReadWithoutPointsIsWithheldAndOpensBilling shows; ten points let them be read.
        state.creditPoints(me, 10);
        say(alice, me, "こんにちは");
        post(carol, "/messages/random", "body", "ランダムです", "sex_cd", "0");
        openInbox();

        // The system conversation lists first, then the random one, which was sent last, then the
        // individual one.
        assertEquals(Arrays.asList("運営事務局", "キャロル", "アリス"), column(R.id.nickName));
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE), unreadMarks());
        // One unread message in each of the three conversations gives the badge "3".
        assertEquals("3", text(main, R.id.unreadBadge));
        click(main, R.id.btnTabRandom);
        assertEquals(Arrays.asList("ランダムです"), column(R.id.message));
        click(main, R.id.btnTabIndividual);
        assertEquals(Arrays.asList("アリス"), column(R.id.nickName));

        ListView list = main.findViewById(R.id.messageList);
        // On the individual tab, row 0 is the only row, the conversation with the second user.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(app.getString(R.string.dialogDeleteMessage), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // The deletion is per user: the conversation leaves only this user's inbox, while the
        // sender's inbox still has it.
        assertEquals(0, list.getCount());
        MessageStore.Conversation deleted = state.messages.between(MessageStore.TYPE_INDIVIDUAL, me.id, alice.id);
        assertFalse(state.messages.inbox(me.id).contains(deleted));
        assertTrue(state.messages.inbox(alice.id).contains(deleted));

        // A new message brings the conversation back; pull-to-refresh and the reload button must
        // each fetch it, and each shows only the newest message in the row.
        say(alice, me, "まだいますか");
        pullToRefresh(main);
        assertEquals(Arrays.asList("まだいますか"), column(R.id.message));
        say(alice, me, "おーい");
        click(main, R.id.btnReload);
        assertEquals(Arrays.asList("おーい"), column(R.id.message));
        // The all tab lists the system, random and revived individual conversations again.
        click(main, R.id.btnTabAll);
        assertEquals(3, list.getCount());
    }

    /**
     * The first reply costs price(9) points and reaches the partner's inbox as her unread last
     * message.
     */
    @Test
    public void chatShowsThePartnerAndSendsAReply() throws IOException {
        say(alice, me, "はじめまして");
        state.creditPoints(me, 100);
        openChatWith("アリス");

        assertEquals("アリス さん", headerTitle(main));
        assertEquals(Arrays.asList("< はじめまして"), chatRows());
        // The space and percent sign check that the body reaches the server unchanged.
        assertEquals(1, state.messages.unreadCount(me.id));   // the welcome message

        ((EditText) main.findViewById(R.id.message)).setText("よろしく 100%");
        click(main, R.id.btnSendMessage);
        assertEquals(app.getString(R.string.dialogMessage11), dialogMessage());
        assertEquals(Arrays.asList("< はじめまして", "> よろしく 100%"), chatRows());
        // 100 points less one send: with price(9) = 10 the balance would be 90.
        assertEquals(100 - price(9), me.points);
        List<MessageStore.Conversation> hers = state.messages.inbox(alice.id);
        assertEquals("よろしく 100%", MessageStore.last(hers.get(0)).body);
        // The partner's count is 2: the server's own message plus this reply.
        assertEquals(2, state.messages.unreadCount(alice.id));   // with her welcome message
    }

    /**
     * A movie the partner sends opens in a player with its original bytes, and a picture this user
     * attaches is uploaded and opens in ImageViewActivity.
     */
    @Test
    public void picturesAndMoviesTravelAndOpen() throws IOException {
        byte[] movie = {0, 1, 2, 3};
        MultipartBody.Builder form = form(alice, me, "動画です");
        form.addFormDataPart("movie", "clip.mp4", RequestBody.create(MediaType.parse("video/mp4"), movie));
        // The partner needs points to post; the call below fails its SUCCESS assertion without
        // them.
        state.creditPoints(alice, 100);
        call("/messages/post", form.build());
        state.creditPoints(me, 100);
        openChatWith("アリス");

        click(rowView(0).findViewById(R.id.btnReceiverMovie));
        Intent play = lastStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The bytes read back from the intent's URL must equal the four bytes sent.
        assertArrayEquals(movie, bytes(play.getDataString()));

        click(main, R.id.btnAttachment);
        press(AlertDialog.BUTTON_POSITIVE);
        Intent pick = pickFile(main, ".jpg", new byte[] {9, 8, 7});
        assertEquals("image/*", pick.getType());
        ((EditText) main.findViewById(R.id.message)).setText("写真です");
        click(main, R.id.btnSendMessage);

        assertEquals(Arrays.asList("< 動画です", "> 写真です"), chatRows());
        click(rowView(1).findViewById(R.id.btnSenderImage));
        Intent image = lastStarted();
        assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
        // The sender's row points at the uploaded copy; its bytes must equal the three picked.
        assertArrayEquals(new byte[] {9, 8, 7}, bytes(image.getStringExtra("imageURL")));
    }

    /**
     * A chat shows the newest 50 messages under a "more" row; more loads the older ones, and a
     * send starts again at the newest page.
     */
    @Test
    public void olderPagesLoadAndSendingStartsAgainAtTheNewest() throws IOException {
        // Sixty messages m1 to m60 go straight into the store, with no charge.
        for (int i = 1; i <= 60; i++) {
            state.messages.send(MessageStore.TYPE_INDIVIDUAL, alice.id, me.id, "m" + i, "", "");
        }
        state.creditPoints(me, 100);
        openChatWith("アリス");
        List<String> rows = chatRows();
        // 50 messages plus the "more" row make 51 rows: m11 to m60.
        assertEquals(51, rows.size());
        assertEquals(Arrays.asList("more", "< m11"), rows.subList(0, 2));

        click(rowView(0).findViewById(R.id.btnNext));
        rows = chatRows();
        // With m1 to m60 all shown, no "more" row is left, so m1 is first.
        assertEquals(60, rows.size());
        assertEquals("< m1", rows.get(0));

        ((EditText) main.findViewById(R.id.message)).setText("返信");
        click(main, R.id.btnSendMessage);
        rows = chatRows();
        // 61 messages now: the newest 50 are m12 to m60 and the reply, under "more", which puts
        // the reply at index 50.
        assertEquals(51, rows.size());
        assertEquals(Arrays.asList("more", "< m12"), rows.subList(0, 2));
        assertEquals("> 返信", rows.get(50));
    }

    /**
     * Favourite, limit release, report and block, each confirmed through dialogs and checked
     * against the server's profile records.
     */
    @Test
    public void chatFavoritesReleasesTheLimitReportsAndBlocks() throws IOException {
        say(alice, me, "はじめまして");
        state.creditPoints(me, 100);
        openChatWith("アリス");

        click(main, R.id.btnFavorite);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogMessage6), dialogMessage());
        assertTrue(state.profiles.favorited(me.id, alice.id));

        click(main, R.id.btnLimit);
        // The limit dialog shows the price of point code 14 before anything is charged.
        assertEquals(app.getString(R.string.dialogMessage3, price(14)), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogMessage4), dialogMessage());
        assertTrue(state.profiles.limitReleased(me.id, alice.id));

        // The first block tap, confirmed twice with the list's default choice, reports the
        // partner.
        click(main, R.id.btnBlock);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogMessage7), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(state.profiles.reported(me.id, alice.id));

        // The second tap shows another dialog; confirming twice blocks, leaves the chat for
        // HomeFragment, and drops the partner's conversation so only the system one stays.
        click(main, R.id.btnBlock);
        assertEquals(app.getString(R.string.dialogMessage39), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogMessage40), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(state.profiles.blocked(me.id, alice.id));
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(Arrays.asList("運営事務局"), column(R.id.nickName));
    }

    /**
     * The partner's profile opens only at registration stage 2 or above; the REGIST_CD pref alone
     * decides here.
     */
    @Test
    public void partnerProfileIsRefusedUntilTheProfileIsMade() throws IOException {
        say(alice, me, "はじめまして");
        AppUtils.putInt(app, "PREFS", "REGIST_CD", 1);
        openChatWith("アリス");
        click(main, R.id.btnProfile);
        assertEquals(app.getString(R.string.dialogMessage35), dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);

        AppUtils.putInt(app, "PREFS", "REGIST_CD", 2);
        click(main, R.id.btnProfile);
        Fragment profile = shown(main);
        assertTrue(profile instanceof ProfileFragment);
        assertEquals(alice.id, profile.getArguments().getInt("userId"));
        // The profile opens with the partner's id and messageSendCd 1.
        assertEquals(1, profile.getArguments().getInt("messageSendCd"));
    }

    /**
     * With no points, a received message shows the withheld text and opens billing when tapped;
     * the user's own sent message shows as normal.
     */
    @Test
    public void aMessageReadWithoutPointsIsWithheldAndOpensBilling() throws IOException {
        say(alice, me, "秘密のお話");
        state.messages.send(MessageStore.TYPE_INDIVIDUAL, me.id, alice.id, "前の返事", "", "");
        openChatWith("アリス");
        assertEquals(Arrays.asList("< " + withheldText(), "> 前の返事"), chatRows());

        View paid = rowView(0);
        // Tapping the withheld text starts BillingActivity.
        click(paid.findViewById(R.id.receiverMessage));
        assertEquals(BillingActivity.class.getName(), lastStarted().getComponent().getClassName());

        // The same row view recycled for an ordinary message no longer opens billing.
        state.creditPoints(me, 10);
        openChatWith("アリス");
        ListView list = main.findViewById(R.id.chatList);
        // Handing the old row view back as convertView checks that its billing tap is replaced
        // when the row is rebound.
        View recycled = list.getAdapter().getView(0, paid, list);
        assertEquals("秘密のお話", text(recycled, R.id.receiverMessage));
        click(recycled.findViewById(R.id.receiverMessage));
        // lastStarted drained the billing intent earlier, so null here means the tap started
        // nothing.
        assertNull(lastStarted());
    }

    /**
     * The system message shows the server's welcome text with ${base} replaced by the server's
     * URL, a date like "4/1 9:05", and opens its tutorials link in a browser.
     */
    @Test
    public void systemMessageShowsItsDateAndOpensItsLink() {
        openInbox();
        click(main, R.id.btnTabSystemMessage);
        ListView list = main.findViewById(R.id.messageList);
        list.performItemClick(null, 0, 0);
        idle();

        assertTrue(shown(main) instanceof SystemChatFragment);
        String welcome = server.settings().get("message.welcome").replace("${base}", url(""));
        assertEquals(welcome, text(main, R.id.systemMessage));
        assertTrue(text(main, R.id.receiverDatetime).matches("\\d+/\\d+ \\d+:\\d\\d"));
        click(main, R.id.systemMessage);
        Intent browser = lastStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url("/tutorials/"), browser.getDataString());
        // Opening the system message marks it read, leaving no unread messages.
        assertEquals(0, state.messages.unreadCount(me.id));
    }

    /**
     * A random message within 3 km to women reaches only the woman about 1 km away, not the one
     * about 6 km away and not the man at the same spot.
     */
    @Test
    public void randomMessageReachesMatchingUsersAsRandom() {
        me.latitude = "35.6812";
        me.longitude = "139.7671";
        AppUtils.putString(app, "PREFS", "LATITUDE", me.latitude);
        AppUtils.putString(app, "PREFS", "LONGITUDE", me.longitude);
        placeAt(alice, "35.6900", "139.7000");       // about 6 km away
        User near = placeAt(otherLoggedIn("ニア", 1), "35.6895", "139.7672");   // about 1 km
        User man = placeAt(otherLoggedIn("マン", 0), "35.6895", "139.7672");
        state.creditPoints(me, 100);
        main = launchMain();
        click(main, R.id.btnNavRandom);

        // Sending before any text is typed gives dialogMessage10.
        click(main, R.id.btnSendMessage);
        assertEquals(app.getString(R.string.dialogMessage10), dialogMessage());
        Spinner distance = main.findViewById(R.id.roundSpinner);
        // Spinner item 2 is the 3 km choice; its label shows price(8), the amount charged below.
        assertEquals("3km以内   " + price(8) + "pt", distance.getItemAtPosition(2));
        distance.setSelection(2);
        click(main, R.id.btnFemale);
        ((EditText) main.findViewById(R.id.message)).setText("近くの方いますか");
        // A confirmation comes before sending; its positive button sends.
        click(main, R.id.btnSendMessage);
        assertEquals(app.getString(R.string.dialogMessage20), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals(app.getString(R.string.dialogMessage11), dialogMessage());
        assertEquals(100 - price(8), me.points);
        // Only the near woman received it: both other pairs have no random conversation.
        MessageStore.Conversation received = state.messages.between(MessageStore.TYPE_RANDOM, me.id, near.id);
        assertEquals("近くの方いますか", MessageStore.last(received).body);
        assertNull(state.messages.between(MessageStore.TYPE_RANDOM, me.id, alice.id));
        assertNull(state.messages.between(MessageStore.TYPE_RANDOM, me.id, man.id));
    }

    /**
     * A notification's extras pick the screen: type 2 with a conversation id opens that chat, type
     * 3 with a system message id opens that message.
     */
    @Test
    public void notificationOpensTheChatOrTheSystemMessage() throws IOException {
        say(alice, me, "通知からです");
        state.creditPoints(me, 10);
        int chatId = state.messages.between(MessageStore.TYPE_INDIVIDUAL, me.id, alice.id).id;
        // The id of an individual conversation; type 2 opens ChatFragment with its partner and
        // rows.
        main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("messageId", chatId).putExtra("type", 2));
        assertTrue(shown(main) instanceof ChatFragment);
        assertEquals("アリス さん", headerTitle(main));
        assertEquals(Arrays.asList("< 通知からです"), chatRows());

        int systemId = state.messages.system(me.id, "メンテナンスのお知らせ").id;
        main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("messageId", systemId).putExtra("type", 3));
        assertTrue(shown(main) instanceof SystemChatFragment);
        assertEquals("メンテナンスのお知らせ", text(main, R.id.systemMessage));
    }

    // ---- Rules and error paths ----

    @Test
    public void aRandomMessageGetsOneFreeReplyThenTheInputHides() throws IOException {
        post(alice, "/messages/random", "body", "だれかいますか", "sex_cd", "0");
        openChatWith("アリス");
        assertEquals(View.VISIBLE, main.findViewById(R.id.inputForm).getVisibility());
        ((EditText) main.findViewById(R.id.message)).setText("いますよ");
        click(main, R.id.btnSendMessage);

        assertEquals(app.getString(R.string.dialogMessage11), dialogMessage());
        // The user never gets points in this test, so a balance still at 0 shows the reply was
        // free.
        assertEquals(0, me.points);
        assertEquals(View.GONE, main.findViewById(R.id.inputForm).getVisibility());
        // The random conversation holds the first message and the one reply.
        assertEquals(2, state.messages.between(MessageStore.TYPE_RANDOM, alice.id, me.id).messages.size());
    }

    /**
     * A missing conversation and a rejected key each show the server's message, and the progress
     * indicator closes with no change on the server.
     */
    @Test
    public void failedRepliesShowTheServersMessageAndCloseTheProgress() throws IOException {
        // No conversation has id 99, so the server answers with its not-found message.
        main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("messageId", 99).putExtra("type", 2));
        assertEquals("メッセージが見つかりません。", dialogMessage());

        say(alice, me, "はじめまして");
        openChatWith("アリス");
        state.login(me);   // the app's key is replaced: the favourite request fails
        click(main, R.id.btnFavorite);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("ログイン情報が確認できません。アプリを再起動してください。", dialogMessage());
        // The progress shown for the request is closed after the failure.
        assertFalse(progressShowing());
        assertFalse(state.profiles.favorited(me.id, alice.id));
    }

    /**
     * A FAILED reply with no message brings up the generic error dialog for every action, and the
     * progress closes.
     */
    @Test
    public void aBareFailedReplyShowsTheErrorDialog() throws IOException {
        say(alice, me, "はじめまして");
        state.creditPoints(me, 100);
        openChatWith("アリス");
        // Each handler overrides its path for the rest of this test.
        for (String path : Arrays.asList("/favorites/add", "/limits/release", "/blocks/add", "/reports/add", "/messages/post")) {
            server.on(path, request -> Reply.text(200, "[\"FAILED\"]"));
        }
        String error = app.getString(R.string.dialogErrorMessage);
        click(main, R.id.btnFavorite);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(error, dialogMessage());
        assertFalse(progressShowing());
        click(main, R.id.btnLimit);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(error, dialogMessage());
        // The block list's item 0 reports and item 1 blocks; each needs two confirmations before
        // its request.
        for (int report = 0; report < 2; report++) {   // report, then block
            click(main, R.id.btnBlock);
            shadowOf(dialog()).clickOnItem(report);
            press(AlertDialog.BUTTON_POSITIVE);
            press(AlertDialog.BUTTON_POSITIVE);
            assertEquals(error, dialogMessage());
        }
        ((EditText) main.findViewById(R.id.message)).setText("よろしく");
        click(main, R.id.btnSendMessage);
        assertEquals(error, dialogMessage());
        assertFalse(progressShowing());

        // The list path answers in table form, so the FAILED marker sits inside a nested array.
        server.onTable("/messages/list", request -> Reply.text(200, "[[\"FAILED\"]]"));
        tapSystemMessage();
        idle();
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
        assertFalse(progressShowing());
    }

    /**
     * Each screen here is left while its request is unanswered, or while a reply is held back, and
     * the app must not fail when the reply comes.
     */
    @Test
    public void leavingAScreenBeforeItsReplyArrivesIsSafe() throws Exception {
        // The random screen's price, then its send.
        state.creditPoints(me, 100);
        main = launchMain();
        // No idle after the tap, so the price request is still pending when the screen is left.
        main.findViewById(R.id.btnNavRandom).performClick();
        leave();
        click(main, R.id.btnNavRandom);
        ((EditText) main.findViewById(R.id.message)).setText("だれか");
        click(main, R.id.btnSendMessage);
        CountDownLatch sent = new CountDownLatch(1);
        // The random send's reply is held until the latch opens, which leaves time to pop the
        // screen first.
        holdUntil(sent, "/messages/random", Reply.success("1"));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the main looper is run here, so the held request stays in flight.
        shadowOf(Looper.getMainLooper()).idle();   // the dialog's button sends
        main.getSupportFragmentManager().popBackStackImmediate();
        // The reply arrives only after the screen is gone; the progress must still close.
        sent.countDown();
        idle();
        assertFalse(progressShowing());

        // The system message.
        tapSystemMessage();
        leave();

        // A reply in a random chat.
        User carol = otherLoggedIn("キャロル", 1);
        state.messages.send(MessageStore.TYPE_RANDOM, carol.id, me.id, "だれかいますか", "", "");
        openChatWith("キャロル");
        ((EditText) main.findViewById(R.id.message)).setText("いますよ");
        main.findViewById(R.id.btnSendMessage).performClick();
        leave();
        assertEquals(2, state.messages.between(MessageStore.TYPE_RANDOM, carol.id, me.id).messages.size());

        // A chat's limit check, and the newest page that a sent reply loads.
        say(alice, me, "はじめまして");
        openChatWith("アリス");
        main.findViewById(R.id.btnLimit).performClick();
        leave();
        openChatWith("アリス");
        CountDownLatch left = new CountDownLatch(1);
        // The newest page that follows a send is held back, with an empty table as its reply.
        holdUntil(left, "/messages/list", Reply.table(new ArrayList<List<String>>()));
        ((EditText) main.findViewById(R.id.message)).setText("よろしく");
        main.findViewById(R.id.btnSendMessage).performClick();
        // Polls up to 500 times at 10 ms, about five seconds, until the sent dialog shows, which
        // means the send reply came and the held list request is next.
        for (int i = 0; i < 500 && !app.getString(R.string.dialogMessage11).equals(dialogMessage()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The chat is popped while the list reply is held; releasing it afterwards must leave
        // HomeFragment shown.
        main.getSupportFragmentManager().popBackStackImmediate();
        left.countDown();
        idle();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    /**
     * Four screens each start a request, the server stops, and each is left; every request fails
     * after its screen is gone.
     */
    @Test
    public void leavingAScreenBeforeANetworkFailureIsSafe() throws IOException {
        User carol = otherLoggedIn("キャロル", 1);
        state.messages.send(MessageStore.TYPE_RANDOM, carol.id, me.id, "だれかいますか", "", "");
        say(alice, me, "はじめまして");
        main = launchMain();
        click(main, R.id.btnNavRandom);
        ((EditText) main.findViewById(R.id.message)).setText("だれか");
        click(main, R.id.btnSendMessage);
        // openChatWith launches a new activity, so each screen's activity is kept here before main
        // moves on.
        MainActivity random = main;
        AlertDialog confirm = dialog();
        openChatWith("キャロル");
        MainActivity randomChat = main;
        ((EditText) main.findViewById(R.id.message)).setText("いますよ");
        openChatWith("アリス");
        MainActivity chat = main;
        tapSystemMessage();
        // From here every request fails to connect.
        server.stop();

        // main is the activity from tapSystemMessage; leaving it pops the system message while its
        // list request fails.
        leave();
        main.findViewById(R.id.btnNavRandom).performClick();
        leave();
        // Each saved activity gets main back in turn, so leave pops that activity's screen after
        // its request starts.
        main = chat;
        main.findViewById(R.id.btnLimit).performClick();
        leave();
        main = randomChat;
        main.findViewById(R.id.btnSendMessage).performClick();
        leave();
        main = random;
        // The confirmation's OK, called at once: its button would post the call after the failure.
        Message ok = ReflectionHelpers.getField(ReflectionHelpers.getField(confirm, "mAlert"), "mButtonPositiveMessage");
        ((DialogInterface.OnClickListener) ok.obj).onClick(confirm, AlertDialog.BUTTON_POSITIVE);
        leave();
        // No progress is left showing after all four failures.
        assertFalse(progressShowing());
    }

    /**
     * With no points, a confirmed random send shows the point error dialog, and no conversation is
     * made.
     */
    @Test
    public void sendingWithoutPointsOpensThePointDialog() {
        me.latitude = "35.6812";
        me.longitude = "139.7671";
        placeAt(alice, "35.6813", "139.7672");
        main = launchMain();
        click(main, R.id.btnNavRandom);
        ((Spinner) main.findViewById(R.id.roundSpinner)).setSelection(1);
        ((EditText) main.findViewById(R.id.message)).setText("こんばんは");
        // Spinner item 1 is a distance choice whose price the user cannot pay, so the send fails
        // after confirmation.
        click(main, R.id.btnSendMessage);
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals(app.getString(R.string.dialogPointErrorMessage), dialogMessage());
        assertNull(state.messages.between(MessageStore.TYPE_RANDOM, me.id, alice.id));
    }

    /**
     * A reload with the server stopped gives the generic communication error.
     */
    @Test
    public void unreachableServerShowsTheErrorDialog() {
        openInbox();
        server.stop();
        click(main, R.id.btnReload);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
    }

    // ---- Helpers ----

    /** A registered user of another device, logged in. */
    private User otherLoggedIn(String nickName, int sex) {
        // Logging in gives the user a onetimeKey, which form and post send.
        User user = other(nickName, sex);
        state.login(user);
        return user;
    }

    /**
     * The price comes from the stub server's settings, so a change there changes every expectation
     * built on it.
     */
    private int price(int pointCd) {
        return server.settings().price(pointCd);
    }

    private static User placeAt(User user, String latitude, String longitude) {
        user.latitude = latitude;
        user.longitude = longitude;
        return user;
    }

    /** The other user sends an individual message through the server (paid by a credit first). */
    private void say(User from, User to, String text) throws IOException {
        // Exactly the price of one message is credited, so the post is paid and the sender's
        // balance ends where it started.
        state.creditPoints(from, price(9));
        call("/messages/post", form(from, to, text).build());
    }

    private MultipartBody.Builder form(User from, User to, String text) {
        // Mode "1", the price of point code 9 and a Uri-encoded body, the fields of an individual
        // message.
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("onetime_key", from.onetimeKey)
                .addFormDataPart("user_id", String.valueOf(to.id))
                .addFormDataPart("message_send_mode", "1")
                .addFormDataPart("message_point", String.valueOf(price(9)))
                .addFormDataPart("body", Uri.encode(text));
    }

    /** A form request of another user; fields as name, value pairs. */
    private void post(User from, String path, String... fields) throws IOException {
        // Fields go in as name, value, name, value; the loop reads them two at a time.
        FormBody.Builder form = new FormBody.Builder().add("onetime_key", from.onetimeKey);
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        call(path, form.build());
    }

    private void call(String path, RequestBody body) throws IOException {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url(path)).post(body).build();
        // Each call uses a new client and is synchronous, so the server has stored the change
        // before the test goes on.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            String reply = response.body().string();
            // The reply itself is the failure message, so a rejected request shows the server's
            // answer.
            assertTrue(reply, reply.startsWith("[\"SUCCESS\""));
        }
    }

    private static byte[] bytes(String url) throws IOException {
        // Works for the file URLs picture makes and for the server's http URLs.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Every call launches a new MainActivity and replaces main, so earlier activities are no
     * longer read.
     */
    private void openInbox() {
        main = launchMain();
        click(main, R.id.btnNavHome);
    }

    /** Opens the inbox and taps the conversation with the user of this name. */
    private void openChatWith(String nickName) {
        openInbox();
        // The position comes from the rendered nickname column, so it follows the order the inbox
        // lists.
        int position = column(R.id.nickName).indexOf(nickName);
        ListView list = main.findViewById(R.id.messageList);
        list.performItemClick(null, position, position);
        idle();
    }

    /** Opens the inbox and taps the system message, without waiting for it to load. */
    private void tapSystemMessage() {
        openInbox();
        click(main, R.id.btnTabSystemMessage);
        ListView list = main.findViewById(R.id.messageList);
        // No idle, so the message's request is still pending for the leave tests.
        list.performItemClick(null, 0, 0);
    }

    /** The user goes back from the screen just opened before its reply arrives; then idles. */
    private void leave() {
        // Pending transactions run first so the fragment the tap committed is on the back stack;
        // otherwise the pop would remove the screen before it.
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    /** The activity started last, leaving out MainActivity's location permission request; or null. */
    private Intent lastStarted() {
        Intent last = null;
        // The queue is drained in full, newest first; only the first entry that is not a
        // permission request is kept, and later calls see only newer starts.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            // Newest first.
            if (last == null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                last = next;
            }
        }
        return last;
    }

    /** The text of one view of every inbox row the screen lists. */
    private List<String> column(int viewId) {
        ListView list = main.findViewById(R.id.messageList);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh with a null convertView, so every row, including off-screen
            // ones, is read.
            texts.add(text(list.getAdapter().getView(i, null, list), viewId));
        }
        return texts;
    }

    private List<Integer> unreadMarks() {
        ListView list = main.findViewById(R.id.messageList);
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Visibility codes per row, in list order, for comparison with View constants.
            marks.add(list.getAdapter().getView(i, null, list).findViewById(R.id.unreadMark).getVisibility());
        }
        return marks;
    }

    /** The chat rows top to bottom: "more", "< received" or "> sent". */
    private List<String> chatRows() {
        ListView list = main.findViewById(R.id.chatList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = rowView(i);
            // The "more" button is checked first; a row whose receiver layout is hidden counts as
            // a sent message.
            if (row.findViewById(R.id.btnNext).getVisibility() == View.VISIBLE) {
                rows.add("more");
            } else if (row.findViewById(R.id.receiverLayout).getVisibility() == View.VISIBLE) {
                rows.add("< " + text(row, R.id.receiverMessage));
            } else {
                rows.add("> " + text(row, R.id.senderMessage));
            }
        }
        return rows;
    }

    private View rowView(int position) {
        ListView list = main.findViewById(R.id.chatList);
        // A fresh view each time, so a click on it runs the adapter's current listeners for that
        // position.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The exact text the chat shows in place of a message read without points.
     */
    private static String withheldText() {
        return "ポイントが不足しているため、このメッセージは表示できません。タップしてポイントを追加してください。";
    }
}
