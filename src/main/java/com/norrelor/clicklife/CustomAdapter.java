package com.norrelor.clicklife;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each Models item as one list_row: the title comes from getBaslik and the second line from
 * getIcerik.
 */
public class CustomAdapter extends BaseAdapter {

    private LayoutInflater userInflater;
    private List<Models> userList;

    public CustomAdapter(Activity context, List<Models> users) {
        userInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        userList = users;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = userInflater.inflate(R.layout.list_row, null);
        TextView userNameView = view.findViewById(R.id.textViewUserName);
        TextView systemClockView = view.findViewById(R.id.textViewSystemClock);

        Models user = userList.get(position);
        userNameView.setText(user.getBaslik());
        systemClockView.setText(user.getIcerik());

        return view;
    }
}
