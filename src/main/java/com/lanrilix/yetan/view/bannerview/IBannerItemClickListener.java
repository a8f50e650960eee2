/*
 * Callback receiving a tapped banner entry's view and its index.
 */
package com.lanrilix.yetan.view.bannerview;

import android.view.View;

public interface IBannerItemClickListener {

    void onItemClick(View view, int position);
}
