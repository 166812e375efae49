/*
 * Single-constant scene for Excel import; Enum.name() satisfies ConditionScene.name().
 */
package com.fr.interruption.impl;

import com.fr.interruption.ConditionScene;

/**
 * Excel 导入场景
 */
public enum ExcelImportConditionScene implements ConditionScene {

    EXCEL_IMPORT
}
