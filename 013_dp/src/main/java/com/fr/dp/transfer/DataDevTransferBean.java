/*
 * Migration bean for one data-development resource: it holds only fileId and reports the ETL
 * management authority type.
 */
package com.fr.dp.transfer;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.dp.constants.DPAuthorityType;

/**
 * 数据开发的迁移bean
 */
public class DataDevTransferBean extends BaseBean {
    private String fileId;

    @Override
    public int getEntityType() {
        return DPAuthorityType.ETL_MANAGEMENT.getAuthType();
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
