/*
 * A Jackson deserializer that returns a JSON text value unchanged unless the whole value matches
 * one of the subclass's patterns, in which case it throws XSSSecurityException naming the current
 * field. Subclasses supply only the pattern array.
 */
package com.solberix.burger.api.bean.serialize;

import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractXSSDeserialize extends JsonDeserializer<Object> {
    @Override
    public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        String source = p.getText();
        if (source != null) {
            for (Pattern xssPattern : getPatterns()) {
                // Each pattern is recompiled with DOTALL added, so "." also spans line breaks and
                // a multi-line value is still tested as one string.
                Matcher matcher = Pattern.compile(xssPattern.pattern(), xssPattern.flags() | Pattern.DOTALL)
                        .matcher(source);
                // matches() needs the entire value to fit, so a pattern catches a fragment in the
                // middle only if it carries its own leading and trailing ".*".
                if (matcher.matches()) {
                    throw new XSSSecurityException(p.getCurrentName() + " deserialize error ! ");
                }
            }
        }
        return source;
    }

    @NotNull
    protected abstract Pattern[] getPatterns();
}
