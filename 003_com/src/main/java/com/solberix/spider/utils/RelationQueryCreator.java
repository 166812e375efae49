/*
 * Builds RelationQueryDetail records for a join entity. Each record carries the entity's cache
 * name, relation path size and maximum relation depth from DSEntityFacade. The join-cache variant
 * and the single-argument join-calculate variant get the row size by summing the row counts of the
 * left entity. The other variants take start and row size from the caller, and the single-argument
 * join-calculate variant uses the current epoch milliseconds as its start.
 */
package com.solberix.spider.utils;

import com.solberix.spider.api.task.RelationQueryDetail;
import com.solberix.spider.direct.struct.DSEntityFacade;
import com.solberix.spider.direct.struct.DSJoinEntity;

import java.util.Arrays;

public class RelationQueryCreator {
    public static RelationQueryDetail createWithJoinCache(DSJoinEntity dsJoinEntity) {
        // The row size is the sum of every element getRowCount returns; {100, 250} gives 350.
        return RelationQueryDetail.createWithJoinCache(Arrays.stream(DSEntityFacade.getRowCount(dsJoinEntity.getLeftEntity())).sum(),
                dsJoinEntity.getCacheName(),
                DSEntityFacade.getRelationPathSize(dsJoinEntity),
                DSEntityFacade.getMaxRelationDept(dsJoinEntity));
    }

    public static RelationQueryDetail createWithJoinCalculate(long start, long rowSize, DSJoinEntity dsJoinEntity) {
        return RelationQueryDetail.createWithJoinCalculate(start,
                rowSize,
                dsJoinEntity.getCacheName(),
                DSEntityFacade.getRelationPathSize(dsJoinEntity),
                DSEntityFacade.getMaxRelationDept(dsJoinEntity));
    }

    public static RelationQueryDetail createWithJoinCalculate(DSJoinEntity dsJoinEntity) {
        // The start here is the current time in milliseconds, not a row position.
        return RelationQueryDetail.createWithJoinCalculate(System.currentTimeMillis(),
                Arrays.stream(DSEntityFacade.getRowCount(dsJoinEntity.getLeftEntity())).sum(),
                dsJoinEntity.getCacheName(),
                DSEntityFacade.getRelationPathSize(dsJoinEntity),
                DSEntityFacade.getMaxRelationDept(dsJoinEntity));
    }

    public static RelationQueryDetail createWithFilterJoin(long start, long rowSize, DSJoinEntity dsJoinEntity) {
        return RelationQueryDetail.createWithFilterJoin(start, rowSize, dsJoinEntity.getCacheName(),
                DSEntityFacade.getRelationPathSize(dsJoinEntity),
                DSEntityFacade.getMaxRelationDept(dsJoinEntity));
    }
}
