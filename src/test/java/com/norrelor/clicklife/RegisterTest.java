/*
 * Drives RegisterActivity against a StandInServer that each test starts and stops. setUp builds
 * the activity and waits until its terms text (sozlesmeMetni) is no longer empty, because Save
 * shows that text in a dialog. Helpers fill the form and press buttons; dialog clicks idle the
 * main looper so the work they post runs before the assertions. Outcomes are read from alerts
 * (waitForAlert), toasts, the server's received map, the started activity and the saved shared
 * preferences.
 */
package com.norrelor.clicklife;

import static com.norrelor.clicklife.AppTestSupport.registerOnServer;
import static com.norrelor.clicklife.AppTestSupport.waitFor;
import static com.norrelor.clicklife.AppTestSupport.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private StandInServer server;
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // sozlesmeMetni starts empty and is filled later. Without this wait, the terms dialog
        // could open with no text and the startsWith check would fail.
        waitFor(() -> !register.sozlesmeMetni.isEmpty());
    }

    @After
    public void tearDown() {
        // Each test's server binds the same port from the base URL. Stopping it here frees that
        // port for the next setUp.
        server.stop();
    }

    private void fill(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    /**
     * Fills every field with valid values and matching passwords, then picks male. The successful
     * path later expects cinsiyet to be stored as "0" for this choice.
     */
    private void fillForm(String kAdi) {
        fill(R.id.edtName, "Mehmet");
        fill(R.id.edtSurname, "Kaya");
        fill(R.id.edtEmail, "mehmet.hatay@example.com");
        fill(R.id.edtPhoneNumber, "5550000000");
        fill(R.id.edtAdressTv, "Ankara");
        fill(R.id.edtUserName, kAdi);
        fill(R.id.edtPassword, "gizli1");
        fill(R.id.edtPasswordAgain, "gizli1");
        register.findViewById(R.id.radio_gender_male).performClick();
    }

    /** Taps Save and returns the terms dialog it opens. */
    private AlertDialog saveToTerms() {
        register.findViewById(R.id.btnSave).performClick();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());
        return terms;
    }

    /**
     * Idling the main looper lets the handler's posted work, such as the toast or the request, run
     * before the caller asserts.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void formChecksWarnAndSendNothing() throws Exception {
        // Pressing Save on an empty form gives one alert that lists several missing-field warnings
        // together.
        register.findViewById(R.id.btnSave).performClick();
        String warning = waitForAlert();
        assertTrue(warning, warning.contains("Şifre boş bırakılamaz") && warning.contains("İsim boş bırakılamaz")
                && warning.contains("Kullanıcı adı boş bırakılamaz"));

        fillForm("mehmet");
        // Every other field is valid now, so only the mismatch warning remains. The expected text
        // is that single line with its leading newline.
        fill(R.id.edtPasswordAgain, "baska");
        register.findViewById(R.id.btnSave).performClick();
        assertEquals("\nŞifreler eşleşmiyor.", waitForAlert());
        // received keeps the last form per endpoint. No "uyeOl" key means no registration request
        // reached the server in either attempt.
        assertFalse(server.received.containsKey("uyeOl"));
    }

    @Test
    public void acceptedTermsRegisterAndLogIn() throws Exception {
        fillForm("mehmet");
        AlertDialog terms = saveToTerms();
        assertTrue(shadowOf(terms).getMessage().toString().startsWith("Kullanıcı Sözleşmesi"));

        // Declining the terms only shows a toast. Nothing is sent, as the next assertion checks.
        click(terms, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Kaydınızın oluşturulabilmesi için sözleşmeyi onaylamanız gerekmektedir", ShadowToast.getTextOfLatestToast());
        assertFalse(server.received.containsKey("uyeOl"));

        // A second Save opens a new terms dialog, and accepting it sends the registration.
        click(saveToTerms(), DialogInterface.BUTTON_POSITIVE);
        // The server reply arrives asynchronously, so the test waits until the next activity has
        // actually been started.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences userInfo = register.getSharedPreferences(AppConstants.SHARED_USER_INFORMATION, Context.MODE_PRIVATE);
        assertTrue(userInfo.getBoolean("isLogin", false));
        assertEquals("mehmet", userInfo.getString("kAdi", null));
        assertEquals("mehmet.hatay@example.com", userInfo.getString("email", null));
        // The male radio button from fillForm is stored as "0".
        assertEquals("0", userInfo.getString("cinsiyet", null));
    }

    @Test
    public void takenUserNameShowsServerMessage() throws Exception {
        // Pre-registering "mehmet" makes the server's register reject the same name with "Bu
        // kullanıcı adı kullanılıyor". The app must show that text as an alert and stay open.
        registerOnServer("mehmet", "0");
        fillForm("mehmet");
        click(saveToTerms(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Bu kullanıcı adı kullanılıyor", waitForAlert());
        assertFalse(register.isFinishing());
    }

    @Test
    public void backReturnsToLogin() {
        // Back works without the server, so the new activity is checked at once with no waiting.
        register.findViewById(R.id.btnBack).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.isFinishing());
    }
}
