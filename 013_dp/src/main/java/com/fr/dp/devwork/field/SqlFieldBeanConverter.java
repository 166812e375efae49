/*
 * Converts column metadata between SqlFieldBean and DialectMetaColumn in both directions, and
 * builds a SqlFieldBean from a JdyColumnBean; every method is static and holds no state.
 */
package com.fr.dp.devwork.field;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.meta.PartitionMetaColumn;
import com.fr.dp.jdy.JdyColumnBean;

public class SqlFieldBeanConverter {

    public static SqlFieldBean dialectMetaColumnToSqlFieldBean(DialectMetaColumn column) {
        SqlFieldBean sqlFieldBean = new SqlFieldBean();
        dialectMetaColumnToSqlFieldBean(column, sqlFieldBean);
        return sqlFieldBean;
    }

    /**
     * Fills an existing bean in place by letting the column copy itself; the one-argument overload
     * above calls this on a fresh bean.
     */
    public static void dialectMetaColumnToSqlFieldBean(DialectMetaColumn column, SqlFieldBean sqlFieldBean) {
       column.copyToSqlFieldBean(sqlFieldBean);
    }


    /**
     * Copies name, type, label, size, scale and dialect type name, then the primary-key,
     * logical-key, nullable, editable and comment values; a partitioned bean is wrapped in a
     * PartitionMetaColumn carrying its level, so callers may get that subtype back.
     */
    public static DialectMetaColumn sqlFieldBeanToDialectMetaColumn(SqlFieldBean sqlFieldBean) {
        DialectMetaColumn dialectMetaColumn = DialectMetaColumn.of(sqlFieldBean.getName(),
                sqlFieldBean.getType(),
                sqlFieldBean.getTypeName(),
                sqlFieldBean.getLabel(),
                sqlFieldBean.getSize(),
                sqlFieldBean.getScale(),
                sqlFieldBean.getDialectTypeName());
        dialectMetaColumn.setPk(sqlFieldBean.isPk());
        dialectMetaColumn.setLogicalPk(sqlFieldBean.isLogicalPk());
        dialectMetaColumn.setNullable(sqlFieldBean.isNullable());
        dialectMetaColumn.setEditable(sqlFieldBean.isEditable());
        dialectMetaColumn.setComment(sqlFieldBean.getComment());
        if(sqlFieldBean.isPartitioned()){
            return new PartitionMetaColumn(sqlFieldBean.getLevel(), dialectMetaColumn);
        }
        return dialectMetaColumn;
    }

    public static SqlFieldBean jdyColumnBeanToSqlFieldBean(JdyColumnBean column) {
        SqlFieldBean sqlFieldBean = new SqlFieldBean();
        sqlFieldBean.setLabel(column.getLabel());
        sqlFieldBean.setName(column.getName());
        // Only label, name and type are copied, and the single type string fills both typeName and
        // dialectTypeName, leaving every other field at its default.
        sqlFieldBean.setTypeName(column.getType());
        sqlFieldBean.setDialectTypeName(column.getType());
        return sqlFieldBean;
    }
}
