package com.fr.dp.datasource.meta;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;

import java.sql.Types;

/**
 * A partition column of a table: the column with its partition level (1 for the outermost
 * partition).
 */
public class PartitionMetaColumn extends DialectMetaColumn {

    private static final long serialVersionUID = 5391542836710054283L;

    private final int level;

    /**
     * A partition column known only by name and type name, as a table description lists it.
     */
    public PartitionMetaColumn(int level, String name, String typeName) {
        super(name, Types.VARCHAR, typeName, name, 0, 0);
        this.dialectColumnTypeName = typeName;
        this.level = level;
    }

    /**
     * The column itself, marked as a partition column of the level.
     */
    public PartitionMetaColumn(int level, DialectMetaColumn column) {
        super(column.getName(), column.getColumnType(), column.getColumnTypeName(), column.getLabel(), column.getPrecision(), column.getScale());
        this.dialectColumnTypeName = column.getDialectColumnTypeName();
        this.editable = column.isEditable();
        setPk(column.isPk());
        setLogicalPk(column.isLogicalPk());
        setNullable(column.isNullable());
        setComment(column.getComment());
        setCharset(column.getCharset());
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Also marks the bean as partitioned with this level.
     */
    @Override
    public SqlFieldBean copyToSqlFieldBean(SqlFieldBean sqlFieldBean) {
        super.copyToSqlFieldBean(sqlFieldBean);
        sqlFieldBean.setPartitioned(true);
        sqlFieldBean.setLevel(level);
        return sqlFieldBean;
    }
}
