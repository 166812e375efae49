package com.fr.general.sql;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Comment removal from a data set's SQL: a block comment between two tokens leaves them apart.
 */
class SqlUtilsTest {

    @Test
    void blockCommentBetweenTokensKeepsThemApart() {
        assertEquals("select a from t", SqlUtils.clearSqlComments("select a/* the id */from t"));
    }
}
