/*
 * Registration screen that collects the user's details and checks that required fields are filled
 * and the passwords match. It then asks the user to accept the terms text, posts the form to the
 * register endpoint and, on success, logs in with the same credentials and opens MainActivity.
 * onCreate stores the Firebase token and starts getPolicy, whose reply fills sozlesmeMetni for the
 * terms dialog shown on save. The register, login and getPolicy tasks only queue Volley requests,
 * and their replies arrive in listeners that call parseRegisterData, parseLoginData and
 * parsePolicy. The chain runs save, dialogTerms, register, parseRegisterData, login,
 * parseLoginData, and each step starts only when the one before it succeeds.
 */
package com.norrelor.clicklife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {


    EditText edtName,edtSurname,edtEmail,edtPhoneNumber,edtAdressTv,edtUserName,edtPassword,edtPasswordAgain;
    Button btnSave;
    RadioGroup radio_group_gender;
    /**
     * Stays empty until a radio button is checked. The register request maps it to the cinsiyet
     * parameter.
     */
    String genderRadio="";
    /**
     * Each check in the save handler writes this flag, and the handler then recomputes it from the
     * collected warning text. That text alone decides whether the terms dialog or the warning
     * dialog appears.
     */
    boolean isHata=false;
    ImageView btnBack;
    SharedPreferences sharedPreferences;
    ShowDialog progressDialog;
    TextView reLoginBtn;
    /**
     * Filled by parsePolicy. If the policy reply has not arrived or has failed, the terms dialog
     * shows this empty text.
     */
    String sozlesmeMetni="";
    /**
     * The terms dialog buttons set this to the user's last choice.
     */
    String sozlesmeOnay="true";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // getToken can return null before a token exists. Putting null removes the key, so later
        // reads of AppConstants.PREF_DEVICETOKEN fall back to ANDROID_ID.
        String firebaseToken = FirebaseInstanceId.getInstance().getToken();
        sharedPreferences.edit().putString(AppConstants.PREF_DEVICETOKEN, firebaseToken).apply();

        btnBack = findViewById(R.id.btnBack);
        // Both the back icon and the login link open LoginActivity and finish this screen, so Back
        // does not return to the form.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
                finish();
            }
        });
        progressDialog = new ShowDialog(this);
        reLoginBtn=findViewById(R.id.reLoginBtn);
        reLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
                finish();
            }
        });
        edtName=findViewById(R.id.edtName);
        edtSurname=findViewById(R.id.edtSurname);
        edtEmail=findViewById(R.id.edtEmail);
        edtPhoneNumber=findViewById(R.id.edtPhoneNumber);
        edtAdressTv=findViewById(R.id.edtAdressTv);
        edtUserName=findViewById(R.id.edtUserName);
        edtPassword=findViewById(R.id.edtPassword);
        edtPasswordAgain=findViewById(R.id.edtPasswordAgain);
        btnSave=findViewById(R.id.btnSave);
        radio_group_gender=findViewById(R.id.radio_group_gender);
        radio_group_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the male button maps to "Kadın". That includes -1,
                // which the listener receives when the group is cleared.
                genderRadio = checkedId == R.id.radio_gender_male ? "Erkek" : "Kadın";
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each failed check appends a line starting with a newline, in field order, so the
                // dialog lists every problem at once. The address field is not checked. Example:
                // password "abc" and repeat "abd", with every other field filled, give only
                // "\nŞifreler eşleşmiyor.".
                String uyariMesaji="";

                if(edtPassword.getText().toString().isEmpty()){
                    isHata=true;
                    edtPassword.setBackgroundResource(R.drawable.error_background);
                    uyariMesaji+="\nŞifre boş bırakılamaz";
                } else {
                    edtPassword.setBackgroundResource(R.drawable.edittext_background);
                    isHata=false;

                }
                if(edtPasswordAgain.getText().toString().isEmpty()){
                    isHata=true;
                    edtPasswordAgain.setBackgroundResource(R.drawable.error_background);
                    uyariMesaji+="\nŞifrenizi tekrar yazın";
                } else {
                    edtPasswordAgain.setBackgroundResource(R.drawable.edittext_background);
                    isHata=false;

                }

                // Runs after the empty checks and compares the raw text, so two empty fields count
                // as matching here.
                if(!edtPasswordAgain.getText().toString().equals(edtPassword.getText().toString())){
                    isHata=true;
                    edtPasswordAgain.setBackgroundResource(R.drawable.error_background);
                    uyariMesaji+="\nŞifreler eşleşmiyor.";
                } else {
                    edtPasswordAgain.setBackgroundResource(R.drawable.edittext_background);
                    isHata=false;

                }

                if(edtName.getText().toString().isEmpty()){
                    isHata=true;
                    edtName.setBackgroundResource(R.drawable.error_background);
                    uyariMesaji+="\nİsim boş bırakılamaz";
                } else {
                    edtName.setBackgroundResource(R.drawable.edittext_background);
                    isHata=false;

                }

                if(edtSurname.getText().toString().isEmpty()){
                    isHata=true;
                    edtSurname.setBackgroundResource(R.drawable.error_background);
                    uyariMesaji+="\nSoyisim boş bırakılamaz";
                } else {
                    edtSurname.setBackgroundResource(R.drawable.edittext_background);
                    isHata=false;

                }
                if(edtEmail.getText().toString().isEmpty()){
                    isHata=true;
                    edtEmail.setBackgroundResource(R.drawable.error_background);
                    uyariMesaji+="\nMail boş bırakılamaz";
                } else {
                    edtEmail.setBackgroundResource(R.drawable.edittext_background);
                    isHata=false;

                }
                if(edtPhoneNumber.getText().toString().isEmpty()){
                    isHata=true;
                    edtPhoneNumber.setBackgroundResource(R.drawable.error_background);
                    uyariMesaji+="\nTelefon numarası boş bırakılamaz";
                } else {
                    edtPhoneNumber.setBackgroundResource(R.drawable.edittext_background);
                    isHata=false;

                }
                if(edtUserName.getText().toString().isEmpty()){
                    isHata=true;
                    edtUserName.setBackgroundResource(R.drawable.error_background);
                    uyariMesaji+="\nKullanıcı adı boş bırakılamaz";
                } else {
                    edtUserName.setBackgroundResource(R.drawable.edittext_background);
                    isHata=false;

                }
                // any failed check above has added a message
                isHata = !uyariMesaji.isEmpty();
                if(!isHata)
                {
                    // Nothing is sent here; registration starts only from the accept button of the
                    // terms dialog.
                    dialogTerms(sozlesmeMetni);
                }
                else
                {
                        showRequiredParameterDialog("Uyarı",uyariMesaji);
                }
        }
                });

        // The policy is requested once per onCreate, after all listeners are set. A save tapped
        // before its reply arrives still opens the terms dialog.
        new getPolicy().execute();


    }
    /**
     * Shows a cancelable alert with one "Tamam" button that closes it. Validation warnings and
     * server errors both use it.
     */
    public void showRequiredParameterDialog(String title,String message)
    {

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("Tamam",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }
    /**
     * Shows the progress dialog, then queues the register POST. The reply goes to
     * parseRegisterData; a failure shows an error dialog and hides the progress dialog.
     */
    private class register extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(final String... params) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConstants.APP_REGISTER,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("request","login"+response);
                            parseRegisterData(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showRequiredParameterDialog("Hata","Giriş bilgileriniz hatalı. Lütfen kontrol edip tekrar deneyin.");
                            Log.e("Error", "msg==>" + error);
                            progressDialog.hide();
                        }
                    }) {
                // Volley calls this when it builds the request body, so the field values are read
                // at that moment, not when execute is called. The LinkedHashMap keeps the form
                // keys in insertion order.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params2 = new LinkedHashMap<String, String>();
                    params2.put("ad", edtName.getText().toString());
                    params2.put("soyad", edtSurname.getText().toString());
                    params2.put("email", edtEmail.getText().toString());
                    params2.put("telefon", edtPhoneNumber.getText().toString());
                    // Example: genderRadio "Erkek" sends cinsiyet "0". Both "Kadın" and the
                    // initial empty value send "1".
                    if(genderRadio.equals("Erkek")) {
                        params2.put("cinsiyet", "0");
                    } else {
                        params2.put("cinsiyet", "1");
                    }
                    params2.put("adres", edtAdressTv.getText().toString());
                    params2.put("kAdi", edtUserName.getText().toString());
                    params2.put("sifreReal", edtPassword.getText().toString());
                    params2.put("sifreTekrar", edtPasswordAgain.getText().toString());
                    params2.put("cihaz_tip", "1");
                    // The ANDROID_ID default is computed on every call, even when a token is
                    // stored. It is used only when AppConstants.PREF_DEVICETOKEN is absent.
                    params2.put("cihaz_id", sharedPreferences.getString(AppConstants.PREF_DEVICETOKEN, getAndroidId()));
                    Log.e("request","login"+params2.keySet());
                    return params2;
                }
            };
            // 30 s timeout, zero retries and a backoff multiplier of 1.0, so a slow or failed POST
            // is reported once and never resent.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
            // Each request goes on the app's one queue.
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(stringRequest);
            // The returned value is not used. The request runs on Volley's threads, and the
            // listeners above get the reply on the main thread after doInBackground has already
            // returned.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
    /**
     * Html.fromHtml strips the markup and toString drops any styling, so the policy appears as
     * plain text. The dialog cannot be dismissed without choosing a button: accepting starts the
     * register task, and declining shows a toast and sends nothing.
     */
    public void dialogTerms(String metin){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(Html.fromHtml(metin).toString())
                .setCancelable(false)
                .setPositiveButton("Kabul Ediyorum", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        sozlesmeOnay = "true";

                        new register().execute();
                    }
                })
                .setNegativeButton("Kabul Etmiyorum", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        sozlesmeOnay="false";
                        dialog.cancel();
                        Toast.makeText(RegisterActivity.this,"Kaydınızın oluşturulabilmesi için sözleşmeyi onaylamanız gerekmektedir",Toast.LENGTH_LONG).show();
                    }
                });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

    }

    public String getAndroidId() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).toString();
        Log.d(" Unique ", "--------------------------------------------- " + deviceId);
        return deviceId;
    }

    /**
     * An error reply carries its message under the "hata" key. A body that is not JSON ends in
     * the catch, which only hides the progress dialog.
     */
    private void parseRegisterData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Log.d(" REsponse --> ", data);
            // Hidden before the follow-up login, whose own task shows it again until its reply.
            progressDialog.hide();

            if(jsonObject.has("hata")){
                showRequiredParameterDialog("Hata", jsonObject.getString("hata"));
            }
            else
            {
                // ANDROID_ID serves as the device id for the follow-up login when no Firebase
                // token is stored.
                String deviceId = getAndroidId();

                // Logs in with the username and password just registered, so a successful
                // registration leads straight into a session.
                new login().execute(edtUserName.getText().toString(),
                        edtPassword.getText().toString(),
                        sharedPreferences.getString(AppConstants.PREF_DEVICETOKEN, deviceId));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.hide();
        }
    }
    /**
     * The login reply must hold a "data" object, and an error message inside it is shown under
     * "hata"; otherwise its user fields are saved. A missing "data" object or any missing user
     * field throws JSONException, which shows "Kullanıcı bilgileri yanlış" instead.
     */
    private void parseLoginData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");

            Log.d(" REsponse --> ", data);

            if(jsonObject.has("hata")){
                showRequiredParameterDialog("Hata", jsonObject.getString("hata"));
            }
            else
            {
                // The skip flag, the user record and the logged-in flag are all stored before
                // MainActivity is started and this screen finishes.
                new AppConstants().setSharedIsAtla(false,this);
                new AppConstants().setSharedUser(jsonObject.getString("ID"), jsonObject.getString("ad"), jsonObject.getString("soyad"), jsonObject.getString("email"), jsonObject.getString("telefon"),jsonObject.getString("cinsiyet") , jsonObject.getString("adres"), jsonObject.getString("kAdi"), this);
                new AppConstants().setSharedIsLogin(true, this);
                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                finish();
            }

            // Runs on both branches, after finish on success, so the progress dialog is hidden
            // whatever the reply held.
            progressDialog.hide();

        } catch (JSONException e) {
            e.printStackTrace();
            showRequiredParameterDialog("Hata","Kullanıcı bilgileri yanlış");
            progressDialog.hide();
        }
    }
    /**
     * Follows the same flow as register, but posts kAdi, sifre and cihaz_id from the execute
     * arguments to the login endpoint and hands the reply to parseLoginData.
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
                            Log.e("request","login"+response);
                            parseLoginData(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showRequiredParameterDialog("Hata","Giriş bilgileriniz hatalı. Lütfen kontrol edip tekrar deneyin.");
                            Log.e("Error", "msg==>" + error);
                            progressDialog.hide();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params2 = new LinkedHashMap<String, String>();
                    // The parameter positions must match the argument order passed to execute in
                    // parseRegisterData.
                    params2.put("kAdi", params[0]);
                    params2.put("sifre", params[1]);
                    params2.put("cihaz_id", params[2]);
                    Log.e("request","login"+params2.keySet());
                    return params2;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(stringRequest);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    private class getPolicy extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            // A GET with no request body; the listener receives the reply only if it parses as a
            // JSON object.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, AppConstants.APP_POLICY
                    , null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i("onResponse policy", response.toString());

                    parsePolicy(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed policy request is only logged, and sozlesmeMetni keeps its previous
                    // text.
                    Log.e("onError Privacy", error.toString());

                }
            }) {


            };
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
            // Adding request to request queue
            AppController.getInstance().getRequestQueue().add(jsonObjReq);
            return "";

        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
    /**
     * Each array element overwrites sozlesmeMetni, so only the last one is kept. Example: result
     * ["a", "b"] leaves "b". An empty array or a missing "result" key leaves the previous text.
     */
    private void parsePolicy(JSONObject response){
        try {
            JSONArray jsonArray=response.getJSONArray("result");

            for(int i=0;i<jsonArray.length();i++){
                sozlesmeMetni=jsonArray.getString(i);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
