/*
 * Holds function-name enums: NamedFunction has one constant, IF, whose toString gives "if", and
 * BuiltInFunction has no constants.
 */
package com.lorbenex.polars.formula;

import java.util.Objects;

/**
 * 函数
 */
public class SupportedFunctions {

  /**
   * 命名的函数
   */
  public enum NamedFunction {
    IF("if"),;
    String name;

    NamedFunction(String name) {
      this.name = Objects.requireNonNull(name, "name is null");
    }

    @Override
    public String toString() {
      return this.name;
    }
  }

  /**
   * Builtin 类型的函数，
   */
  public enum BuiltInFunction {;
  }
}
