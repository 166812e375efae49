/*
 * Checked exception that an action throws to make the chain log the failure and move on to the
 * next action.
 */
package com.fr.task.chain;

/**
 * 动作执行失败
 */
public class ActionException extends Exception {

    private static final long serialVersionUID = 5407193742617735310L;

    public ActionException(String message, Throwable cause) {
        super(message, cause);
    }
}
