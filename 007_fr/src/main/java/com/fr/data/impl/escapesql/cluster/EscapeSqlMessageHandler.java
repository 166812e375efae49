/*
 * Applies a received anti-injection settings message on this node. Each constant reads the one
 * message field that belongs to it and passes it to the matching method of the local helper
 * singleton. A message must carry the field its handler reads; other fields are ignored, and an
 * unset field arrives as null or false.
 */
package com.fr.data.impl.escapesql.cluster;

import com.fr.data.impl.escapesql.local.EscapeSqlLocalHelper;

/**
 * 收到防注入设置消息后在本节点执行的修改
 */
public enum EscapeSqlMessageHandler {

    SAVE_FORBID_WORD {
        @Override
        public void handle(EscapeSqlMessage message) {
            EscapeSqlLocalHelper.getInstance().saveSelectedForbidWord(message.getForbidWordToSave());
        }
    },
    SAVE_NEW_FORBID_WORD {
        @Override
        public void handle(EscapeSqlMessage message) {
            EscapeSqlLocalHelper.getInstance().saveNewSelectedForbidWord(message.getForbidWordToAdd());
        }
    },
    SAVE_SPECIAL_CHAR {
        @Override
        public void handle(EscapeSqlMessage message) {
            EscapeSqlLocalHelper.getInstance().saveSelectedSpecialChar(message.getSpecialCharToSave());
        }
    },
    SAVE_NEW_SPECIAL_CHAR {
        @Override
        public void handle(EscapeSqlMessage message) {
            EscapeSqlLocalHelper.getInstance().saveNewSelectedSpecialChar(message.getSpecialCharToAdd());
        }
    },
    DELETE_FORBID_WORD {
        @Override
        public void handle(EscapeSqlMessage message) {
            EscapeSqlLocalHelper.getInstance().saveDelSelectedForbidWord(message.getForbidWordToDelete());
        }
    },
    DELETE_SPECIAL_CHAR {
        @Override
        public void handle(EscapeSqlMessage message) {
            EscapeSqlLocalHelper.getInstance().saveDelSelectedSpecialChar(message.getSpecialCharToDelete());
        }
    },
    USE_FORBID_WORD {
        @Override
        public void handle(EscapeSqlMessage message) {
            EscapeSqlLocalHelper.getInstance().saveForbidWordConfig(message.isUseForbidWord());
        }
    },
    USE_SPECIAL_CHAR {
        @Override
        public void handle(EscapeSqlMessage message) {
            EscapeSqlLocalHelper.getInstance().saveEscapeSpecialCharConfig(message.isUseEscapeSpecialChar());
        }
    };

    /**
     * Every constant overrides this, so the handler taken from a message can be called directly
     * with that same message.
     */
    public abstract void handle(EscapeSqlMessage message);
}
