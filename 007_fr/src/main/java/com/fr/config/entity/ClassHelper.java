/*
 * JPA entity for table fine_conf_classname, with one row per full key recording the class name of
 * the object stored there. JPA uses the public no-argument constructor to load rows, and the
 * two-argument constructor builds a row to save. The getters and setters map the id and classname
 * columns.
 */
package com.fr.config.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;

import java.io.Serializable;

/**
 * 配置中对象值的实际类型，id为对象所在的完整键
 */
@com.fr.third.javax.persistence.Entity
@Table(name = "fine_conf_classname")
public class ClassHelper implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "id", length = 255)
    private String id;

    /**
     * Limited to 255 characters, the same as the key.
     */
    @Column(name = "classname", length = 255)
    private String className;

    public ClassHelper() {
    }

    public ClassHelper(String id, String className) {
        this.id = id;
        this.className = className;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
