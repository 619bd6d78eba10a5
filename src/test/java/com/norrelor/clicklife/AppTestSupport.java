/*
 * Gives the Robolectric tests shared helpers. They start a StandInServer, pump the main looper
 * while Volley's threads answer, read back alert dialogs and post forms straight to the server for
 * setup. waitFor is the loop the other waits build on, and it fails the test after ten seconds
 * instead of hanging. post writes to AppConstants.BASE_URL, the same base the app uses.
 */
package com.norrelor.clicklife;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.provider.Settings;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the stand-in back end and waits for the app's replies, as the build notes describe. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the server and gives the device an ANDROID_ID, as a real device has. */
    static StandInServer startServer() throws IOException {
        // Written into the emulated secure settings before the server starts, with the same value
        // in every test, so code that reads ANDROID_ID gets a fixed id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        return new StandInServer().start();
    }

    /** Runs the main looper until done holds; Volley answers on it from its own threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Checked before each pass, so a condition that is never met fails with "timed out"
            // after about 10000 ms instead of blocking the suite.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs queued main-thread work, including Volley deliveries posted since the last
            // pass, then sleeps 20 ms to give the network threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for an alert dialog (not the progress dialog) to show, closes it and returns its message. */
    static String waitForAlert() throws InterruptedException {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so without this check the please-wait dialog
            // would end the wait before the real reply is shown.
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Dismissed so that the next waitForAlert in the same test waits for a new dialog instead
        // of returning this one again.
        dialog.dismiss();
        return message;
    }

    /** Posts a form to the server as the app would, for a test's own setup. */
    static String post(String endpoint, String... keysAndValues) throws IOException {
        StringBuilder form = new StringBuilder();
        // Arguments alternate key, value. Keys are written as given and values are URL-encoded, so
        // ("a", "x y", "b", "1") gives a=x+y&b=1. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.BASE_URL + endpoint).openConnection();
        // With setDoOutput(true), HttpURLConnection sends a POST with the form as its body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request and returns the reply body as text; an HTTP
        // error status makes getInputStream throw IOException.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers a user on the server with the password "sifre1". */
    static void registerOnServer(String kAdi, String cinsiyet) throws IOException {
        // The gender is passed through as given ("1" in these tests), and the tests then log in or
        // change the password with this kAdi and "sifre1".
        post("uyeOl", "ad", "Ayşe", "soyad", "Yılmaz", "email", "ayse.hatay@example.com", "telefon", "5551234567",
                "cinsiyet", cinsiyet, "adres", "İstanbul", "kAdi", kAdi, "sifreReal", "sifre1", "sifreTekrar", "sifre1",
                "cihaz_tip", "1", "cihaz_id", "x");
    }
}
