/*
 * Plays a fixed vibration pulse from a background thread while the screen's toggle is on. A
 * partial wake lock keeps the pulses going with the screen off. The button handler sets isWork,
 * bumps starts and spawns a thread, and that thread loops vibrate-then-sleep while both hold. Stop
 * and Back clear isWork and cancel the pulse now playing. The lifecycle methods take the lock on
 * create and start, and release it on stop when nothing pulses and again on destroy.
 */
package com.galrania.massage.relax;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * The simple mode: the pulse that the other screens start from, a 65 ms pulse every 80 ms, with
 * no sliders. Covers the vibrate(long) call used below API 26.
 */
@SuppressWarnings("deprecation")
public class SimpleActivity extends AppCompatActivity {

    private static final int VIBRO_TIME = 65;
    private static final int WAIT_TIME = 80;
    /**
     * Written on the UI thread and read by the pulse thread, hence volatile. It is set only by the
     * Start press and cleared by Stop and Back.
     */
    private volatile boolean isWork;
    // Counts the starts; a pulse loop ends once a later start has begun its own.
    private volatile int starts;
    private volatile Vibrator vibrator;
    PowerManager pm;
    PowerManager.WakeLock wl;

    @Override
    protected void onDestroy() {
        wl.release();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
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

    @Override
    public void onBackPressed() {
        isWork = false;
        // isWork is cleared first, so the loop ends at its next check. The cancel ends the pulse
        // already playing at once.
        stop();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);

        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the pulse thread running with the screen off; released in onStop when no pulse
        // runs, and in onDestroy.
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SimpleActivity");
        // Not reference counted, so onStart and onStop can take and let go of it as often as they run.
        wl.setReferenceCounted(false);
        wl.acquire();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void stop() {
        // cancel only ends the pulse now playing. If isWork were still set, the loop would start
        // the next one after its sleep.
        vibrator.cancel();
    }

    private void start() {

        // Captured before the thread starts. If Stop and Start come within one sleep, isWork is
        // true again when this loop wakes, and only the changed counter ends it.
        final int thisStart = starts;
        new Thread() {
            @Override
            public void run() {
                while (isWork && thisStart == starts) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(VIBRO_TIME, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(VIBRO_TIME);
                    }
                    try {
                        // The 80 ms sleep spans the 65 ms pulse plus 15 ms of stillness, so each
                        // pass starts a pulse just after the previous one ends.
                        sleep(WAIT_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * The button's label is the on/off state, as on the other mode screens.
     */
    public void onClickVibratorTestBtn(View v) {

        Button buttonTest = (Button) v;

        if (buttonTest.getText().toString().equals("Start")) {
            buttonTest.setText("Stop");
            isWork = true;
            starts++;
            start();
        } else {
            buttonTest.setText("Start");
            isWork = false;
            stop();
        }
    }
}
