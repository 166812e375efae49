package com.fr.dp.component.domain.entities.entity;

import com.fr.dp.component.infrastructure.executor.sender.MessageSender;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.notice.MessageErrorCode;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;

/**
 * Placeholder entity for when no notification type is chosen. check always adds one failure, while
 * renderParam and buildSender throw the no-notification-type error, so it can never produce a
 * sender. encrypt and decrypt do nothing.
 */
public class EmptyMessage implements MessageEntity {
    @Override
    public MessageEntity renderParam(List<DPParam> params) {
        throw FineDPException.asException(MessageErrorCode.NO_NOTIFICATION_TYPE_ERROR);
    }

    @Override
    public void check(List<ValidityResult> result) {
        // Reports a failure instead of throwing, so validation callers get a result in the list
        // like any other problem.
        result.add(ValidityResult.ofFalseLocal("Dec-Fdl_MessageErrorCode-11"));
    }

    @Override
    public MessageSender buildSender() {
        throw FineDPException.asException(MessageErrorCode.NO_NOTIFICATION_TYPE_ERROR);
    }

    @Override
    public void encrypt(String encryptType) {
    }

    @Override
    public void decrypt(String encryptType) {
    }

    @Override
    public String getType() {
        return "";
    }
}
