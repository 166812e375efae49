package com.lorbenex.polars.formula;

import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;

import java.util.Map;

/**
 * Supplies the formula function classes and the names of natively hardcoded functions.
 */
public interface FormulaPlugin {


  /**
   * 源码中hardcode的公式
   * FunctionCall -> 函数名
   *
   * @return 函数 -> 公式名
   */
  Map<Class<? extends CallFunction>, String> getNativeFunctionNames();


  /**
   * 函数列表
   *
   * @return 所有表达式
   */
  Iterable<Class<? extends CallFunction>> getFunctions();

}
