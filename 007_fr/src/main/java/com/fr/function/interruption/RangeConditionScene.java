/*
 * The scene of range operations inside formulas, as a single constant.
 */
package com.fr.function.interruption;

import com.fr.interruption.ConditionScene;

/**
 * 公式中区域运算的场景
 */
public enum RangeConditionScene implements ConditionScene {

    RANGE
}
