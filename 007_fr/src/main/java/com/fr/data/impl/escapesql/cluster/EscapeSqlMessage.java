/*
 * Carries one change to the anti-injection settings as a serializable value. A builder fills the
 * fields, and the handler constant names which field the receiving side reads. Word and character
 * lists to save or delete are arrays, single entries to add are strings, and two flags switch
 * forbidden-word checking and special-character escaping.
 */
package com.fr.data.impl.escapesql.cluster;

import java.io.Serializable;

/**
 * 通知其他节点修改防注入设置的消息
 */
public class EscapeSqlMessage implements Serializable {

    private static final long serialVersionUID = 2961405741839052687L;

    private String[] forbidWordToSave;
    private String forbidWordToAdd;
    private String[] forbidWordToDelete;
    private String[] specialCharToSave;
    private String specialCharToAdd;
    private String[] specialCharToDelete;
    private boolean useForbidWord;
    private boolean useEscapeSpecialChar;
    /**
     * An enum, so it serializes by name and resolves to the same constant when deserialized.
     */
    private EscapeSqlMessageHandler handler;

    /**
     * Private, so messages can only be made through the builder.
     */
    private EscapeSqlMessage() {
    }

    public String[] getForbidWordToSave() {
        return forbidWordToSave;
    }

    public String getForbidWordToAdd() {
        return forbidWordToAdd;
    }

    public String[] getForbidWordToDelete() {
        return forbidWordToDelete;
    }

    public String[] getSpecialCharToSave() {
        return specialCharToSave;
    }

    public String getSpecialCharToAdd() {
        return specialCharToAdd;
    }

    public String[] getSpecialCharToDelete() {
        return specialCharToDelete;
    }

    public boolean isUseForbidWord() {
        return useForbidWord;
    }

    public boolean isUseEscapeSpecialChar() {
        return useEscapeSpecialChar;
    }

    public EscapeSqlMessageHandler getHandler() {
        return handler;
    }

    public static class EscapeSqlMessageBuilder {

        /**
         * The builder fills this single instance; arrays are stored as passed, not copied.
         */
        private final EscapeSqlMessage message = new EscapeSqlMessage();

        public EscapeSqlMessageBuilder forbidWordToSave(String[] words) {
            message.forbidWordToSave = words;
            return this;
        }

        public EscapeSqlMessageBuilder forbidWordToAdd(String word) {
            message.forbidWordToAdd = word;
            return this;
        }

        public EscapeSqlMessageBuilder forbidWordToDelete(String[] words) {
            message.forbidWordToDelete = words;
            return this;
        }

        public EscapeSqlMessageBuilder specialCharToSave(String[] chars) {
            message.specialCharToSave = chars;
            return this;
        }

        public EscapeSqlMessageBuilder specialCharToAdd(String chars) {
            message.specialCharToAdd = chars;
            return this;
        }

        public EscapeSqlMessageBuilder specialCharToDelete(String[] chars) {
            message.specialCharToDelete = chars;
            return this;
        }

        public EscapeSqlMessageBuilder useForbidWord(boolean use) {
            message.useForbidWord = use;
            return this;
        }

        public EscapeSqlMessageBuilder useEscapeSpecialChar(boolean use) {
            message.useEscapeSpecialChar = use;
            return this;
        }

        public EscapeSqlMessageBuilder handler(EscapeSqlMessageHandler handler) {
            message.handler = handler;
            return this;
        }

        /**
         * Returns the instance the builder has been filling, not a copy, so later builder calls
         * change a message already built; fields never set stay null or false.
         */
        public EscapeSqlMessage build() {
            return message;
        }
    }
}
