package com.solberix.web.action.v5;

import com.solberix.foundation.api.reponse.FineRespond;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * BI asks "is FDL integrated?": GET v5/fdl/integrated answers success, and true because the
 * FDL module's marker class com.fr.dp.constants.FdlBIConstants is in the program.
 */
class FineFDLActionTest {

    @Test
    void answersThatFdlIsIntegrated() throws Exception {
        FineRespond respond = new FineFDLAction().isIntegrated();

        assertTrue(respond.isSuccess());
        assertEquals(true, respond.getData());
    }
}
