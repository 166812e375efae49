/*
 * Describes one folder as a tree node: its own metadata, nested lists of child SimpleFolderBean
 * and SimpleSubjectBean entries, and a TableCollectionResponseBean of tables. The two static
 * create methods fill every field but creatorAuth, which stays false unless setCreatorAuth is
 * called afterwards. equals and hashCode take the child lists and the tables object into account.
 * clone hands those parts to BeanCloneUtils and copies the rest directly. The editable field also
 * backs the Editable interface.
 */
package com.solberix.burger.api.response.configuration.folder;

import com.solberix.burger.api.bean.property.Editable;
import com.solberix.burger.api.response.configuration.subject.SimpleSubjectBean;
import com.solberix.burger.api.response.configuration.table.TableCollectionResponseBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SimpleFolderBean implements Bean, Editable {
    private String id;
    private String name;
    private long initTime;
    private boolean editable;
    private String createBy;
    private String parentId;
    private String position;
    /**
     * coopAnalysis and creatorAuth start false, and the shorter create overload also forces
     * coopAnalysis to false.
     */
    private boolean coopAnalysis = false;
    private boolean creatorAuth = false;
    /**
     * Child folders of the same type, which lets one bean describe a whole nested tree; null and
     * empty lists are stored as given.
     */
    private List<SimpleFolderBean> folders;
    private List<SimpleSubjectBean> subjects;
    private TableCollectionResponseBean tables;

    /**
     * 构建每个文件夹的基本信息
     */
    public static SimpleFolderBean create(String id, String name, long initTime, boolean editable, String createBy, String parentId
            , List<SimpleFolderBean> folders, List<SimpleSubjectBean> subjects, TableCollectionResponseBean tables) {
        // Delegates to the full overload with position null and coopAnalysis false, so a folder
        // built here has no position until setPosition is called.
        return create(id, name, initTime, editable, createBy, parentId, null, false, folders, subjects, tables);
    }

    /**
     * Assigns each argument through its setter; the lists and the tables object are kept by
     * reference, so later changes the caller makes to them show in this bean.
     */
    public static SimpleFolderBean create(String id, String name, long initTime, boolean editable, String createBy, String parentId, String position, boolean coopAnalysis
            , List<SimpleFolderBean> folders, List<SimpleSubjectBean> subjects, TableCollectionResponseBean tables) {
        SimpleFolderBean bean = new SimpleFolderBean();
        bean.setId(id);
        bean.setName(name);
        bean.setInitTime(initTime);
        bean.setEditable(editable);
        bean.setCreateBy(createBy);
        bean.setParentId(parentId);
        bean.setPosition(position);
        bean.setCoopAnalysis(coopAnalysis);
        bean.setFolders(folders);
        bean.setSubjects(subjects);
        bean.setTables(tables);
        return bean;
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

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isCoopAnalysis() {
        return coopAnalysis;
    }

    public void setCoopAnalysis(boolean coopAnalysis) {
        this.coopAnalysis = coopAnalysis;
    }

    public boolean isCreatorAuth() {
        return creatorAuth;
    }

    public void setCreatorAuth(boolean creatorAuth) {
        this.creatorAuth = creatorAuth;
    }

    public List<SimpleFolderBean> getFolders() {
        return folders;
    }

    public void setFolders(List<SimpleFolderBean> folders) {
        this.folders = folders;
    }

    public List<SimpleSubjectBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<SimpleSubjectBean> subjects) {
        this.subjects = subjects;
    }

    public TableCollectionResponseBean getTables() {
        return tables;
    }

    public void setTables(TableCollectionResponseBean tables) {
        this.tables = tables;
    }

    @Override
    public boolean equals(Object o) {
        // Compares all twelve fields, passing the primitive ones boxed into AssistUtils.equals
        // along with the child folder and subject lists and the tables object.
        return o instanceof SimpleFolderBean
                && AssistUtils.equals(initTime, ((SimpleFolderBean) o).initTime)
                && AssistUtils.equals(editable, ((SimpleFolderBean) o).editable)
                && AssistUtils.equals(coopAnalysis, ((SimpleFolderBean) o).coopAnalysis)
                && AssistUtils.equals(creatorAuth, ((SimpleFolderBean) o).creatorAuth)
                && AssistUtils.equals(id, ((SimpleFolderBean) o).id)
                && AssistUtils.equals(name, ((SimpleFolderBean) o).name)
                && AssistUtils.equals(createBy, ((SimpleFolderBean) o).createBy)
                && AssistUtils.equals(parentId, ((SimpleFolderBean) o).parentId)
                && AssistUtils.equals(position, ((SimpleFolderBean) o).position)
                && AssistUtils.equals(folders, ((SimpleFolderBean) o).folders)
                && AssistUtils.equals(subjects, ((SimpleFolderBean) o).subjects)
                && AssistUtils.equals(tables, ((SimpleFolderBean) o).tables);
    }

    @Override
    public int hashCode() {
        // Covers the same twelve fields as equals, which keeps equal folders at equal hash codes.
        return AssistUtils.hashCode(id, name, initTime, editable, createBy, parentId, position, coopAnalysis, creatorAuth, folders, subjects, tables);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimpleFolderBean clone() {
        // Unlike the create methods, clone also copies creatorAuth, so all twelve fields carry
        // over.
        SimpleFolderBean bean = new SimpleFolderBean();
        bean.setId(id);
        bean.setEditable(editable);
        bean.setName(name);
        bean.setInitTime(initTime);
        bean.setCreateBy(createBy);
        bean.setParentId(parentId);
        bean.setPosition(position);
        bean.setCoopAnalysis(coopAnalysis);
        bean.setCreatorAuth(creatorAuth);
        // The child lists and the tables object go through BeanCloneUtils instead of being
        // assigned, while the scalar fields and strings are copied directly.
        bean.setFolders(BeanCloneUtils.cloneBeans(folders));
        bean.setSubjects(BeanCloneUtils.cloneBeans(subjects));
        bean.setTables(BeanCloneUtils.cloneBean(tables));
        return bean;
    }
}
