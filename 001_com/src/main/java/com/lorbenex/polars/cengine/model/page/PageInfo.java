/*
 * Serializable page descriptor: whether it is the first or last page, and its size.
 */
package com.lorbenex.polars.cengine.model.page;

import java.io.Serializable;

public interface PageInfo extends Serializable {

    boolean isFirst();

    boolean isEnd();

    int getPageSize();
}
