/*
 * Defines the shared contract for notification messages and how Jackson picks the concrete class
 * when reading one: the "type" property selects a subtype by the names listed below, and a missing
 * type falls back to EmptyMessage.
 */
package com.fr.dp.component.domain.entities.entity;

import com.fr.dp.component.infrastructure.executor.sender.MessageSender;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

/**
 * visible = true also passes the type property on to the chosen subtype, and JsonIgnoreProperties
 * keeps it from being bound as an ordinary field, so getType stays a fixed value per class.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true, defaultImpl = EmptyMessage.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = EmailMessage.class, name = "email"),
        @JsonSubTypes.Type(value = WeChatRobotMessage.class, name = "WeChatRobot"),
        @JsonSubTypes.Type(value = WeChatApplicationMessage.class, name = "WeChatApplication"),
        @JsonSubTypes.Type(value = DingTalkApplicationMessage.class, name = "DingTalkApplication"),
        @JsonSubTypes.Type(value = DingTalkRobotMessage.class, name = "DingTalkRobot"),
        @JsonSubTypes.Type(value = FeishuApplicationMessage.class, name = FeishuApplicationMessage.TYPE),
        @JsonSubTypes.Type(value = FeishuRobotMessage.class, name = FeishuRobotMessage.TYPE),
        @JsonSubTypes.Type(value = SMSMessage.class, name = SMSMessage.TYPE),
})
@JsonIgnoreProperties("type")
public interface MessageEntity {

    String getType();

    // The implementations shown return a new entity with parameters filled in and leave this one
    // unchanged.
    MessageEntity renderParam(List<DPParam> params);

    // The implementations shown add failures to the given list instead of throwing.
    void check(List<ValidityResult> result);

    MessageSender buildSender();

    void encrypt(String encryptType);

    void decrypt(String encryptType);
}
