/*
 * Converts a generic SQL field description into a MongoDB field, flagging "_id" as the primary key
 * and settling its dialect type name.
 */
package com.fr.dp.node.domain.entities.bean;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.dialect.field.type.MongoFieldType;

import java.util.Objects;

public class MongoFieldBean extends SqlFieldBean {
    public static MongoFieldBean from(SqlFieldBean sqlFieldBean) {
        MongoFieldBean mongoFieldBean = new MongoFieldBean();
        mongoFieldBean.setName(sqlFieldBean.getName());
        mongoFieldBean.setLabel(sqlFieldBean.getLabel());
        mongoFieldBean.setSize(sqlFieldBean.getSize());
        mongoFieldBean.setScale(sqlFieldBean.getScale());
        // Unlike the Elasticsearch conversion, the "_id" name is kept as it is, and Objects.equals
        // gives pk false for a null name without throwing.
        mongoFieldBean.setPk(Objects.equals(sqlFieldBean.getName(), "_id"));
        mongoFieldBean.setType(sqlFieldBean.getType());
        mongoFieldBean.setTypeName(sqlFieldBean.getTypeName());
        // An existing dialect name that MongoFieldType recognizes is kept; otherwise a name is
        // derived from the JDBC type code of the field.
        if (MongoFieldType.dialectMatched(sqlFieldBean.getDialectTypeName())) {
            mongoFieldBean.setDialectTypeName(sqlFieldBean.getDialectTypeName());
        } else {
            mongoFieldBean.setDialectTypeName(MongoFieldType.getMongoFieldTypeBySqlType(sqlFieldBean.getType()).getDialectName());
        }
        mongoFieldBean.setEditable(sqlFieldBean.isEditable());
        return mongoFieldBean;
    }
}
