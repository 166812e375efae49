/*
 * Declares one visit overload per concrete new-column value bean, eight in all, so each bean's
 * accept selects its overload at compile time. Adding a value bean means adding an overload here,
 * an accept that calls it, and a case in AddNewColumnValueTypeIdResolver. Without that case, the
 * bean's id deserializes as EmptyAddNewColumnBean.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add;

import com.solberix.burger.api.bean.configuration.table.etl.operator.add.expression.AddExpressionValueBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.group.AddAutoGroupColumnBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.group.AddNumberCustomGroupBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.group.AddStringCustomGroupValueBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.summary.AddSummaryValueBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.time.GetFieldTimeValueBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.timediff.TimeDiffValueBean;

public interface AddNewColumnValueBeanVisitor<T> {
     T visit(EmptyAddNewColumnBean bean);

     T visit(GetFieldTimeValueBean bean);

     T visit(AddExpressionValueBean bean);

     T visit(TimeDiffValueBean bean);

     T visit(AddAutoGroupColumnBean bean);

     T visit(AddNumberCustomGroupBean bean);

     T visit(AddStringCustomGroupValueBean bean);

     T visit(AddSummaryValueBean bean);
}
