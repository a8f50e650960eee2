package com.lanrilix.yetan.adapter;

/** Item types of the order lists: a seat booking, a shared table, a drinks order. */
public class AdapterConstant {

    public static final int ORDER_RESERVE = 1;
    public static final int ORDER_TABLE = 2;
    public static final int ORDER_PRODUCT = 3;
}
