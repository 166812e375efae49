/*
 * Placeholder processor: setGroupId and every inherited default method throw
 * UnsupportedOperationException.
 */
package com.lorbenex.polars.block.operator.windowBI.function;

/**
 * 这里只用来前面物理计划的标识
 */
public class FakeRankingBIProcessor implements WindowBIProcessor {

    @Override
    public void setGroupId(int groupId) {
        throw new UnsupportedOperationException("FakeRankingProcessor 不可以调用这个方法");
    }
}
