/*
 * Holds a lower and an upper bound of any Number subtype, used by DataManageDetailConditionBean
 * for its Long, Float and Integer filters. Equality and hashing cover both bounds. Clone passes on
 * the bound references, which for the immutable wrapper types leaves the copy independent.
 */
package com.solberix.burger.api.request.configuration.datamanage;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class RangeFilterBean<T extends Number> implements Bean {
    private T from;
    private T to;

    public T getFrom() {
        return from;
    }

    public void setFrom(T from) {
        this.from = from;
    }

    public T getTo() {
        return to;
    }

    public void setTo(T to) {
        this.to = to;
    }

    @Override
    public boolean equals(Object o) {
        // Uses the raw type because the type argument is erased at runtime, so only from and to
        // decide equality.
        return o instanceof RangeFilterBean
                && AssistUtils.equals(from, ((RangeFilterBean) o).from)
                && AssistUtils.equals(to, ((RangeFilterBean) o).to);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(from, to);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public RangeFilterBean<T> clone() {
        RangeFilterBean<T> bean = new RangeFilterBean<>();
        bean.setFrom(from);
        bean.setTo(to);
        return bean;
    }
}
