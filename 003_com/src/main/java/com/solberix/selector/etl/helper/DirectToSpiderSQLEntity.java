/*
 * Describes one direct query source as an entity: its fields, a table name, an alias, the
 * connection creator and the table it was made from. getRowIterator reads rows through
 * DirectResultSetRowIterator over this entity and that table. getDataModel wraps the entity alone
 * in a criteria and executes it with the direct source engine. Equality and hashing use fields,
 * alias, creator and table, but not the table name.
 */
package com.solberix.selector.etl.helper;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.model.DataModel;
import com.solberix.base.datasource.ConnectionCreator;
import com.solberix.base.driver.DefaultDriverTypes;
import com.solberix.base.driver.DriverType;
import com.solberix.constant.Type;
import com.solberix.selector.api.DirectSourceEngineFactory;
import com.solberix.selector.api.ExecContext;
import com.solberix.utils.ImmutableUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class DirectToSpiderSQLEntity implements SourceEntity {

    private List<Field> fields;
    private String tableName;
    private String alias;
    private ConnectionCreator creator;

    /**
     * 原始表, 参与相等判断并用于创建行迭代器
     * **/
    private Table table;

    public DirectToSpiderSQLEntity(List<Field> fields, String tableName, ConnectionCreator creator, Table table, String alias) {
        this.fields = fields;
        this.tableName = tableName;
        this.alias = alias;
        this.creator = creator;
        this.table = table;
    }

    @Override
    public Type getType(String fieldName) {
        return getField(fieldName).getType();
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public List<Field> getFields() {
        return ImmutableUtils.immutable(fields);
    }

    @Override
    public Field getField(String fieldName) {
        // Names may come qualified by the alias: with alias t1, t1.amount is looked up as amount,
        // while a bare amount is looked up as is.
        String preStr = alias + ".";
        if (fieldName.startsWith(preStr)) {
            fieldName = fieldName.substring(preStr.length());
        }
        for (Field field : fields) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        // An unknown name gives null, so getType on an unknown name throws NullPointerException.
        return null;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public DriverType getEntityType() {
        return DefaultDriverTypes.DIRECT_TO_SPIDER;
    }

    @Override
    public DataModel getDataModel() {
        // The criteria holds only this entity, with no conditions or projections set here.
        BaseCriteria criteria = new BaseCriteriaBuilder().setEntity(this).build();
        return DirectSourceEngineFactory.INSTANCE.engine(criteria).execute(criteria, ExecContext.emptyContext());
    }

    @Override
    public com.solberix.api.model.RowIterator getRowIterator() {
        return new DirectResultSetRowIterator(this, table);
    }

    public ConnectionCreator getCreator() {
        return creator;
    }

    @Override
    public boolean equals(Object o) {
        // tableName is left out, so two entities that differ only in table name are equal.
        return o instanceof DirectToSpiderSQLEntity
                && AssistUtils.equals(this.fields, ((DirectToSpiderSQLEntity) o).fields)
                && AssistUtils.equals(this.alias, ((DirectToSpiderSQLEntity) o).alias)
                && AssistUtils.equals(this.creator, ((DirectToSpiderSQLEntity) o).creator)
                && AssistUtils.equals(this.table, ((DirectToSpiderSQLEntity) o).table);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fields, alias, creator, table);
    }

    @Override
    public DirectToSpiderSQLEntity cloneAndSetAlias(String newAlias) {
        // Only the alias changes; since alias takes part in equals, the copy is unequal to the
        // original unless the alias is the same.
        return new DirectToSpiderSQLEntity(fields, tableName, creator, table, newAlias);
    }
}
