/*
 * Describes one outgoing mail: the account, subject and body, plus the valid To, Cc and Bcc
 * addresses. For each of those three kinds it also gives two separate lists, one for rejected
 * platform users and one for rejected custom addresses, so callers can report each apart.
 */
package com.fr.decision.email;

import java.util.List;

/**
 * 一封发给平台用户和自定义地址的邮件, 以及其中无效的收件人
 */
public interface DecisionEmailProvider {

    /**
     * @return 发件账号id
     */
    String getEmailAccountId();

    String getSubject();

    String getBodyContent();

    /**
     * @return 有效的收件、抄送、密送地址
     */
    List<String> getToAddresses();

    List<String> getCarbonCopyAddresses();

    List<String> getBlindCarbonCopyAddresses();

    /**
     * @return 找不到或没有邮箱的平台用户, 以及格式不对的自定义地址
     */
    List<String> getInvalidToUsers();

    List<String> getInvalidCustomToAddresses();

    List<String> getInvalidCarbonCopyUsers();

    List<String> getInvalidCustomCarbonCopyAddresses();

    List<String> getInvalidBlindCarbonCopyUsers();

    List<String> getInvalidCustomBlindCarbonCopyAddresses();
}
