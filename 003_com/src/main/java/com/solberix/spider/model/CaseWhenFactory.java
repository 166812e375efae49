/*
 * Chooses how a case-when column is built: the dictionary form when the inner column is grouped
 * with at most 100,000 groups, otherwise evaluation per row.
 */
package com.solberix.spider.model;

import com.solberix.api.model.ColReadService;

import java.util.function.Function;

public class CaseWhenFactory {

    /**
     * case when 可以使用字典的最大分组数
     */
    private static final int CASE_WHEN_USE_DIC_MAX_SIZE = 100_000;

    public static ColReadService create(ColReadService inner, Function<Object, String> caseWhen) {
        if (!inner.hasGroup() || inner.groupSize() > CASE_WHEN_USE_DIC_MAX_SIZE) {
            return new CaseWhenService(inner, caseWhen);
        }

        return new CaseWhenDicService(inner, caseWhen);
    }

}
