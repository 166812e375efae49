/*
 * Stand-in for com.fr.base.operator.MarketApiOperator, the vendor's workspace operator of the cloud
 * market (not served): gives the market token of the signed-in account. Taken from the workspace
 * (WorkContext.getCurrent().get(MarketApiOperator.class)).
 */
package com.fr.base.operator;

import com.fr.base.top.MarketServiceToken;

public interface MarketApiOperator {

    /**
     * @return the account's SMS service token; not available when no account is signed in
     */
    MarketServiceToken getToken();
}
