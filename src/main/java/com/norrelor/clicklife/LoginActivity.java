/*
 * Login screen: it stores the push token, checks that both fields are filled, and posts the
 * credentials with Volley to the login endpoint. The AsyncTask only enqueues the request; Volley's
 * listeners then call parseLoginData or show an error dialog. A successful parse saves the profile
 * and flags through AppConstants before opening MainActivity. A saved login or skip flag makes
 * onCreate forward straight to MainActivity.
 */
package com.norrelor.clicklife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    TextView forgotPasswordTv;
    Button btnLogin,registerBtn;
    Button btn_skip;
    SharedPreferences sharedPreferences;
    EditText edtEmail,edtPassword;
    ShowDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        progressDialog = new ShowDialog(LoginActivity.this);

        edtEmail=findViewById(R.id.edtEmail);
        edtPassword=findViewById(R.id.edtPassword);

        // The token is read right after starting the service and may still be null if none has
        // been issued yet.
        startService(new Intent(LoginActivity.this, MyFirebaseInstanceIDService.class));
        sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Putting a null token removes the key, and only then does the ANDROID_ID fallback at
        // login take effect.
        sharedPreferences.edit().putString(AppConstants.PREF_DEVICETOKEN, refreshedToken).apply();

        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness is checked; whitespace-only input passes and is sent as typed.
                if (edtPassword.getText().toString().isEmpty() || edtEmail.getText().toString().isEmpty() ){

                    showRequiredParameterDialog("Hata!","Gerekli alanları doldurunuz");

                } else {
                    String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID).toString();
                    // Arguments are positional: 0 is sent as kAdi, 1 as sifre, 2 as cihaz_id,
                    // matching the indexes getParams reads.
                    new LoginActivity.login().execute(edtEmail.getText().toString(), edtPassword.getText().toString(), sharedPreferences.getString(AppConstants.PREF_DEVICETOKEN, android_id));
                }
            }
        });

        registerBtn = findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                finish();
            }
        });

        forgotPasswordTv = findViewById(R.id.forgotPasswordTv);
        forgotPasswordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btn_skip = findViewById(R.id.btn_skip);
        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persisting the skip flag makes later launches bypass this screen as well.
                new AppConstants().setSharedIsAtla(true,LoginActivity.this);
                startActivity(new Intent(LoginActivity.this,MainActivity.class));
                finish();
            }
        });



        // The layout and listeners are already set up, so the rest of onCreate still runs before
        // the activity finishes.
        SharedPreferences preferences = getSharedPreferences(AppConstants.SHARED_IS_LOGIN,MODE_PRIVATE);
        boolean isCompleted = preferences.getBoolean("isLogin", false);
        if (isCompleted) {
            Intent in = new Intent(this, MainActivity.class);
            startActivity(in);
            finish();
        }

        SharedPreferences atlaPref = getSharedPreferences(AppConstants.SHARED_IS_ATLA,MODE_PRIVATE);
        boolean isAtla = atlaPref.getBoolean("atla", false);
        if (isAtla) {
            Intent in = new Intent(this, MainActivity.class);
            startActivity(in);
            finish();
        }



    }

    private void parseLoginData(String response) {

        try {

            // The reply must be an object with a data object. Malformed JSON, a missing data, or
            // any missing profile key throws and lands in the catch. E.g. {"data":{"hata":"x"}}
            // shows x, while a data object holding all eight profile keys logs the user in.
            JSONObject json  = new JSONObject(response).getJSONObject("data");
            Log.d(" REsponse --> ",response);

            // An error reply carries its message as data.hata.
            if (json.has("hata")) {
                showRequiredParameterDialog("Hata",json.getString("hata"));
            } else {
                // Clearing the skip flag makes MainActivity show the profile entry for the
                // logged-in user.
                new AppConstants().setSharedIsAtla(false,LoginActivity.this);
                new AppConstants().setSharedUser(json.getString("ID"),json.getString("ad"),json.getString("soyad"),json.getString("email"),json.getString("telefon"),json.getString("cinsiyet"),json.getString("adres"),json.getString("kAdi"),LoginActivity.this);
                new AppConstants().setSharedIsLogin(true,LoginActivity.this);
                startActivity(new Intent(LoginActivity.this,MainActivity.class));
                finish();
            }
            progressDialog.hide();


        } catch (JSONException e) {
            e.printStackTrace();
            showRequiredParameterDialog("Hata","Kullanıcı bilgileri yanlış");
            progressDialog.hide();
        }


    }

    /**
     * Builds a cancellable alert with one Tamam button that only dismisses it; used for
     * validation, server and network errors.
     */
    public void showRequiredParameterDialog(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);

        builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * The background step only builds and queues the request, so the task's result is unused and
     * the outcome arrives through the Volley listeners.
     */
    private class login extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(final String... params) {



            StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConstants.APP_LOGIN,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Volley delivers this callback on the main thread, so parseLoginData
                            // can show dialogs and start activities directly.
                            Log.e("request", "login" + response);

                            parseLoginData(response);


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Timeouts, network failures and non-2xx statuses all arrive here and
                            // get the same message.
                            showRequiredParameterDialog("Hata",
                                    "Giriş bilgileriniz hatalı. Lütfen kontrol edip tekrar deneyin.");
                            Log.e("Error", "msg==>" + error);
                            progressDialog.hide();

                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params_ = new LinkedHashMap<>();

                    params_.put("kAdi", params[0]);
                    params_.put("sifre", params[1]);
                    params_.put("cihaz_id", params[2]);

                    return params_;
                }


            };


            // 30 s timeout, zero retries, backoff multiplier 1: a slow server gives one attempt
            // failing after 30 s, and the login post is never resent.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                    1.0F));

            // Every login attempt uses the app's one request queue.
            RequestQueue queue = AppController.getInstance().getRequestQueue();

            queue.add(stringRequest);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }


}
