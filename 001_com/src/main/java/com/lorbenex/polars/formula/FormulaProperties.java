/*
 * Holds process-wide formula settings in mutable static fields, seeded when the class loads from
 * each key's default value and overwritten by update(Configuration). Parsing, sorting and compile
 * code read them through the static getters at the moment of use, so a change made by update or a
 * setter reaches only work that starts afterwards. Every field is shared by all callers in the
 * process.
 */
package com.lorbenex.polars.formula;

import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.spi.data.UTF8String;

import java.time.DayOfWeek;

public class FormulaProperties {

  /**
   * Boolean defaults come from the key's default text through Boolean.parseBoolean, which gives
   * true only for "true" in any letter case and false for anything else.
   */
  public static Boolean SUPPORT_DOUBLE_EQUALS = Boolean.parseBoolean(Keys.FORMULA_SUPPORT_DOUBLE_EQUALS.getDefaultValue());
  public static Boolean SUPPORT_DOLLAR_NUM_REF = Boolean.parseBoolean(Keys.FORMULA_SUPPORT_DOLLAR_NUM_REF.getDefaultValue());
  public static Boolean SUPPORT_DOLLAR_BRACES_REF = Boolean.parseBoolean(Keys.FORMULA_SUPPORT_DOLLAR_BRACES_REF.getDefaultValue());
  public static Boolean SUPPORT_COLUMN_NAME_REF = Boolean.parseBoolean(Keys.FORMULA_SUPPORT_COLUMN_NAME_REF.getDefaultValue());
  public static Boolean SUPPORT_FUNCTION_AT = Boolean.parseBoolean(Keys.FORMULA_SUPPORT_FUNCTION_AT.getDefaultValue());
  public static Boolean SUPPORT_FUNCTION_POINT = Boolean.parseBoolean(Keys.FORMULA_SUPPORT_FUNCTION_POINT.getDefaultValue());
  public static String AND_SIGN_DEFINITION = Keys.FORMULA_AND_SIGN_DEFINITION.getDefaultValue();
  public static String FORMULA_TRANSLATOR = Keys.FORMULA_TRANSLATOR.getDefaultValue();
  public static String TEXT_SORT_RULE = Keys.CORE_TEXT_SORT_RULE.getDefaultValue();
  /**
   * The default text must be a decimal integer, otherwise Integer.parseInt throws and class
   * initialization fails; the same holds for POLARS_IFS_PARA_LIMIT below.
   */
  public static int FORMULA_SLICE_EXPRESSION_NODE_THRESHOLD = Integer.parseInt(Keys.FORMULA_SPLIT_EXPRESSION_NODE_THRESHOLD.getDefaultValue());
  /**
   * Starts as MONDAY without consulting any key; only update can change it.
   */
  public static DayOfWeek FIRST_DAY_OF_WEEK = DayOfWeek.MONDAY;
  public static int POLARS_IFS_PARA_LIMIT = Integer.parseInt(Keys.POLARS_IFS_PARA_LIMIT.getDefaultValue());

  /**
   * Starts as true rather than from a key default, and can be changed by update or by
   * setFormulaDuplicatedCheck.
   */
  public static Boolean FORMULA_DUPLICATED_CHECK = true;

  /**
   * Replaces every field from the configuration, except that FIRST_DAY_OF_WEEK changes only in one
   * case; call it before parsing or compiling so the new flags take effect.
   */
  public static void update(Configuration configuration) {
    SUPPORT_DOUBLE_EQUALS = configuration.getBoolValue(Keys.FORMULA_SUPPORT_DOUBLE_EQUALS);
    SUPPORT_DOLLAR_NUM_REF = configuration.getBoolValue(Keys.FORMULA_SUPPORT_DOLLAR_NUM_REF);
    SUPPORT_DOLLAR_BRACES_REF = configuration.getBoolValue(Keys.FORMULA_SUPPORT_DOLLAR_BRACES_REF);
    SUPPORT_COLUMN_NAME_REF = configuration.getBoolValue(Keys.FORMULA_SUPPORT_COLUMN_NAME_REF);
    SUPPORT_FUNCTION_AT = configuration.getBoolValue(Keys.FORMULA_SUPPORT_FUNCTION_AT);
    FORMULA_TRANSLATOR = configuration.getStringValue(Keys.FORMULA_TRANSLATOR);
    SUPPORT_FUNCTION_POINT = configuration.getBoolValue(Keys.FORMULA_SUPPORT_FUNCTION_POINT);
    AND_SIGN_DEFINITION = configuration.getStringValue(Keys.FORMULA_AND_SIGN_DEFINITION);
    TEXT_SORT_RULE = configuration.getStringValue(Keys.CORE_TEXT_SORT_RULE);
    String firstDay = configuration.getStringValue(Keys.FORMULA_WEEK_FIRST_DAY);
    // The value is lower-cased before comparing, so "Sunday" or "SUNDAY" switch the week start to
    // SUNDAY, while any other value, such as "monday", leaves the field as it already was.
    if (firstDay.toLowerCase().equals("sunday")) {
      FIRST_DAY_OF_WEEK = DayOfWeek.SUNDAY;
    }
    POLARS_IFS_PARA_LIMIT = configuration.getIntValue(Keys.POLARS_IFS_PARA_LIMIT);
    FORMULA_DUPLICATED_CHECK = configuration.getBoolValue(Keys.FORMULA_DUPLICATED_CHECK);
    FORMULA_SLICE_EXPRESSION_NODE_THRESHOLD = configuration.getIntValue(Keys.FORMULA_SPLIT_EXPRESSION_NODE_THRESHOLD);
  }

  public static boolean isSupportDoubleEquals() {
    return SUPPORT_DOUBLE_EQUALS;
  }

  public static boolean isSupportDollarNumRef() {
    return SUPPORT_DOLLAR_NUM_REF;
  }

  public static boolean isSupportDollarBracesRef() {
    return SUPPORT_DOLLAR_BRACES_REF;
  }

  public static boolean isSupportColumnNameRef() {
    return SUPPORT_COLUMN_NAME_REF;
  }

  public static boolean isSupportFunctionAt() {
    return SUPPORT_FUNCTION_AT;
  }

  public static boolean isSupportFunctionPoint() {
    return SUPPORT_FUNCTION_POINT;
  }

  public static String getAndSignDefinition() {
    return AND_SIGN_DEFINITION;
  }

  public static String getFormulaTranslator() {
    return FORMULA_TRANSLATOR;
  }

  public static Boolean getFormulaDuplicatedCheck() {
    return FORMULA_DUPLICATED_CHECK;
  }

  public static int getFormulaSliceExpressionNodeThreshold() {
    return FORMULA_SLICE_EXPRESSION_NODE_THRESHOLD;
  }

  /**
   * Overrides the flag only until the next update call reads it again from configuration.
   */
  public static void setFormulaDuplicatedCheck(Boolean check) {
    FORMULA_DUPLICATED_CHECK = check;
  }

  public static String getTextSortRule() {
    return TEXT_SORT_RULE;
  }

  /**
   * Chooses the UTF8String comparison by exact, case-sensitive match on TEXT_SORT_RULE: "pinyin"
   * or "custom" give dicCompare, "chars" gives charsCompare, and any other value, for example
   * "Pinyin" or an empty rule, falls through to bytesCompare.
   */
  public static String getUTF8CompareMethod() {
    if (TEXT_SORT_RULE.equals("pinyin") || TEXT_SORT_RULE.equals("custom")) {
      return UTF8String.dicCompare();
    } else if (TEXT_SORT_RULE.equals("chars")) {
      return UTF8String.charsCompare();
    } else {
      return UTF8String.bytesCompare();
    }
  }

  /**
   * Like the other setters, this lasts only until update replaces the value from configuration.
   */
  public static void setFormulaTranslator(String translator) {
    FORMULA_TRANSLATOR = translator;
  }
}
