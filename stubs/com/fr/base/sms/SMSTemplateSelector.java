/*
 * Stand-in for com.fr.base.sms.SMSTemplateSelector of the vendor's cloud SMS client (not served): picks
 * the market template code for a template id and a receiving number. Which code the market keeps for
 * other regions' templates is the market's data, which can't be had here, so a number of any region
 * (SMSTemplateType) keeps the template id as its code; a number of no known region gives null.
 */
package com.fr.base.sms;

public class SMSTemplateSelector {

    private SMSTemplateSelector() {
    }

    public static String convertTemplateId(String tplId, String mobile) {
        for (SMSTemplateType type : SMSTemplateType.values()) {
            if (type.accept(mobile)) {
                return tplId;
            }
        }
        return null;
    }
}
