/*
 * Mutable holder for one JNDI connection: the lookup name, context environment entries, a pair of
 * charset names and the creator. Every field is null until its setter runs, and no setter
 * validates its argument.
 */
package com.fr.decision.webservice.bean.datasource;

import java.util.Map;

/**
 * JNDI 数据连接的配置(接口收发用)
 */
public class JNDIConnectionBean {

    private String jndiName;
    /**
     * Any Map of string pairs is accepted and held by reference, including null.
     */
    private Map<String, String> contextHashtable;
    /**
     * The two charset names are independent strings, and nothing here checks that they name real
     * charsets.
     */
    private String originalCharsetName;
    private String newCharsetName;
    private String creator;

    public JNDIConnectionBean() {
    }

    public String getJndiName() {
        return jndiName;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    public Map<String, String> getContextHashtable() {
        return contextHashtable;
    }

    public void setContextHashtable(Map<String, String> contextHashtable) {
        this.contextHashtable = contextHashtable;
    }

    public String getOriginalCharsetName() {
        return originalCharsetName;
    }

    public void setOriginalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
    }

    public String getNewCharsetName() {
        return newCharsetName;
    }

    public void setNewCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }
}
