package com.lanrilix.yetan.fragment.redcard;

/**
 * My coupons that expire soon (RedCardActivity's second tab).
 */
public class RedCardInvalidFragment extends RedCardFragment {

    @Override
    protected boolean isExpiring() {
        return true;
    }
}
