package com.fr.dp.datasource.util;

import org.junit.jupiter.api.Test;

import java.sql.SQLException;

import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Queries run on a data connection: a forbidden keyword is found in text with Windows line
 * endings too.
 */
class JDBCSecurityCheckerTest {

    @Test
    void keywordBeforeCarriageReturnIsRefused() {
        assertThrows(SQLException.class,
                () -> JDBCSecurityChecker.checkValidationQuery("select id from t\r\nfor update\r\n"));
    }
}
