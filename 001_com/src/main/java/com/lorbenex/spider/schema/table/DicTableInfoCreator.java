/*
 * Builds the same two-snapshot gallery as the base creator, but types each column by whether the
 * underlying table has a dictionary for it. The constructor first picks a readable table for the
 * name. That table is relation or single, and dictionary-backed or plain according to
 * DicConstants.useTableDic. The overridden createSnapTable, reached through createTableGallery,
 * then asks that readable table about each column. Dictionary-backed columns of supported,
 * non-numeric types become low-cardinality columns, and dictionary-backed date columns gain four
 * time accessory columns.
 */
package com.lorbenex.spider.schema.table;

import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.spi.data.column.LowCardDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.spider.input.table.SpiderReadableTable;
import com.lorbenex.spider.input.table.SpiderRelationDicTable;
import com.lorbenex.spider.input.table.SpiderRelationTable;
import com.lorbenex.spider.input.table.SpiderSingleDicTable;
import com.lorbenex.spider.input.table.SpiderSingleTable;
import com.lorbenex.utils.DicConstants;
import com.lorbenex.utils.PolarsBlockMetaHelper;
import com.solberix.constant.Type;
import com.solberix.spider.db.DB;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.table.info.TableInfo;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * 有字典的列使用字典（低基数）类型创建快照表
 */
public class DicTableInfoCreator extends AbsTableInfoCreator {
    private DB db = ExecuteContext.getCacheDB();
    private SpiderReadableTable spiderReadableTable;

    public DicTableInfoCreator(String schemaName, String tableName, List<ColumnInfo> columnList, TableInfo tableInfo) {
        super(schemaName, tableName, columnList, tableInfo);
        db = ExecuteContext.getCacheDB();

        // init reads tableName, schemaName and db, so it must run after the superclass constructor
        // has set the fields and after db has been assigned.
        init();
    }

    private void init(){
        if(isRelationTable(tableName)){
            spiderReadableTable = DicConstants.useTableDic ? new SpiderRelationDicTable(
                    schemaName, tableName, db
            ) : new SpiderRelationTable(
                    schemaName, tableName, db
            );
        } else {
            spiderReadableTable = DicConstants.useTableDic ? new SpiderSingleDicTable(
                    schemaName, tableName, db

            ) : new SpiderSingleTable(
                    schemaName, tableName, db
            );
        }

    }

    /**
     * The parameters are ignored, and the gallery uses the names given to the constructor.
     */
    @Override
    public Optional<TableGallery> create(String schemaName, String tableName) {

        return createTableGallery();
    }

    private boolean hasDic(ColumnInfo col){
        return spiderReadableTable.hasDic(col.getName());
    }

    /**
     * 列有字典、类型支持低基数列且不是数字类型时使用字典
     */
    private boolean polarsBISupportDic(Type spiderType, boolean spiderColHasDic) {
        // The spider type is converted to its polars type before the low-card support check. A
        // dictionary-backed integer column is still rejected by the numeric test below, even if
        // the low-card builder supports its type.
        boolean b = spiderColHasDic && LowCardDataColumnBuilder.checkColumnSupport(
                PolarsBlockMetaHelper.convert(spiderType)
        );
        // 数字类型不使用字典
        return b && !spiderType.isNumberType();
    }

    /**
     * 有字典的快照表，uuid 由 schemaName 与 tableName 生成
     */
    @Override
    protected SnapTable createSnapTable(String tableName, SnapTable.SnapType snapType,long version, long creationTime, String schemaName, List<ColumnInfo> columnList) {
        SnapTable.Builder builder = SnapTable.builder()
                .uuid(UUID.nameUUIDFromBytes((schemaName + tableName).getBytes()).toString())
                .name(tableName)
                .setTableType(SnapTable.TableType.BASE)
                .setStorageType(StorageType.SPIDER)
                .setSnapType(snapType)
                .setSchemaName(schemaName)
                .setCreateTimestamp(creationTime)
                .version(version);
        if (CollectionUtils.isEmpty(columnList)) {
            builder.column(PolarsBlockMetaHelper.emptyColName(tableName), PolarsBlockMetaHelper.emptyColDataType());
        } else {
            // Each column's dictionary result is stored by index, so the accessory pass below
            // reuses it instead of asking the readable table again.
            boolean[] hasDic = new boolean[columnList.size()];
            for(int i = 0; i < columnList.size(); i++){
                ColumnInfo col = columnList.get(i);
                hasDic[i] = hasDic(col);
                // A column with a dictionary but an unsupported or numeric type falls back to the
                // simple field type.
                builder.column(col.getName(),
                        polarsBISupportDic(col.getType(), hasDic[i]) ?
                                PolarsBlockMetaHelper.createLowCardFieldType(col.getType())
                                : PolarsBlockMetaHelper.createSimpleFieldType(col.getType()));
            }
            // This list is taken after every source column is added and before any accessory
            // column. indexOf therefore gives each date column's position among the source
            // columns.
            List<Column> originColumns = builder.getFlatColumns();
            for(int i = 0; i < columnList.size(); i++){
                ColumnInfo col = columnList.get(i);
                // 只为有字典的日期列添加日期附属列
                if(hasDic[i] && col.getType().isDateType()){
                    // The first pass added a column under this same name, and this lookup relies
                    // on that.
                    Column innerCol = builder.getColumn(col.getName()).get();
                    // All four accessories point back to the source column's index. DATE and
                    // YEAR_MONTH are low-card nullable dates, and YEAR and MONTH are low-card
                    // nullable ints.
                    builder.accessoryColumn(PolarsBlockMetaHelper.timeAccessoryName(col.getName(), AccessoryColumn.Type.DATE), AccessoryColumn.Type.DATE,
                            PolarsBlockMetaHelper.createLowCard(DataTypes.NULLABLE_DATE), originColumns.indexOf(innerCol));
                    builder.accessoryColumn(PolarsBlockMetaHelper.timeAccessoryName(col.getName(), AccessoryColumn.Type.YEAR), AccessoryColumn.Type.YEAR,
                            PolarsBlockMetaHelper.createLowCard(DataTypes.NULLABLE_INT), originColumns.indexOf(innerCol));
                    builder.accessoryColumn(PolarsBlockMetaHelper.timeAccessoryName(col.getName(), AccessoryColumn.Type.YEAR_MONTH), AccessoryColumn.Type.YEAR_MONTH,
                            PolarsBlockMetaHelper.createLowCard(DataTypes.NULLABLE_DATE), originColumns.indexOf(innerCol));
                    builder.accessoryColumn(PolarsBlockMetaHelper.timeAccessoryName(col.getName(), AccessoryColumn.Type.MONTH), AccessoryColumn.Type.MONTH,
                            PolarsBlockMetaHelper.createLowCard(DataTypes.NULLABLE_INT), originColumns.indexOf(innerCol));
                }
            }
        }

        return builder.build();
    }
}
