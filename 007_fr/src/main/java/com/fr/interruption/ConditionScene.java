package com.fr.interruption;

/**
 * 中断条件所属的场景
 */
public interface ConditionScene {

    /**
     * @return 场景名
     */
    String name();
}
