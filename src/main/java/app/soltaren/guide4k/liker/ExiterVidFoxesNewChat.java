package app.soltaren.guide4k.liker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Started alone in a fresh task by the home screen's second back press; with "Exitme" it closes
 * that task, which ends the app.
 */
public class ExiterVidFoxesNewChat extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("Exitme", false)) {
            finishAndRemoveTask();
        }
    }
}
