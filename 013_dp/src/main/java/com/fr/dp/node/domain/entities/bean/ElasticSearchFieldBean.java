/*
 * Converts a generic SQL field description into its Elasticsearch form and treats the document id
 * column as the key.
 */
package com.fr.dp.node.domain.entities.bean;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.dialect.ElasticSearchField;

public class ElasticSearchFieldBean extends SqlFieldBean{

    public static ElasticSearchFieldBean fromSqlFieldBean(SqlFieldBean sqlFieldBean) {
        ElasticSearchFieldBean elasticSearchFieldBean = new ElasticSearchFieldBean();
        // A field named "_id" gets an empty name and is flagged as primary key, while any other
        // name, e.g. "age", is kept and gets pk false.
        elasticSearchFieldBean.setName("_id".equals(sqlFieldBean.getName()) ? "" : sqlFieldBean.getName());
        elasticSearchFieldBean.setLabel(sqlFieldBean.getLabel());
        elasticSearchFieldBean.setSize(sqlFieldBean.getSize());
        elasticSearchFieldBean.setScale(sqlFieldBean.getScale());
        elasticSearchFieldBean.setPk("_id".equals(sqlFieldBean.getName()));
        elasticSearchFieldBean.setType(sqlFieldBean.getType());
        elasticSearchFieldBean.setTypeName(sqlFieldBean.getTypeName());
        // The dialect type name is derived from the JDBC type code rather than copied from the
        // source bean.
        elasticSearchFieldBean.setDialectTypeName(ElasticSearchField.fromJDBCType(sqlFieldBean.getType()).toString());
        elasticSearchFieldBean.setEditable(sqlFieldBean.isEditable());
        return elasticSearchFieldBean;
    }
}
