/*
 * Turns formula text into executable expressions: parse builds an AST with parser options taken
 * from FormulaProperties, the optional AstExpressionRewrite renames column symbols and binds
 * lambda variables, translate turns the AST into a RowExpression through a swappable convertor,
 * convertType adds a cast to the wanted result type, and compile pairs the result with a
 * calculator. When typed translation fails, translate2Mpp with a result type falls back to an
 * ObjectFormulaProvider that is loaded reflectively on first use and kept in a static field. The
 * convertor and the provider are static state shared by every caller.
 */
package com.lorbenex.polars.formula;

import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.VariableToChannelTranslator;
import com.lorbenex.polars.block.planner.VariableToInputFieldTranslator;
import com.lorbenex.polars.core.phys.node.CompiledExpression;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.AstNode2RowExpressionConvertor;
import com.lorbenex.polars.formula.compiler.AstNode2RowExpressionLambdaConvertor;
import com.lorbenex.polars.formula.compiler.AstNodeToRowExpressionTranslator;
import com.lorbenex.polars.formula.compiler.FunctionTranslator;
import com.lorbenex.polars.formula.compiler.FunctionTranslatorRegistry;
import com.lorbenex.polars.formula.compiler.SplitBlockCalculatorCompiler;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitAll;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.FunctionNotFoundException;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Double;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2String;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Timestamp;
import com.lorbenex.polars.formula.parser.FormulaParser;
import com.lorbenex.polars.formula.parser.ParserOptions;
import com.lorbenex.polars.formula.parser.ast.AstExpression;
import com.lorbenex.polars.formula.parser.ast.DefaultAstRewriter;
import com.lorbenex.polars.formula.parser.ast.LambdaArgReference;
import com.lorbenex.polars.formula.parser.ast.SymbolReference;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 公式相关的额外工具类
 */
public class FormulaUtils {

  /**
   * The provider stays null until getObjectFormulaProvider first succeeds; volatile lets the
   * unlocked fast-path read see a fully published instance.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(FormulaUtils.class);
  /**
   * 延迟加载支持新建ObjectForceCastExpression
   */
  private static volatile ObjectFormulaProvider objectFormulaProvider;
  /**
   * 默认的 AstNode 到 RowExpression 转换器
   */
  private static volatile AstNode2RowExpressionConvertor defaultAstNode2RowExpressionConvertor
    = new AstNode2RowExpressionLambdaConvertor();

  /**
   * 替换默认的AstNode2RowExpressionConvertor
   */
  public static void replaceAstNode2RowExpressionConvertor(AstNode2RowExpressionConvertor astNode2RowExpressionConvertor) {
    // Affects every later call in the process: each translate overload and the three-argument
    // translate2Mpp use this convertor, while the two-argument translate2Mpp and
    // astNode2CalculatorCompile build their own translator.
    defaultAstNode2RowExpressionConvertor = astNode2RowExpressionConvertor;
  }

  @Deprecated
  public static ObjectFormulaProvider getObjectFormulaProvider() {
    // Fast path without locking once the provider exists.
    if (objectFormulaProvider != null) {
      return objectFormulaProvider;
    }
    synchronized (FormulaUtils.class) {
      // Checked again under the lock so two threads that both saw null create only one instance.
      if (objectFormulaProvider == null) {
        try {
          // The implementation is found by class name through the thread's context class loader,
          // so it must be visible to that loader and have a public no-argument constructor.
          Class<?> clazz = Thread.currentThread()
            .getContextClassLoader()
            .loadClass("com.lorbenex.polars.objectformula.ObjectFormulaProviderAchieve");
          Constructor<?> constructor = clazz.getConstructor();
          constructor.setAccessible(true);
          objectFormulaProvider = (ObjectFormulaProvider) constructor.newInstance();
        } catch (ClassNotFoundException | InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
          // Any loading or construction failure becomes an unchecked exception; the field stays
          // null, so the next call tries loading again.
          throw new RuntimeException(e);
        }
      }
      return objectFormulaProvider;
    }
  }

  public static AstExpression parse(String formula) {
    ParserOptions.Builder builder = ParserOptions.builder();

    // Options are read from FormulaProperties on every call, so an update between two parses
    // changes how the second formula is read.
    builder.setSupportDoubleEqual(FormulaProperties.isSupportDoubleEquals())
      .setSupportColumnNameRef(FormulaProperties.isSupportColumnNameRef())
      .setSupportDollarNumRef(FormulaProperties.isSupportDollarNumRef())
      .setSupportDollarBracesRef(FormulaProperties.isSupportDollarBracesRef())
      .setFunctionNameSupportAt(FormulaProperties.isSupportFunctionAt())
      .setFunctionNameSupportPoint(FormulaProperties.isSupportFunctionPoint())
      .setDollarDefinition(FormulaProperties.getAndSignDefinition());

    return FormulaUtils.parse(formula, builder.build());
  }

  public static AstExpression parse(String formula, ParserOptions options) {
    return new FormulaParser(options).parse(formula);
  }


  public static AstExpression parse(@NotNull String formula, @NotNull Map<String, String> inputColIdMap) {
    return parse(formula, inputColIdMap, ImmutableMap.of());
  }

  /**
   * @param inputColIdMap         别名
   * @param variable2RowExpressionMap          变量
   */
  public static AstExpression parse(@NotNull String formula, @NotNull Map<String, String> inputColIdMap,
                                    @NotNull Map<String, RowExpression> variable2RowExpressionMap) {
    // Parses with the configured options first, then rewrites the tree; the rename map must hold
    // every symbol name, because Map.get returns null for a missing one and that null becomes the
    // new symbol's name.
    AstExpression origin = parse(formula);
    return new AstExpressionRewrite(inputColIdMap, variable2RowExpressionMap).process(origin);
  }

  @Deprecated
  public static RowExpression translateVariable2Channel(RowExpression rowExpression,
                                                        List<VariableReferenceExpression> layout) {
    // The cheap class-name check runs first and && stops evaluation when it fails, so ordinary
    // expressions never trigger loading of the object provider.
    if (rowExpression.getClass().getName().endsWith("ObjectForceCastExpression")
      && getObjectFormulaProvider().isObjectForceCastExpression(rowExpression)) {
      return getObjectFormulaProvider().translateObjectVariable2Channel(rowExpression, layout);
    }
    return new VariableToChannelTranslator(layout).process(rowExpression);
  }


  public static RowExpression translateVariable2InputField(RowExpression rowExpression,
                                                           List<Field> layout) {
    return new VariableToInputFieldTranslator(layout).process(rowExpression);
  }

  /**
   * 获取Rowexpression中的input
   */
  public static List<Integer> getInputs(RowExpression rowExpression) {
    // Field indexes are collected in the order the visitor reaches the references; repeats are
    // kept, and an expression without input references gives an empty list.
    final List<Integer> inputs = new ArrayList<>();
    new RowExpressionVisitAll<Void>() {

      @Override
      public Void visitInputReference(InputReferenceExpression input, Void context) {
        inputs.add(input.getField());
        return null;
      }
    }.process(rowExpression);
    return inputs;
  }

  public static CompiledExpression compile(RowExpression rowExpression, PrimaryContext context) {
    // An expression that is already compiled is returned as it is instead of being wrapped a
    // second time.
    if (rowExpression instanceof CompiledExpression) {
      return (CompiledExpression) rowExpression;
    }

    return new CompiledExpression(rowExpression, Calculators.create(rowExpression, context));
  }

  // --------------------------------------------------------------------------------- compile >>
  public static RowExpression translate(AstExpression astNode, SchemaLayout schemaLayout) {
    // Variables are resolved by name through the schema layout, and functions through the
    // registry's current translator.
    return defaultAstNode2RowExpressionConvertor.convert(
      astNode, schemaLayout::getVariable, FunctionTranslatorRegistry.getTranslator());
  }

  public static RowExpression translate(AstExpression astNode, SchemaLayout schemaLayout, FunctionTranslator translator) {
    return defaultAstNode2RowExpressionConvertor.convert(
      astNode, schemaLayout::getVariable, translator);
  }

  public static RowExpression translate2Mpp(AstExpression astNode, SchemaLayout schemaLayout) {
    // Uses AstNodeToRowExpressionTranslator directly, so a convertor set through
    // replaceAstNode2RowExpressionConvertor is not used here.
    return new AstNodeToRowExpressionTranslator(astNode, schemaLayout::getVariable).translate();
  }

  public static RowExpression translate(AstExpression astNode, SchemaLayout schemaLayout, DataType retType) {
    return convertType(translate(astNode, schemaLayout), retType);
  }


  public static RowExpression translate2Mpp(AstExpression astNode, SchemaLayout schemaLayout, DataType retType) {
    try {
      // Despite the name this goes through the default convertor and convertType; an
      // UnsupportedOperationException from convertType, such as an unsupported target type, is a
      // RuntimeException and so also leads to the fallback.
      return convertType(translate(astNode, schemaLayout), retType);
    } catch (FunctionNotFoundException e) {
      // A missing function is logged by message only, while other runtime failures are logged with
      // their stack trace; both continue to the object-expression fallback, and checked exceptions
      // or errors are not caught.
      LOGGER.warn(e.getMessage());
    } catch (RuntimeException e) {
      LOGGER.warn(e.getMessage(), e);
    }
    LOGGER.warn("转向 ObjectExpression 处理");
    return getObjectFormulaProvider().getObjectForceCastExpressionPolarsTodo(astNode, retType, schemaLayout);
  }

  @Deprecated
  public static CalculatorCompiler astNode2CalculatorCompile(AstExpression astNode, DataType resultType) {
    // Translates without a schema layout, then wraps the typed expression in a compiler that
    // splits it by the node threshold read from FormulaProperties at this call.
    RowExpression rowExpression = convertType(new AstNodeToRowExpressionTranslator(astNode).translate(), resultType);
    return new SplitBlockCalculatorCompiler(rowExpression, FormulaProperties.getFormulaSliceExpressionNodeThreshold());
  }


  public static RowExpression convertType(RowExpression rowExpression, DataType resultType) {
    // Both types are unwrapped before comparing, so only the inner types have to match for the
    // expression to be returned unchanged.
    resultType = DataTypes.unwrapInner(resultType);
    DataType rowExpressionType = DataTypes.unwrapInner(rowExpression.getType());
    // For a mismatch the target picks the cast: for example, a double expression wanted as
    // NULLABLE_STRING is wrapped in Cast2String; a bool target goes through
    // RowExpressions.castBool, and any other target throws UnsupportedOperationException.
    if (!rowExpressionType.equals(resultType)) {
      if (resultType.equals(DataTypes.NULLABLE_STRING)) {
        return new Cast2String(rowExpression);
      }
      if (resultType.equals(DataTypes.NULLABLE_TIMESTAMP)) {
        return new Cast2Timestamp(rowExpression);
      }
      if (resultType.equals(DataTypes.NULLABLE_DOUBLE)) {
        return new Cast2Double(rowExpression);
      }
      if (resultType.isBool()) {
        return RowExpressions.castBool(rowExpression);
      }
      throw new UnsupportedOperationException("Can't support cast type to " + resultType);
    }
    return rowExpression;
  }
  // --------------------------------------------------------------------------------- << compile


  public static RowExpression translate(AstExpression ast) {
    // Every variable lookup throws, so this overload only succeeds for formulas that reference no
    // variables, such as formulas made of constants and function calls.
    return defaultAstNode2RowExpressionConvertor.convert(ast, (s) -> {
      throw new UnsupportedOperationException("Can't find variable : " + s);
    }, FunctionTranslatorRegistry.getTranslator());
  }


  /**
   * Rewrites a parsed tree in one pass: symbol names are renamed through fieldRenameMap and each
   * lambda argument reference is bound to its RowExpression from formulaVariablesMap.
   */
  public static class AstExpressionRewrite extends DefaultAstRewriter<Void> {

    private final Map<String, String> fieldRenameMap;
    private final Map<String, RowExpression> formulaVariablesMap;

    public AstExpressionRewrite(
      @NotNull Map<String, String> fieldRenameMap,
      @NotNull Map<String, RowExpression> formulaVariablesMap) {
      this.fieldRenameMap = fieldRenameMap;
      this.formulaVariablesMap = formulaVariablesMap;
    }

    @Override
    public AstExpression visitSymbolReference(SymbolReference symbolReference, Void context) {
      String newName = this.fieldRenameMap.get(symbolReference.getName());
      // A new node is always built, even when the name maps to itself.
      return new SymbolReference(newName);
    }

    @Override
    public AstExpression visitLambdaArgReference(LambdaArgReference lambdaArgReference, Void context) {
      String name = lambdaArgReference.getName();
      RowExpression rowExpression = this.formulaVariablesMap.get(name);
      // A lambda argument with no entry in the variables map stops the rewrite with a message that
      // names the variable.
      Preconditions.checkNotNull(rowExpression, "Can't find formula variable : " + name);
      return new LambdaArgReference(name, rowExpression);
    }
  }


}
