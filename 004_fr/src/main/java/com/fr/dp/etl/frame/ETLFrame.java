/*
 * Contract for a dataflow frame over an underlying data type T. Each transformation takes a step
 * or operator id plus a settings entity and returns a frame, so steps can be chained. The result
 * is then exposed through output, write, preview and the column getters, while the recorder tracks
 * which reading steps fed the frame.
 */
package com.fr.dp.etl.frame;

import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.etl.common.ComparisonEntity;
import com.fr.dp.etl.common.GroupSummaryEntity;
import com.fr.dp.etl.common.JoinEntityGroup;
import com.fr.dp.etl.common.JsonCreateEntity;
import com.fr.dp.etl.common.PivotEntity;
import com.fr.dp.etl.common.SqlEntity;
import com.fr.dp.etl.common.UnionEntityGroup;
import com.fr.dp.etl.common.UnpivotEntity;
import com.fr.dp.etl.operator.addcolumn.AddCalculateColumnEntity;
import com.fr.dp.etl.operator.columnselect.ColumnSelectEntity;
import com.fr.dp.etl.operator.parsejson.JsonParseEntity;
import com.fr.dp.etl.operator.parsexml.XmlParseEntity;
import com.fr.dp.etl.operator.splitcolumn.SplitColumnEntity;
import com.fr.dp.etl.operator.splitrow.SplitRowEntity;
import com.fr.dp.etl.operator.valuesubstitution.ValueSubstitutionEntity;

import java.util.List;

public interface ETLFrame<T> {

    /**
     * The join group is typed on T, so the joined inputs share the frame's underlying type.
     */
    ETLFrame<T> join(String stepId, JoinEntityGroup<T> joinEntityGroup);

    ETLFrame<T> distinct(String stepId);

    ETLFrame<T> pivot(String stepId, PivotEntity pivotEntity);

    ETLFrame<T> unpivot(String stepId, UnpivotEntity unpivotEntity);

    ETLFrame<T> columnSelect(String stepId, ColumnSelectEntity columnSelectEntity);

    /**
     * Unlike join, the union group is not parameterized by T.
     */
    ETLFrame<T> union(String stepId, UnionEntityGroup unionEntityGroup);

    ETLFrame<T> splitRow(String stepId, SplitRowEntity splitRowEntity);

    ETLFrame<T> splitColumn(String stepId, SplitColumnEntity splitColumnEntity);

    /**
     * Filtering takes an executor condition object rather than an operator entity.
     */
    ETLFrame<T> filter(String stepId, DPExecutorCondition filterCondition);

    ETLFrame<T> parseJson(String stepId, JsonParseEntity jsonParseEntity);

    ETLFrame<T> parseXml(String stepId, XmlParseEntity xmlParseEntity);

    ETLFrame<T> compare(String stepId, ComparisonEntity comparisonEntity);

    ETLFrame<T> jsonCreate(String stepId, JsonCreateEntity jsonCreateEntity);

    ETLFrame<T> addCalculateColumns(String stepId, AddCalculateColumnEntity entity) ;

    ETLFrame<T> valueSubstitution(String stepId, ValueSubstitutionEntity entity);

    /**
     * These two name their first parameter operatorId instead of stepId.
     */
    ETLFrame<T> groupSummary(String operatorId, GroupSummaryEntity entity);

    ETLFrame<T> sql(String operatorId, SqlEntity entity);

    T output();

    /**
     * In AbstractETLFrame this creates a recorder on first use instead of returning null.
     */
    SourceUsedRecorder getNonEmptyRecorder();

    String frameId();

    void write(String path);

    /**
     * 返回写入时使用的拦截器
     *
     * @return 写实现的拦截器
     */
    ETLFrameWriteInterceptor getETLFrameWriteInterceptor();

    List<String> getColumns();

    List<DialectMetaColumn> getDialectMetaColumn();

    /**
     * Returns a result set whose column type is Column and whose row type is Record.
     */
    DPResultSet<Column, Record> preview();

}
