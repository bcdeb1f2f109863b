/*
 * Shows a full-screen, title-less view holding one centered white message, then after a delay
 * returns RESULT_OK to the caller and closes. The delay in milliseconds and the message come from
 * the launching intent's extras. The result extra's key comes from shared preferences, and
 * onCreate also copies one stored preference into another. With no extras, or a delay of 0 or
 * less, no timer is made and the screen stays open. The timer is cancelled in onDestroy so it
 * cannot fire after the activity is gone.
 */
package com.dornetor.pictures.wallpaperhd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TimedMessageActivity extends Activity{

    long duration;
    String message;
    Bundle extras;
    String resultKey;
    SharedPreferences preferences;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();
        if (extras == null) {
            duration = 0;
            message = "";
        }
        else
        {
            // A missing "liberal" extra reads as 0, which skips the timer below.
            duration = extras.getLong("liberal");
            message = extras.getString("dwarakaa");
        }

        // Read the key for the result extra and copy the stored "dutch" value to "outputs".
        preferences = getSharedPreferences("kulbhushan", MODE_PRIVATE);
        resultKey = preferences.getString("grips", "");
        // Copies an empty string when "dutch" is unset. apply() writes in the background, so
        // onCreate does not wait for the write.
        preferences.edit().putString("outputs", preferences.getString("dutch", "")).apply();

        // Window features must be requested before setContentView further down. Doing it later
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Full-screen layout with the message centered.
        int wrapContent= RelativeLayout.LayoutParams.WRAP_CONTENT;

        RelativeLayout relativeLayout = new RelativeLayout(this);
        TextView textview;
        textview = new TextView(this);

        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        textview.setText(message);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textview.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams textviewParams = new RelativeLayout.LayoutParams(wrapContent,wrapContent);
        textviewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        relativeLayout.addView(textview, textviewParams);

        setContentView(relativeLayout);

        // After the given duration, return RESULT_OK with the configured extra and close.
        if (duration > 0)
        {
            // Both the total time and the tick interval are the duration, so onTick does nothing
            // useful. onFinish runs once, about 3 seconds after start for a duration of 3000.
            timer = new CountDownTimer(duration, duration) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Intent resultIntent = new Intent();
                    // The extra's value is always an empty string. Its key is whatever "grips"
                    // held when onCreate ran, possibly empty.
                    resultIntent.putExtra(resultKey, "");
                    TimedMessageActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when the duration was 0 or less.
        if (timer != null) timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
