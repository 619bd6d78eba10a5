/*
 * Shows the privacy text. The SSSFragment base class fetches the endpoint set in the constructor,
 * and parseData is overridden to join every string in "result" in order. The joined text is
 * rendered with Html.fromHtml, so markup such as paragraph tags becomes formatting instead of
 * being shown as literal tags.
 */
package com.norrelor.clicklife.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrelor.clicklife.AppConstants;
import com.norrelor.clicklife.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The privacy and security text from the "gizlilik_guvenlik" endpoint. It is loaded like the FAQ
 * list, but its "result" array holds html text, which is shown as one text.
 */
public class SecurityFragment extends SSSFragment {
    TextView securityText;

    public SecurityFragment() {
        url = AppConstants.APP_GUVENLIK;
        title = "Gizlilik ve Güvenlik";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_security, null);
        // Kept in a field because parseData runs later, when the response arrives, and needs it to
        // set the text.
        securityText = v.findViewById(R.id.securityText);
        return v;
    }

    @Override
    void parseData(JSONObject response) {
        try {
            JSONArray result = response.getJSONArray("result");
            String metin = "";
            for (int i = 0; i < result.length(); i++) {
                // Entries are joined without separators, so ["<p>A</p>", "<p>B</p>"] gives
                // "<p>A</p><p>B</p>".
                metin += result.getString(i);
            }
            securityText.setText(Html.fromHtml(metin));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
