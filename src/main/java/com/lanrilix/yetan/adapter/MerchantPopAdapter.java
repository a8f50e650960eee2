package com.lanrilix.yetan.adapter;

import android.content.Context;

/**
 * Options of the merchant order filter popup (1 order type, 2 order status), each filter keeping
 * its own chosen row.
 */
public class MerchantPopAdapter extends HomePopAdapter {

    public MerchantPopAdapter(Context context) {
        super(context);
    }
}
