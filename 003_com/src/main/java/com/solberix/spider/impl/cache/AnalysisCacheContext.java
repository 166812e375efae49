/*
 * Pairs a getter and setter for each setting; AnalysisSessionCacheImpl reads the two limits and
 * the fast-table flag when it computes a step.
 */
package com.solberix.spider.impl.cache;

import com.solberix.api.criterion.field.Field;

/**
 * The settings an ETL edit session computes its steps with.
 */
public interface AnalysisCacheContext {

    boolean isInheritPermissionAndRelation();

    void setInheritPermissionAndRelation(boolean inheritPermissionAndRelation);

    /**
     * At 0 or less no limit applies.
     */
    int getPreLimit();

    void setPreLimit(int preLimit);

    int getPostLimit();

    void setPostLimit(int postLimit);

    boolean isFastTable();

    void setFastTable(boolean fastTable);

    Field[] getFields();

    void setFields(Field[] fields);
}
