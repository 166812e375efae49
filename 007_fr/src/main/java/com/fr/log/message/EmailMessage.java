/*
 * Persistent record of one sent email, in table fine_record_email. build fills the send details
 * and, when the current thread serves a servlet request, the client address; withSessionID and
 * withDisplayName then add the template path and display name by chaining on the same instance.
 * Identity and time come from AbstractMessage.
 */
package com.fr.log.message;

import com.fr.stable.web.SessionProvider;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.springframework.web.context.request.RequestAttributes;
import com.fr.third.springframework.web.context.request.RequestContextHolder;
import com.fr.third.springframework.web.context.request.ServletRequestAttributes;
import com.fr.web.core.SessionPoolManager;

import javax.servlet.http.HttpServletRequest;

/**
 * 邮件发送记录
 */
@Entity
@Table(name = "fine_record_email")
public class EmailMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    @Column(name = "sender")
    private String sender;

    /**
     * Recipient lists, subject, body and result detail can be long, so these columns are declared
     * with a large length; sender, username and ip use the default length.
     */
    @Column(name = "receiver", length = 65536)
    private String receiver;

    @Column(name = "mail", length = 65536)
    private String mail;

    @Column(name = "content", length = 65536)
    private String content;

    @Column(name = "result")
    private boolean result;

    @Column(name = "detail", length = 65536)
    private String detail;

    @Column(name = "username")
    private String username;

    @Column(name = "ip")
    private String ip;

    @Column(name = "tname", length = 65536)
    private String tname;

    @Column(name = "displayName")
    private String displayName;

    public EmailMessage() {
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @param sender   发件账号
     * @param mail     邮件标题
     * @param receiver 收件人
     * @param content  内容
     * @param result   是否成功
     * @param detail   结果说明
     * @return 记录, 带上当前请求的地址
     */
    public static EmailMessage build(String sender, String mail, String receiver, String content, boolean result, String detail) {
        EmailMessage message = new EmailMessage();
        message.sender = sender;
        // The username column is filled from the sender account, so both columns hold the same
        // value for records made by build.
        message.username = sender;
        message.mail = mail;
        message.receiver = receiver;
        message.content = content;
        message.result = result;
        message.detail = detail;
        // Outside a servlet request, such as on a background thread, there are no servlet request
        // attributes and ip stays null.
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
            message.ip = request.getRemoteAddr();
        }
        return message;
    }

    /**
     * 记下发送邮件的模板会话对应的模板
     *
     * @param sessionID 会话, 为空时不处理
     * @return this
     */
    public EmailMessage withSessionID(String sessionID) {
        // A null or empty session ID leaves tname unchanged, and so does an ID with no matching
        // session in the pool.
        if (sessionID != null && !sessionID.isEmpty()) {
            SessionProvider session = SessionPoolManager.getSessionIDInfor(sessionID, SessionProvider.class);
            if (session != null) {
                // The template is recorded by its relative path as reported by the session.
                this.tname = session.getRelativePath();
            }
        }
        return this;
    }

    public EmailMessage withDisplayName(String displayName) {
        // Returns this so it can be chained after build and withSessionID.
        this.displayName = displayName;
        return this;
    }
}
