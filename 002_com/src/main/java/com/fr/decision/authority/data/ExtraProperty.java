/*
 * Plain holder for one named string value tied to another object through relateId, with an int
 * type stored as given and only plain setters.
 */
package com.fr.decision.authority.data;

/**
 * 扩展属性: 关联对象(relateId)上名为name的值
 */
public class ExtraProperty {

    private String id;
    private String name;
    private String value;
    /**
     * relateId is a bare id; nothing here checks that the related object exists.
     */
    private String relateId;
    private int type;

    public ExtraProperty() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
