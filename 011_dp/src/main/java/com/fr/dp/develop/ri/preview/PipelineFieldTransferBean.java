/*
 * Immutable holder that ties a schema and table name to its field transfer bean, plus a flag set
 * when the source fields contain a primary key.
 */
package com.fr.dp.develop.ri.preview;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.devwork.field.DBFieldTransferBean;

public class PipelineFieldTransferBean {

    private final String schema;

    private final String tableName;

    private final DBFieldTransferBean fieldTransferBean;

    /**
     * 主键提示
     */
    private final boolean warnMark;


    public PipelineFieldTransferBean(String schema, String tableName, DBFieldTransferBean fieldTransferBean, boolean warnMark) {
        this.schema = schema;
        this.tableName = tableName;
        this.fieldTransferBean = fieldTransferBean;
        this.warnMark = warnMark;
    }

    public String getSchema() {
        return schema;
    }


    public String getTableName() {
        return tableName;
    }

    public DBFieldTransferBean getFieldTransferBean() {
        return fieldTransferBean;
    }

    public boolean isWarnMark() {
        return warnMark;
    }

    /**
     * The flag comes from the origin list alone, so getOrigin() must be non-null; an empty origin
     * list gives false.
     */
    public static PipelineFieldTransferBean of(String schema, String tableName, DBFieldTransferBean transferBean) {
        // 源字段中存在主键时打上提示标记
        boolean warnMark = transferBean.getOrigin().stream().anyMatch(SqlFieldBean::isPk);
        return new PipelineFieldTransferBean(schema, tableName, transferBean, warnMark);
    }

}
