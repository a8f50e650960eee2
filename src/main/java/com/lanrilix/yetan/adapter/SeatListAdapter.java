package com.lanrilix.yetan.adapter;

import android.content.Context;

/**
 * The seats of one seat type at a bar, as the booking sheet shows them.
 */
public class SeatListAdapter extends TableSeatListAdapter {

    public SeatListAdapter(Context context) {
        super(context);
    }
}
