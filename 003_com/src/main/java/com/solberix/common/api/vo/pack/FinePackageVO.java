/*
 * Holds a package's id, name and parent id as plain strings. equals accepts only instances of this
 * class and compares all three fields. hashCode uses the same three fields, so two objects that
 * are equal also hash alike.
 */
package com.solberix.common.api.vo.pack;

import com.fr.stable.AssistUtils;

/**
 * A business package as users see it.
 */
public class FinePackageVO {
    private String id;
    private String name;
    /**
     * A plain string; nothing here checks that it names an existing package or that following
     * parent ids ever ends.
     */
    private String parentId;

    public FinePackageVO() {
    }

    public FinePackageVO(String id, String name, String parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for null and for other classes, so the cast below cannot fail.
        if (!(o instanceof FinePackageVO)) {
            return false;
        }
        FinePackageVO that = (FinePackageVO) o;
        return AssistUtils.equals(id, that.id)
                && AssistUtils.equals(name, that.name)
                && AssistUtils.equals(parentId, that.parentId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, name, parentId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
