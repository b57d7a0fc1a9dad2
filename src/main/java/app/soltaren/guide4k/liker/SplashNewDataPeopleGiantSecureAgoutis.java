/*
 * Shows a pulsing logo and then hands off to the home screen. Two alpha animations start each
 * other when they end, so the logo fades from 0.4 to 0.8 and back every 1520 ms until the activity
 * goes. A handler post after 1400 ms opens MainActivityDataStriming in a cleared task and finishes
 * the splash.
 */
package app.soltaren.guide4k.liker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashNewDataPeopleGiantSecureAgoutis extends AppCompatActivity {

    ImageView logoImage;
    final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An EXIT extra set to true ends the splash before any layout or delayed post is set up,
        // so nothing else starts.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        // Keeps the display awake while the splash is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_spash_screen_chat_ten_addaxes_pandas);
        logoImage=findViewById(R.id.imgLogo);
        // Each animation's end listener starts the other one, so this pair loops with no repeat
        // count.
        AlphaAnimation alphaAnimIn = new AlphaAnimation(0.4f, 0.8f);
        alphaAnimIn.setDuration(760L);
        AlphaAnimation alpha1 = new AlphaAnimation(0.8f, 0.4f);
        alpha1.setDuration(760L);

        alphaAnimIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                logoImage.startAnimation(alpha1);


            }
        });

        alpha1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                logoImage.startAnimation(alphaAnimIn);
            }
        });

// Finally, start the animation

        logoImage.startAnimation(alphaAnimIn);

        // onDestroy removes the delayed post, so leaving the splash within 1400 ms starts no home
        // screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(SplashNewDataPeopleGiantSecureAgoutis.this, MainActivityDataStriming.class);
                // The clearing flags leave the home screen alone in its task, so back from it does
                // not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        }, 1400);

    }

    @Override
    public void onDestroy() {
        // A null token removes every callback and message on this handler, including the pending
        // start.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
