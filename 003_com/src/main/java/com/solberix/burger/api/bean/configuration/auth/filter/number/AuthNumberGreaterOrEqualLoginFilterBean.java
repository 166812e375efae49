/*
 * The login variant of the greater-or-equal number filter under type code 67; it has no value
 * field, so equality, hashing and cloning rely only on AbstractAuthFieldLoginFilterBean.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.number;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldLoginFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthNumberGreaterOrEqualLoginFilterBean extends AbstractAuthFieldLoginFilterBean {
    @Override
    public int getFilterType() {
        return 67;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthNumberGreaterOrEqualLoginFilterBean && super.equals(o);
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
    public AuthNumberGreaterOrEqualLoginFilterBean clone() {
        AuthNumberGreaterOrEqualLoginFilterBean bean = new AuthNumberGreaterOrEqualLoginFilterBean();
        super.copyTo(bean);
        return bean;
    }
}
