/*
 * Holds a message key, a numeric key code and a list of arguments as one serializable value, with
 * equality and hashing over all three fields.
 */
package com.solberix.info;

import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MsgInfo implements Serializable {

    private static final long serialVersionUID = -645886855092747111L;
    private String key;
    private int keyCode = 0;
    /**
     * Starts as an empty list so the no-argument and key-only constructors never leave it null;
     * the other constructors and setArgs store the given list itself.
     */
    private List<Object> args = new ArrayList<Object>();

    public MsgInfo() {
    }

    public MsgInfo(String key) {
        this.key = key;
    }

    public MsgInfo(String key, List<Object> args) {
        this.key = key;
        this.args = args;
    }

    public MsgInfo(String key, int keyCode, List<Object> args) {
        this.key = key;
        this.keyCode = keyCode;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<Object> getArgs() {
        return args;
    }

    public void setArgs(List<Object> args) {
        this.args = args;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when key code, key and argument list all match, the same three fields
        // hashCode combines, so equal instances get equal hashes.
        return o instanceof MsgInfo && AssistUtils.equals(keyCode, ((MsgInfo) o).keyCode) && AssistUtils.equals(key, ((MsgInfo) o).key) && AssistUtils.equals(args, ((MsgInfo) o).args);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(key, keyCode, args);
    }


}
