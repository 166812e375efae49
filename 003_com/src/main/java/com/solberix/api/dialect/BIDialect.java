package com.solberix.api.dialect;

import com.solberix.api.criterion.group.Group;
import com.fr.common.annotations.Open;

import java.sql.ResultSet;
import java.util.List;
import java.util.Optional;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.DataType;
import org.jooq.Field;

/**
 * 不同数据库具有不同的函数或者语法，本接口用以定制和各个数据库之间的差异
 */
@Open
public interface BIDialect {
    /**
     * An empty Optional means this dialect supplies no SQL for reading field info.
     */
    Optional<String> getFieldInfoSql(String tableSql, String table);

    /**
     * 对于oracle，返回对应的SQL结果中，oracle的nVarchar返回原样的String类型。
     * 对于SQLServer，返回对应的SQL结果中，Varchar，nVarchar会移除尾部的空格
     */
    ResultSet getDialectResultSet(ResultSet sqlResult);

    boolean isSupportCTE();

    /**
     * The windowFunctionNotSupport flags are negative: true means that aggregate cannot be used as
     * a window function.
     */
    boolean windowFunctionNotSupportSum();

    boolean windowFunctionNotSupportAvg();

    boolean windowFunctionNotSupportMax();

    boolean windowFunctionNotSupportMin();

    boolean windowFunctionNotSupportVariance();

    boolean windowFunctionNotSupportStandardDeviation();

    boolean windowFunctionNotSupportCount();

    boolean windowFunctionNotSupportDistinctCount();

    boolean windowFunctionNotSupportMedian();

    boolean isTopNConditionByExists();

    boolean isTopNUseWindowFunction();

    boolean isRowNumberWithoutOrderBy();

    DSLContext getDSLContext();

    Field castIntegerWithOverFlow(Field field);

    Field castIntegerWithPrecision(Field field);

    /**
     * An empty Optional means the dialect offers no converted list of groups.
     */
    Optional<List<Group>> checkGroups(List<Group> toConvert);

    /**
     * This takes the BI criterion Field, not the jOOQ Field used by the other methods of this
     * interface.
     */
    DataType<?> getSqlDataTypeFromField(com.solberix.api.criterion.field.Field field);


    /**
     * An empty Optional means the dialect gives no special null-aware equality condition.
     */
    Optional<Condition> equalsWithNull(Field field, Field another);


    /**
     * 对于空值排列是否总在前面。
     */
    boolean isSortNullFirst();

    /**
     * 对于空值排列是否总在后面。
     */
    boolean isSortNullLast();

    boolean isUseAliasInOrder();

    boolean alwaysUseCrossJoin();

    /**
     * 是否是空值时需要在末尾做cast防止高级cube表中<br>数字类型与空值union会出现类型不匹配的问题<br><br>
     * 例如: <br>select id, create_time, moban_id, name,cast(null as integer) as t from datasets_25891 group by CUBE(<br>
     * id, create_time, moban_id, name<br>)<br>
     * union all <br>select<br>*<br>from <br>((select id, create_time, moban_id, t, name from reduce_widget_8705)<br>
     * union all<br>
     * (select id, create_time, moban_id,null as t,name from reduce_widget_57839)) a<br>
     * where datetime_difference(Now(),create_time,'day')>1<br>
     * LIMIT 2001
     */
    boolean needNullCast();

    /**
     * 是否内置了空字符串为null值
     * */
    boolean isEqualsWithNullAndEmptyString();

    /**
     * 只支持count(*)
     * */
    boolean onlySupportCountAll();

    /**
     * 开窗函数是否支持空的排序
     * */
    boolean windowFunctionSupportEmptyOrder();

    /**
     * 预览时是否移除最后一列
     */
    boolean previewRemoveLastColumn();
}
