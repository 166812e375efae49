/*
 * Parses type text such as map(varchar(10),array(T)) into a tree of immutable signatures whose
 * parameters are numbers or nested signatures, and prints it back with commas and no spaces. Each
 * top-level parameter is parsed by parseParameter, which recurses into parseTypeSignature, and
 * malformed text throws IllegalArgumentException.
 */
package com.lorbenex.polars.formula.presto.spi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A type written as its base name and optional parameters, such as "bigint", "array(T)" or
 * "decimal(p, s)". A parameter that is a bare name stays a type signature of that name; whether it
 * stands for a type or a number is decided when variables are bound.
 */
public final class TypeSignature
{
    private final String base;
    private final List<TypeSignatureParameter> parameters;

    public TypeSignature(String base, List<TypeSignatureParameter> parameters)
    {
        this.base = Objects.requireNonNull(base, "base is null");
        // An empty base is rejected here, which is also how the parser refuses text such as (a)
        // with nothing before the parenthesis.
        if (base.isEmpty()) {
            throw new IllegalArgumentException("base is empty");
        }
        this.parameters = Collections.unmodifiableList(new ArrayList<>(Objects.requireNonNull(parameters, "parameters is null")));
    }

    /**
     * Parses "name" or "name(parameter, ...)"; a parameter is a whole number or again a signature.
     */
    public static TypeSignature parseTypeSignature(String signature)
    {
        String text = signature.trim();
        int open = text.indexOf('(');
        if (open < 0) {
            // Without an opening parenthesis the text is a bare name; a stray closing parenthesis
            // or comma makes it malformed.
            if (text.indexOf(')') >= 0 || text.indexOf(',') >= 0) {
                throw new IllegalArgumentException("Bad type signature: '" + signature + "'");
            }
            return new TypeSignature(text, Collections.emptyList());
        }
        // The last character must close the parameter list, so text such as a(b)c is refused.
        if (!text.endsWith(")")) {
            throw new IllegalArgumentException("Bad type signature: '" + signature + "'");
        }
        String base = text.substring(0, open).trim();
        List<TypeSignatureParameter> parameters = new ArrayList<>();
        // depth counts the parentheses open inside the parameter list, so only commas at depth
        // zero split parameters; in map(decimal(p, s), T) the comma between p and s is at depth 1
        // and is skipped, while the one before T splits.
        int depth = 0;
        int start = open + 1;
        int end = text.length() - 1;
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '(') {
                depth++;
            }
            else if (c == ')') {
                depth--;
                // A closing parenthesis with none open, as in a(b)), is malformed.
                if (depth < 0) {
                    throw new IllegalArgumentException("Bad type signature: '" + signature + "'");
                }
            }
            else if (c == ',' && depth == 0) {
                parameters.add(parseParameter(text.substring(start, i), signature));
                start = i + 1;
            }
        }
        // Parameters left open, as in a(b(c), are malformed.
        if (depth != 0) {
            throw new IllegalArgumentException("Bad type signature: '" + signature + "'");
        }
        // The text after the last top-level comma is the final parameter; for a() that text is
        // empty and parseParameter refuses it.
        parameters.add(parseParameter(text.substring(start, end), signature));
        return new TypeSignature(base, parameters);
    }

    private static TypeSignatureParameter parseParameter(String parameter, String signature)
    {
        String text = parameter.trim();
        if (text.isEmpty()) {
            throw new IllegalArgumentException("Bad type signature: '" + signature + "'");
        }
        // An optionally negative run of digits becomes a number; one too large for a long makes
        // Long.parseLong throw NumberFormatException.
        if (text.matches("-?\\d+")) {
            return TypeSignatureParameter.of(Long.parseLong(text));
        }
        return TypeSignatureParameter.of(parseTypeSignature(text));
    }

    public String getBase()
    {
        return base;
    }

    public List<TypeSignatureParameter> getParameters()
    {
        return parameters;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TypeSignature that = (TypeSignature) o;
        return base.equals(that.base) && parameters.equals(that.parameters);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(base, parameters);
    }

    @Override
    public String toString()
    {
        if (parameters.isEmpty()) {
            return base;
        }
        return base + parameters.stream().map(TypeSignatureParameter::toString).collect(Collectors.joining(",", "(", ")"));
    }
}
