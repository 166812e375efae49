/*
 * Describes a stored table by schema, name, alias, typed field list and create and modify times,
 * and also acts as a query source. getDataModel builds a select-all criteria over the entity
 * itself and runs it through SpiderExecManager's default engine, and getRowIterator wraps that
 * result with the field types. Field lookups accept names prefixed by the alias and a dot. The DB
 * handle comes from a transient container created on first getDB call; the deprecated constructors
 * use it at once to load field metadata from the stored table. Equality and hashing cover every
 * descriptive field but not the container.
 */
package com.solberix.spider.api;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.Fromable;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.RowIterator;
import com.solberix.base.driver.DriverType;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.entity.SpiderDriverType;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.spider.db.DB;
import com.solberix.spider.db.table.info.TableInfo;
import com.solberix.spider.direct.struct.DBContainer;
import com.solberix.spider.direct.struct.DSEntity;
import com.solberix.spider.direct.struct.PlatformedDBContainer;
import com.solberix.spider.direct.struct.iterator.DataModelRowIterator;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.StringUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SpiderEntity implements DSEntity, SourceEntity, Fromable {
    private static final long serialVersionUID = 5939527396901898164L;
    /**
     * Transient, so it is not serialized; getDB rebuilds a PlatformedDBContainer whenever this is
     * null, including after deserialization or when the builder was given none.
     */
    private transient DBContainer dbContainer;
    private String tableSchema;
    private String tableName;
    /**
     * Public constructors turn a null alias into an empty string; getAlias reports an empty one as
     * DT.
     */
    private String alias;
    private List<Field> fields;
    private long createTime;
    private long modifyTime;

    private SpiderEntity() {
    }

    /**
     * Reads the table's columns and times from the DB during construction, through init, with an
     * empty alias; tableSchema stays null on this path.
     */
    @Deprecated
    public SpiderEntity(String tableName) {
        this(tableName, "");
    }

    @Deprecated
    public SpiderEntity(String tableName, String alias) {
        this.tableName = tableName;
        this.alias = alias == null ? "" : alias;
        // init must run after tableName is set, because it looks the table up by that name.
        init();
    }

    /**
     * Keeps the caller's field list reference as is and does no DB access.
     */
    public SpiderEntity(String tableSchema, String tableName, String alias, List<Field> fields, long createTime, long modifyTime) {
        this.tableSchema = tableSchema;
        this.tableName = tableName;
        this.alias = alias == null ? "" : alias;
        this.fields = fields;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
    }

    public SpiderEntity(String tableSchema, String tableName, String alias, TableInfo tableInfo) {
        this.tableSchema = tableSchema;
        this.tableName = tableName;
        this.alias = alias == null ? "" : alias;
        this.fields = new ArrayList<>();
        // Builds one SimpleField per column in column-index order; a table with zero columns
        // yields an empty field list.
        for (int i = 0; i < tableInfo.getColumnCount(); i++) {
            fields.add(new SimpleField(tableInfo.getColumnName(i), tableInfo.getColumnType(i)));
        }
        this.createTime = tableInfo.getCreateTime();
        this.modifyTime = tableInfo.getModifyTime();
    }

    public SpiderEntity(String tableName, String alias, List<Field> fields, long createTime, long modifyTime) {
        // Uses the literal schema default_schema, the same default SpiderEntityBuilder starts
        // with.
        this("default_schema", tableName, alias, fields, createTime, modifyTime);
    }

    public SpiderEntity(String tableName, String alias, TableInfo tableInfo) {
        this("default_schema", tableName, alias, tableInfo);

    }

    /**
     * Same column-to-field loop as the TableInfo constructor, but the TableInfo comes from the
     * DB's stored table, so getDB may create the container here.
     */
    private void init() {
        TableInfo tableInfo = this.getDB().readTable(this.tableName).getTableInfo();
        this.fields = new ArrayList<>();
        for (int i = 0; i < tableInfo.getColumnCount(); i++) {
            this.fields.add(new SimpleField(tableInfo.getColumnName(i), tableInfo.getColumnType(i)));
        }
        this.createTime = tableInfo.getCreateTime();
        this.modifyTime = tableInfo.getModifyTime();
    }

    /**
     * Creates a PlatformedDBContainer only when no container is present; every call then asks the
     * container for its DB.
     */
    public DB getDB() {
        if (null == dbContainer) {
            dbContainer = new PlatformedDBContainer();
        }
        return dbContainer.getDB();
    }

    @Override
    public String getTableSchema() {
        return this.tableSchema;
    }

    public void setTableSchema(String tableSchema) {
        this.tableSchema = tableSchema;
    }

    @Override
    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String getFrom() {
        return tableName;
    }

    /**
     * Returns the type of a field matching the name after the alias prefix is stripped, or null if
     * no field has that name.
     */
    @Override
    public Type getType(String fieldName) {
        String originFieldName = getOriginFieldName(fieldName);
        return fields.stream().filter(field -> CompareUtils.isEqual(originFieldName, field.getName())).map(ColumnMeta::getType).findAny().orElse(null);
    }

    /**
     * Strips a leading alias and dot once: with alias t, t.price becomes price, and price stays
     * price. It uses the raw alias field, not getAlias, so with an empty alias the prefix checked
     * is a lone dot and DT. is left in place.
     */
    private String getOriginFieldName(String fieldName) {
        String preStr = alias + ".";
        if (fieldName.startsWith(preStr)) {
            return fieldName.substring(preStr.length());
        }
        return fieldName;
    }

    @Override
    public Field getField(String fieldName) {
        String originFieldName = getOriginFieldName(fieldName);
        // Returns null when no field matches the stripped name.
        return fields.stream().filter(field -> CompareUtils.isEqual(originFieldName, field.getName())).findAny().orElse(null);
    }

    @Override
    public List<Field> getFields() {
        // Returns a copy so callers can reorder or extend it without touching this entity's list.
        return new ArrayList<>(this.fields);
    }

    @Override
    public String getAlias() {
        if (StringUtils.isEmpty(alias)) {
            return "DT";
        } else {
            return alias;
        }
    }

    @Override
    public DriverType getEntityType() {
        return SpiderDriverType.TYPE;
    }

    /**
     * Compares times, names, alias, fields and schema but not dbContainer, so entities holding
     * different containers can be equal; hashCode uses the same six values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SpiderEntity that = (SpiderEntity) o;
        return AssistUtils.equals(createTime, that.createTime) &&
                AssistUtils.equals(modifyTime, that.modifyTime) &&
                AssistUtils.equals(tableName, that.tableName) &&
                AssistUtils.equals(alias, that.alias) &&
                AssistUtils.equals(fields, that.fields) &&
                AssistUtils.equals(tableSchema, that.tableSchema);
    }

    @Override
    public int hashCode() {

        return Objects.hash(createTime, modifyTime, tableName, alias, fields, tableSchema);
    }

    /**
     * Builds a criteria with only this entity set, so no limit, and runs it on the engine
     * SpiderExecManager holds at call time; each call runs the query anew.
     */
    @Override
    public DataModel getDataModel() {
        BaseCriteria selectAll = new BaseCriteriaBuilder().setEntity(this).build();
        return SpiderExecManager.defaultEngine().apply(selectAll);

    }

    /**
     * Passes one Type per field, in field-list order, alongside a freshly computed DataModel.
     */
    @Override
    public RowIterator getRowIterator() {
        return new DataModelRowIterator(getDataModel(), this.fields.stream().map(ColumnMeta::getType).toArray(Type[]::new));

    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    @Override
    public String toString() {
        // Values are appended unquoted, so the text only looks like JSON.
        return "{"
                + "\"" + "type" + "\":" + getEntityType() + ","
                + "\"" + "fields" + "\":" + this.fields + ","
                + "\"" + "alias" + "\":" + this.alias + ","
                + "\"" + "createTime" + "\":" + this.createTime + ","
                + "\"" + "modifyTime" + "\":" + this.modifyTime + ","
                + "\"" + "table" + "\":" + this.tableName + ","
                + "\"" + "tableSchema" + "\":" + this.tableSchema
                + '}';
    }

    /**
     * The clone shares the same fields list and timestamps but gets no dbContainer, so it creates
     * its own on first getDB.
     */
    @Override
    public SpiderEntity cloneAndSetAlias(String newAlias) {
        return new SpiderEntity(tableSchema, tableName, newAlias, fields, createTime, modifyTime);
    }

    /**
     * Builder whose build goes through the six-argument constructor, so a null alias still becomes
     * empty, then injects the optional DBContainer that no constructor can set.
     */
    public static final class SpiderEntityBuilder {
        private DBContainer dbContainer;
        private String tableSchema = "default_schema";
        private String tableName;
        private String alias;
        private List<Field> fields;
        private long createTime;
        private long modifyTime;

        private SpiderEntityBuilder() {
        }

        public static SpiderEntityBuilder aSpiderEntity() {
            return new SpiderEntityBuilder();
        }

        public SpiderEntityBuilder withDbContainer(DBContainer dbContainer) {
            this.dbContainer = dbContainer;
            return this;
        }

        /**
         * Public alternative to aSpiderEntity that presets the schema, overwriting the
         * default_schema initializer.
         */
        public SpiderEntityBuilder(String tableSchema) {
            this.tableSchema = tableSchema;
        }

        public SpiderEntityBuilder withTableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public SpiderEntityBuilder withTableSchema(String tableSchema) {
            this.tableSchema = tableSchema;
            return this;
        }

        public SpiderEntityBuilder withAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public SpiderEntityBuilder withFields(List<Field> fields) {
            this.fields = fields;
            return this;
        }

        public SpiderEntityBuilder withCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public SpiderEntityBuilder withModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
            return this;
        }

        public SpiderEntity build() {
            SpiderEntity spiderEntity = new SpiderEntity(tableSchema, tableName, alias, fields, createTime, modifyTime);
            spiderEntity.dbContainer = this.dbContainer;
            return spiderEntity;
        }
    }
}
