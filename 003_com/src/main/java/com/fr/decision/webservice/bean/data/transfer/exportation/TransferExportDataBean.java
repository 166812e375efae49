/*
 * Serializable bean for one exported entity: its numeric type, its data, extra properties,
 * dependencies and authorities. Every field has a getter and a setter, so the full constructor and
 * the setters are two ways to fill the same state. Lists are stored and returned as given, so a
 * caller that changes a list afterwards changes the bean. Serialization succeeds only if the
 * referenced beans and lists are serializable too. The fixed serialVersionUID keeps older streams
 * readable when fields are added.
 */
package com.fr.decision.webservice.bean.data.transfer.exportation;

import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import java.io.Serializable;
import java.util.List;

/**
 * 导出的一个实体及其额外属性、依赖文件和权限
 */
public class TransferExportDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int entityType;
    private TransferExportEntityDataBean data;
    private TransferExportEntityDataExtraPropsBean extraProperties;
    private List<TransferEntityDependencyBean> dependencies;
    private List<TransferEntityAuthoritiesBean> authorities;

    /**
     * The no-arg constructor leaves entityType at 0 and every other field null.
     */
    public TransferExportDataBean() {
    }

    public TransferExportDataBean(int entityType, TransferExportEntityDataBean data, TransferExportEntityDataExtraPropsBean extraProperties, List<TransferEntityDependencyBean> dependencies, List<TransferEntityAuthoritiesBean> authorities) {
        this.entityType = entityType;
        this.data = data;
        this.extraProperties = extraProperties;
        this.dependencies = dependencies;
        this.authorities = authorities;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public TransferExportEntityDataBean getData() {
        return data;
    }

    public void setData(TransferExportEntityDataBean data) {
        this.data = data;
    }

    public TransferExportEntityDataExtraPropsBean getExtraProperties() {
        return extraProperties;
    }

    public void setExtraProperties(TransferExportEntityDataExtraPropsBean extraProperties) {
        this.extraProperties = extraProperties;
    }

    public List<TransferEntityDependencyBean> getDependencies() {
        return dependencies;
    }

    public void setDependencies(List<TransferEntityDependencyBean> dependencies) {
        this.dependencies = dependencies;
    }

    public List<TransferEntityAuthoritiesBean> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<TransferEntityAuthoritiesBean> authorities) {
        this.authorities = authorities;
    }
}
