package com.solberix.spider.direct.struct;

import com.solberix.spider.compute.join.struct.JoinInfo;

/**
 * Two spider entities joined through a relation; the table name is that of the relation table.
 */
public interface DSJoinEntity extends DSEntity, Cloneable {

    DSEntity getLeftEntity();

    DSEntity getRightEntity();

    JoinInfo getJoinInfo();

    /**
     * Name of the cached relation between the two entities.
     */
    String getCacheName();

    Object clone() throws CloneNotSupportedException;
}
