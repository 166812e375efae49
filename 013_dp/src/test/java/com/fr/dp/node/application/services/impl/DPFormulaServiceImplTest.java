/*
 * Computes the result type of formulas through getFormulaType on a fresh DPFormulaServiceImpl.
 * Each request declares two columns, price as DOUBLE and name as STRING, and no parameters. The
 * type-check strategies are created once for the whole class before any formula is typed. Each
 * result either carries a type, or is marked invalid with an error message.
 */
package com.fr.dp.node.application.services.impl;

import com.fr.dp.config.domain.entities.bean.PreviewFormulaType;
import com.fr.dp.formula.check.strategy.ADDTypeStrategy;
import com.fr.dp.formula.check.strategy.MULTypeStrategy;
import com.fr.dp.formula.check.strategy.function.IFTypeStrategy;
import com.fr.dp.formula.check.strategy.function.MultiParaResultStringTypeStrategy;
import com.fr.dp.node.domain.entities.valueobject.FormulaRequestBean;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Formula result type (/fdl/formula/type): the type of a formula over literals, the check
 * strategies of operators and functions, and columns (written #{name}) missing from the request.
 */
class DPFormulaServiceImplTest {

    /**
     * Runs once before all tests. These four constructions are the only strategy registrations the
     * tests make, so every formula below is checked with just these four.
     */
    @BeforeAll
    static void createCheckStrategies() {
        // Each strategy registers itself when constructed, as the Spring beans do at start.
        new MULTypeStrategy();
        new ADDTypeStrategy();
        new IFTypeStrategy();
        new MultiParaResultStringTypeStrategy();
    }

    private static FormulaRequestBean.FormulaColumnBean column(String name, PreviewFormulaType type) {
        FormulaRequestBean.FormulaColumnBean bean = new FormulaRequestBean.FormulaColumnBean();
        bean.setName(name);
        bean.setType(type);
        return bean;
    }

    /**
     * Each call builds a new request and service. Only price and name are known columns, so any
     * other #{...} reference counts as unknown.
     */
    private static ResultTypeBean type(String formula) {
        FormulaRequestBean request = new FormulaRequestBean();
        request.setFormula(formula);
        request.setColumnTypes(Arrays.asList(column("price", PreviewFormulaType.DOUBLE), column("name", PreviewFormulaType.STRING)));
        request.setParamTypes(new ArrayList<>());
        return new DPFormulaServiceImpl().getFormulaType(request);
    }

    @Test
    void resultTypeOfOperatorsAndFunctions() {
        // A decimal literal among the operands gives DOUBLE, where all-integer operands give LONG,
        // as the next case shows.
        ResultTypeBean product = type("1.5 * 2");
        // The error message is the assertion's failure text, and String.valueOf turns a null
        // message into "null" instead of failing on it.
        assertTrue(product.isValidity(), String.valueOf(product.getErrorMessage()));
        assertEquals(PreviewFormulaType.DOUBLE, product.getType());
        ResultTypeBean integral = type("2 * 3 + 1");
        assertTrue(integral.isValidity(), String.valueOf(integral.getErrorMessage()));
        assertEquals(PreviewFormulaType.LONG, integral.getType());
        ResultTypeBean text = type("CONCATENATE(\"a\", \"b\")");
        assertTrue(text.isValidity(), String.valueOf(text.getErrorMessage()));
        assertEquals(PreviewFormulaType.STRING, text.getType());
        // The type of #{price} comes from the request's column list, where it is declared DOUBLE.
        ResultTypeBean column = type("#{price} * 2");
        assertTrue(column.isValidity(), String.valueOf(column.getErrorMessage()));
        assertEquals(PreviewFormulaType.DOUBLE, column.getType());
    }

    @Test
    void wrongOperandsBlankFormulaAndUnknownColumnAreInvalid() {
        // The first formula multiplies a string literal, the second is whitespace only, and the
        // third refers to qty, which is not among the request's columns.
        assertFalse(type("\"a\" * 2").isValidity());
        assertFalse(type("  ").isValidity());
        assertFalse(type("#{price} + #{qty}").isValidity());
    }
}
