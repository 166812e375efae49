package com.fr.dp.datasource.util;

import org.junit.jupiter.api.Test;

import java.sql.SQLException;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Queries run on a data connection: a forbidden keyword is found in text with Windows line
 * endings too, and after a string holding a backslash-escaped quote.
 */
class JDBCSecurityCheckerTest {

    @Test
    void keywordBeforeCarriageReturnIsRefused() {
        assertThrows(SQLException.class,
                () -> JDBCSecurityChecker.checkValidationQuery("select id from t\r\nfor update\r\n"));
    }

    @Test
    void keywordAfterEscapedQuoteIsRefused() {
        assertThrows(SQLException.class,
                () -> JDBCSecurityChecker.checkValidationQuery("select 'it\\'s'; delete from t"));
        assertDoesNotThrow(() -> JDBCSecurityChecker.checkValidationQuery("select 'C:\\' as p, 'to delete' as n"));
    }
}
