/*
 * Holds the server endpoint URLs and the SharedPreferences file names, and writes the user
 * profile, login flag and skip flag into those files. LoginActivity and MainActivity create a
 * throwaway instance for each write, then read the same files and keys back directly, so the file
 * names and keys here must match theirs.
 */
package com.norrelor.clicklife;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConstants {


    /**
     * Every endpoint below is this base plus a path, so changing the host here moves all of them.
     * The system property clicklife.base.url, when set, takes the default's place.
     */
    public static final String BASE_URL = System.getProperty("clicklife.base.url", "https://www.shopportal.example/uygulama_Api/");
    public static final String APP_POLICY = BASE_URL + "kullanici_sozlesmesi";
    public static final String APP_GUVENLIK = BASE_URL + "gizlilik_guvenlik";
    public static final String APP_SSS = BASE_URL + "sss";
    public static final String APP_BILDIRIM = BASE_URL + "bildirim";
    public static final String APP_REGISTER = BASE_URL + "uyeOl";
    public static final String APP_LOGIN = BASE_URL + "uye_giris";
    public static final String APP_PROFILE_UPDATE = BASE_URL + "uye_guncelle";
    public static final String APP_MAGAZA = BASE_URL + "magaza";
    public static final String APP_PASSWORD_UPDATE = BASE_URL + "sifre_guncelle";

    /**
     * Key in the default SharedPreferences under which LoginActivity keeps the push token it sends
     * as cihaz_id.
     */
    public static final String PREF_DEVICETOKEN = "deviceToken";
    public static String SHARED_USER_INFORMATION = "userInfo";
    /**
     * Same file name as SHARED_USER_INFORMATION, so the isLogin flag lives in the same file as the
     * profile fields.
     */
    public static String SHARED_IS_LOGIN = "userInfo";
    public static String SHARED_IS_ATLA = "atlaInfo";

    /**
     * Stores each profile field as a string under its own key; logout calls this with eight empty
     * strings to blank them. apply writes asynchronously, so readers see the values at once while
     * the disk write may finish later.
     */
    public void setSharedUser(String id, String user, String surname, String mail, String tel, String cins,String adres,String kullaniciadi, Context activity) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences(SHARED_USER_INFORMATION, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("id", id);
        editor.putString("userName", user);
        editor.putString("userSurname", surname);
        editor.putString("email", mail);
        editor.putString("telefon", tel);
        editor.putString("cinsiyet", cins);
        editor.putString("adres", adres);
        editor.putString("kAdi", kullaniciadi);
        editor.apply();

  }


    public void setSharedIsLogin(boolean isLogin,Context activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SHARED_IS_LOGIN , activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isLogin",isLogin);
        editor.apply();
    }
    /**
     * True, set by LoginActivity's skip button, sends LoginActivity straight on to MainActivity
     * and hides the profile entry there.
     */
    public void setSharedIsAtla(boolean atla,Context activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SHARED_IS_ATLA , activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("atla",atla);
        editor.apply();
    }




}
