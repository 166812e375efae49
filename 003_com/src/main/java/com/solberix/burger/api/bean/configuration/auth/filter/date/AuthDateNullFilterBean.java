/*
 * The null-date twin of AuthDateNotNullFilterBean: the same stateless shape on
 * AbstractAuthFieldEmptyFilterBean, told apart only by type code 78, its class and its visitor
 * overload.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.date;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldEmptyFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthDateNullFilterBean extends AbstractAuthFieldEmptyFilterBean {
    @Override
    public int getFilterType() {
        return 78;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof AuthDateNullFilterBean
                && super.equals(object);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode());
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AuthDateNullFilterBean clone() {
        AuthDateNullFilterBean bean = new AuthDateNullFilterBean();
        super.copyTo(bean);
        return bean;
    }
}
