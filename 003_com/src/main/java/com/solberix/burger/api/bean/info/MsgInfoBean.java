/*
 * Pairs an int level code with a message string, giving value equality, hashing and copying over
 * both.
 */
package com.solberix.burger.api.bean.info;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * A message about an update, with its level code.
 */
public class MsgInfoBean implements Bean {
    private int level;
    private String message;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The same text at a different level is a different message, since level is compared as well.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MsgInfoBean)) {
            return false;
        }
        MsgInfoBean that = (MsgInfoBean) o;
        return AssistUtils.equals(level, that.level)
                && AssistUtils.equals(message, that.message);
    }

    /**
     * Built from the same two fields that equals compares.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(level, message);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Returns a new bean with the same level and text.
     */
    @Override
    public MsgInfoBean clone() {
        MsgInfoBean clone = new MsgInfoBean();
        clone.level = level;
        clone.message = message;
        return clone;
    }
}
