/*
 * Feeds a list of Models to a list widget, showing each item's baslik and icerik in a list_row
 * layout; the list is held by reference, not copied.
 */
package com.norrelor.clicklife;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Models> models;

    public CustomAdapter(Activity context, List<Models> models) {
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids stay tied to an item only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the passed-in view is not reused, so nothing
        // carries over between positions.
        view = inflater.inflate(R.layout.list_row, null);
        TextView titleView = view.findViewById(R.id.textViewUserName);
        TextView contentView = view.findViewById(R.id.textViewSystemClock);

        Models model = models.get(position);
        titleView.setText(model.getBaslik());
        contentView.setText(model.getIcerik());

        return view;
    }
}
