/*
 * Names the AND and OR values used to combine execution conditions.
 */
package com.fr.dp.scheduler.distributed.common.condition;

public interface ExecuteLogic {
    String AND = "AND";
    String OR = "OR";
}
