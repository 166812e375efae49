/*
 * Persistent error log record, in table fine_record_error: the message, the stack trace and a
 * nullable display flag. Identity and time come from AbstractMessage.
 */
package com.fr.message;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 错误日志记录: 错误信息、堆栈, 以及是否在平台日志中显示
 */
@Entity
@Table(name = "fine_record_error")
public class ErrorMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Message and trace can be long, so both columns get a large declared length.
     */
    @Column(name = "msg", length = 65536)
    private String msg;

    @Column(name = "trace", length = 65536)
    private String trace;

    /**
     * 为空或为1时在平台日志中显示
     */
    @Column(name = "platformDisplay")
    private Integer platformDisplay;

    public ErrorMessage() {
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

    public Integer getPlatformDisplay() {
        return platformDisplay;
    }

    public void setPlatformDisplay(Integer platformDisplay) {
        this.platformDisplay = platformDisplay;
    }
}
