package com.fr.base;

import com.fr.general.CommonIOUtils;
import com.fr.general.GeneralUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.Primitive;
import com.fr.stable.script.CalculatorProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;

/**
 * Renders text templates: each "${expression}" is replaced by the value of the expression,
 * computed with a calculator.
 */
public class TemplateUtils {

    private static final String START = "${";

    private static final char END = '}';

    private TemplateUtils() {
    }

    public static String render(String text) throws Exception {
        return render(text, Calculator.createCalculator());
    }

    public static String render(String text, CalculatorProvider calculator) throws Exception {
        if (text == null || !text.contains(START)) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int from = 0;
        int at;
        while ((at = text.indexOf(START, from)) >= 0) {
            int close = findEnd(text, at + START.length());
            if (close < 0) {
                break;
            }
            sb.append(text, from, at);
            sb.append(valueText(evaluate(text.substring(at + START.length(), close), calculator)));
            from = close + 1;
        }
        sb.append(text.substring(from));
        return sb.toString();
    }

    /**
     * As render; when rendering fails the text is returned as it is.
     */
    public static String renderWithOutException(String text) {
        try {
            return render(text);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return text;
        }
    }

    /**
     * As render with the calculator; when rendering fails the text is returned as it is.
     */
    public static String renderTpl(CalculatorProvider calculator, String text) {
        try {
            return render(text, calculator);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return text;
        }
    }

    /**
     * The rendered text, or the value itself when the whole text is one expression.
     */
    public static Object renderExtendTpl(CalculatorProvider calculator, String text) {
        if (text != null) {
            String trimmed = text.trim();
            if (trimmed.startsWith(START) && findEnd(trimmed, START.length()) == trimmed.length() - 1) {
                try {
                    Object value = evaluate(trimmed.substring(START.length(), trimmed.length() - 1), calculator);
                    return value == null ? "" : value;
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    return text;
                }
            }
        }
        return renderTpl(calculator, text);
    }

    /**
     * Renders with the map's entries as variables.
     */
    public static String renderTemplate(String text, Map<String, Object> map) throws Exception {
        return render(text, calculatorOf(map));
    }

    /**
     * Replaces "${name}" by the map's value of the name only; other expressions stay as they are.
     */
    public static String renderParameter4Tpl(String text, Map<String, Object> parameters) {
        if (text == null || parameters == null || !text.contains(START)) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int from = 0;
        int at;
        while ((at = text.indexOf(START, from)) >= 0) {
            int close = findEnd(text, at + START.length());
            if (close < 0) {
                break;
            }
            String name = text.substring(at + START.length(), close).trim();
            sb.append(text, from, at);
            if (parameters.containsKey(name)) {
                sb.append(valueText(parameters.get(name)));
            } else {
                sb.append(text, at, close + 1);
            }
            from = close + 1;
        }
        sb.append(text.substring(from));
        return sb.toString();
    }

    /**
     * Renders the template read from the stream (in the charset) to the writer.
     */
    public static void dealWithTemplate(InputStream in, String charset, PrintWriter writer, Map map) throws IOException {
        String text = CommonIOUtils.inputStream2String(in, charset == null ? "UTF-8" : charset);
        writeRendered(text, writer, map);
    }

    /**
     * Renders the template at the class path resource path to the writer.
     */
    public static void dealWithTemplate(String path, PrintWriter writer, Map map) throws IOException {
        String resource = path.startsWith("/") ? path.substring(1) : path;
        ClassLoader loader = TemplateUtils.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("Template not found: " + path);
            }
            dealWithTemplate(in, "UTF-8", writer, map);
        }
    }

    @SuppressWarnings("unchecked")
    private static void writeRendered(String text, PrintWriter writer, Map map) throws IOException {
        if (text == null) {
            return;
        }
        try {
            writer.write(render(text, calculatorOf(map)));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static Calculator calculatorOf(Map<?, ?> map) {
        Calculator calculator = Calculator.createCalculator();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                calculator.set(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return calculator;
    }

    /**
     * A name known to the calculator gives its value; anything else is computed as a formula.
     */
    private static Object evaluate(String expression, CalculatorProvider calculator) throws Exception {
        String expr = expression.trim();
        if (expr.isEmpty()) {
            return null;
        }
        Object value = calculator.resolveVariable(expr);
        if (value != null) {
            return value;
        }
        return calculator.eval(expr);
    }

    private static String valueText(Object value) {
        if (value == null || value == Primitive.NULL) {
            return "";
        }
        return GeneralUtils.objectToString(value);
    }

    /**
     * Index of the "}" closing an expression started at from, nested braces counted; -1 if none.
     */
    private static int findEnd(String text, int from) {
        int depth = 0;
        for (int i = from; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == END) {
                if (depth == 0) {
                    return i;
                }
                depth--;
            }
        }
        return -1;
    }
}
