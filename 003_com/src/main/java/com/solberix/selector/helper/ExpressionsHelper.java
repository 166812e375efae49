/*
 * Routes expression work to one of two expression engines, chosen by whether the SQL dialect is
 * the spider engine dialect. The spider branch uses the api ExpressionManager and
 * SpiderExpression.TYPE; every other dialect uses the direct-expression ExpressionManager and
 * DirectExpression.TYPE. Calculators, checkers, result-type inference and the Expression object
 * itself all follow this same split.
 */
package com.solberix.selector.helper;

import com.solberix.constant.Type;
import com.solberix.direct.expression.api.engine.DirectExpression;
import com.solberix.expression.api.Expression;
import com.solberix.expression.api.ExpressionManager;
import com.solberix.expression.api.Expressions;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.check.ExpressionChecker;
import com.solberix.expression.api.engine.SpiderExpression;
import com.solberix.expression.api.field.CheckField;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.log.FineLoggerFactory;
import com.fr.third.javax.annotation.Nullable;

import java.util.Map;
import java.util.function.Function;

public class ExpressionsHelper {


    /**
     * typeFunction may be null and is passed through unchanged to Expressions.calculator along
     * with the engine type.
     */
    public static ExpressionCalculator calculator(String formula, @Nullable Function<String, Type> typeFunction, Dialect dialect) {
        if (DirectDialectUtils.isSpiderEngineDialect(dialect)) {
            return Expressions.calculator(formula, typeFunction, SpiderExpression.TYPE);
        }
        return Expressions.calculator(formula, typeFunction, DirectExpression.TYPE);
    }

    public static ExpressionChecker checker(Dialect dialect) {
        if (DirectDialectUtils.isSpiderEngineDialect(dialect)) {
            return ExpressionManager.INSTANCE.checker();
        }
        return com.solberix.direct.expression.impl.ExpressionManager.INSTANCE.checker();
    }

    /**
     * Never throws: any Throwable from type inference is logged as a warning and answered with
     * Type.String. A successful result also goes through the Bool-to-Double mapping.
     */
    public static Type resultType(CheckField checkField, Dialect dialect) {
        try {
            return resultType(resultTypeOrigin(checkField, dialect));
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
            return Type.String;
        }
    }

    /**
     * Returns the engine's resultType0 directly, without the Bool-to-Double mapping that the
     * CheckField overload applies.
     */
    public static Type resultType(FunctionNode functionNode, Map<String, Type> typeMap, Dialect dialect) {
        if (DirectDialectUtils.isSpiderEngineDialect(dialect)) {
            return ExpressionManager.INSTANCE.resultType0(functionNode, typeMap);
        }
        return com.solberix.direct.expression.impl.ExpressionManager.INSTANCE.resultType0(functionNode, typeMap);
    }

    public static Type resultTypeOrigin(CheckField checkField, Dialect dialect) {
        if (DirectDialectUtils.isSpiderEngineDialect(dialect)) {
            return ExpressionManager.INSTANCE.resultTypeOrigin(checkField);
        }
        return com.solberix.direct.expression.impl.ExpressionManager.INSTANCE.resultTypeOrigin(checkField);
    }


    public static Expression getExpression(Dialect dialect) {
        if (DirectDialectUtils.isSpiderEngineDialect(dialect)) {
            return ExpressionManager.INSTANCE;
        }
        return com.solberix.direct.expression.impl.ExpressionManager.INSTANCE;
    }


    /**
     * Bool results are reported as Double; every other type is returned unchanged.
     */
    public static Type resultType(Type type) {
        if (type == Type.Bool) {
            return Type.Double;
        }
        return type;
    }
}
