/*
 * Has one visit overload per concrete parameter bean; each bean's accept picks its overload at
 * compile time, so callers get a typed result without instanceof checks.
 */
package com.solberix.burger.api.bean.configuration.table.parameter;

public interface ParameterBeanVisitor<T> {
    T visit(NumberParameterBean parameterBean);

    T visit(StringParameterBean parameterBean);

    T visit(DateParameterBean parameterBean);

    T visit(DateTimeParameterBean parameterBean);
}
