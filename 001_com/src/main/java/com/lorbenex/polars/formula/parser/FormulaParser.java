/*
 * Turns formula text into syntax-tree nodes in two steps. ANTLR first lexes and parses the text,
 * and the inner AstBuilder visitor then walks the parse tree and creates one node per rule. Both
 * lexer and parser report errors through a single listener that throws on the first error, so a
 * bad formula yields an exception and never a partial tree. The options are read during the walk:
 * each optional form checks its flag when it is reached, and the ampersand meaning is set on the
 * lexer before parsing begins.
 */
package com.lorbenex.polars.formula.parser;

import com.lorbenex.polars.formula.parser.ast.ArithmeticBinaryExpression;
import com.lorbenex.polars.formula.parser.ast.ArithmeticUnaryExpression;
import com.lorbenex.polars.formula.parser.ast.ArrayExpression;
import com.lorbenex.polars.formula.parser.ast.AstExpression;
import com.lorbenex.polars.formula.parser.ast.BooleanLiteral;
import com.lorbenex.polars.formula.parser.ast.CharLiteral;
import com.lorbenex.polars.formula.parser.ast.ComparisonExpression;
import com.lorbenex.polars.formula.parser.ast.DoubleLiteral;
import com.lorbenex.polars.formula.parser.ast.FunctionCall;
import com.lorbenex.polars.formula.parser.ast.IntLiteral;
import com.lorbenex.polars.formula.parser.ast.LambdaArgReference;
import com.lorbenex.polars.formula.parser.ast.LogicalBinaryExpression;
import com.lorbenex.polars.formula.parser.ast.LongLiteral;
import com.lorbenex.polars.formula.parser.ast.NotExpression;
import com.lorbenex.polars.formula.parser.ast.NullLiteral;
import com.lorbenex.polars.formula.parser.ast.StringLiteral;
import com.lorbenex.polars.formula.parser.ast.SymbolReference;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.Token;

/**
 * Parses a formula into its syntax tree. The options decide which reference forms, function
 * name forms and operators are accepted; a formula using a form that is switched off, or with a
 * syntax error, throws IllegalArgumentException.
 */
public class FormulaParser {

    /**
     * The function name that the concatenation operator is rewritten to, so later stages treat it
     * as an ordinary two-argument call.
     */
    private static final String CONCAT_FUNCTION = "concatenate";

    /**
     * Read by AstBuilder while it walks the tree, which is why AstBuilder is an inner class rather
     * than a static one.
     */
    private final ParserOptions options;

    public FormulaParser(ParserOptions options) {
        this.options = Objects.requireNonNull(options, "options is null");
    }

    public AstExpression parse(String formula) {
        Objects.requireNonNull(formula, "formula is null");
        // A new listener is made per call so that its message can include this formula's text.
        BaseErrorListener errorListener = new BaseErrorListener() {
            @Override
            public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line,
                                    int charPositionInLine, String msg, RecognitionException e) {
                // Throwing here aborts lexing or parsing at the first error, with the line and
                // column ANTLR reports.
                throw new IllegalArgumentException(String.format("Formula syntax error at %s:%s, %s : %s",
                        line, charPositionInLine, msg, formula), e);
            }
        };
        PolarsExpressionLexer lexer = new PolarsExpressionLexer(CharStreams.fromString(formula));
        // Must be set before parsing starts, because the token stream pulls tokens from the lexer
        // only as the parser asks for them.
        lexer.ampersandAsAnd = options.getAndSignDefinition() == ParserOptions.AndSignDefinition.AND;
        // The default console listeners are removed so that errors surface only as the exception
        // above.
        lexer.removeErrorListeners();
        lexer.addErrorListener(errorListener);
        PolarsExpressionParser parser = new PolarsExpressionParser(new CommonTokenStream(lexer));
        parser.removeErrorListeners();
        parser.addErrorListener(errorListener);
        // Parsing and the tree walk both happen in this call. Any disabled form found during the
        // walk throws from inside visit.
        return new AstBuilder().visit(parser.standaloneExpression());
    }

    /**
     * Builds the exception for a form the options switch off, with the position of its first
     * token.
     */
    private static IllegalArgumentException unsupported(String what, Token token) {
        return new IllegalArgumentException(String.format("%s is not enabled, at %s:%s", what,
                token.getLine(), token.getCharPositionInLine()));
    }

    private class AstBuilder extends PolarsExpressionBaseVisitor<AstExpression> {

        private List<AstExpression> visitAll(List<PolarsExpressionParser.ExpressionContext> contexts) {
            List<AstExpression> result = new ArrayList<>(contexts.size());
            for (PolarsExpressionParser.ExpressionContext context : contexts) {
                result.add(visit(context));
            }
            return result;
        }

        @Override
        public AstExpression visitStandaloneExpression(PolarsExpressionParser.StandaloneExpressionContext ctx) {
            return visit(ctx.expression());
        }

        @Override
        public AstExpression visitExpression(PolarsExpressionParser.ExpressionContext ctx) {
            return visit(ctx.booleanExpression());
        }

        @Override
        public AstExpression visitLogicalNot(PolarsExpressionParser.LogicalNotContext ctx) {
            return new NotExpression(visit(ctx.booleanExpression()));
        }

        @Override
        public AstExpression visitPredicated(PolarsExpressionParser.PredicatedContext ctx) {
            // A predicate part, when present, takes over the whole node. Otherwise the plain value
            // expression is used.
            if (ctx.predicate() != null) {
                return visit(ctx.predicate());
            }
            return visit(ctx.valueExpression());
        }

        @Override
        public AstExpression visitLogicBinary(PolarsExpressionParser.LogicBinaryContext ctx) {
            LogicalBinaryExpression.Operator operator;
            // OR and || give OR, and every other operator token on this rule gives AND.
            switch (ctx.operator.getType()) {
                case PolarsExpressionLexer.OR:
                case PolarsExpressionLexer.DOUBLE_PIPE:
                    operator = LogicalBinaryExpression.Operator.OR;
                    break;
                default:
                    operator = LogicalBinaryExpression.Operator.AND;
            }
            return new LogicalBinaryExpression(operator, visit(ctx.left), visit(ctx.right));
        }

        @Override
        public AstExpression visitComparison(PolarsExpressionParser.ComparisonContext ctx) {
            // The first token of the operator rule decides the operator.
            Token token = ctx.comparisonOperator().getStart();
            ComparisonExpression.Operator operator;
            switch (token.getType()) {
                case PolarsExpressionLexer.EQ:
                    operator = ComparisonExpression.Operator.EQUAL;
                    break;
                case PolarsExpressionLexer.DOUBLE_EQ:
                    // == means the same as =, but only when the option allows it.
                    if (!options.isSupportDoubleEqual()) {
                        throw unsupported("Operator ==", token);
                    }
                    operator = ComparisonExpression.Operator.EQUAL;
                    break;
                case PolarsExpressionLexer.NEQ:
                    operator = ComparisonExpression.Operator.NOT_EQUAL;
                    break;
                case PolarsExpressionLexer.LT:
                    operator = ComparisonExpression.Operator.LESS_THAN;
                    break;
                case PolarsExpressionLexer.LTE:
                    operator = ComparisonExpression.Operator.LESS_THAN_OR_EQUAL;
                    break;
                case PolarsExpressionLexer.GT:
                    operator = ComparisonExpression.Operator.GREATER_THAN;
                    break;
                case PolarsExpressionLexer.GTE:
                    operator = ComparisonExpression.Operator.GREATER_THAN_OR_EQUAL;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown comparison operator : " + token.getText());
            }
            // The left operand sits under the grammar label value rather than left.
            return new ComparisonExpression(operator, visit(ctx.value), visit(ctx.right));
        }

        @Override
        public AstExpression visitValueExpressionDefault(PolarsExpressionParser.ValueExpressionDefaultContext ctx) {
            return visit(ctx.primaryExpression());
        }

        @Override
        public AstExpression visitConcatenation(PolarsExpressionParser.ConcatenationContext ctx) {
            // a & b becomes concatenate(a, b), so no separate node type is needed.
            List<AstExpression> arguments = new ArrayList<>(2);
            arguments.add(visit(ctx.left));
            arguments.add(visit(ctx.right));
            return new FunctionCall(CONCAT_FUNCTION, arguments);
        }

        @Override
        public AstExpression visitArithmeticBinary(PolarsExpressionParser.ArithmeticBinaryContext ctx) {
            ArithmeticBinaryExpression.Operator operator;
            switch (ctx.operator.getType()) {
                case PolarsExpressionLexer.PLUS:
                    operator = ArithmeticBinaryExpression.Operator.ADD;
                    break;
                case PolarsExpressionLexer.MINUS:
                    operator = ArithmeticBinaryExpression.Operator.SUBTRACT;
                    break;
                case PolarsExpressionLexer.ASTERISK:
                    operator = ArithmeticBinaryExpression.Operator.MULTIPLY;
                    break;
                case PolarsExpressionLexer.SLASH:
                    operator = ArithmeticBinaryExpression.Operator.DIVIDE;
                    break;
                case PolarsExpressionLexer.PERCENT:
                    operator = ArithmeticBinaryExpression.Operator.MODULUS;
                    break;
                case PolarsExpressionLexer.CARET:
                    operator = ArithmeticBinaryExpression.Operator.POWER;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown arithmetic operator : " + ctx.operator.getText());
            }
            return new ArithmeticBinaryExpression(operator, visit(ctx.left), visit(ctx.right));
        }

        @Override
        public AstExpression visitArithmeticUnary(PolarsExpressionParser.ArithmeticUnaryContext ctx) {
            // Any operator other than MINUS is taken as PLUS.
            ArithmeticUnaryExpression.Sign sign = ctx.operator.getType() == PolarsExpressionLexer.MINUS
                    ? ArithmeticUnaryExpression.Sign.MINUS : ArithmeticUnaryExpression.Sign.PLUS;
            // The sign applies only to the primary expression that follows it.
            return new ArithmeticUnaryExpression(sign, visit(ctx.primaryExpression()));
        }

        @Override
        public AstExpression visitNullLiteral(PolarsExpressionParser.NullLiteralContext ctx) {
            return new NullLiteral();
        }

        @Override
        public AstExpression visitNumericLiteral(PolarsExpressionParser.NumericLiteralContext ctx) {
            return visit(ctx.number());
        }

        /**
         * Whole numbers become int or long literals by size; larger ones and decimals become
         * doubles.
         */
        @Override
        public AstExpression visitNumber(PolarsExpressionParser.NumberContext ctx) {
            String text = ctx.getText();
            // Only whole-number tokens can become int or long literals. A token with a fraction
            // goes straight to double.
            if (ctx.INTEGER_VALUE() != null) {
                BigInteger value = new BigInteger(text);
                // The bit length leaves room for the sign bit. 2147483647 has bit length 31 and
                // becomes an int, 2147483648 has 32 and becomes a long, and 2^63 has 64 and falls
                // through to double. A minus sign is a separate unary node, so -2147483648 becomes
                // minus a long.
                if (value.bitLength() < Integer.SIZE) {
                    return new IntLiteral(value.intValue());
                }
                if (value.bitLength() < Long.SIZE) {
                    return new LongLiteral(value.longValue());
                }
            }
            return new DoubleLiteral(Double.parseDouble(text));
        }

        @Override
        public AstExpression visitBooleanLiteral(PolarsExpressionParser.BooleanLiteralContext ctx) {
            return visit(ctx.booleanValue());
        }

        @Override
        public AstExpression visitBooleanValue(PolarsExpressionParser.BooleanValueContext ctx) {
            // True only when the TRUE token is present; any other boolean value gives false.
            return new BooleanLiteral(ctx.TRUE() != null);
        }

        @Override
        public AstExpression visitStringLiteral(PolarsExpressionParser.StringLiteralContext ctx) {
            return visit(ctx.basicStringLiteral());
        }

        @Override
        public AstExpression visitBasicStringLiteral(PolarsExpressionParser.BasicStringLiteralContext ctx) {
            // Double-quoted text becomes a StringLiteral and single-quoted text becomes a
            // CharLiteral, each unquoted with its own quote character.
            if (ctx.STRING() != null) {
                return new StringLiteral(unquote(ctx.STRING().getText(), '"'));
            }
            return new CharLiteral(unquote(ctx.CHAR_STRING().getText(), '\''));
        }

        @Override
        public AstExpression visitColumnNameReference(PolarsExpressionParser.ColumnNameReferenceContext ctx) {
            // Bare column names are accepted only when the option allows them.
            if (!options.isSupportColumnNameRef()) {
                throw unsupported("Column name reference", ctx.getStart());
            }
            return new SymbolReference(identifier(ctx.identifier()));
        }

        @Override
        public AstExpression visitBiColumnIdReference(PolarsExpressionParser.BiColumnIdReferenceContext ctx) {
            return visit(ctx.columnIdRef());
        }

        /**
         * $1 names the column by number, ${name} or $name by name; $0$ is the column name the
         * formula rewriting gives the first column it takes.
         */
        @Override
        public AstExpression visitColumnIdRef(PolarsExpressionParser.ColumnIdRefContext ctx) {
            // With two dollar signs, the whole text, dollars included, becomes the symbol name.
            // For example, $0$ stays "$0$".
            if (ctx.DOLLAR().size() == 2) {
                return new SymbolReference(ctx.getText());
            }
            if (ctx.INTEGER_VALUE() != null) {
                if (!options.isSupportDollarNumRef()) {
                    throw unsupported("Reference $number", ctx.getStart());
                }
                // Only the digits are kept, so $3 becomes the symbol "3".
                return new SymbolReference(ctx.INTEGER_VALUE().getText());
            }
            // Both the braced and the bare name forms are governed by this one option.
            if (!options.isSupportDollarBracesRef()) {
                throw unsupported("Reference ${name}", ctx.getStart());
            }
            return new SymbolReference(identifier(ctx.identifier()));
        }

        @Override
        public AstExpression visitLambdaArgsReference(PolarsExpressionParser.LambdaArgsReferenceContext ctx) {
            return visit(ctx.lambdaArgsRef());
        }

        @Override
        public AstExpression visitLambdaArgsRef(PolarsExpressionParser.LambdaArgsRefContext ctx) {
            return new LambdaArgReference(identifier(ctx.identifier()));
        }

        @Override
        public AstExpression visitArrayExpression(PolarsExpressionParser.ArrayExpressionContext ctx) {
            return new ArrayExpression(visitAll(ctx.expression()));
        }

        @Override
        public AstExpression visitFunctionCall(PolarsExpressionParser.FunctionCallContext ctx) {
            // The name is built and checked before the arguments are visited, so a disabled name
            // form fails first.
            return new FunctionCall(functionName(ctx.callFuncName()), visitAll(ctx.expression()));
        }

        @Override
        public AstExpression visitBracketExpression(PolarsExpressionParser.BracketExpressionContext ctx) {
            return visit(ctx.expression());
        }

        private String functionName(PolarsExpressionParser.CallFuncNameContext ctx) {
            StringBuilder name = new StringBuilder();
            // The @ is kept at the start of the name, so @f and f stay distinct names.
            if (ctx.AT() != null) {
                if (!options.isFunctionNameSupportAt()) {
                    throw unsupported("Function name with @", ctx.getStart());
                }
                name.append('@');
            }
            List<PolarsExpressionParser.IdentifierContext> parts = ctx.identifier();
            // Dotted names are allowed only when the option is on. A single-part name is never
            // checked against it.
            if (parts.size() > 1 && !options.isFunctionNameSupportPoint()) {
                throw unsupported("Function name with .", ctx.getStart());
            }
            for (int i = 0; i < parts.size(); i++) {
                if (i > 0) {
                    name.append('.');
                }
                // The parts are joined with '.', each one unquoted, so a.`b` gives "a.b".
                name.append(identifier(parts.get(i)));
            }
            return name.toString();
        }

        private String identifier(PolarsExpressionParser.IdentifierContext ctx) {
            String text = ctx.getText();
            // One character is stripped from each end of a braced name, so {my col} gives "my
            // col".
            if (ctx instanceof PolarsExpressionParser.BracesQuotedIdentifierContext) {
                return text.substring(1, text.length() - 1);
            }
            if (ctx instanceof PolarsExpressionParser.BackquotedIdentifierContext) {
                // The backquotes are stripped and doubled backquotes collapse to one, so `a``b`
                // gives a`b.
                return text.substring(1, text.length() - 1).replace("``", "`");
            }
            return text;
        }
    }

    /**
     * Drops the quotes and resolves backslash escapes and doubled quotes.
     */
    private static String unquote(String text, char quote) {
        StringBuilder builder = new StringBuilder(text.length());
        int end = text.length() - 1;
        // The index runs from 1 to the length minus 1 so that the outer quote characters are
        // skipped.
        for (int i = 1; i < end; i++) {
            char c = text.charAt(i);
            // The next character must lie before the closing quote. A backslash right before the
            // closing quote is therefore kept as itself.
            if (c == '\\' && i + 1 < end) {
                char next = text.charAt(++i);
                switch (next) {
                    case 'n':
                        builder.append('\n');
                        break;
                    case 't':
                        builder.append('\t');
                        break;
                    case 'r':
                        builder.append('\r');
                        break;
                    default:
                        // Any other escaped character is kept as written, so \" gives " and \\
                        // gives \.
                        builder.append(next);
                }
            } else if (c == quote && i + 1 < end && text.charAt(i + 1) == quote) {
                builder.append(quote);
                i++;
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
