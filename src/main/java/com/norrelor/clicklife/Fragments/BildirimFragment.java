/*
 * Keeps SSSFragment's load-and-list behaviour unchanged and only points it at the notifications
 * endpoint with its own title.
 */
package com.norrelor.clicklife.Fragments;

import com.norrelor.clicklife.AppConstants;

/**
 * The notifications from the "bildirim" endpoint, shown like the FAQ list: each entry's title and
 * content.
 */
public class BildirimFragment extends SSSFragment {

    public BildirimFragment() {
        url = AppConstants.APP_BILDIRIM;
        title = "Bildirimler";
    }
}
