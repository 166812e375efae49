package com.fr.script.checker;

/**
 * 数字检查器
 *
 */
public class NumberLiteralChecker extends AbstractFunctionChecker {
}
