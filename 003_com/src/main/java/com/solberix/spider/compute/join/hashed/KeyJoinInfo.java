package com.solberix.spider.compute.join.hashed;

import com.solberix.spider.compute.join.struct.JoinInfo;

import java.util.Collections;
import java.util.List;

/**
 * An equi-join of two entities: the join type and the key fields of each side, paired by index.
 */
public class KeyJoinInfo implements JoinInfo {

    private static final long serialVersionUID = 1L;

    private final String joinType;
    private final List<String> leftFields;
    private final List<String> rightFields;

    public KeyJoinInfo(String joinType, List<String> leftFields, List<String> rightFields) {
        this.joinType = joinType;
        this.leftFields = Collections.unmodifiableList(leftFields);
        this.rightFields = Collections.unmodifiableList(rightFields);
    }

    @Override
    public String toString() {
        return joinType + leftFields + "=" + rightFields;
    }
}
