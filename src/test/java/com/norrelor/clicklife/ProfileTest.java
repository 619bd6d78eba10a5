/*
 * Tests the profile screen, opened from MainActivity's drawer, for a user who exists both on the
 * server and in the stored preferences. Updates must reach the server and be copied into the
 * stored user. Password changes are checked first in the app and then by the server. An app-side
 * failure shows as an alert with no request recorded, while success alerts come from the server's
 * reply. The last step logs in over HTTP with the new password.
 */
package com.norrelor.clicklife;

import static com.norrelor.clicklife.AppTestSupport.post;
import static com.norrelor.clicklife.AppTestSupport.registerOnServer;
import static com.norrelor.clicklife.AppTestSupport.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import backend.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private StandInServer server;
    private MainActivity main;

    /** A logged-in woman (cinsiyet "1") opens the profile row. */
    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Registered with the same username and gender as the stored user, so the server's checks
        // against the old password "sifre1" match.
        registerOnServer("ayse", "1");
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        new AppConstants().setSharedUser("1", "Ayşe", "Yılmaz", "ayse@example.com", "5551234567", "1", "İstanbul", "ayse", app);
        new AppConstants().setSharedIsLogin(true, app);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.profileBtn).performClick();
        // Lets the profile fragment's transaction run, so its fields are in the view tree.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EditText field(int id) {
        return main.findViewById(id);
    }

    private SharedPreferences userInfo() {
        return main.getSharedPreferences(AppConstants.SHARED_USER_INFORMATION, Context.MODE_PRIVATE);
    }

    @Test
    public void updateReachesServerAndStoredUserFollows() throws Exception {
        assertEquals("Ayşe", field(R.id.edtName).getText().toString());
        // The stored cinsiyet "1" selects the female radio button.
        assertTrue(((RadioButton) main.findViewById(R.id.radio_gender_female)).isChecked());

        field(R.id.edtName).setText("");
        main.findViewById(R.id.updateInfoBtn).performClick();
        // The empty name is caught in the app, and the message starts with a line break.
        assertEquals("\nİsim boş bırakılamaz", waitForAlert());
        assertFalse(server.received.containsKey("uye_guncelle"));

        field(R.id.edtName).setText("Ayşegül");
        main.findViewById(R.id.updateInfoBtn).performClick();
        assertEquals("Bilgileriniz güncellendi", waitForAlert());
        assertEquals("Ayşegül", server.received.get("uye_guncelle").get("ad"));
        assertEquals("Ayşegül", userInfo().getString("userName", null));
        assertEquals("1", userInfo().getString("id", null));
        // Fields that were not edited keep their stored values after the update.
        assertEquals("1", userInfo().getString("cinsiyet", null));

        main.findViewById(R.id.radio_gender_male).performClick();
        main.findViewById(R.id.updateInfoBtn).performClick();
        assertEquals("Bilgileriniz güncellendi", waitForAlert());
        // Male is sent and stored as "0", female as "1".
        assertEquals("0", server.received.get("uye_guncelle").get("cinsiyet"));
        assertEquals("0", userInfo().getString("cinsiyet", null));
    }

    @Test
    public void passwordChangeChecksAndTakesEffect() throws Exception {
        field(R.id.edtOldPassword).setText("sifre1");
        field(R.id.edtNewPassword).setText("yeni22");
        field(R.id.edtNewPasswordAgain).setText("baska");
        main.findViewById(R.id.updatePasswordBtn).performClick();
        // A new password that differs from its repeat is caught before any request is sent.
        assertEquals("\nŞifreler eşleşmiyor.", waitForAlert());
        assertFalse(server.received.containsKey("sifre_guncelle"));

        field(R.id.edtOldPassword).setText("yanlis");
        field(R.id.edtNewPasswordAgain).setText("yeni22");
        main.findViewById(R.id.updatePasswordBtn).performClick();
        // The old password is checked by the server, so this alert is the server's reply.
        assertEquals("Eski şifreniz yanlış", waitForAlert());

        field(R.id.edtOldPassword).setText("sifre1");
        main.findViewById(R.id.updatePasswordBtn).performClick();
        assertEquals("Şifreniz güncellendi", waitForAlert());
        // A login whose data object has no hata key counts as success, so this shows the new
        // password is accepted.
        assertFalse(new JSONObject(post("uye_giris", "kAdi", "ayse", "sifre", "yeni22", "cihaz_id", "x")).getJSONObject("data").has("hata"));
    }
}
