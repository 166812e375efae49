/*
 * Sends one templated SMS per distinct phone number, merging the user group's phones with an
 * explicit number list; the factory method of sets both sources.
 */
package com.fr.dp.notice;

import com.fr.base.sms.SMSManager;
import com.fr.dp.DPDecisionUserGroup;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SMSMessageNotice implements MessageNotice {

    private DPDecisionUserGroup userGroup;

    private List<String> phoneNumbers;


    public void setUserGroup(DPDecisionUserGroup userGroup) {
        this.userGroup = userGroup;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * 发送短息快捷方法
     */
    public void send(String tCode, Map<String, String> params) {
        // Availability is checked once up front, so a disabled SMS service fails before any number
        // is gathered.
        if (!SMSManager.getInstance().isSMSAvailable()) {
            throw FineDPException.asException(MessageErrorCode.SMS_NOT_ENABLE);
        }

        // A set merges the two sources, so a number present in both the group and the list gets
        // one message.
        Set<String> userPhones = new HashSet<>();
        if (this.userGroup != null) {
            userPhones.addAll(this.userGroup.getUserGroupPhone());
        }
        userPhones.addAll(this.phoneNumbers);

        // The try wraps the whole loop, so the first failing number stops the remaining sends; the
        // error is logged and rethrown as a FineDPException.
        try {
            for (String phoneNumber : userPhones) {
                SMSManager.getInstance().sendSMS(tCode, phoneNumber, params, "");
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(MessageErrorCode.SMS_NOT_ENABLE, e.getMessage());
        }
    }

    public static SMSMessageNotice of(DPDecisionUserGroup userGroup, List<String> phoneNumbers) {
        SMSMessageNotice notice = new SMSMessageNotice();
        notice.setUserGroup(userGroup);
        notice.setPhoneNumbers(phoneNumbers);
        return notice;
    }

}
