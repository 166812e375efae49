/*
 * Persistent record of one sent text message, in table fine_record_sms. build copies the sender,
 * mobile number, content, success flag and detail; unlike EmailMessage it records no client
 * address or template. Identity and time come from AbstractMessage.
 */
package com.fr.log.message;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 短信发送记录
 */
@Entity
@Table(name = "fine_record_sms")
public class SMSMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    @Column(name = "username")
    private String username;

    @Column(name = "mobile")
    private String mobile;

    /**
     * Content and detail may be long, so these two columns get a large declared length.
     */
    @Column(name = "content", length = 65536)
    private String content;

    @Column(name = "result")
    private boolean result;

    @Column(name = "detail", length = 65536)
    private String detail;

    public SMSMessage() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * @param username 发送人
     * @param mobile   手机号
     * @param content  内容
     * @param result   是否成功
     * @param detail   结果说明
     */
    public static SMSMessage build(String username, String mobile, String content, boolean result, String detail) {
        // Fields are assigned directly rather than through setters; uuid and time already hold
        // their defaults from AbstractMessage.
        SMSMessage message = new SMSMessage();
        message.username = username;
        message.mobile = mobile;
        message.content = content;
        message.result = result;
        message.detail = detail;
        return message;
    }
}
