/*
 * A date filter bean that adds no state to AbstractAuthFieldEmptyFilterBean and differs from its
 * siblings only by type code 79 and by its own visitor overload, so equality, hashing and cloning
 * all lean on the inherited base.
 */
package com.solberix.burger.api.bean.configuration.auth.filter.date;

import com.solberix.burger.api.bean.configuration.auth.filter.AbstractAuthFieldEmptyFilterBean;
import com.solberix.burger.api.bean.configuration.auth.filter.AuthFilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class AuthDateNotNullFilterBean extends AbstractAuthFieldEmptyFilterBean {
    @Override
    public int getFilterType() {
        return 79;
    }

    @Override
    public <E> E accept(AuthFilterBeanVisitor<E> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof AuthDateNotNullFilterBean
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
    public AuthDateNotNullFilterBean clone() {
        AuthDateNotNullFilterBean bean = new AuthDateNotNullFilterBean();
        super.copyTo(bean);
        return bean;
    }
}
