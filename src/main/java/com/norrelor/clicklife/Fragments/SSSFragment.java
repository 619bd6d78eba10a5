/*
 * Loads a list of titled entries from a JSON endpoint and shows them in a ListView. initView
 * starts getSss, which queues a GET on the app's Volley queue. The response listener hands the
 * object to parseData, which builds the models and sets a new CustomAdapter. The url and title
 * fields choose what is loaded and what the toolbar shows, and the back key returns to the main
 * screen inside the same activity.
 */
package com.norrelor.clicklife.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norrelor.clicklife.AppConstants;
import com.norrelor.clicklife.AppController;
import com.norrelor.clicklife.CustomAdapter;
import com.norrelor.clicklife.MainActivity;
import com.norrelor.clicklife.Models;
import com.norrelor.clicklife.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SSSFragment extends Fragment {
    /**
     * Found in initView. parseData replaces its adapter on each successful response.
     */
    ListView listView;
    /**
     * The list's endpoint and toolbar title. BildirimFragment and SecurityFragment set their own.
     */
    String url = AppConstants.APP_SSS;
    String title = "S.S.S.";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_sss, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view must be focusable and hold focus, or the back key listener never receives
        // events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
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
        // The request starts before the title is set; the list is filled later, when the reply
        // arrives on the main thread.
        listView = view.findViewById(R.id.listView);
        new getSss().execute();

        ((MainActivity) getActivity()).setToolbarName(title);

    }
    /**
     * This method is used to parse the response and display the entries in the list
     */
    void parseData(JSONObject response) {

        try {
            // Expects a "result" array whose elements each hold "baslik" and "icerik". A missing
            // key or wrong type at any element throws, the catch only prints the trace, and the
            // list keeps its old adapter. An empty array gives an empty list. The first Models
            // argument is always "".
            JSONArray sss = response.getJSONArray("result");
            List<Models> models =new ArrayList<>();
            for (int i = 0; i < sss.length(); i++) {
                JSONObject jsonObject = sss.getJSONObject(i);
                models.add(new Models("", jsonObject.getString("baslik"), jsonObject.getString("icerik")));
            }
            CustomAdapter adapter = new CustomAdapter(getActivity(), models);

            listView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class getSss extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // The GET request is sent with no body.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("onResponse Privacy", response.toString());
                            parseData(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged, so the list stays as it was.
                    Log.e("onError Privacy", error.toString());
                }
            }) {

            };
            // Sets a 30 second timeout with no retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
            // Uses the app's one queue rather than the activity, so the queue does not depend on
            // the fragment being attached and is not started again for every view.
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
            try {
                // Holds the background thread for one second after queuing. The reply does not
                // wait on this, since Volley delivers it through the listener.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Unused, because onPostExecute is empty.
            return "";
        }


        @Override
        protected void onPostExecute(String result) {

        }
    }


}
