/*
 * Thrown when the agent library path set through a system property is not usable; its factory
 * method puts the property name into the message.
 */
package com.fr.jvm.exception;

/**
 * 系统属性中配置的 agent 库路径不可用
 */
public class JvmAgentPropsException extends Exception {

    private static final long serialVersionUID = 1L;

    private JvmAgentPropsException(String message) {
        super(message);
    }

    /**
     * @param propertyKey 系统属性名
     */
    public static JvmAgentPropsException newException(String propertyKey) {
        return new JvmAgentPropsException("The agent library configured by system property \"" + propertyKey
                + "\" is not available, please check the property.");
    }
}
