/*
 * Drives a random vibration pattern from a Start/Stop button. Each start bumps a shared counter
 * and launches two background threads: one redraws the pulse and pause lengths at a pace set by
 * the seek bar, and the other vibrates for the current pulse length and then sleeps for the
 * current pause. The threads share those lengths through volatile fields and stop when isWork
 * clears or a newer start replaces them. A partial wake lock keeps the loop going with the screen
 * off. The other handlers stop vibration before opening other screens, store listings or the share
 * sheet, and keep the ads loaded.
 */
package com.galrania.massage.relax;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Random;

@SuppressWarnings("deprecation")
public class RandomActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, RewardedVideoAdListener {
    private static final String TAG = "MainActivity";
    /**
     * Created in onCreate, so onStart, onStop and onDestroy rely on onCreate having run first.
     */
    PowerManager.WakeLock wl;
    PowerManager pm;
    /**
     * Read by both worker threads; onCreate must leave it non-null, since every stop path calls
     * cancel on it.
     */
    private volatile Vibrator vibrator;
    // The slider starts at 0, which onProgressChanged maps to 100 ms.
    private volatile int randomTime = 100;
    /**
     * Pause in ms that the pulse thread sleeps per cycle; 80 at creation, then 1 to 500 once
     * random() runs.
     */
    private volatile int waitTime;
    /**
     * Pulse length in ms; 65 at creation, then 1 to 200 once random() runs.
     */
    private volatile int vibroTime = 1;
    /**
     * True only between a Start click and any Stop, back, mode or store click, each of which
     * clears it.
     */
    private volatile boolean isWork;
    // Counts the starts; both loops end once a later start has begun its own.
    private volatile int starts;
    /**
     * Grows by one on every Start click and every Stop click.
     */
    private volatile int threeStartsStops;

    /**
     * Reset in onCreate and grows by one on each Stop click.
     */
    private volatile int fiveStops;
    private AdView mAdView;
    private RewardedVideoAd mAd;
    private InterstitialAd mInterstitialAd;
    /**
     * One intent reused for every share click; each click sets its text and type again.
     */
    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    /**
     * Holds the view id of the last radio option clicked.
     */
    private int selectedTest;

    /**
     * Requests the next rewarded video; the ad callbacks below call it so that a video can be
     * ready when the dialog offers one.
     */
    private void loadRewardedVideoAd() {
        mAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // Cleared before cancelling so both loops end at their next check instead of starting
        // another pulse.
        isWork = false;
        stop();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // With reference counting off, one release frees the lock however many times it was
        // acquired.
        wl.release();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Taken again each time the activity becomes visible, in case onStop let it go.
        wl.acquire();
    }

    @Override
    protected void onStop() {
        // The wake lock only keeps a running pulse loop going with the screen off.
        if (!isWork) {
            wl.release();
        }
        super.onStop();
    }

    /**
     * Asks the user to watch a rewarded video; yes shows it only if one has loaded, and both
     * buttons close the dialog.
     */
    private void createAndShowAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please, Help! Watch video while the phone vibrates?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (mAd.isLoaded()) mAd.show();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();


            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Shows the given title with one neutral button, labelled with the platform's "no" string,
     * that only closes the dialog.
     */
    private void createAndShowAlertDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);

        builder.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();


    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running so the pulse threads continue with the
        // screen off. It is released in onStop when no loop runs, and in onDestroy.
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SimpleActivity");
        // Not reference counted, so onStart and onStop can take and let go of it as often as they run.
        wl.setReferenceCounted(false);
        // Taken here and again in onStart; without reference counting the second call does not
        // stack.
        wl.acquire();
        isWork = false;
        fiveStops = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random);


        // The ads SDK is set up before the interstitial and banner below request anything.
        MobileAds.initialize(this,
                "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloads after each close so an interstitial is ready for the next mode switch; the mode
        // handlers replace this listener with their own.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }


        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Starting pulse and pause lengths, used until random() first overwrites them.
        waitTime = 80;
        vibroTime = 65;

        // Each later lookup runs only while the earlier ones have returned null, trying other
        // contexts for the same service.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        if (vibrator == null) {
            vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator == null) {
            vibrator = (Vibrator) getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator == null) {
            vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        }
        // Ends any vibration still running when the screen is created.
        vibrator.cancel();


        TextView textView = findViewById(R.id.text);
        textView.setTextColor(Color.WHITE);

        SeekBar seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        // MULTIPLY with white keeps the track's own colours; the thumb gets a solid tint below.
        seekBar.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
        // getThumb exists only from API 16, so the thumb keeps its default look on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.getThumb().setColorFilter(Color.parseColor("#FF4364"), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Clearing isWork makes both loops end at their next check, and cancel ends the pulse in
     * progress.
     */
    public void onClickVibratorStop(View v) {

        isWork = false;
        vibrator.cancel();

    }

    /**
     * Only silences the vibrator; callers clear isWork themselves so the loops do not start a new
     * pulse.
     */
    private void stop() {
        vibrator.cancel();
    }


    // Keeps picking new random pause and pulse lengths while vibrating
    private void random() {

        // Captured at launch so this thread ends once a newer start bumps starts, even if isWork
        // is already true again.
        final int thisStart = starts;
        Thread thread = new Thread() {

            @Override
            public void run() {

                // Both worker threads loop only while isWork is true. This thread redraws pulse
                // and pause lengths every randomTime ms, and the start() thread reads them on its
                // next cycle. With the seek bar at 3, the pattern changes every 3000 ms.
                while (isWork && thisStart == starts) {
                    Random rand = new Random();
                    // nextInt(500) gives 0 to 499, so the pause is 1 to 500 ms and the pulse 1 to
                    // 200 ms, never zero.
                    waitTime = rand.nextInt(500) + 1;
                    vibroTime = rand.nextInt(200) + 1;

                    try

                    {

                        // Holds the current pattern for randomTime ms: 100 ms with the slider at
                        // 0, or 1000 ms per step above it.
                        Thread.sleep(randomTime);
                    } catch (
                            InterruptedException e)

                    {
                        // An interrupt is only printed; the loop then checks its condition and
                        // carries on.
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    private void start() {


        // Same start number check as in random(), so a Stop and quick restart leaves one pulse
        // thread.
        final int thisStart = starts;
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (isWork && thisStart == starts) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // createOneShot rejects a length of zero or less, so 46 ms is used in that
                        // case.
                        if (vibroTime <= 0) {
                            vibroTime = 46;
                        }
                        vibrator.vibrate(VibrationEffect.createOneShot(vibroTime, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        // Below API 26 the millisecond vibrate call is used, which needs no
                        // VibrationEffect.
                        vibrator.vibrate(vibroTime);
                    }
                    try {

                        // vibrate returns without waiting, so waitTime spans pulse and rest: with
                        // 65 and 80 the phone buzzes 65 ms and rests 15 ms. When waitTime is
                        // shorter, the next call replaces the pulse before it ends.
                        Thread.sleep(waitTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        thread.start();

    }


    /**
     * Stops the pattern, resets the button label, and opens MainActivity, after the interstitial
     * closes if one is loaded or straight away otherwise.
     */
    public void onClickUserMode(View v) throws InterruptedException {
        isWork = false;
        vibrator.cancel();
        final Button vibratorTestBtn = findViewById(R.id.vibratorTestBtn);
        vibratorTestBtn.setText("Start");
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            // Replaces the onCreate listener, so closing this ad both reloads and navigates.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Loads the next ad, as the listener this one replaces did.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                    startActivity(new Intent(RandomActivity.this, MainActivity.class));

                }
            });
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }


    }

    /**
     * Same flow as onClickUserMode, but opens SimpleActivity.
     */
    public void onClickSimpleMode(View v) throws InterruptedException {
        isWork = false;
        vibrator.cancel();
        final Button vibratorTestBtn = findViewById(R.id.vibratorTestBtn);
        vibratorTestBtn.setText("Start");
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Loads the next ad, as the listener this one replaces did.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                    startActivity(new Intent(RandomActivity.this, SimpleActivity.class));

                }
            });
        } else {
            startActivity(new Intent(this, SimpleActivity.class));
        }

    }

    /**
     * Stops vibration, then opens a store listing through the market scheme, falling back to the
     * web address when no app handles it.
     */
    public void onClickFlags(View v) throws InterruptedException {
        isWork = false;
        vibrator.cancel();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/details?id=com.example.flags")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.flags")));
        }


    }

    /**
     * Same stop and store-link pattern as onClickFlags for a different listing.
     */
    public void onClickSudoku(View v) throws InterruptedException {
        isWork = false;
        vibrator.cancel();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/details?id=com.example.sudoku.View")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.sudoku.View")));
        }


    }

    /**
     * Same stop and store-link pattern as onClickFlags for a different listing.
     */
    public void onClickMoreApps(View v) throws InterruptedException {
        isWork = false;
        vibrator.cancel();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/details?id=catalog.nails.example.nails")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=catalog.nails.example.nails")));
        }


    }

    /**
     * The button's label both shows and decides whether this click starts or stops the pattern.
     */
    public void onClickVibratorTestBtn(View v) throws InterruptedException {


        Button buttonTest = (Button) v;
        String testStr = buttonTest.getText().toString();

        // The button label is the on/off state. testStr is read before the label changes, so the
        // "Stop" branch below cannot also run on the same click.
        if (testStr.equals("Start")) {

            buttonTest.setText("Stop");
            isWork = true;
            // Bumped before random() and start() capture it, so both new threads carry the new
            // number and any older pair exits.
            starts++;
            random();
            start();
            threeStartsStops++;

            // Every third Start or Stop click passes this check, counting both kinds of click
            // together.
            if (threeStartsStops % 3 == 0) {
                if (mInterstitialAd.isLoaded()) {
                }
            }

        }
        // isWork is cleared before stop() so the pulse thread cannot start a new pulse after the
        // cancel.
        if (testStr.equals("Stop")) {
            buttonTest.setText("Start");
            fiveStops++;
            threeStartsStops++;
            isWork = false;
            stop();
        }


    }


    /**
     * Only records which view was clicked.
     */
    public void onClickRadioSelectTest(View v) {

        selectedTest = v.getId();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);


        // Each click sets the flag, text and type on the shared intent and launches it with
        // request code 0; returning false lets the menu's default handling run as well.
        MenuItem item = menu.findItem(R.id.main_share);

        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                                            @Override
                                            public boolean onMenuItemClick(MenuItem item) {
                                                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Look at this https://play.google.com/store/apps/details?id=com.galrania.massage.relax");
                                                sharingIntent.setType("text/plain");

                                                startActivityForResult(sharingIntent, 0);

                                                return false;
                                            }
                                        }
        );


        // Opens the developer page in the store app, or on the web when no app handles the market
        // scheme.
        MenuItem more = menu.findItem(R.id.more);

        more.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                                            @Override
                                            public boolean onMenuItemClick(MenuItem more) {
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/developer?id=example+developer")));
                                                } catch (ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=example+developer")));
                                                }
                                                return false;
                                            }
                                        }
        );


        // True so the inflated menu is shown.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 maps to 100 ms; any other value n gives n × 1000 ms, so 5 gives 5000 ms
        // between pattern changes.
        if (seekBar.getProgress() == 0) {
            randomTime = 100;
        } else randomTime = seekBar.getProgress() * 1000;

    }

    /**
     * Required by the seek bar listener; only the progress change matters.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Reward, close, failure, open and start all request the next video; loaded does nothing.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Each failure sends a new request at once, so repeated failures keep requesting.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoStarted() {
        loadRewardedVideoAd();
    }


}
