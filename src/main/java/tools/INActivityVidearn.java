package tools;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the link handed in "main", under the title handed in "title".
 */
public class INActivityVidearn extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView linkText = new TextView(this);
        linkText.setText(getIntent().getStringExtra("main"));
        setContentView(linkText);
        setTitle(getIntent().getStringExtra("title"));
    }
}
