package com.fr.dp.file.bean;

/**
 * A node of a file tree: id is the path, pId the parent path ("" for a root), text the shown
 * name, and parent tells whether it is a folder.
 */
public class FileNodeBean {

    private String id;
    private String pId;
    private String text;
    private boolean parent;

    public FileNodeBean() {
    }

    public FileNodeBean(String id, String pId, String text, boolean parent) {
        this.id = id;
        this.pId = pId;
        this.text = text;
        this.parent = parent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }
}
