package com.fr.script.checker;

/**
 * 字符串字面量检查器
 *
 */
public class StringLiteralChecker extends AbstractFunctionChecker {

}
