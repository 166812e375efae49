/*
 * Two shared OperationType constants, "EXP" and "IMP", each paired with a fixed identifier string.
 */
package com.lorbenex.command;

import com.lorbenex.polars.api.OperationType;
import com.lorbenex.polars.api.OperationTypes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpiderOperationTypes {
    private static final Logger LOGGER = LoggerFactory.getLogger(OperationTypes.class);

    public static OperationType CMD_SPIDER_EXP = new OperationType("EXP", "80617a07-0675-38e8-ab71-662f7845ce94");

    public static OperationType CMD_SPIDER_IMP = new OperationType("IMP", "1a9946f2-9441-7566-527d-d51ff10869d3");

}
