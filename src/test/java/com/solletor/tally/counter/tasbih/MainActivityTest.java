/*
 * Robolectric tests that drive MainActivity only through its views and the SDK calls it makes,
 * then check the results in PreferenceData, in the "startapp" preferences written by
 * StartAppSDK.init and setUserConsent, and in the shadow vibrator, dialogs, toasts, started
 * intents and the "InterstitialAd" log. Each test presets any stored values, then calls launch()
 * so onCreate reads them, and then clicks views. The helpers read shadow state so that fonts,
 * icons, vibration and ad events can be compared with plain values.
 */
package com.solletor.tally.counter.tasbih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.solletor.tally.counter.tasbih";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The file StartAppSDK writes "started" and each consent key to, read here to see whether init
     * ran and what consent was recorded.
     */
    private final SharedPreferences startApp = app.getSharedPreferences("startapp", Context.MODE_PRIVATE);

    /**
     * setup() runs the whole lifecycle up to a visible, resumed activity, so the consent dialog,
     * banner and interstitial load have already happened when this returns.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Gives the asset path the typeface was created from, so fonts compare against paths under
     * fonts/.
     */
    private static String font(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    /**
     * Gives the drawable resource id the toggle icon was built from, so it compares against
     * R.drawable ids.
     */
    private static int icon(MainActivity activity) {
        return shadowOf(activity.ivVibrationOnOFF.getDrawable()).getCreatedFromResId();
    }

    /**
     * The length of the last vibration the shadow recorded, or 0 if the vibrator was never used.
     */
    private static long vibrated(MainActivity activity) {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /**
     * Clicking reset builds and shows the dialog, so the latest dialog is the one it opened.
     */
    private static AlertDialog openResetDialog(MainActivity activity) {
        activity.findViewById(R.id.btnReset).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the button click posted, such as dismissing the
        // dialog, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the messages InterstitialAd.loadAd ("loaded") and show ("shown") log under its tag.
     */
    private static long interstitials(String event) {
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(log -> log.msg.equals(event)).count();
    }

    @Test
    public void mainScreenShowsStoredCountInDigitalFontWithBannerAndInterstitial() {
        // Stored before launch so onCreate reads 33 and vibration off.
        PreferenceData.setCounter(app, 33);
        PreferenceData.setVibrate(app, false);
        MainActivity activity = launch();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("33", activity.tvCounter.getText().toString());
        assertEquals("fonts/digital-7.ttf", font(activity.tvCounter));
        assertEquals(55f, activity.tvCounter.getTextSize(), 0f);
        assertEquals(R.drawable.vibration_off, icon(activity));
        LinearLayout adLayout = activity.findViewById(R.id.adLayout);
        assertTrue(adLayout.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        // True right after launch because loadAd marks the ad loaded at once.
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void bannerIsGoneOffline() {
        // A null active network is how this test makes the device offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, launch().findViewById(R.id.adLayout).getVisibility());
    }

    @Test
    public void consentOkRecordsConsentStartsSdkAndLaterLaunchesSkipTheDialog() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("fonts/gotham_medium.ttf", font(dialog.findViewById(R.id.title)));
        assertEquals("fonts/gotham_book.ttf", font(dialog.findViewById(R.id.body)));
        // Still false while the dialog is up, so the SDK is not started before a consent choice is
        // made.
        assertFalse(startApp.getBoolean("started", false));
        dialog.findViewById(R.id.okBtn).performClick();
        assertTrue(startApp.getBoolean("pas", false));
        assertTrue(startApp.getBoolean("started", false));
        assertFalse(dialog.isShowing());

        // With the startapp preferences cleared, the second launch still shows no new dialog, so
        // whether to skip it is not decided from these preferences; init runs again regardless.
        startApp.edit().clear().commit();
        launch();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(startApp.getBoolean("started", false));
    }

    @Test
    public void consentCancelRecordsNoConsentAndStartsSdk() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancelBtn).performClick();
        // Read with a default of true, so false proves an explicit false was stored.
        assertFalse(startApp.getBoolean("pas", true));
        assertTrue(startApp.getBoolean("started", false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void countAddsOneStoresItAndVibratesWhenOn() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btnCount).performClick();
        activity.findViewById(R.id.btnCount).performClick();
        assertEquals("2", activity.tvCounter.getText().toString());
        assertEquals(2, PreferenceData.getCounter(app));
        // Two clicks vibrate twice, and the last vibration is 50 ms.
        assertEquals(50, vibrated(activity));
    }

    @Test
    public void resetDialogIgnoresBackAndYesZeroesStoresVibratesAndToasts() {
        PreferenceData.setCounter(app, 4);
        MainActivity activity = launch();
        AlertDialog dialog = openResetDialog(activity);
        // Back leaves the dialog showing, so only the buttons can close it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals(0, PreferenceData.getCounter(app));
        assertEquals("0", activity.tvCounter.getText().toString());
        assertEquals(50, vibrated(activity));
        assertEquals("Counter Reset", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetNoKeepsTheCount() {
        PreferenceData.setCounter(app, 4);
        MainActivity activity = launch();
        AlertDialog dialog = openResetDialog(activity);
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(4, PreferenceData.getCounter(app));
        assertEquals("4", activity.tvCounter.getText().toString());
    }

    @Test
    public void resetShowsInterstitialOnlyForAMultipleOfFiveAndTheNextIsRequestedAfterItCloses() {
        // Count 6 becomes 7 and reset shows no ad, since 7 is not a multiple of five.
        PreferenceData.setCounter(app, 6);
        MainActivity activity = launch();
        activity.findViewById(R.id.btnCount).performClick();
        press(openResetDialog(activity), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, interstitials("shown"));

        // The test relies on counting adding to the stored value: 9 becomes 10, a multiple of
        // five, so this reset shows the ad.
        PreferenceData.setCounter(app, 9);
        activity.findViewById(R.id.btnCount).performClick();
        press(openResetDialog(activity), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, interstitials("shown"));
        // One load at launch and one requested in onAdClosed after the show.
        assertEquals(2, interstitials("loaded"));
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void vibrationToggleFlipsSettingAndIconAndCountThenDoesNotVibrate() {
        MainActivity activity = launch();
        assertEquals(R.drawable.vibration_on, icon(activity));
        activity.ivVibrationOnOFF.performClick();
        assertFalse(PreferenceData.getVibrate(app));
        assertEquals(R.drawable.vibration_off, icon(activity));
        activity.findViewById(R.id.btnCount).performClick();
        // 0 because nothing vibrated in this test, with vibration switched off before the count.
        assertEquals(0, vibrated(activity));
        activity.ivVibrationOnOFF.performClick();
        assertTrue(PreferenceData.getVibrate(app));
        assertEquals(R.drawable.vibration_on, icon(activity));
    }

    @Test
    public void privacyPolicyOpensTheAddressThroughAChooserWhenABrowserResolves() {
        MainActivity activity = launch();
        View policy = activity.findViewById(R.id.tvPrivacyPolicy);
        policy.performClick();
        // With no app resolving the address, the view intent is started directly rather than
        // through a chooser.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://policy.example/privacy-policy.html", view.getDataString());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers an app for this same intent, so the next click finds a handler and wraps the
        // intent in a chooser.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        policy.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(view.getDataString(), chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btnRateUs).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_PAGE, rate.getDataString());
    }

    @Test
    public void fabSharesTheAppThroughAChooser() {
        MainActivity activity = launch();
        activity.findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Digital Tasbeeh Counter App", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text only has to end with the store page, so any text before it may change.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));
    }
}
