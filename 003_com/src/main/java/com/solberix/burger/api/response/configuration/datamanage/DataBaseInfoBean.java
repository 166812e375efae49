/*
 * Describes one data item's names, type codes, creator and creation time. Five of its eight fields
 * carry @ExcelMapping on the "data" sheet, at columns 0, 1, 2, 6 and 12. tableName, type and
 * creatorId have no mapping annotation and reach no sheet column through this class. equals,
 * hashCode and clone each cover all eight fields, so any new field must be added to all three to
 * keep equal beans hashing alike and clones complete.
 */
package com.solberix.burger.api.response.configuration.datamanage;

import com.solberix.excel.ExcelMapping;
import com.solberix.excel.ExcelStyle;
import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class DataBaseInfoBean implements Bean {

    private String tableName;
    /**
     * Column 0 is the first cell of each "data" row, and the other nested beans start at column 3,
     * so this bean supplies the first three columns by itself.
     */
    @ExcelMapping(sheetName = "data",columnIndex = 0)
    @ExcelStyle(columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#transferName",autoSizeColumn = true)
    private String transferName;
    private int type;
    /**
     * Sits at column 12, between inherit (11) and consanguinityLevel (13) from RelateAreaBean. Its
     * contentConverter names a helper as a plain class#method string, so renaming that helper
     * silently breaks this column.
     */
    @ExcelMapping(sheetName = "data",columnIndex = 12,contentConverter = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#engineTypeConvert")
    @ExcelStyle(columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#engineType")
    private int engineType;
    private String creatorId;
    @ExcelMapping(sheetName = "data",columnIndex = 1)
    @ExcelStyle(columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#creatorName",autoSizeColumn = true)
    private String creatorName;
    @ExcelMapping(sheetName = "data",columnIndex = 2)
    @ExcelStyle(columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#path")
    private String path;
    /**
     * Marked for date-time formatting, like lastDataTime and otherLastUseTime in
     * BusinessUsageBean, which sit on either side of it at columns 5 and 7.
     */
    @ExcelMapping(sheetName = "data",columnIndex = 6, tryFormatDateTime = true)
    @ExcelStyle(autoSizeColumn = true,columnNameSupplier = "com.solberix.common.impl.helper.datamanage.DataManageExcelHelper#createTime")
    private long createTime;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEngineType() {
        return engineType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }


    @Override
    public boolean equals(Object o) {
        // The primitives type and createTime are compared with ==. Every other field goes through
        // AssistUtils.equals, including the int engineType, which is boxed for that call.
        return o instanceof DataBaseInfoBean
                && type == ((DataBaseInfoBean) o).type
                && createTime == ((DataBaseInfoBean) o).createTime
                && AssistUtils.equals(tableName, ((DataBaseInfoBean) o).tableName)
                && AssistUtils.equals(transferName, ((DataBaseInfoBean) o).transferName)
                && AssistUtils.equals(engineType, ((DataBaseInfoBean) o).engineType)
                && AssistUtils.equals(creatorId, ((DataBaseInfoBean) o).creatorId)
                && AssistUtils.equals(creatorName, ((DataBaseInfoBean) o).creatorName)
                && AssistUtils.equals(path, ((DataBaseInfoBean) o).path);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, transferName, type, engineType, creatorId, creatorName, path, createTime);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DataBaseInfoBean clone() {
        DataBaseInfoBean dataBaseInfo = new DataBaseInfoBean();
        dataBaseInfo.setTableName(tableName);
        dataBaseInfo.setTransferName(transferName);
        dataBaseInfo.setType(type);
        dataBaseInfo.setEngineType(engineType);
        dataBaseInfo.setCreatorId(creatorId);
        dataBaseInfo.setCreatorName(creatorName);
        dataBaseInfo.setPath(path);
        dataBaseInfo.setCreateTime(createTime);
        return dataBaseInfo;
    }
}
