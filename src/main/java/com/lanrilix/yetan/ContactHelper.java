package com.lanrilix.yetan;

/**
 * Contact list customisation for the UIKit: the app shows its own contact screens
 * (ContactListActivity), so the UIKit's list needs none.
 */
public class ContactHelper {

    public static void init() {
    }
}
