/*
 * Builds a relational plan that reads a data source and then replays a list of delta changes on
 * top of it. The source is scanned first, and each operation is then applied in list order to the
 * same RelationBuilder. Row deletes become NOT IN filters on key columns, and inserts scan an
 * in-memory BlockDataSource that is unioned with the current plan. An update is a delete followed
 * by an insert of the same block. Adding or dropping columns rewrites the top projection. Because
 * every step changes the shared builder, each operation sees the columns and rows left by the ones
 * before it, so list order matters.
 */
package com.lorbenex.polars.operation.delta;

import com.lorbenex.polars.api.BlockDataSource;
import com.lorbenex.polars.api.DataSource;
import com.lorbenex.polars.api.lake.TableChange;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.operation.delta.operation.DeltaDeleteColOperation;
import com.lorbenex.polars.operation.delta.operation.DeltaDeleteOperation;
import com.lorbenex.polars.operation.delta.operation.DeltaInsertColOperation;
import com.lorbenex.polars.operation.delta.operation.DeltaInsertOperation;
import com.lorbenex.polars.operation.delta.operation.DeltaReadOperation;
import com.lorbenex.polars.operation.delta.operation.DeltaUpSertReadOperation;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public class DeltaReadUtils {

    /**
     * The counter is local to this call, so insert sources are named insert_0, insert_1 and so on,
     * and the numbering restarts on each call.
     */
    public static void wrapDeltaReadOperation(RelationBuilder relationBuilder, DataSource dataSource, List<DeltaReadOperation> deltaReadOperations){
        AtomicInteger ai = new AtomicInteger();
        wrapDeltaReadOperation(relationBuilder, dataSource, deltaReadOperations, () -> "insert_" + ai.getAndIncrement());
    }

    /**
     * 包装delta读取操作
     * @param deltaReadOperations delta相关的操作
     */
    public static void wrapDeltaReadOperation(RelationBuilder relationBuilder, DataSource dataSource, List<DeltaReadOperation> deltaReadOperations, Supplier<String> insertDataNameSupplier){

        // The scan must come first so that the first operation has a top relation to filter, union
        // or project.
        relationBuilder.scan(dataSource);
        for (DeltaReadOperation deltaReadOperation : deltaReadOperations) {
            applyDeltaReadOperation(relationBuilder, deltaReadOperation, insertDataNameSupplier);
        }
    }

    private static void applyDeltaReadOperation(RelationBuilder builder, DeltaReadOperation deltaOperation, Supplier<String> insertDataNameSupplier){
        // Each case casts to the concrete class that matches its type tag, so a mismatched pair
        // fails with ClassCastException.
        switch (deltaOperation.getDeltaReadOpType()){
            case DELETE: {
                DeltaDeleteOperation deltaDeleteOperation = (DeltaDeleteOperation) deltaOperation;
                applyDeleteData(builder, deltaDeleteOperation.getDeleteValue().getDeleteValues(), deltaDeleteOperation.getDeleteValue().getKeyColNames());
                break;
            }
            case INSERT: {
                DeltaInsertOperation insertDeltaOperation = (DeltaInsertOperation) deltaOperation;
                applyInsertData(builder, insertDeltaOperation.getInsertValue(), insertDataNameSupplier.get());
                break;
            }
            case UPDATE:{
                DeltaUpSertReadOperation deltaUpSertReadOperation = (DeltaUpSertReadOperation)deltaOperation;
                // Existing rows whose keys appear in the update block are filtered out, and the
                // block is then appended, so the new rows replace the old ones. This step uses one
                // insert name from the supplier.
                applyDeleteData(builder, deltaUpSertReadOperation.getUpdateIterm().getUpdateValues(), deltaUpSertReadOperation.getUpdateIterm().getKeyColNames());
                applyInsertData(builder, ImmutableList.of(deltaUpSertReadOperation.getUpdateIterm().getUpdateValues()), insertDataNameSupplier.get());
                break;
            }
            case INSERT_COL:{
                DeltaInsertColOperation deltaInsertColOperation = (DeltaInsertColOperation)deltaOperation;
                applyInsertCol(builder, deltaInsertColOperation.getInsertColItermList());
                break;
            }
            case DELETE_COL:{
                // Current column order is kept. Names to delete that are not present are ignored.
                // Example: topNames [a,b,c] with deletes [b,x] projects a,c.
                List<String> topNames = builder.getTopNames();
                DeltaDeleteColOperation deltaDeleteColOperation = (DeltaDeleteColOperation)deltaOperation;
                List<String> deleteColNames = deltaDeleteColOperation.getDeleteColNames();

                ArrayList<String> resName = new ArrayList<>(topNames.size());

                for (String colName : topNames) {
                    if(!deleteColNames.contains(colName)){
                        resName.add(colName);
                    }
                }
                builder.project(resName.toArray(new String[0]));
                break;
            }
            default:
                throw new UnsupportedOperationException("Can't support delta type : " + deltaOperation.getDeltaReadOpType());
        }
    }

    /**
     * Builds one NOT IN condition per key column from the values in deleteData, then adds the
     * result as a filter on the current relation.
     */
    private static void applyDeleteData(RelationBuilder relationBuilder, Block deleteData, List<String> keyName) {
        Preconditions.checkArgument(!keyName.isEmpty(), "Need at least onr key col name");
        int[] keyColumnIndex = new int[keyName.size()];
        DataColumnObjectGetter[] dataColumnObjectGetters = new DataColumnObjectGetter[keyName.size()];
        Variable[] variables = deleteData.getBlockMeta().getVariables();
        // Each key name is matched against the block's variables by exact name. If several
        // variables share a name, the last match wins.
        for(int j = 0; j < keyName.size(); j++){
            //找到deleteData中keyCol的index，用于获取该列信息
            for(int i = 0; i < variables.length; i++){
                if(variables[i].getName().equals(keyName.get(j))){
                    keyColumnIndex[j] = i;
                    dataColumnObjectGetters[j] = DataColumnObjectGetter.getInstance(variables[i].getFieldType().getDataType());
                }
            }
        }
        Column resColumn = null;

        for(int i = 0; i < keyName.size(); i++){
            //获取一列
            DataColumn dataColumn = deleteData.getDataColumn(keyColumnIndex[i]);

            //获取一列对应的数据
            Object[] objects = new Object[deleteData.getRowSize()];
            // The type-specific getter copies every row of the key column into objects. Example:
            // key id with rows 3 and 7 gives col("id").notIn(3, 7).
            for(int j = 0; j < deleteData.getRowSize(); j++){
                objects[j] = dataColumnObjectGetters[i].getObject(dataColumn, j);
            }
            // The first key starts the condition. Each later key's NOT IN is passed to and on it.
            if(resColumn == null){
                resColumn = relationBuilder.col(keyName.get(i)).notIn(objects);
            }else {
                resColumn.and(relationBuilder.col(keyName.get(i)).notIn(objects));
            }
        }
        relationBuilder.filter(resColumn);
    }


    /**
     * The blocks here are the rows to add, despite the parameter name. They are scanned under
     * appendDataName, and union(true) combines that scan with the relation built before it.
     */
    private static void applyInsertData(RelationBuilder relationBuilder, List<Block> deleteData, String appendDataName){
        relationBuilder.scan(new BlockDataSource(appendDataName, deleteData.toArray(new Block[0]))).union(true);
    }


    /**
     * Starts from the current columns as field references and inserts aliased expressions at the
     * requested positions. resNames is kept in step with resExpression so that a later After can
     * target a column added earlier. Example: [a,b], then x After a, then y First gives [y,a,x,b].
     */
    private static void applyInsertCol(RelationBuilder builder, List<DeltaInsertColOperation.InsertColIterm> deltaInsertColOperationsData) {
        List<String> resNames = new ArrayList<>(builder.getTopNames());
        List<RowExpression> resExpression = new ArrayList<>(resNames.size() + deltaInsertColOperationsData.size());
        for(String name : resNames){
            resExpression.add(builder.field(name));
        }
        for (DeltaInsertColOperation.InsertColIterm innerIterm : deltaInsertColOperationsData) {

            TableChange.ColumnPosition columnPosition = innerIterm.getColumnPosition();
            // First means position 0, so every First insert moves the existing columns one place
            // to the right.
            if (columnPosition instanceof TableChange.First){
                //alias和field包装
                resExpression.add(0, builder.alias(innerIterm.getRowExpression(), innerIterm.getName()));

                resNames.add(0, innerIterm.getName());
            }else if(columnPosition instanceof TableChange.After){
                int insertPosition = -1;
                String column = ((TableChange.After) columnPosition).column();
                // The first column whose name matches wins. The new column goes right after it.
                for(int i = 0; i < resExpression.size(); i++){
                    if(resNames.get(i).equals(column)){
                        insertPosition = i;
                        break;
                    }
                }
                if(insertPosition == -1){
                    throw new IllegalArgumentException("column not found : " + column);
                }
                resExpression.add(insertPosition+1, builder.alias(innerIterm.getRowExpression(), innerIterm.getName()));
                resNames.add(insertPosition+1 ,innerIterm.getName());
            }else {
                // Any position other than First or After is rejected.
                throw new UnsupportedOperationException(columnPosition.getClass().getName());
            }
        }
        // The final projection replaces the top relation with the reordered and extended columns.
        builder.project(resExpression.toArray(new RowExpression[0]));
    }


}
