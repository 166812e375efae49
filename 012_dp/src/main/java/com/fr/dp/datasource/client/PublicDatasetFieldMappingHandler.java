/*
 * Maps a SQL field's type for pubdb by converting its dialect metadata through FDL2BIDataConvertor
 * and returning a new SqlFieldBean with the converted dialect type name.
 */
package com.fr.dp.datasource.client;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.ds.handler.FieldMappingHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.publicdata.bi.convertor.FDL2BIDataConvertor;

/**
 *  pubdb 字段类型映射
 */
public class PublicDatasetFieldMappingHandler implements FieldMappingHandler{
    public SqlFieldBean convert(SqlFieldBean sqlFieldBean) {
        DialectMetaColumn dialectMeta = DialectMetaColumn.ofSqlFieldBean(sqlFieldBean);

        DialectMetaColumn newDialectMeta = FDL2BIDataConvertor.convert(dialectMeta);

        // Name, label, size, scale, type and type name are copied unchanged from the input. Only
        // the dialect type name comes from the converted metadata, and a new bean is returned in
        // place of the input.
        SqlFieldBean newSqlFieldBean = new SqlFieldBean();
        newSqlFieldBean.setName(sqlFieldBean.getName());
        newSqlFieldBean.setLabel(sqlFieldBean.getLabel());
        newSqlFieldBean.setSize(sqlFieldBean.getSize());
        newSqlFieldBean.setScale(sqlFieldBean.getScale());
        newSqlFieldBean.setType(sqlFieldBean.getType());
        newSqlFieldBean.setTypeName(sqlFieldBean.getTypeName());
        newSqlFieldBean.setDialectTypeName(newDialectMeta.getDialectColumnTypeName());

        return newSqlFieldBean;
    }
}
