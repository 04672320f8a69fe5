/*
 * Sets up the bundled database through createDataBase, then opens the selector screen and
 * finishes, so pressing Back never returns here.
 */
package app.ralrarix.ultra.babysongs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ralrarix.ultra.babysongs.R;
import app.ralrarix.ultra.babysongs.database.DatabaseHandler;

import java.io.IOException;
import java.util.Timer;

public class SplashActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private int i = 0;
    private Timer timer;
    TextView textView;
    DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        databaseHandler = new DatabaseHandler(this);
        // A failed setup is only logged, and startup continues to the selector anyway.
        try {
            databaseHandler.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        textView = findViewById(R.id.textView);
        textView.setText("Please Wait..");
        startActivity(new Intent(this, MainSelectorActivity.class));
        finish();
    }

}
