/*
 * Enumerates the notice module's error codes. Each constant pairs a fixed code string with an
 * English description, and both are returned through the ErrorCode interface.
 * FineDPException.asException takes these constants when a channel fails, as the SMS and WeChat
 * robot senders show.
 */
package com.fr.dp.notice;

import com.fr.dp.exception.ErrorCode;

/**
 * @description error code
 */
public enum MessageErrorCode implements ErrorCode {



    WE_CHAT_ROBOT_ERROR( "MessageErrorCode-00" , "WeChatRobot message send error"),
    EMAIL_INVALID_ERROR("MessageErrorCode-01", "Email Invalid"),
    EMAIL_SEND_ERROR("MessageErrorCode-03", "Email send error"),
    SMS_NOT_ENABLE("MessageErrorCode-04", "SMS Service is not available"),
    SMS_SEND_ERROR("MessageErrorCode-05", "SMS Send fail"),
    DING_TALK_APPLICATION_SEND_ERROR("MessageErrorCode-06", "DingTalk message send error"),
    /**
     * Shares its description with the DingTalk application entry above, so only the code string
     * tells the two DingTalk failures apart.
     */
    DING_TALK_ROBOT_SEND_ERROR("MessageErrorCode-07", "DingTalk message send error"),

    RESULT_ERROR("MessageErrorCode-08", "result error"),
    GET_TOKEN_ERROR("MessageErrorCode-09", "get token error"),
    WE_CHAT_MESSAGE_ERROR( "MessageErrorCode-10" , "WeChatAPP message send error"),
    NO_NOTIFICATION_TYPE_ERROR("MessageErrorCode-11", "No notification type selected"),
    FEISHU_MESSAGE_ERROR("MessageErrorCode-12", "Feishu message send error"),
    FEISHU_ROBOT_ERROR("MessageErrorCode-13", "FeishuRobot message send error"),
    GET_ID_ERROR("MessageErrorCode-14", "get id error")

    ;

    /**
     * Stable identifier returned by getCode; each constant here has a distinct value.
     */
    private final String code;

    private final String description;

    MessageErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
