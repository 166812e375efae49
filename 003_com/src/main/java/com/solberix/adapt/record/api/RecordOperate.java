/*
 * Contract to record a description, relation node and result, then load each of them back.
 */
package com.solberix.adapt.record.api;

public interface RecordOperate<T, R, M> {

    void record(T baseCriteria, R t, M m);

    T loadDesc();

    M loadResult();

    R loadRelationNode();

}
