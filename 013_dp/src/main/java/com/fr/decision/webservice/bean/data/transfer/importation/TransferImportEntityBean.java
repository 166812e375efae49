/*
 * Serializable bundle for one entity to import, passed in lists to a builder's importData. It
 * carries the exported payload, extra props, dependency files and permissions, together with the
 * display fields that TransferImportDisplayDataBean also holds, plus an import id and an entity
 * id. Only a no-argument constructor exists, so every field starts null, zero or empty of data and
 * is filled through setters.
 */
package com.fr.decision.webservice.bean.data.transfer.importation;

import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import java.io.Serializable;
import java.util.List;

/**
 * 要导入的一个实体: 导出的数据、额外属性、依赖文件、权限与展示信息
 */
public class TransferImportEntityBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identifies this item within one import; TransferImportResultBean carries a field of the same
     * name.
     */
    private String importId;
    /**
     * Integer entity type, on the same scale as getEntityType of builders and fetchers.
     */
    private int entityType;
    private String entityId;
    private TransferExportEntityDataBean entityDataBean;
    private TransferExportEntityDataExtraPropsBean entityDataExtraPropsBean;
    /**
     * Origin and export-package paths of the entity's files; null unless set.
     */
    private List<TransferEntityDependencyBean> entityDependencyBeans;
    /**
     * Permissions as exported. Each carrier's valid flag may already be set by
     * checkAuthorityCarriersValid, but importEntityAuthorities resolves the carriers again and
     * does not read it.
     */
    private List<TransferEntityAuthoritiesBean> entityAuthorityBeans;
    /**
     * Same display value as TransferImportDisplayDataBean.entityFullPath; its valid flag is
     * separate from the carriers' valid flags.
     */
    private TransferImportDataValidBean entityFullPath;
    /**
     * One flagged entry per dependency origin path, as shown before import.
     */
    private List<TransferImportDataValidBean> dependencyOriginPath;

    public TransferImportEntityBean() {
    }

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public TransferExportEntityDataBean getEntityDataBean() {
        return entityDataBean;
    }

    public void setEntityDataBean(TransferExportEntityDataBean entityDataBean) {
        this.entityDataBean = entityDataBean;
    }

    public TransferExportEntityDataExtraPropsBean getEntityDataExtraPropsBean() {
        return entityDataExtraPropsBean;
    }

    public void setEntityDataExtraPropsBean(TransferExportEntityDataExtraPropsBean entityDataExtraPropsBean) {
        this.entityDataExtraPropsBean = entityDataExtraPropsBean;
    }

    public List<TransferEntityDependencyBean> getEntityDependencyBeans() {
        return entityDependencyBeans;
    }

    public void setEntityDependencyBeans(List<TransferEntityDependencyBean> entityDependencyBeans) {
        this.entityDependencyBeans = entityDependencyBeans;
    }

    public List<TransferEntityAuthoritiesBean> getEntityAuthorityBeans() {
        return entityAuthorityBeans;
    }

    public void setEntityAuthorityBeans(List<TransferEntityAuthoritiesBean> entityAuthorityBeans) {
        this.entityAuthorityBeans = entityAuthorityBeans;
    }

    public TransferImportDataValidBean getEntityFullPath() {
        return entityFullPath;
    }

    public void setEntityFullPath(TransferImportDataValidBean entityFullPath) {
        this.entityFullPath = entityFullPath;
    }

    public List<TransferImportDataValidBean> getDependencyOriginPath() {
        return dependencyOriginPath;
    }

    public void setDependencyOriginPath(List<TransferImportDataValidBean> dependencyOriginPath) {
        this.dependencyOriginPath = dependencyOriginPath;
    }
}
