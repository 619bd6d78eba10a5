/*
 * Walks the launch path end to end. The manifest's launcher intent must name WelcomeActivity, and
 * the start button must lead to LoginActivity and clear the first-launch flag. Skip on login must
 * then lead to MainActivity with MainFragment in main_container_main. The second test starts with
 * the flag cleared: WelcomeActivity must finish without a layout, and the drawer's welcome row
 * must set the flag back so the welcome screen shows again.
 */
package com.norrelor.clicklife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrelor.clicklife.Fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsWelcomeThenLoginThenMain() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so this fails if another activity becomes
        // the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertEquals(app.getString(R.string.welcome_text), ((TextView) welcome.findViewById(R.id.welcomeText)).getText().toString());

        welcome.findViewById(R.id.btnStart).performClick();
        Intent toLogin = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Read through a new PreferenceManager, so it passes only if the flag was written to the
        // shared preferences file.
        assertFalse(new PreferenceManager(app).isFirstTimeLaunch());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        login.findViewById(R.id.btn_skip).performClick();
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertNotNull(main.findViewById(R.id.drawer_layout));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_container_main).getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container_main) instanceof MainFragment);
    }

    @Test
    public void laterLaunchesGoStraightOnAndWelcomeRowReplaysWelcome() {
        Context app = RuntimeEnvironment.getApplication();
        new PreferenceManager(app).setFirstTimeLaunch(false);
        WelcomeActivity launcher = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        // Null because the early return skips setContentView.
        assertNull(launcher.findViewById(R.id.btnStart));
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.welcomeBtn).performClick();
        assertTrue(new PreferenceManager(app).isFirstTimeLaunch());
        Intent toWelcome = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, toWelcome).setup().get();
        // Not finishing, because the welcome row stored true before starting it.
        assertFalse(welcome.isFinishing());
        assertNotNull(welcome.findViewById(R.id.btnStart));
    }
}
