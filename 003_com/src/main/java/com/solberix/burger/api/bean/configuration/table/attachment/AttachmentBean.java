/*
 * Holds one attachment's metadata (display name, id, storage path, type and a list of sheet
 * indexes) as a Jackson-mapped bean with value equality and a clone. Equality, hashing and cloning
 * all cover the same five fields, so a clone compares equal to its source.
 */
package com.solberix.burger.api.bean.configuration.table.attachment;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AttachmentBean implements Bean {
    /**
     * Jackson reads and writes the annotated fields under the given JSON keys instead of their
     * Java names; path has no annotation and keeps its default property name.
     */
    @JsonProperty("filename")
    private String fileName;
    @JsonProperty("attach_id")
    private String id;
    private String path;
    @JsonProperty("attach_type")
    private String type;
    @JsonProperty("sheetIndex")
    private List<Integer> sheetIndex;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<Integer> getSheetIndex() {
        return sheetIndex;
    }

    public void setSheetIndex(List<Integer> sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test makes a null or foreign argument return false before any cast is
        // attempted.
        return o instanceof AttachmentBean &&
                AssistUtils.equals(fileName, ((AttachmentBean) o).fileName) &&
                AssistUtils.equals(id, ((AttachmentBean) o).id) &&
                AssistUtils.equals(path, ((AttachmentBean) o).path) &&
                AssistUtils.equals(type, ((AttachmentBean) o).type) &&
                AssistUtils.equals(sheetIndex, ((AttachmentBean) o).sheetIndex);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so beans that are equal share a hash code.
        return AssistUtils.hashCode(fileName, id, path, type, sheetIndex);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AttachmentBean clone() {
        AttachmentBean attachmentBean = new AttachmentBean();
        attachmentBean.setFileName(fileName);
        attachmentBean.setId(id);
        attachmentBean.setPath(path);
        attachmentBean.setType(type);
        // Only the list goes through BeanCloneUtils.clone; the String fields are immutable and are
        // set as they are.
        attachmentBean.setSheetIndex(BeanCloneUtils.clone(sheetIndex));
        return attachmentBean;
    }
}
