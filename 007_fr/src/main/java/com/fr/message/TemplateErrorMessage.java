/*
 * Persistent record of a failed template run, in table fine_record_template_error: template path
 * and display name, error code, message, trace, parameters, user and result. Identity and time
 * come from AbstractMessage.
 */
package com.fr.message;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 模板执行出错的记录: 模板、错误码与信息、堆栈、参数、执行用户和执行结果
 */
@Entity
@Table(name = "fine_record_template_error")
public class TemplateErrorMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike the template path in TemplateSQLMessage and EmailMessage, this column has no declared
     * length, so the JPA default of 255 applies.
     */
    @Column(name = "tname")
    private String tname;

    @Column(name = "displayName")
    private String displayName;

    @Column(name = "code")
    private String code;

    @Column(name = "msg", length = 65536)
    private String msg;

    @Column(name = "trace", length = 65536)
    private String trace;

    @Column(name = "para", length = 65536)
    private String para;

    @Column(name = "username")
    private String username;

    /**
     * A string here, while EmailMessage and SMSMessage store their result as a boolean.
     */
    @Column(name = "result")
    private String result;

    public TemplateErrorMessage() {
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public String getPara() {
        return para;
    }

    public void setPara(String para) {
        this.para = para;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
