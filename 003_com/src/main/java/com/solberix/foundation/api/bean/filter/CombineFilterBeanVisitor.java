/*
 * Visitor with one visit overload each for the AND and OR combine filter beans, returning a result
 * of type T.
 */
package com.solberix.foundation.api.bean.filter;

import com.solberix.foundation.api.bean.filter.basic.CombineAndFilterBean;
import com.solberix.foundation.api.bean.filter.basic.CombineOrFilterBean;

public interface CombineFilterBeanVisitor<T> {
    public T visit(CombineAndFilterBean filterBean);

    public T visit(CombineOrFilterBean filterBean);
}
