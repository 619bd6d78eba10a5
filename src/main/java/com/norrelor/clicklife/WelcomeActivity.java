/*
 * Checks the first-launch flag on every start. If the flag is already cleared, it never sets a
 * layout and hands straight over to LoginActivity. Otherwise it shows activity_welcome and waits
 * for the start button. Both paths end in launchLoginScreen, which finishes this activity so that
 * back from login does not return here.
 */
package com.norrelor.clicklife;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * The launcher. On the first launch it shows the welcome screen, whose button clears the
 * first-launch flag and opens LoginActivity; later launches go straight on to LoginActivity.
 */
public class WelcomeActivity extends AppCompatActivity {

    private PreferenceManager prefManager;
    Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefManager = new PreferenceManager(this);
        if (!prefManager.isFirstTimeLaunch()) {
            launchLoginScreen();
            // Returning before setContentView means no views are created on this path, so btnStart
            // stays null.
            return;
        }

        setContentView(R.layout.activity_welcome);
        btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before leaving, so the next launch skips this screen.
                prefManager.setFirstTimeLaunch(false);
                launchLoginScreen();
            }
        });
    }

    private void launchLoginScreen() {
        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
        finish();
    }
}
