package com.fr.dp.interfaces.controller;

import com.fr.dp.controller.DPResponse;
import com.fr.dp.util.DPConstants;
import com.fr.stable.email.bean.EmailAccount;
import com.fr.stable.StringUtils;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Platform email accounts for notifications, with no account configured: the account list is
 * empty and the default account is a blank account rather than nothing, both as success responses.
 */
class FineDPDecisionControllerTest {

    private final FineDPDecisionController controller = new FineDPDecisionController();

    @Test
    void noAccountGivesEmptyListAndBlankDefault() {
        DPResponse<?> all = controller.getEmailAccount(null, null);
        assertEquals(DPConstants.ResponseCode.SUCCESS.getCode(), all.getCode());
        assertTrue(((List<?>) all.getData()).isEmpty());

        DPResponse<?> def = controller.getDefaultEmailAccount(null, null);
        assertEquals(DPConstants.ResponseCode.SUCCESS.getCode(), def.getCode());
        assertTrue(StringUtils.isEmpty(((EmailAccount) def.getData()).getUser()));
    }
}
