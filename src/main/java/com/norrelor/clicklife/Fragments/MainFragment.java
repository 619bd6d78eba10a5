/*
 * Builds the home screen's store list. When the view is created, a background task queues a Volley
 * GET on the shared queue, and the response listener fills magazalar and the adapter. The model
 * list and the adapter's title strings are filled in the same loop, so a row's position indexes
 * both. The click handler relies on that to open the matching store's url.
 */
package com.norrelor.clicklife.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norrelor.clicklife.AppConstants;
import com.norrelor.clicklife.AppController;
import com.norrelor.clicklife.ModelMagaza;
import com.norrelor.clicklife.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store list, MainActivity's home. Loads the stores from the "magaza" endpoint, shows each
 * store's title in a row and opens the store's url when its row is tapped.
 */
public class MainFragment extends Fragment {
    ListView listView;
    /**
     * Runs parallel to the adapter's rows, so index i here is row i on screen; it is cleared and
     * refilled on every response.
     */
    List<ModelMagaza> magazalar = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Reuses the FAQ layout only for its ListView with id listView. It is inflated without a
        // parent, so no container layout params are applied.
        View v = inflater.inflate(R.layout.fragment_sss, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses position to index magazalar, which only matches while it holds the same
                // entries in the same order as the adapter; ACTION_VIEW lets the system choose the
                // app that shows the url.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(magazalar.get(position).getUrl())));
            }
        });
        // Runs on every view creation, so each time this fragment's view is rebuilt the stores
        // load again.
        new getMagaza().execute();
    }

    /**
     * Reads the "result" array into ModelMagaza items and shows their titles in list_row.
     */
    private void parseData(JSONObject response) {
        try {
            JSONArray result = response.getJSONArray("result");
            List<String> basliklar = new ArrayList<>();
            // Cleared so a new response replaces the entries instead of appending to them. The
            // whole parse sits in one try, so one bad entry stops the loop. The adapter is then
            // left as it was, while magazalar keeps the entries read so far.
            magazalar.clear();
            for (int i = 0; i < result.length(); i++) {
                JSONObject jsonObject = result.getJSONObject(i);
                // All five keys must be present in every entry, otherwise getString throws
                // JSONException and the rest of the list is skipped.
                ModelMagaza magaza = new ModelMagaza(jsonObject.getString("id"), jsonObject.getString("baslik"),
                        jsonObject.getString("url"), jsonObject.getString("uniqbaslik"), jsonObject.getString("icon"));
                magazalar.add(magaza);
                basliklar.add(magaza.getBaslik());
            }
            // Each row uses list_row with the store's title in textViewUserName; for example three
            // entries give rows at positions 0 to 2.
            listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.list_row, R.id.textViewUserName, basliklar));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class getMagaza extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Only builds and queues the request. Volley makes the network call on its own threads
            // and delivers onResponse or onErrorResponse on the main thread, so parseData may
            // touch the ListView.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, AppConstants.APP_MAGAZA, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            parseData(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("onError Magaza", error.toString());
                }
            });
            // Sets a 30 second timeout with zero retries, so a slow or failed load is only logged
            // and the list stays empty.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
            // The task's result is never read; the work finishes in the listeners.
            return "";
        }
    }
}
