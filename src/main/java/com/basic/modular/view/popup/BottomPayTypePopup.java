package com.basic.modular.view.popup;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The choice of how to pay (balance, a bank card, adding a card), from the bottom; a tap closes it.
 */
public class BottomPayTypePopup extends BottomPopup {

    public interface OnItemClickListener {
        void onItemClick(View v, int position, String item);
    }

    public BottomPayTypePopup(Context context) {
        super(context);
    }

    public void showPopupWindow(List<String> items, OnItemClickListener listener) {
        showPopupWindow(items, (view, position) -> {
            listener.onItemClick(view, position, items.get(position));
            return true;
        });
    }
}
