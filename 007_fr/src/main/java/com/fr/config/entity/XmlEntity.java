/*
 * JPA-mapped row of the fine_conf_xmlentity table that pairs a string key with a text value; the
 * constructors and setters only assign the two fields, so nothing here checks or parses the value.
 */
package com.fr.config.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Lob;
import com.fr.third.javax.persistence.Table;

import java.io.Serializable;

/**
 * 以XML文本保存的配置值，id为完整键
 */
@com.fr.third.javax.persistence.Entity
@Table(name = "fine_conf_xmlentity")
public class XmlEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key of the row; the column definition limits it to 255 characters.
     */
    @Id
    @Column(name = "id", length = 255)
    private String id;

    @Lob
    @Column(name = "value")
    private String value;

    public XmlEntity() {
    }

    public XmlEntity(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
