/*
 * Wraps a SourceEntity so that its rows are read through a limit and offset, while its schema is
 * reported unchanged. Field, type, alias and entity-type questions go straight to the delegate.
 * getDataModel wraps the delegate's data model in LimitDataModel, and getRowIterator reads that
 * model using the column types from EntityUtils.getTypes.
 */
package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.entity.LimitEntity;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.RowIterator;
import com.solberix.base.driver.DriverType;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.limit.LimitImpl;
import com.solberix.impl.datamodel.DirectDataModelRowIterator;
import com.solberix.impl.datamodel.LimitDataModel;
import com.solberix.utils.EntityUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class DefaultLimitEntity implements LimitEntity {
    private String tableId;
    private SourceEntity delegate;
    private int limit;
    private int offset;

    /**
     * Arguments come as offset then limit, while LimitDataModel.create and LimitImpl take limit
     * then offset, so keep that swap when editing calls.
     */
    public DefaultLimitEntity(String tableId, SourceEntity delegate, int offset, int limit) {
        this.tableId = tableId;
        this.delegate = delegate;
        this.limit = limit;
        this.offset = offset;
    }

    /**
     * Leaves tableId null.
     */
    public DefaultLimitEntity(SourceEntity delegate, int offset, int limit) {
        this.delegate = delegate;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public String getTableId() {
        return tableId;
    }

    public SourceEntity getDelegate() {
        return delegate;
    }

    /**
     * A new limited model is built on every call, so each row iterator reads its own wrapper
     * around whatever delegate.getDataModel returns at that moment.
     */
    @Override
    public DataModel getDataModel() {
        return LimitDataModel.create(delegate.getDataModel(), limit, offset);
    }

    @Override
    public RowIterator getRowIterator() {
        return new DirectDataModelRowIterator(getDataModel(), EntityUtils.getTypes(this));
    }

    @Override
    public Type getType(String name) {
        return delegate.getType(name);
    }

    @Override
    public Field getField(String name) {
        return delegate.getField(name);
    }

    @Override
    public List<Field> getFields() {
        return delegate.getFields();
    }

    @Override
    public String getAlias() {
        return delegate.getAlias();
    }

    @Override
    public DriverType getEntityType() {
        return delegate.getEntityType();
    }

    @Override
    public Limit getLimit() {
        return new LimitImpl(limit, offset);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DefaultLimitEntity
                && AssistUtils.equals(tableId, ((DefaultLimitEntity) o).tableId)
                && AssistUtils.equals(limit, ((DefaultLimitEntity) o).limit)
                && AssistUtils.equals(offset, ((DefaultLimitEntity) o).offset)
                && AssistUtils.equals(delegate, ((DefaultLimitEntity) o).delegate);
    }

    /**
     * The hash uses delegate, limit and offset but not tableId; since equals compares all three as
     * well, equal instances still share a hash.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(delegate, limit, offset);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"tableId\":").append(tableId);
        sb.append(",\"delegate\":").append(delegate);
        sb.append(",\"type\":").append(getEntityType());
        sb.append(",\"limit\":").append(limit);
        sb.append(",\"offset\":").append(offset);
        sb.append('}');
        return sb.toString();
    }

    /**
     * The delegate's clone must itself be a SourceEntity or the cast fails; tableId, offset and
     * limit carry over unchanged.
     */
    @Override
    public DefaultLimitEntity cloneAndSetAlias(final String newAlias) {
        return new DefaultLimitEntity(tableId, (SourceEntity) delegate.cloneAndSetAlias(newAlias), offset, limit);
    }
}
