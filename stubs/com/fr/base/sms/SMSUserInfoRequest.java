/*
 * Stand-in for com.fr.base.sms.SMSUserInfoRequest of the vendor's cloud SMS client (not served): the
 * market call that asks for the SMS account's templates, signs and balance. It has no parameters.
 */
package com.fr.base.sms;

import com.fr.base.top.MarketApiRequest;

import java.util.Collections;
import java.util.Map;

public class SMSUserInfoRequest implements MarketApiRequest {

    @Override
    public String getApiMethodName() {
        return "sms.user.info";
    }

    @Override
    public Map<String, Object> getParams() {
        return Collections.emptyMap();
    }
}
