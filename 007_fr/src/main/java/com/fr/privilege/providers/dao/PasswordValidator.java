/*
 * Base for checking a password typed by a user against the stored one; subclasses choose the
 * comparison and whether the user name is needed. It has no settings of its own, so reading and
 * writing XML do nothing. A plain-text comparison is provided as the default instance.
 */
package com.fr.privilege.providers.dao;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * 旧权限体系中校验用户输入的密码
 */
public abstract class PasswordValidator implements XMLable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 按原文比较密码
     */
    public static final PasswordValidator EMPTY_PASSWORD_VALIDATOR = new PlainPasswordValidator();

    /**
     * @param localPassword  保存的密码
     * @param clientPassword 用户输入的密码
     * @param username       用户名, {@link #shouldIgnoreUsername()} 为 true 时为空串
     * @return 是否一致
     */
    public abstract boolean validatePassword(String localPassword, String clientPassword, String username);

    /**
     * @return 校验时是否不需要用户名
     */
    public boolean shouldIgnoreUsername() {
        // By default the user name is required, so callers pass it unless a subclass overrides
        // this.
        return false;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // 没有需要保存的属性
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // 没有需要保存的属性
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 保存的是密码原文
     */
    public static class PlainPasswordValidator extends PasswordValidator {

        private static final long serialVersionUID = 1L;

        public PlainPasswordValidator() {
        }

        @Override
        public boolean validatePassword(String localPassword, String clientPassword, String username) {
            // Exact, case-sensitive text comparison; a null stored password never matches, even
            // when the input is also null.
            return localPassword != null && localPassword.equals(clientPassword);
        }

        @Override
        public boolean shouldIgnoreUsername() {
            // Plain comparison does not use the user name, so callers may pass the empty string.
            return true;
        }
    }
}
