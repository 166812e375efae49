/*
 * Holds one message for the registration failure display as an i18n key plus its format
 * parameters, made serializable through BaseBean. Equality and hash code use only the key, so
 * items that differ only in parameters count as the same. The key must be non-null for equals and
 * hashCode to work.
 */
package com.fr.regist.failrecord;

import com.fr.decision.webservice.bean.BaseBean;

public class RegisterFailItem extends BaseBean {

    private static final long serialVersionUID = 1521347998825962704L;

    private String i18nKey;
    private String[] i18nParameters;

    /**
     * Called with no parameters, the varargs array is empty rather than null.
     */
    public RegisterFailItem(String i18nKey, String... i18nParameters) {
        this.i18nKey = i18nKey;
        this.i18nParameters = i18nParameters;
    }

    public String getI18nKey() {
        return i18nKey;
    }

    public void setI18nKey(String i18nKey) {
        this.i18nKey = i18nKey;
    }

    public String[] getI18nParameters() {
        return i18nParameters;
    }

    public void setI18nParameters(String[] i18nParameters) {
        this.i18nParameters = i18nParameters;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RegisterFailItem) {
            RegisterFailItem failItem = ((RegisterFailItem) o);
            return i18nKey.equals(failItem.getI18nKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return i18nKey.hashCode();
    }
}
