/*
 * Checks single values through the service's check method, each wrapped in a ParamEntity named p
 * with the given type and value. The cases mark the edges of the accepted number, boolean,
 * date-format and string forms.
 */
package com.fr.dp.devwork.work.application.services.impl;

import com.fr.dp.devwork.work.param.ParamEntity;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Dev work parameter validation (/fdl/dev/work/param/valid): each value is checked against its
 * declared type.
 */
class ParamValidityServiceImplTest {

    private final ParamValidityServiceImpl service = new ParamValidityServiceImpl();

    private boolean valid(String type, Object value) {
        ParamEntity entity = new ParamEntity();
        entity.setName("p");
        entity.setValueType(type);
        entity.setValue(value);
        return service.check(entity).isValid();
    }

    @Test
    void numbersAndBooleans() {
        // A sign and a fraction are accepted for NUMBER.
        assertTrue(valid("NUMBER", "-0.5"));
        assertTrue(valid("INT", "12"));
        // A leading zero is refused.
        assertFalse(valid("NUMBER", "01"));
        // Exponent notation is refused even for DOUBLE.
        assertFalse(valid("DOUBLE", "1e5"));
        // An empty value is refused for NUMBER, unlike STRING below.
        assertFalse(valid("NUMBER", ""));
        // T is accepted, but a word such as yes is not.
        assertTrue(valid("BOOLEAN", "T"));
        assertFalse(valid("BOOLEAN", "yes"));
    }

    @Test
    void dateFormatsNeedADateToken() {
        assertTrue(valid("DATE", "yyyy-mm-dd hh:mi:ss"));
        // An offset after a date token is accepted, as is a fraction offset such as +1/24.
        assertTrue(valid("DATE", "yyyymmdd-1"));
        assertTrue(valid("DATE", "dd+1/24"));
        // Upper-case tokens are refused.
        assertFalse(valid("DATE", "YYYY-MM-DD"));
        // An offset with no date token is refused.
        assertFalse(valid("DATE", "+1"));
    }

    @Test
    void stringsMayBeEmptyButNotReferenceParams() {
        // An empty string passes, but a ${...} reference does not.
        assertTrue(valid("STRING", ""));
        assertFalse(valid("STRING", "a${b}"));
    }
}
