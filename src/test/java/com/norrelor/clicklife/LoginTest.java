/*
 * Drives LoginActivity against the test server. It registers a user over plain HTTP, then submits
 * an empty password, a wrong password and the right one. Each time it checks the alert text, and
 * on success it checks the user fields saved to preferences and the device token sent as cihaz_id.
 * server.received holds the form fields sent to each endpoint, which shows whether a request was
 * made at all.
 */
package com.norrelor.clicklife;

import static com.norrelor.clicklife.AppTestSupport.registerOnServer;
import static com.norrelor.clicklife.AppTestSupport.waitFor;
import static com.norrelor.clicklife.AppTestSupport.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginStoresUserAndSendsDeviceToken() throws Exception {
        registerOnServer("ayse", "1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.edtEmail);
        EditText password = login.findViewById(R.id.edtPassword);

        user.setText("ayse");
        login.findViewById(R.id.btnLogin).performClick();
        // Rejected in the app before any request, so uye_giris never reaches the server.
        assertEquals("Gerekli alanları doldurunuz", waitForAlert());
        assertFalse(server.received.containsKey("uye_giris"));

        password.setText("yanlis");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Kullanıcı adı veya şifre yanlış", waitForAlert());
        // A wrong password keeps the user on the login screen.
        assertFalse(login.isFinishing());

        password.setText("sifre1");
        login.findViewById(R.id.btnLogin).performClick();
        // On success MainActivity starts only after the reply arrives, so the test waits for the
        // started intent instead of an alert.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        SharedPreferences userInfo = login.getSharedPreferences(AppConstants.SHARED_USER_INFORMATION, Context.MODE_PRIVATE);
        assertTrue(userInfo.getBoolean("isLogin", false));
        assertEquals("1", userInfo.getString("id", null));
        assertEquals("Ayşe", userInfo.getString("userName", null));
        // "hata" inside a user's value is no error reply
        assertEquals("ayse.hatay@example.com", userInfo.getString("email", null));
        assertEquals("1", userInfo.getString("cinsiyet", null));
        assertEquals("ayse", userInfo.getString("kAdi", null));
        // The token the app stored in the default preferences must equal the cihaz_id the server
        // received with the login form.
        String token = android.preference.PreferenceManager.getDefaultSharedPreferences(login).getString(AppConstants.PREF_DEVICETOKEN, null);
        assertEquals(token, server.received.get("uye_giris").get("cihaz_id"));
    }

    @Test
    public void skipOpensMainWithoutProfileAndIsRemembered() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_skip).performClick();
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Skipping leaves no stored user, so the profile row is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.profileBtn).getVisibility());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The skip flag is kept across activity instances, so a new login screen finishes itself
        // at once and opens MainActivity.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
