/*
 * Holds the pagination switch and its method, and passes rendering and validation to the method
 * only while pagination is open, so a closed pagination is never checked.
 */
package com.fr.dp.http.conf.pagination;

import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pagination {
    private boolean open;
    private PaginationMethodImpl method;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public PaginationMethod getMethod() {
        return method;
    }

    public void setMethod(PaginationMethodImpl method) {
        this.method = method;
    }

    public void render(List<DPParam> params) {
        if (open) {
            method.render(params);
        }
    }

    public void check(List<ValidityResult> results) {
        if (open) {
            method.check(results);
        }
    }

    /**
     * Builds a closed page-number setup: type "pageNum", values starting at 1 and stepping by 1, a
     * limit of 128, and no end condition. Opening it without setting an end condition makes check
     * report the empty end condition.
     */
    public static Pagination createDefault() {
        Pagination pagination = new Pagination();
        pagination.setOpen(false);
        PaginationMethodImpl pageNumberPaginationMethod = new PaginationMethodImpl();
        pageNumberPaginationMethod.setType("pageNum");
        IncrementalUpdateStrategy incrementalUpdateStrategy = new IncrementalUpdateStrategy();
        incrementalUpdateStrategy.setInitialValue(1);
        incrementalUpdateStrategy.setIncrementInterval(1);
        pageNumberPaginationMethod.setUpdateStrategy(incrementalUpdateStrategy);
        pageNumberPaginationMethod.setLimit(128);
        pagination.setMethod(pageNumberPaginationMethod);
        return pagination;
    }

    /**
     * Records the switch and the method type. method must be set even when pagination is closed,
     * since its type is read unconditionally.
     */
    public Map<String, Object> createFocusPoint() {
        Map<String, Object> attribute = new HashMap<>();
        attribute.put("open", open);
        attribute.put("method", method.getType());
        return attribute;
    }
}
