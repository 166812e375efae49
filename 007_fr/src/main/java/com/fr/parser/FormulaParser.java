/*
 * Recursive-descent parser that turns formula text into an expression tree. Each precedence level
 * has its own method that collects operands from the next tighter level and the operators between
 * them. It returns a single operand unwrapped, or builds a chain node whose evaluation is left to
 * the node classes. One parser instance carries the cursor pos through all methods, so each method
 * starts after skipping spaces and leaves pos just past what it consumed. Errors report a 1-based
 * position together with the text.
 */
package com.fr.parser;

import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Expression;
import com.fr.stable.script.Node;
import com.fr.stable.script.Tiny;
import com.fr.stable.script.TinyHunter;
import com.fr.third.antlr.RecognitionException;

import java.util.ArrayList;
import java.util.List;

/**
 * 公式语法分析. 优先级从低到高: || , &&, 比较, + - &, * / %, ^, 一元 - + !.
 * 开头的 "=" 可有可无; 字符串用双引号或单引号, 反斜杠转义.
 */
public final class FormulaParser {

    private final String text;

    /**
     * Index of the next unread character; every parsing method advances it, and only a failed
     * exponent or an unterminated string moves it back.
     */
    private int pos;

    private FormulaParser(String text) {
        this.text = text;
    }

    /**
     * @param statement 公式
     * @return 表达式, 空公式为 null
     * @throws RecognitionException 语法错误
     */
    public static Expression parse(String statement) throws RecognitionException {
        String s = statement.trim();
        // Only one leading "=" is removed; the text after it is parsed as is.
        if (s.startsWith("=")) {
            s = s.substring(1);
        }
        FormulaParser parser = new FormulaParser(s);
        parser.skipSpaces();
        // Blank input, or a lone "=", yields null rather than an error.
        if (parser.pos >= s.length()) {
            return null;
        }
        Expression expression = parser.or();
        parser.skipSpaces();
        // Parsing stops at the first character no rule accepts, so leftover text such as the ")"
        // in "1)" must be reported here.
        if (parser.pos < s.length()) {
            throw parser.error("Unexpected '" + s.charAt(parser.pos) + "'");
        }
        return expression;
    }

    private Expression or() throws RecognitionException {
        List<Node> nodes = new ArrayList<>();
        List<String> operators = new ArrayList<>();
        nodes.add(and());
        String op;
        while ((op = accept("||")) != null) {
            operators.add(op);
            nodes.add(and());
        }
        // A single operand is returned without a wrapper, so "a" parses to an Ambiguity and not to
        // a one-element chain.
        return nodes.size() == 1 ? (Expression) nodes.get(0) : new ConditionalOrExpression(array(nodes), operators.toArray(new String[0]));
    }

    private Expression and() throws RecognitionException {
        List<Node> nodes = new ArrayList<>();
        List<String> operators = new ArrayList<>();
        nodes.add(relation());
        String op;
        while ((op = accept("&&")) != null) {
            operators.add(op);
            nodes.add(relation());
        }
        return nodes.size() == 1 ? (Expression) nodes.get(0) : new ConditionalAndExpression(array(nodes), operators.toArray(new String[0]));
    }

    private Expression relation() throws RecognitionException {
        List<Node> nodes = new ArrayList<>();
        List<String> operators = new ArrayList<>();
        nodes.add(add());
        String op;
        // Longer spellings are tried first so that "<=" is not read as "<" followed by "=", and
        // "==" is not read as two "=". The matched spelling is stored, so "<>" and "!=" stay
        // distinct for RelationExpression.
        while ((op = accept("==", "<>", "!=", "<=", ">=", "=", "<", ">")) != null) {
            operators.add(op);
            nodes.add(add());
        }
        return nodes.size() == 1 ? (Expression) nodes.get(0) : new RelationExpression(array(nodes), operators.toArray(new String[0]));
    }

    private Expression add() throws RecognitionException {
        List<Node> nodes = new ArrayList<>();
        List<String> operators = new ArrayList<>();
        nodes.add(multi());
        String op;
        // acceptSingle refuses "&" when it begins "&&", which leaves that operator to and().
        while ((op = acceptSingle('+', '-', '&')) != null) {
            operators.add(op);
            nodes.add(multi());
        }
        return nodes.size() == 1 ? (Expression) nodes.get(0) : new AddExpression(array(nodes), operators.toArray(new String[0]));
    }

    private Expression multi() throws RecognitionException {
        List<Node> nodes = new ArrayList<>();
        List<String> operators = new ArrayList<>();
        nodes.add(power());
        String op;
        while ((op = acceptSingle('*', '/', '%')) != null) {
            operators.add(op);
            nodes.add(power());
        }
        return nodes.size() == 1 ? (Expression) nodes.get(0) : new MultiExpression(array(nodes), operators.toArray(new String[0]));
    }

    private Expression power() throws RecognitionException {
        List<Node> nodes = new ArrayList<>();
        List<String> operators = new ArrayList<>();
        nodes.add(unary());
        String op;
        while ((op = acceptSingle('^')) != null) {
            operators.add(op);
            nodes.add(unary());
        }
        return nodes.size() == 1 ? (Expression) nodes.get(0) : new PowerExpression(array(nodes), operators.toArray(new String[0]));
    }

    private Expression unary() throws RecognitionException {
        skipSpaces();
        if (pos < text.length()) {
            char c = text.charAt(pos);
            // A "!" that starts "!=" is not negation; it is left for relation(), and in operand
            // position primary() then rejects it.
            boolean not = c == '!' && !text.startsWith("!=", pos);
            if (c == '-' || c == '+' || not) {
                pos++;
                // Prefix operators recurse, so "--1" nests two unary nodes, and they bind tighter
                // than "^": "-2^2" parses as (-2)^2.
                return new UnaryExpression(String.valueOf(c), unary());
            }
        }
        return primary();
    }

    private Expression primary() throws RecognitionException {
        skipSpaces();
        if (pos >= text.length()) {
            throw error("Unexpected end of formula");
        }
        char c = text.charAt(pos);
        if (c == '(') {
            pos++;
            // Parentheses restart at the lowest precedence level, and the Group node keeps them so
            // that both string forms print them back.
            Expression inner = or();
            expect(')');
            return new Group(inner);
        }
        if (c == '"' || c == '\'') {
            return string(c);
        }
        // A number may start with a digit or with "." followed by a digit, so ".5" is a number
        // while a lone "." falls through to the error below.
        if (Character.isDigit(c) || (c == '.' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
            return number();
        }
        if (isNameStart(c)) {
            String name = name();
            skipSpaces();
            // Spaces are skipped before checking for "(", so "SUM (1)" is still a function call; a
            // name without "(" becomes an Ambiguity.
            if (pos < text.length() && text.charAt(pos) == '(') {
                pos++;
                return new FunctionCall(name, arguments());
            }
            return new Ambiguity(name);
        }
        throw error("Unexpected '" + c + "'");
    }

    private Node[] arguments() throws RecognitionException {
        List<Node> arguments = new ArrayList<>();
        skipSpaces();
        // "f()" yields an empty argument array.
        if (pos < text.length() && text.charAt(pos) == ')') {
            pos++;
            return new Node[0];
        }
        while (true) {
            arguments.add(or());
            skipSpaces();
            // Commas and semicolons both separate arguments. A trailing separator, as in "f(1,)",
            // makes the next or() meet ")" and fail with an unexpected-character error.
            if (pos < text.length() && (text.charAt(pos) == ',' || text.charAt(pos) == ';')) {
                pos++;
                continue;
            }
            expect(')');
            return array(arguments);
        }
    }

    private StringLiteral string(char quote) throws RecognitionException {
        int start = pos;
        pos++;
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) {
                return new StringLiteral(sb.toString());
            }
            // Backslash escapes: \n, \t and \r become control characters and any other escaped
            // character is kept literally, so \" gives a quote and \\ a backslash. A backslash at
            // the very end is kept as is, and the string is then unterminated.
            if (c == '\\' && pos < text.length()) {
                char next = text.charAt(pos++);
                switch (next) {
                    case 'n':
                        sb.append('\n');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    default:
                        sb.append(next);
                }
            } else {
                sb.append(c);
            }
        }
        // The cursor goes back to the opening quote so that the error points at where the string
        // began.
        pos = start;
        throw error("Unterminated string");
    }

    private NumberLiteral number() {
        int start = pos;
        while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
            pos++;
        }
        if (pos < text.length() && text.charAt(pos) == '.') {
            pos++;
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
        }
        if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            int mark = pos;
            pos++;
            if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                pos++;
            }
            // The exponent is taken only when digits follow e, e+ or e-. Otherwise pos goes back
            // to mark, so "2e" reads as the number "2" and the e is left for the caller.
            if (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                    pos++;
                }
            } else {
                pos = mark;
            }
        }
        return new NumberLiteral(text.substring(start, pos));
    }

    private String name() {
        int start = pos;
        // The first character was already checked with isNameStart by primary().
        pos++;
        while (pos < text.length() && isNamePart(text.charAt(pos))) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_' || c == '$';
    }

    private static boolean isNamePart(char c) {
        // The dot is allowed inside names, so "a.b" is read as one name rather than two.
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '.';
    }

    private String accept(String... operators) {
        skipSpaces();
        for (String op : operators) {
            // The first alternative that matches wins, which is why callers list longer operators
            // before their prefixes.
            if (text.startsWith(op, pos)) {
                pos += op.length();
                return op;
            }
        }
        return null;
    }

    /**
     * 单字符运算符, 不吃掉 && || 的第一个字符
     */
    private String acceptSingle(char... operators) {
        skipSpaces();
        if (pos >= text.length()) {
            return null;
        }
        char c = text.charAt(pos);
        for (char op : operators) {
            // The "&&" guard only matters for "&"; for the other characters the check is a plain
            // match.
            if (c == op && !(op == '&' && text.startsWith("&&", pos))) {
                pos++;
                return String.valueOf(op);
            }
        }
        return null;
    }

    private void expect(char c) throws RecognitionException {
        skipSpaces();
        if (pos >= text.length() || text.charAt(pos) != c) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private RecognitionException error(String message) {
        // Reported positions are 1-based: for "1 +" the missing operand fails at pos 3 and the
        // message says "at 4".
        return new RecognitionException(message + " at " + (pos + 1) + " in formula: " + text);
    }

    /**
     * Shared by every level to turn the collected operand list into the array the node
     * constructors take.
     */
    private static Node[] array(List<Node> nodes) {
        return nodes.toArray(new Node[0]);
    }

    /**
     * 括号
     */
    private static final class Group implements Expression, Tiny {

        private final Expression inner;

        private Group(Expression inner) {
            this.inner = inner;
        }

        @Override
        public Object eval(CalculatorProvider calculator) throws UtilEvalError {
            // The inner expression is evaluated through the calculator, as operands in
            // BinaryExpression are.
            return calculator.evalValue(inner);
        }

        @Override
        public void trav4HuntBIL(List list) {
            inner.trav4HuntBIL(list);
        }

        @Override
        public void traversal4Tiny(TinyHunter hunter) {
            // Reports this group first and then, if it is Tiny, the inner expression, keeping the
            // same pre-order as the other nodes.
            hunter.hunter4Tiny(this);
            if (inner instanceof Tiny) {
                ((Tiny) inner).traversal4Tiny(hunter);
            }
        }

        @Override
        public String exString(CalculatorProvider calculator) {
            return "(" + inner.exString(calculator) + ")";
        }

        @Override
        public String toString() {
            return "(" + inner + ")";
        }
    }
}
