/*
 * Runs the single-screen tally counter: count() adds one to the value stored through
 * PreferenceData and shows it, and reset() asks for confirmation before zeroing it. On creation it
 * first settles ad consent, showing a consent dialog until it has been answered once and recording
 * that answer in the activity's own preferences. It then sets up a banner ad and an interstitial
 * ad, the vibration toggle, a privacy-policy link and a share button. The counter and the
 * vibration flag live in the default shared preferences, so both survive restarts. The
 * interstitial is reloaded whenever it closes, so a confirmed reset can show it again.
 */
package com.solletor.tally.counter.tasbih;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {

    private LinearLayout adLayout;
    private AdView adview;
    TextView tvCounter;
    ImageView ivVibrationOnOFF,ivModes,ivThemes;
    private Vibrator vibrator;
    /**
     * Last value reached by count() in this activity instance; it starts at 0 and is refreshed
     * from storage only when count() runs, and the reset dialog's ad check reads it.
     */
    int counter=0;
    /**
     * Key in the activity's own private preferences, separate from the default ones PreferenceData
     * uses, that marks the consent dialog as answered.
     */
    private static final String SHARED_PREFS_GDPR_SHOWN = "gdpr_dialog_was_shown";

    InterstitialAd mInterstitialAd;
    private TextView tvPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings must come before setContentView, because requesting a window
        // feature after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The callback does nothing, because the consent path initialises the ad SDK itself before
        // running it.
        initStartAppSdkAccordingToConsent(new Runnable() {
            @Override
            public void run() {
                //NOOP
            }
        });

        setContentView(R.layout.activity_main);
        //admob interstitial ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interadMobId));
        // Loads the first interstitial at once so it can be ready by the time a reset is
        // confirmed.
        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An interstitial can be shown only once, so a fresh one is requested as soon as
                // this one closes.
                requestNewInterstitial();
                super.onAdClosed();
            }
        });
        adview = new AdView(this);
        adview.setAdSize(AdSize.SMART_BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));
        adLayout = findViewById(R.id.adLayout);
        adLayout.addView(adview);
        adview.loadAd(new AdRequest.Builder().build());


            // Connectivity is checked only here, so if the activity starts offline the banner
            // stays hidden for its whole life.
            if (isOnline()) {
                adLayout.setVisibility(View.VISIBLE);
            } else {
                adLayout.setVisibility(View.GONE);
            }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        tvCounter = findViewById(R.id.tvCounter);
        Typeface typeface = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/digital-7.ttf");
        tvCounter.setTypeface(typeface);
        tvCounter.setTextSize(55);
        // Restores the saved count so that taps from earlier sessions carry over; it shows 0 if
        // nothing was saved.
        tvCounter.setText(PreferenceData.getCounter(MainActivity.this)+"");
        ivVibrationOnOFF = findViewById(R.id.ivVibrationOnOFF);
        // The icon mirrors the stored flag, which defaults to on.
        if (PreferenceData.getVibrate(MainActivity.this)){
            ivVibrationOnOFF.setImageResource(R.drawable.vibration_on);
        }else {
            ivVibrationOnOFF.setImageResource(R.drawable.vibration_off);
        }
        ivVibrationOnOFF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag and swaps the icon together, so the icon and the setting
                // stay in step.
                if (PreferenceData.getVibrate(MainActivity.this)){
                    PreferenceData.setVibrate(MainActivity.this,false);
                    ivVibrationOnOFF.setImageResource(R.drawable.vibration_off);
                }else {
                    PreferenceData.setVibrate(MainActivity.this,true);
                    ivVibrationOnOFF.setImageResource(R.drawable.vibration_on);
                }
            }
        });

        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://policy.example/privacy-policy.html"));
                Intent chooser = Intent.createChooser(intent, "Select a browser");
                // If no app can resolve the link, the chooser is skipped and openLink catches the
                // failed start and shows a toast instead.
                if (intent.resolveActivity(getPackageManager()) != null) startActivity(chooser);
                else openLink(intent);

            }
        });



        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApplication();
            }
        });

    }
    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        adview.destroy();
        super.onDestroy();
    }

    /**
     * Reads the stored count instead of trusting the field, so storage is the source of truth. For
     * example, a stored 9 becomes 10, is saved, and is then displayed. When the flag is on, it
     * vibrates for 50 ms first.
     */
    public void count(View v){

        if (PreferenceData.getVibrate(MainActivity.this)) {
            vibrator.vibrate(50);
        }
        counter = PreferenceData.getCounter(MainActivity.this);
        counter=counter+1;
        PreferenceData.setCounter(MainActivity.this,counter);
        tvCounter.setText(""+counter);
    }
    public void reset(View v){
        resetAlertDialog();
    }
    public void rateus(View v){
        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solletor.tally.counter.tasbih"));
        openLink(rate);
    }

    /**
     * Shows a toast when no installed app handles the intent, instead of letting
     * ActivityNotFoundException propagate.
     */
    private void openLink(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MainActivity.this, "No app found to open the link", Toast.LENGTH_SHORT).show();
        }
    }



    private void shareApplication() {
        final String uri = "https://play.google.com/store/apps/details?id=com.solletor.tally.counter.tasbih";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Keeps the chosen share target out of this task when the task is reset from the launcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Digital Tasbeeh Counter App");
        intent.putExtra(Intent.EXTRA_TEXT, "Digital Tasbeeh Counter App Available here..Play Link " + uri);
        startActivity(Intent.createChooser(intent, "Share this app via"));
    }
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // When there is no active network the result is null, which counts as offline; a
        // connection that is still being set up counts as online.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Passes the user's answer to the StartApp SDK and marks the dialog as answered in either
     * case, so later launches skip it. commit() writes to disk synchronously.
     */
    private void writePersonalizedAdsConsent(final boolean consent) {
        StartAppSDK.setUserConsent(MainActivity.this, "pas", System.currentTimeMillis(), consent);
        getPreferences(MODE_PRIVATE).edit()
                .putBoolean(SHARED_PREFS_GDPR_SHOWN, true)
                .commit();
    }

    private void initStartAppSdk() {
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
    }

    /**
     * Full-screen consent dialog. Each button first runs the callback, which initialises the SDK,
     * then records consent (true for OK, false for cancel) and closes the dialog.
     */
    private void showGdprDialog(final Runnable callback) {
        final View dialoglayout = getLayoutInflater().inflate(R.layout.dialog_gdpr, null);
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(dialoglayout);

        final Typeface gotham_medium = Typeface.createFromAsset(getAssets(), "fonts/gotham_medium.ttf");
        final Typeface gotham_book = Typeface.createFromAsset(getAssets(), "fonts/gotham_book.ttf");

        TextView title = dialoglayout.findViewById(R.id.title);
        TextView body = dialoglayout.findViewById(R.id.body);

        title.setTypeface(gotham_medium);
        body.setTypeface(gotham_book);

        final Button okBtn = dialoglayout.findViewById(R.id.okBtn);
        okBtn.setTypeface(gotham_medium);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.run();
                }
                writePersonalizedAdsConsent(true);
                dialog.dismiss();
            }
        });

        final Button cancelBtn = dialoglayout.findViewById(R.id.cancelBtn);
        cancelBtn.setTypeface(gotham_medium);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.run();
                }
                writePersonalizedAdsConsent(false);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void initStartAppSdkAccordingToConsent(final Runnable callback) {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // Once the dialog has been answered, the SDK is initialised at once; otherwise
        // initialisation waits until either dialog button is pressed.
        if (prefs.getBoolean(SHARED_PREFS_GDPR_SHOWN, false)) {
            initStartAppSdk();
            // callback must be non-null on this path, unlike in showGdprDialog, which checks it.
            callback.run();
        } else {
            showGdprDialog(new Runnable() {
                @Override
                public void run() {
                    initStartAppSdk();
                    callback.run();
                }
            });
        }
    }

    public void resetAlertDialog() {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.reset_dialog_title);
        builder.setMessage(R.string.reset_dialog_message);
        // The dialog cannot be cancelled, so the user must choose yes or no.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (PreferenceData.getVibrate(MainActivity.this)) {
                    vibrator.vibrate(50);
                }
                //interstitial ads show
                if(mInterstitialAd.isLoaded()) {
                    // This checks the field value left by the last count() call, not the stored
                    // count. If that value is 10, or 0 with no taps since launch, a loaded ad is
                    // shown; if it is 7, no ad is shown.
                    if(counter%5==0) {
                        mInterstitialAd.show();
                    }
                }
                // Zeroes both the field and the stored value, so the next count() starts again
                // from 1.
                counter=0;
                PreferenceData.setCounter(MainActivity.this,counter);
                tvCounter.setText(""+counter);
                Toast.makeText(MainActivity.this, "Counter Reset", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Closes the dialog and leaves the count unchanged.
                dialog.cancel();
            }
        });
        builder.show();
    }
}
