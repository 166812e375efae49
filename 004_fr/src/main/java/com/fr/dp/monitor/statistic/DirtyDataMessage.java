/*
 * Pairs an error type with a message and bases equality and hash code on both fields. Instances
 * can therefore act as map keys or set members, and identical failures fall into one entry. Either
 * field may be null, and Objects.equals treats two nulls as equal.
 */
package com.fr.dp.monitor.statistic;

import java.io.Serializable;
import java.util.Objects;

/**
 * The kind of error of dirty data and its message; equal messages are counted together.
 */
public class DirtyDataMessage implements Serializable {

    private static final long serialVersionUID = -7402186305530781442L;

    private String errorType;

    private String message;

    public DirtyDataMessage() {
    }

    public DirtyDataMessage(String errorType, String message) {
        this.errorType = errorType;
        this.message = message;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // This check also rejects null, and it lets a subclass instance compare equal to this one.
        if (!(o instanceof DirtyDataMessage)) {
            return false;
        }
        DirtyDataMessage that = (DirtyDataMessage) o;
        return Objects.equals(errorType, that.errorType) && Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals. Two messages with the same type and text hash alike,
        // so a map counting them holds one entry.
        return Objects.hash(errorType, message);
    }
}
