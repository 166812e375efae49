/*
 * Describes a database table by name, alias, field list and SQL dialect, but cannot open a
 * connection. The constructor rebuilds each given field as a SimpleField from only its name and
 * type. It also wraps the dialect in a ConnectionCreator whose only working method is getDialect.
 * Equality, hashing, printing and cloneAndSetAlias all read the dialect back through that creator.
 */
package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.entity.DBEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.charset.CharSetTranslator;
import com.solberix.base.datasource.ConnectionCreator;
import com.solberix.base.driver.DriverType;
import com.solberix.impl.criterion.field.SimpleField;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.stable.AssistUtils;

import java.sql.Connection;
import java.util.List;
import java.util.stream.Collectors;

public class SimpleDBEntity implements DBEntity {

    private final List<Field> fields;

    private final String tableName;

    private final String alias;

    private final ConnectionCreator creator;

    public SimpleDBEntity(List<Field> fields, String tableName, String alias, final Dialect dialect) {
        // Only each field's name and type carry over; any other state of the passed fields is
        // dropped here.
        this.fields = fields.stream().map(field -> new SimpleField(field.getName(), field.getType())).collect(Collectors.toList());
        this.tableName = tableName;
        this.alias = alias;
        // The creator exists only to carry the dialect: create and getCharSetTranslator throw
        // UnsupportedOperationException, so callers may ask it for getDialect only.
        this.creator = new ConnectionCreator() {

            @Override
            public Connection create() {
                throw new UnsupportedOperationException();
            }

            @Override
            public Dialect getDialect() {
                return dialect;
            }

            @Override
            public CharSetTranslator getCharSetTranslator() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public List<Field> getFields() {
        return fields;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getAlias() {
        return alias;
    }


    @Override
    public ConnectionCreator getCreator() {
        return creator;
    }

    @Override
    public Connection createConnection() {
        throw new UnsupportedOperationException();
    }

    /**
     * The FROM text is the bare table name; the alias is not appended here.
     */
    @Override
    public String getFrom() {
        return getTableName();
    }

    @Override
    public DriverType getEntityType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Entities match when fields, table name, alias and the creator's dialect match; the
        // creator object itself is not compared, since each instance builds its own anonymous one.
        return o instanceof SimpleDBEntity &&
                AssistUtils.equals(fields, ((SimpleDBEntity) o).fields) &&
                AssistUtils.equals(tableName, ((SimpleDBEntity) o).tableName) &&
                AssistUtils.equals(alias, ((SimpleDBEntity) o).alias) &&
                AssistUtils.equals(creator.getDialect(), ((SimpleDBEntity) o).creator.getDialect());
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fields, tableName, alias, creator.getDialect());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SimpleDBEntity{");
        sb.append("\"fields\"=").append(fields);
        sb.append(",\"tableName\"=\"").append(tableName).append('\"');
        sb.append(",\"alias\"=\"").append(alias).append('\"');
        sb.append(",\"dialect\"=").append(creator.getDialect());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public SimpleDBEntity cloneAndSetAlias(String newAlias) {
        // Sends the already rebuilt fields back through the constructor, so the copy gets fresh
        // SimpleField instances and a new creator around the same dialect.
        return new SimpleDBEntity(fields, tableName, newAlias, creator.getDialect());
    }
}
