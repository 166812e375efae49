/*
 * Exercises the connection URL, embedded database and validation query checks through their static
 * entry points. Each case pairs an input that must pass with variants that must throw
 * SQLException, so one regression shows up as a single failing assertion.
 */
package com.fr.cbb.dialect.security;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Platform data connections, add and test: a connection URL carrying a forbidden parameter
 * (in any case, with spaces, or URL-encoded twice) is refused, an embedded database URL must name
 * an existing file, and a validation query may not hold a forbidden keyword as a word of its own.
 */
class JDBCSecurityCheckerTest {

    @Test
    void forbiddenUrlParameterIsRefusedInAnyForm() {
        // A harmless parameter must pass, so the check is not refusing every query string.
        assertDoesNotThrow(() -> JDBCSecurityChecker.checkUrl("jdbc:mysql://db:3306/demo?useSSL=false"));
        assertThrows(SQLException.class,
                () -> JDBCSecurityChecker.checkUrl("jdbc:mysql://db:3306/demo?allowLoadLocalInfile=true"));
        // Upper case and spaces around the equals sign must not hide a forbidden parameter.
        assertThrows(SQLException.class,
                () -> JDBCSecurityChecker.checkUrl("jdbc:mysql://db:3306/demo?AUTODESERIALIZE = true"));
        // %2549 decodes to %49 and then to I, so only a second round of decoding reveals
        // allowLoadLocalInfile.
        assertThrows(SQLException.class,
                () -> JDBCSecurityChecker.checkUrl("jdbc:mysql://db:3306/demo?allowLoadLocal%2549nfile=true"));
        // %252525 decodes to %2525, then to %25, which is still an escape; this must be refused
        // although no forbidden name appears.
        assertThrows(SQLException.class,
                () -> JDBCSecurityChecker.checkUrl("jdbc:mysql://db:3306/demo?a=%252525"));
    }

    @Test
    void embeddedDatabaseFileMustExist(@TempDir Path dir) throws Exception {
        Path db = dir.resolve("demo");
        // The URL names the file path without its extension.
        String url = "jdbc:h2:" + db;

        // Refused while no database file exists yet.
        assertThrows(SQLException.class, () -> JDBCSecurityChecker.checkUrl(url));
        // Creating demo.mv.db next to the named path is enough for the same URL to pass.
        Files.createFile(dir.resolve("demo.mv.db"));
        assertDoesNotThrow(() -> JDBCSecurityChecker.checkUrl(url));
        // A tcp server URL is not checked against a local file.
        assertDoesNotThrow(() -> JDBCSecurityChecker.checkUrl("jdbc:h2:tcp://db/" + db));
    }

    @Test
    void validationQueryKeywordCountsOnlyOutsideQuotesAndComments() {
        // A keyword inside a quoted literal or after a line comment does not count.
        assertDoesNotThrow(() -> JDBCSecurityChecker.checkValidationQuery("select 'insert' from dual -- insert"));
        // Only the whole word counts, so inserted is allowed.
        assertDoesNotThrow(() -> JDBCSecurityChecker.checkValidationQuery("select inserted from dual"));
        assertThrows(SQLException.class, () -> JDBCSecurityChecker.checkValidationQuery("INSERT into t values(1)"));
        // A tab separates words as a space does, and a second statement after a semicolon is still
        // checked.
        assertThrows(SQLException.class, () -> JDBCSecurityChecker.checkValidationQuery("select 1;merge\tinto t"));
        // A backslash-escaped quote does not end the literal, so the insert after the semicolon is
        // outside quotes.
        assertThrows(SQLException.class, () -> JDBCSecurityChecker.checkValidationQuery("select 'it\\'s'; insert into t values(1)"));
        // A literal ending in a backslash, as in a Windows path, still closes at its quote, so the
        // second literal hides its keyword.
        assertDoesNotThrow(() -> JDBCSecurityChecker.checkValidationQuery("select 'C:\\' as p, 'to insert' as n"));
    }

    @Test
    void forbiddenFunctionCountsWithSpaceBeforeItsParenthesis() {
        // A space before the parenthesis is allowed for an ordinary function.
        assertDoesNotThrow(() -> JDBCSecurityChecker.checkQuery("select count (*) from t", "MySQL"));
        // The same space must not let a forbidden function slip through.
        assertThrows(SQLException.class, () -> JDBCSecurityChecker.checkQuery("select load_file ('data.csv')", "MySQL"));
    }
}
