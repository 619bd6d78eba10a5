/*
 * Checks how MainActivity's drawer follows the stored login state. With a saved user and the login
 * flag set, the login and register rows are hidden and profile is shown. Logout wipes the stored
 * user and finishes the activity. With the skip flag set, the login and register rows clear that
 * flag before opening their screens. State is written through AppConstants' setters into the
 * preferences files MainActivity reads, before the activity is built.
 */
package com.norrelor.clicklife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Robolectric gives each test a fresh application with empty preferences, so values set in one
     * test do not carry into the other.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void loggedInHidesLoginRowsAndLogoutClearsUser() {
        new AppConstants().setSharedUser("1", "Ayşe", "Yılmaz", "ayse@example.com", "5551234567", "1", "İstanbul", "ayse", app);
        new AppConstants().setSharedIsLogin(true, app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.loginBtn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.registerBtn).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.profileBtn).getVisibility());

        main.findViewById(R.id.logoutBtn).performClick();
        SharedPreferences userInfo = app.getSharedPreferences(AppConstants.SHARED_USER_INFORMATION, Context.MODE_PRIVATE);
        // The defaults of true and null make these checks fail if logout deleted the keys instead
        // of writing false and empty strings.
        assertFalse(userInfo.getBoolean("isLogin", true));
        assertEquals("", userInfo.getString("userName", null));
        assertEquals("", userInfo.getString("kAdi", null));
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginAndRegisterRowsClearSkipAndOpenTheirScreens() {
        int[] rows = {R.id.loginBtn, R.id.registerBtn};
        Class<?>[] screens = {LoginActivity.class, RegisterActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Set again on each pass because the previous pass's click cleared it.
            new AppConstants().setSharedIsAtla(true, app);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(View.VISIBLE, main.findViewById(rows[i]).getVisibility());
            main.findViewById(rows[i]).performClick();
            // The default here is true, so only a stored false passes.
            assertFalse(app.getSharedPreferences(AppConstants.SHARED_IS_ATLA, Context.MODE_PRIVATE).getBoolean("atla", true));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
