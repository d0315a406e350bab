/*
 * Drives the ways into buying points through Robolectric against the stub server: the settings
 * points row, the point error dialog raised by a paid board post, and BillingActivity's banner.
 * Each of them ends in a WebViewActivity intent that carries the purchase page URL. Assertions
 * read both the started intents and the server's own state, so a user's points staying at 0 shows
 * that nothing was sold.
 */
package jp.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ServerState;

/**
 * The ways to the points (settings points row, the point dialog of a paid step; the point tab is
 * MainScreenTest's), BillingActivity and the purchase page in WebViewActivity.
 * The server sells nothing: its purchase page answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest extends SettingTestBase {

    /**
     * Server-side record of the signed-in user; tests credit or read its points directly instead
     * of going through the app.
     */
    private ServerState.User me;
    /**
     * The running application cast to AppController, so a test can set flags such as adjustStarted
     * before it opens a screen.
     */
    private AppController controller;

    @Before
    public void signIn() {
        // Runs before every test, so each one starts signed in with a fresh server-side user.
        me = signedIn(2);
        controller = (AppController) app;
    }

    /**
     * Absolute URL of the stub server's purchase path; every route to buying must end at exactly
     * this string.
     */
    private String purchasePage() {
        return url("/points/purchase/");
    }

    @Test
    public void settingsPointsRowOpensThePurchasePageWhichSellsNothing() throws Exception {
        // With the key as signed in, this flag lets the row go straight to the purchase page; the
        // stale-key test sets the same flag and gets BillingActivity instead.
        controller.adjustStarted = true;
        SettingActivity settings = openSettings();
        clickRow(settings, 0);

        // Only the started intent is taken here; the page itself runs when launch is given this
        // intent below.
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(purchasePage(), intent.getStringExtra("url"));
        WebViewActivity page = launch(WebViewActivity.class, intent);
        assertEquals(purchasePage(), shadowOf(page.webView).getLastLoadedUrl());
        // The shadow WebView records the loaded URL but renders nothing, so the page text is
        // fetched from the stub server directly.
        assertTrue(fetch(purchasePage()).contains("ただいまポイントの購入はご利用いただけません。"));
        click(page, R.id.btnClose);
        assertTrue(page.isFinishing());
        assertEquals(0, me.points);
    }

    @Test
    public void billingShowsTheBalanceAndTheBannerWhoseLinksOpenInTheApp() throws Exception {
        // The balance is credited before launch because BillingActivity requests it on start; 120
        // shows as 所持ポイント：120pt.
        state.creditPoints(me, 120);
        BillingActivity billing = launch(BillingActivity.class);

        assertEquals("所持ポイント：120pt", billing.pointText.getText().toString());
        assertEquals(View.VISIBLE, billing.webBanner.getVisibility());
        // The pattern matches any quoted link target, so the banner's link is followed whatever
        // its href is; the intent then proves it opens in the app.
        followLink(billing.webBanner, "[^\"]+");
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(purchasePage(), intent.getStringExtra("url"));

        click(billing, R.id.btnClose);
        assertTrue(billing.isFinishing());
    }

    @Test
    public void pointDialogOfAPaidStepLeadsToThePurchasePage() {
        controller.adjustStarted = true;
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.btnNavBoard);
        ((EditText) main.findViewById(R.id.boardTitle)).setText("はじめまして");
        ((EditText) main.findViewById(R.id.boardContent)).setText("よろしく");
        click(main, R.id.btnWriteBoard);
        // The first positive press confirms the post; with no points credited, the point error
        // dialog follows.
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals(app.getString(R.string.dialogPointErrorMessage), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(purchasePage(), intent.getStringExtra("url"));
    }

    @Test
    public void staleKeyOrNoServerFallBackOrShowTheError() {
        controller.adjustStarted = true;
        SettingActivity settings = openSettings();
        // The key is replaced after settings opened, so only requests made from the row click
        // onward carry the stale value.
        AppUtils.putString(app, "PREFS", "ONETIME_KEY", "stale");
        clickRow(settings, 0);
        assertEquals(BillingActivity.class.getName(), startedClass());

        // BillingActivity's own request with the stale key is refused, the server's message is
        // shown as sent, and the banner stays hidden.
        BillingActivity billing = launch(BillingActivity.class);
        assertEquals("ログイン情報が確認できません。アプリを再起動してください。", dialogMessage());
        assertEquals(View.GONE, billing.webBanner.getVisibility());

        // With no server there is no reply at all, so the generic communication error appears
        // instead of a server message.
        server.stop();
        launch(BillingActivity.class);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
    }
}
