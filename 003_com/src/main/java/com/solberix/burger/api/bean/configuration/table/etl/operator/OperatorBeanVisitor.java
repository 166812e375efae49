/*
 * Declares one visit overload per operator bean class, nineteen in all, each returning a result
 * type T chosen by the caller.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.CirculateOneFieldBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.ColumnRowTransBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.ConfSelectBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.ConfSequenceBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.ConfTransferBean;

/**
 * Each operator's accept calls visitor.visit(this), so overload resolution picks the method.
 * Adding an operator class means adding its overload here, an accept in the class and a case in
 * OperatorBeanTypeIdResolver.
 */
public interface OperatorBeanVisitor<T> {
    T visit(AddNewColumnBean bean);

    T visit(FilterOperatorBean bean);

    T visit(JoinBean bean);

    T visit(UnionBean bean);

    T visit(GroupBean bean);

    T visit(SelectFieldBean bean);

    T visit(FieldSettingBean bean);

    T visit(SortBean bean);

    T visit(CirculateOneFieldBean bean);

    T visit(ColumnRowTransBean bean);

    T visit(ConfSelectBean bean);

    T visit(ConfTransferBean bean);

    T visit(ConfSequenceBean bean);

    T visit(RowToColumnTransferBean bean);

    T visit(ColumnToRowTransferBean bean);

    T visit(SumOtherTableColumnBean bean);

    T visit(ConditionTagBean bean);

    T visit(DeduplicateBean bean);

    T visit(SplitColumnBean bean);
}
