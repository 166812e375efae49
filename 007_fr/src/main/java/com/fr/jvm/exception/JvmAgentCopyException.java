/*
 * Thrown when the agent library cannot be copied to a local directory; it can only be made through
 * its factory method, which supplies the fixed message.
 */
package com.fr.jvm.exception;

/**
 * agent 库不能复制到本地目录
 */
public class JvmAgentCopyException extends Exception {

    private static final long serialVersionUID = 1L;

    private JvmAgentCopyException(String message) {
        super(message);
    }

    public static JvmAgentCopyException newException() {
        return new JvmAgentCopyException("The agent library cannot be copied to the local directory, please check the permission of the work directory.");
    }
}
