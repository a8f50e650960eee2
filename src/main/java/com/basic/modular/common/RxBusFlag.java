/*
 * Defines public static final String constants, one per named event or flag, with no methods or
 * instance state. Most values begin with a group prefix such as mine_, circle_, im_ or bar_, and
 * every value here is a distinct lowercase string, so no two keys are equal under equals. Because
 * they are compile-time constants, the compiler copies each value into every class that refers to
 * it. Code built against an older value keeps that value until it is recompiled.
 */
package com.basic.modular.common;

public class RxBusFlag {

    public static final String LOGIN_SUCCESS_UPDATE = "login_success_update";
    public static final String REFRESH_TABLE_LIST = "refresh_table_list";
    public static final String BAR_TABLE_CANCEL = "bar_table_cancel";
    public static final String REFRESH_TABLE_CANCEL = "refresh_table_cancel";

    public static final String BAR_GOODS_ORDER_SUBMIT = "bar_goods_order_submit";
    public static final String BAR_GOODS_ORDER_UPDATE = "bar_goods_order_update";
    public static final String BAR_GOODS_CART_UPDATE = "bar_goods_cart_update";
    public static final String BAR_GOODS_CANCEL = "bar_goods_cancel";

    public static final String REFRESH_DYNAMIC_AND_NEAR_ITEM = "refresh_dynamic_and_near_item";
    public static final String REFRESH_COIN = "refresh_coin";
    public static final String SEND_GIFT = "send_gift";
    /**
     * Several values are prefixes of others, for example refresh_dynamic of
     * refresh_dynamic_and_near_item and im_message_table of im_message_table_pay. Matching with
     * startsWith instead of equals would therefore treat separate keys as one.
     */
    public static final String REFRESH_DYNAMIC = "refresh_dynamic";
    public static final String CIRCLE_STICK_OR_NOT_NEW = "circle_stick_or_not_new";
    public static final String CIRCLE_PUBLISH_POST = "circle_publish_post";
    public static final String CIRCLE_REFRESH_POST_ITEM = "circle_refresh_post_item";

    public static final String TABLE_MESSAGE = "table_message";

    public static final String MINE_WALLET_UPDATE = "mine_wallet_update";
    /**
     * The names and values differ here: MINE_UPDATE_PHOTOS carries mine_update_avatar and
     * MINE_ADD_NEW_PHOTOS carries mine_add_new_avatar. Any code that compares against the literal
     * text must use the value, not the name.
     */
    public static final String MINE_UPDATE_PHOTOS = "mine_update_avatar";
    public static final String MINE_ADD_NEW_PHOTOS = "mine_add_new_avatar";
    public static final String MINE_UPDATE_MORE = "mine_update_more";
    public static final String MINE_UPDATE_SHOW_CAR = "mine_update_show_car";
    public static final String MINE_UPDATE_PAY_PASSWORD = "mine_update_pay_password";
    public static final String MINE_UPDATE_LOGIN_PASSWORD = "mine_update_login_password";
    /**
     * The three BANK_CARD constants carry bank_type values, so a search for bank_card text will
     * not find them.
     */
    public static final String MINE_BANK_CARD_SELECT = "mine_bank_type_select";
    public static final String MINE_BANK_CARD_UPDATE = "mine_bank_type_update";
    public static final String MINE_BANK_CARD_WITHDRAWAL = "mine_bank_type_withdrawal";
    public static final String MINE_UPDATE_NIKE_NAME = "mine_update_nike_name";
    public static final String MINE_UPDATE_BIRTHDAY = "mine_update_birthday";
    public static final String MINE_UPDATE_CITY = "mine_update_city";
    public static final String MINE_ORDER_APPRAISE = "mine_order_appraise";
    public static final String MINE_ORDER_STATUS_UPDATE = "mine_order_status_update";
    public static final String MINE_UPDATE_MY_INFO = "mine_update_my_info";
    public static final String MINE_ID_CARD_VERIFY = "mine_id_card_verify";
    public static final String MINE_CAR_VERIFY = "mine_car_verify";
    /**
     * mine_car_verify_not begins with mine_car_verify, so only an exact equals comparison keeps
     * the two keys apart.
     */
    public static final String MINE_CAR_VERIFY_NOT = "mine_car_verify_not";
    public static final String MINE_REAL_PERSON_VERIFY = "mine_real_person_verify";
    public static final String LINK = "link";
    public static final String SHOW_SVG = "show_svg";
    public static final String IM_MESSAGE_TABLE = "im_message_table";
    public static final String IM_MESSAGE_TABLE_PAY = "im_message_table_pay";
    /**
     * im_message_order is a prefix of both im_message_order_consume and im_message_order_wx_pay
     * below.
     */
    public static final String IM_MESSAGE_ORDER = "im_message_order";
    public static final String IM_MESSAGE_ORDER_CONSUME = "im_message_order_consume";
    public static final String IM_MESSAGE_ORDER_WX_PAY = "im_message_order_wx_pay";

    public static final String IM_MESSAGE_INTERACT = "im_message_interact";
    public static final String IM_MESSAGE_OFFICIAL = "im_message_official";
    public static final String IM_MESSAGE_POST = "im_message_post";
    public static final String IM_MESSAGE_WHO_SEE_ME = "im_message_who_see_me";

    public static final String IM_MESSAGE_COUNT = "im_message_count";

    public static final String IM_GROUP_LEAVE_REMOVE = "im_group_leave_remove";

    public static final String MINE_RECHARGE_VIP = "mine_recharge_vip";

    /**
     * These MINE_ constants carry im_ values, so filtering keys by the mine_ prefix of their
     * values would skip them. MINE_BANK_CARD_PAY_SUCCESS keeps the mine_ prefix.
     */
    public static final String MINE_OTHER_PAY_SUCCESS = "im_other_pay_success";

    public static final String MINE_WX_PAY_SUCCESS = "im_wx_pay_success";
    public static final String MINE_BANK_CARD_PAY_SUCCESS = "mine_bank_pay_success";

    public static final String MINE_ORDER_REFUND = "mine_order_refund";

    public static final String MINE_ATTENTION = "mine_attention";

    public static final String MINE_UN_ATTENTION = "mine_un_attention";
    public static final String MINE_NO_PULL_BLACK = "mine_no_pull_black";
    public static final String MINE_PULL_BLACK = "mine_pull_black";
    public static final String MINE_UPDATE_SIGN = "mine_update_sign";
    public static final String MINE_REFRESH_DYNAMIC_LIST = "mine_refresh_dynamic_list";
    public static final String MINE_DELETE_DYNAMIC = "mine_delete_dynamic";
    public static final String MINE_DELETE_CIRCLE = "mine_delete_circle";
    public static final String MINE_SEE_CIRCLE = "mine_see_circle";

    public static final String MINE_GIFT_CLOSE_LIST = "mine_gift_close_list";
    public static final String MINE_TABLE_CLOSE_HISTORY = "mine_table_close_history";
    /**
     * mine_update_self_info and MINE_UPDATE_MY_INFO's mine_update_my_info are distinct keys, so a
     * value sent under one never equals the other.
     */
    public static final String MINE_UPDATE_SELF_INFO = "mine_update_self_info";
    public static final String MINE_UPDATE_REMARK = "mine_update_remark";

    public static final String CIRCLE_CREATE_POST_BAR = "circle_create_post_bar";
    public static final String CIRCLE_JOIN_POST_BAR = "circle_join_post_bar";
    public static final String CIRCLE_QUIT_POST_BAR = "circle_quit_post_bar";
    public static final String CIRCLE_DISMISS_POST_BAR = "circle_dismiss_post_bar";
    public static final String CIRCLE_REFRESH_POST_BAR = "circle_refresh_post_bar";

    public static final String CIRCLE_STICK_OR_NOT_HOT = "circle_stick_or_not_hot";
    public static final String CIRCLE_STICK_OR_NOT_USER = "circle_stick_or_not_user";

    public static final String CIRCLE_SHIELD_POST = "circle_shield_post";
    public static final String CIRCLE_SHIELD_DYNAMIC = "circle_shield_dynamic";

    public static final String CIRCLE_POST_BAR_NON_EXISTENT = "circle_post_bar_non_existent";
}
