/*
 * The login variant of the less-or-equal number filter under type code 69; it declares no value,
 * so every member but the type code and the visitor overload defers to
 * AbstractAuthFieldLoginFilterBean.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.number;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthNumberLessOrEqualLoginFilterBean extends AbstractAuthFieldLoginFilterBean {
    @Override
    public int getFilterType() {
        return 69;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthNumberLessOrEqualLoginFilterBean && super.equals(o);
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
    public AuthNumberLessOrEqualLoginFilterBean clone() {
        AuthNumberLessOrEqualLoginFilterBean bean = new AuthNumberLessOrEqualLoginFilterBean();
        super.copyTo(bean);
        return bean;
    }
}
