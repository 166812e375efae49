package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.utils.DateFunctionHelper;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Excel-style date functions: DATE carries months above 12 into the year, and DAYVALUE gives the
 * Excel day number, which counts a 29 February 1900.
 */
class ExcelDateFunctionsTest {

    @Test
    void dateCarriesWholeYearsOfMonths() {
        assertEquals(DateFunctionHelper.date(2021, 12, 1), EXCEL_DATE.run(2020, 24, 1));
    }

    @Test
    void dayValueIsTheExcelDayNumber() {
        assertEquals(1, AbstractDateFunctions.DAYVALUE.run(DateFunctionHelper.date(1900, 1, 1), false));
        assertEquals(36526, AbstractDateFunctions.DAYVALUE.run(DateFunctionHelper.date(2000, 1, 1), false));
    }
}
