/*
 * Shows a profile form filled from the stored user preferences and sends edits of the profile and
 * of the password to the server. initView looks up the views, fills them from
 * SHARED_USER_INFORMATION and attaches the two button listeners. Each listener checks its own
 * fields and, only if all pass, starts updateInfo or updatePass. Those tasks build a Volley POST
 * and put it on the shared queue; the reply reaches listeners that hide the progress dialog and
 * report through showRequiredParameterDialog. The radio listener, getParams and the success
 * handler all share genderRadio, and onAttach must have set mActivity before any dialog can
 * appear.
 */
package com.norrelor.clicklife.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norrelor.clicklife.AppConstants;
import com.norrelor.clicklife.AppController;
import com.norrelor.clicklife.MainActivity;
import com.norrelor.clicklife.R;
import com.norrelor.clicklife.ShowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    /**
     * Context given in onAttach; showRequiredParameterDialog builds its dialogs on it and shows
     * nothing while it is still null.
     */
    protected Context mActivity;

    /**
     * Error flags for the profile form and the password form. Each click handler resets its own
     * flag to false before checking, so an earlier failure does not block a later valid submit.
     */
    boolean isHata = false, isHataPass = false;
    /**
     * Shown in onPreExecute of both tasks and hidden only in the Volley response or error
     * listeners. It is not hidden in onPostExecute because doInBackground returns as soon as the
     * request is queued, long before any reply.
     */
    ShowDialog progressDialog;
    /**
     * Set when the stored preference is read and when the user picks a gender, and read back in
     * getParams to choose the "cinsiyet" value that is sent.
     */
    String genderRadio = "";

    /**
     * Profile fields. initView fills them from the preferences, and getParams reads them when the
     * request body is built.
     */
    EditText edtName;
    EditText edtSurname;
    EditText edtEmail;
    EditText edtPhoneNumber;
    EditText edtAdressTv;
    EditText edtUserName;

    /**
     * Password form fields. edtUserNamePassword is prefilled with the stored kAdi and sent as the
     * account name with the password change.
     */
    EditText edtOldPassword;
    EditText edtNewPassword;
    EditText edtNewPasswordAgain;
    EditText edtUserNamePassword;


    RadioGroup radio_group_gender;
    RadioButton radio_gender_male;
    RadioButton radio_gender_female;


    Button updateInfoBtn;
    Button updatePasswordBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Lets the fragment take part in the options menu callbacks of its activity.
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_profile, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view must be focusable and hold focus to receive key events; without this the
        // back key listener below is never called.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the press of the back key is handled, and it returns to the main screen
                // inside the same activity: the toolbar title goes back, the drawer closes,
                // main_container is hidden and main_container_main is shown. Returning true
                // consumes that press, while every other key event returns false and goes on to
                // other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((MainActivity)getActivity()).setToolbarName("Demo-App");
                        ((MainActivity) getActivity()).closeDrawer();
                        ((MainActivity) getActivity()).getMain_container().setVisibility(View.GONE);
                        ((MainActivity) getActivity()).getMain_container_main().setVisibility(View.VISIBLE);
                        return true;
                    }
                }
                return false;
            }
        });

        initView(view);
    }

    private void initView(View view) {
        // One dialog instance is reused by both update tasks.
        progressDialog = new ShowDialog(getActivity());

        ((MainActivity) getActivity()).setToolbarName("Profil");

        radio_group_gender=view.findViewById(R.id.radio_group_gender);
        radio_gender_male=view.findViewById(R.id.radio_gender_male);
        radio_gender_female=view.findViewById(R.id.radio_gender_female);

        edtName=view.findViewById(R.id.edtName);
        edtSurname=view.findViewById(R.id.edtSurname);
        edtEmail=view.findViewById(R.id.edtEmail);
        edtPhoneNumber=view.findViewById(R.id.edtPhoneNumber);
        edtAdressTv=view.findViewById(R.id.edtAdressTv);
        edtUserName=view.findViewById(R.id.edtUserName);

        updateInfoBtn=view.findViewById(R.id.updateInfoBtn);

        // The same preference file is read again in the success handler after setSharedUser. A
        // missing key gives an empty field.
        SharedPreferences prefs = AppController.getInstance().getSharedPreferences(AppConstants.SHARED_USER_INFORMATION, Context.MODE_PRIVATE);

        // The stored gender code is "0" for male, and any other value means female. A missing key
        // defaults to "0", so a user with no stored gender starts on male. For example, a stored
        // "1" gives genderRadio "Kadın" and checks the female button.
        if (prefs.getString("cinsiyet", "0").equals("0")){
            genderRadio = "Erkek";
            // No listener is attached yet, so this check notifies nobody, and genderRadio has to
            // be set by hand just above.
            radio_group_gender.check(R.id.radio_gender_male);
        }else {
            genderRadio = "Kadın";
            radio_group_gender.check(R.id.radio_gender_female);
        }
        radio_group_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the male button counts as female, matching getParams, which
                // sends "0" only for "Erkek".
                genderRadio = checkedId == R.id.radio_gender_male ? "Erkek" : "Kadın";
            }
        });
        edtName.setText(prefs.getString("userName", ""));
        edtSurname.setText(prefs.getString("userSurname", ""));
        edtEmail.setText(prefs.getString("email", ""));
        edtPhoneNumber.setText(prefs.getString("telefon", ""));
        edtAdressTv.setText(prefs.getString("adres", ""));
        edtUserName.setText(prefs.getString("kAdi", ""));



        edtOldPassword=view.findViewById(R.id.edtOldPassword);
        edtNewPassword=view.findViewById(R.id.edtNewPassword);
        edtNewPasswordAgain=view.findViewById(R.id.edtNewPasswordAgain);
        edtUserNamePassword=view.findViewById(R.id.edtUserNamePassword);

        updatePasswordBtn=view.findViewById(R.id.updatePasswordBtn);
        // The password form takes the stored kAdi, not the edited edtUserName. The success handler
        // refills only the profile fields, so a changed user name appears here only when the view
        // is built again.
        edtUserNamePassword.setText( prefs.getString("kAdi", ""));

        updateInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every required field is checked even after one fails, so all errors are gathered
                // into one message, one line each. A field that passes gets the normal background
                // back, which clears a highlight left by an earlier click. For example, empty name
                // and email turn both fields red and list the two lines in that order.
                String notValidParameters = "";
                isHata = false;
                if (edtName.getText().toString().isEmpty()){
                  isHata = true;
                  edtName.setBackgroundResource(R.drawable.error_background);
                  notValidParameters += "\nİsim boş bırakılamaz";
                }else {
                    edtName.setBackgroundResource(R.drawable.edittext_background);
                }

                if (edtSurname.getText().toString().isEmpty()){
                    isHata = true;
                    edtSurname.setBackgroundResource(R.drawable.error_background);
                    notValidParameters += "\nSoyisim boş bırakılamaz";
                }else {
                    edtSurname.setBackgroundResource(R.drawable.edittext_background);
                }

                if (edtEmail.getText().toString().isEmpty()){
                    isHata = true;
                    edtEmail.setBackgroundResource(R.drawable.error_background);
                    notValidParameters += "\nMail boş bırakılamaz";
                }else {
                    edtEmail.setBackgroundResource(R.drawable.edittext_background);
                }

                if (edtPhoneNumber.getText().toString().isEmpty()){
                    isHata = true;
                    edtPhoneNumber.setBackgroundResource(R.drawable.error_background);
                    notValidParameters += "\nTelefon numarası boş bırakılamaz";
                }else {
                    edtPhoneNumber.setBackgroundResource(R.drawable.edittext_background);
                }

                // edtAdressTv has no check, so an empty address is sent as it is.
                if (edtUserName.getText().toString().isEmpty()){
                    isHata = true;
                    edtUserName.setBackgroundResource(R.drawable.error_background);
                    notValidParameters += "\nKullanıcı adı boş bırakılamaz";
                }else {
                    edtUserName.setBackgroundResource(R.drawable.edittext_background);
                }

                // The task starts only when every check passed. Otherwise nothing is sent and the
                // gathered lines are shown under the "Uyarı" title.
                if (!isHata){
                    new updateInfo().execute();
                }else {
                    showRequiredParameterDialog("Uyarı", notValidParameters);
                }
            }
        });

        updatePasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String notValidParameters = "";
                isHataPass = false;

                // As in the profile form, each failed check highlights its field and adds a line,
                // and a field that passes has its highlight cleared.
                if (edtOldPassword.getText().toString().isEmpty() == true){
                    isHataPass = true;
                    edtOldPassword.setBackgroundResource(R.drawable.error_background);
                    notValidParameters += "\nŞifre boş bırakılamaz";
                }else {
                    edtOldPassword.setBackgroundResource(R.drawable.edittext_background);
                }

                if (edtNewPassword.getText().toString().isEmpty() == true){
                    isHataPass = true;
                    edtNewPassword.setBackgroundResource(R.drawable.error_background);
                    notValidParameters += "\nŞifrenizi tekrar yazın";
                }else {
                    edtNewPassword.setBackgroundResource(R.drawable.edittext_background);
                }

                // The two entries are compared as exact strings, so case and spaces count; for
                // example "abc" against "abd" marks the repeat field. Two empty entries pass this
                // check, but the empty new password has already set the flag above.
                if (!edtNewPassword.getText().toString().equals(edtNewPasswordAgain.getText().toString())){
                    isHataPass = true;
                    edtNewPasswordAgain.setBackgroundResource(R.drawable.error_background);
                    notValidParameters += "\nŞifreler eşleşmiyor.";
                }else {
                    edtNewPasswordAgain.setBackgroundResource(R.drawable.edittext_background);
                }

                // edtUserNamePassword is not checked, so its value is sent even if the user
                // cleared it.
                if (!isHataPass){
                    new updatePass().execute();
                }else {
                    showRequiredParameterDialog("Uyarı", notValidParameters);
                }

            }
        });
    }

    /**
     * The background step only builds and queues the profile update; Volley does the network work
     * on its own threads. Its listeners run on the main thread, so they may touch the views
     * directly.
     */
    private class updateInfo extends AsyncTask<String, String, String> {


        /**
         * Runs on the main thread before doInBackground, so the dialog is up before the request is
         * queued.
         */
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    AppConstants.APP_PROFILE_UPDATE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("request", "login" + response);
                            progressDialog.hide();
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // Success depends on whether the raw text contains "result"
                                // anywhere, not on the parsed keys. If it does not, the "hata"
                                // value is shown instead. If the key read here is absent,
                                // getString throws, the catch only prints the trace, and no dialog
                                // appears.
                                if (response.contains("result") == true) {
                                    SharedPreferences userInfo = AppController.getInstance().getSharedPreferences(AppConstants.SHARED_USER_INFORMATION, Context.MODE_PRIVATE);

                                    AppConstants appConstans = new AppConstants();
                                    // The stored ID is kept, and the gender is stored as the code
                                    // that getParams sent. All other values come from the form as
                                    // it is when the reply arrives.
                                    appConstans.setSharedUser(userInfo.getString("id", ""), edtName.getText().toString(), edtSurname.getText().toString(), edtEmail.getText().toString(), edtPhoneNumber.getText().toString(), genderRadio.equals("Erkek") ? "0" : "1", edtAdressTv.getText().toString(), edtUserName.getText().toString(), getActivity());

                                    showRequiredParameterDialog("Bilgilendirme", jsonObject.getString("result"));

                                    // The form and radio group are refilled from the preference
                                    // file, so they show what it holds after setSharedUser, with
                                    // gender taken from the stored code rather than the radio
                                    // state.
                                    SharedPreferences prefs = AppController.getInstance().getSharedPreferences(AppConstants.SHARED_USER_INFORMATION, Context.MODE_PRIVATE);

                                    if (prefs.getString("cinsiyet", "0").equals("0")){
                                        genderRadio = "Erkek";
                                        // The listener from initView is attached now, so this
                                        // check also runs it, and it sets genderRadio to the same
                                        // value.
                                        radio_group_gender.check(R.id.radio_gender_male);
                                    }else {
                                        genderRadio = "Kadın";
                                        radio_group_gender.check(R.id.radio_gender_female);
                                    }
                                    edtName.setText(prefs.getString("userName", ""));
                                    edtSurname.setText(prefs.getString("userSurname", ""));
                                    edtEmail.setText(prefs.getString("email", ""));
                                    edtPhoneNumber.setText(prefs.getString("telefon", ""));
                                    edtAdressTv.setText(prefs.getString("adres", ""));
                                    edtUserName.setText(prefs.getString("kAdi", ""));

                                }  else {
                                    showRequiredParameterDialog("Hata", jsonObject.getString("hata"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showRequiredParameterDialog("Hata", "Güncelleme işlemi devam ederken bir hata ile karşılaşıldı");
                    Log.e("Error", "msg==>" + error);
                    progressDialog.hide();
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // LinkedHashMap keeps the fields in insertion order in the form body. Volley
                    // calls getParams when it builds the body, so the values are read from the
                    // fields at send time, not at click time.
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("ad", edtName.getText().toString());
                    params.put("soyad", edtSurname.getText().toString());
                    params.put("email", edtEmail.getText().toString());
                    params.put("telefon", edtPhoneNumber.getText().toString());
                    // This uses the same mapping as initView and the success handler: "Erkek"
                    // becomes "0", and anything else becomes "1".
                    if (genderRadio.equals("Erkek")){
                        params.put("cinsiyet", "0");
                    }else {
                        params.put("cinsiyet", "1");
                    }
                    params.put("adres", edtAdressTv.getText().toString());
                    params.put("kAdi", edtUserName.getText().toString());
                    Log.e("request", "Info" + params);
                    return params;
                }
            };
            // Sets a 30 second timeout with zero retries and a backoff multiplier of 1. A POST
            // that times out is sent once and then reported through the error listener.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
            // Every request goes on the app's one queue.
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(stringRequest);

            // The return value is unused. onPostExecute is empty and runs right after queuing,
            // before any reply.
            return "";
        }


        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Follows the same flow as updateInfo but for the password endpoint. On success it only shows
     * a message and changes no preference or field.
     */
    private class updatePass extends AsyncTask<String, String, String> {


        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    AppConstants.APP_PASSWORD_UPDATE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("request", "login" + response);
                            progressDialog.hide();
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // The same substring test as the profile reply, with the same
                                // silent catch when the key read is absent.
                                if (response.contains("result") == true) {
                                    showRequiredParameterDialog("Bilgilendirme", jsonObject.getString("result"));
                             }  else {
                                    showRequiredParameterDialog("Hata", jsonObject.getString("hata" ));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showRequiredParameterDialog("Hata", "Güncelleme işlemi devam ederken bir hata ile karşılaşıldı");
                    Log.e("Error", "msg==>" + error);
                    progressDialog.hide();
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // All three password entries go to the server, the repeat included, along with
                    // the account name from the password form.
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("eskiSifre", edtOldPassword.getText().toString());
                    params.put("yeniSifre", edtNewPassword.getText().toString());
                    params.put("yeniSifreTkrr", edtNewPasswordAgain.getText().toString());
                    params.put("kAdi", edtUserNamePassword.getText().toString());
                    return params;
                }
            };
            // Same single-attempt, 30 second policy as the profile request.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(stringRequest);

            return "";
        }


        @Override
        protected void onPostExecute(String result) {

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that dialogs can be built while the fragment is attached.
        mActivity = context;
    }

    /**
     * Builds and shows a one-button dialog. It is cancelable, so back or a touch outside also
     * closes it. It does nothing while mActivity is null, that is before onAttach.
     */
    public void showRequiredParameterDialog(String title, String message) {
        if (mActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }

    }



}
