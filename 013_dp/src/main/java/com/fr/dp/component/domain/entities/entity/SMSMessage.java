/*
 * Holds an SMS notification: recipients come from a decision user group plus a comma-separated
 * list of custom numbers, alongside a signature, template code and template parameters.
 * renderParam makes a rendered copy, and check appends failures to a list. buildSender wraps the
 * group and the split custom numbers in an SMSMessageNotice for an SMSMessageSender. There are no
 * credentials to convert, so encrypt and decrypt do nothing.
 */
package com.fr.dp.component.domain.entities.entity;

import com.fr.dp.DPDecisionUserGroup;
import com.fr.dp.component.infrastructure.executor.sender.MessageSender;
import com.fr.dp.component.infrastructure.executor.sender.SMSMessageSender;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.entity.DPDecisionUserGroupEntity;
import com.fr.dp.notice.SMSMessageNotice;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.validaty.ValidityResult;
import com.fr.stable.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SMSMessage implements MessageEntity {

    public static final String TYPE = "smsMessage";

    private DPDecisionUserGroupEntity userGroup;
    private boolean toUserGroup;
    private boolean toCustomReceiver;
    private String customReceiver;

    private String sign;
    private String tCode;
    /**
     * Template parameters keyed by name; renderParam fills placeholders in the values only, never
     * in the keys.
     */
    private Map<String, String> smsParams;

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public MessageEntity renderParam(List<DPParam> params) {
        // Fills a fresh instance. The user group, sign and template code are copied as they are,
        // while the custom receivers and each parameter value are rendered.
        SMSMessage smsMessage = new SMSMessage();
        smsMessage.setUserGroup(this.userGroup);
        smsMessage.setCustomReceiver(ParamRenderUtil.renderParam(this.customReceiver, params));
        smsMessage.setSign(this.sign);
        smsMessage.settCode(this.tCode);
        // Needs smsParams to be non-null, and Collectors.toMap throws if any rendered value comes
        // back null.
        Map<String, String> map = this.smsParams
                .entrySet()
                .stream()
                .collect(Collectors.toMap(Map.Entry::getKey, param -> ParamRenderUtil.renderParam(param.getValue(), params)));
        smsMessage.setSmsParams(map);
        return smsMessage;
    }

    @Override
    public void check(List<ValidityResult> result) {
        // Fails only when both sources are empty: a group with at least one phone passes without a
        // custom receiver, and a custom receiver alone passes too.
        if (CollectionUtils.isEmpty(DPDecisionUserGroup.of(this.userGroup).getUserGroupPhone()) && !DevCheckUtils.check(this.customReceiver)) {
            result.add(ValidityResult.ofFalseLocal(
                    "Dec-Plugin_Prep_Executor_Check_SMS_Receivers_ERROR"
            ));
        }
        if (!DevCheckUtils.check(this.sign)) {
            result.add(ValidityResult.ofFalseLocal(
                    "Dec-Plugin_Prep_Executor_Check_SMS_SIGN_ERROR"
            ));
        }
        if (!DevCheckUtils.check(this.tCode)) {
            result.add(ValidityResult.ofFalseLocal(
                    "Dec-Plugin_Prep_Executor_Check_SMS_TCode_ERROR"
            ));
        }
    }

    @Override
    public MessageSender buildSender() {
        // A null receiver gives an empty list, so the notice still carries the group. "a， b"
        // becomes ["a", "b"] because the space is removed and the full-width comma becomes a
        // comma.
        List<String> customNumbers = this.customReceiver == null
                ? new ArrayList<>()
                : MessageUtils.formatCommaSelectionsWithList(this.customReceiver);
        SMSMessageNotice messageNotice = SMSMessageNotice.of(DPDecisionUserGroup.of(this.userGroup), customNumbers);
        return SMSMessageSender.of(messageNotice, this.tCode, this.smsParams);
    }

    @Override
    public void encrypt(String encryptType){}
    @Override
    public void decrypt(String encryptType){}

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String gettCode() {
        return tCode;
    }

    public void settCode(String tCode) {
        this.tCode = tCode;
    }

    public Map<String, String> getSmsParams() {
        return smsParams;
    }

    public void setSmsParams(Map<String, String> smsParams) {
        this.smsParams = smsParams;
    }

    public DPDecisionUserGroupEntity getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(DPDecisionUserGroupEntity userGroup) {
        this.userGroup = userGroup;
    }

    public boolean isToUserGroup() {
        return toUserGroup;
    }

    public void setToUserGroup(boolean toUserGroup) {
        this.toUserGroup = toUserGroup;
    }

    public boolean isToCustomReceiver() {
        return toCustomReceiver;
    }

    public void setToCustomReceiver(boolean toCustomReceiver) {
        this.toCustomReceiver = toCustomReceiver;
    }

    public String getCustomReceiver() {
        return customReceiver;
    }

    public void setCustomReceiver(String customReceiver) {
        this.customReceiver = customReceiver;
    }
}
