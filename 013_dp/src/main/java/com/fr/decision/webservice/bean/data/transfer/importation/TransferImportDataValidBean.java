/*
 * Serializable triple shown before import: a displayed attribute such as an entity path, the id it
 * refers to, and whether that item can be imported.
 */
package com.fr.decision.webservice.bean.data.transfer.importation;

import java.io.Serializable;

/**
 * 导入前展示的一项数据(如实体路径)、对应的id及是否可以导入
 */
public class TransferImportDataValidBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String importDataAttr;
    private String importDataId;
    /**
     * False by default when the no-argument constructor is used.
     */
    private boolean valid;

    /**
     * Leaves both strings null and valid false, for filling through setters.
     */
    public TransferImportDataValidBean() {
    }

    public TransferImportDataValidBean(String importDataAttr, String importDataId, boolean valid) {
        this.importDataAttr = importDataAttr;
        this.importDataId = importDataId;
        this.valid = valid;
    }

    public String getImportDataAttr() {
        return importDataAttr;
    }

    public void setImportDataAttr(String importDataAttr) {
        this.importDataAttr = importDataAttr;
    }

    public String getImportDataId() {
        return importDataId;
    }

    public void setImportDataId(String importDataId) {
        this.importDataId = importDataId;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
