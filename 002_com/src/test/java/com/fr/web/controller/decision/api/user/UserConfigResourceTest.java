/*
 * Starts the platform, saves remind and sync-remind settings through UserConfigResource, and reads
 * them back through the matching getters. Every call passes a null request and response and the
 * same "v10" argument. Each read must equal the saved map entry by entry, so keys and Boolean
 * values must come back unchanged.
 */
package com.fr.web.controller.decision.api.user;

import com.fr.decision.PlatformModules;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * User reminder settings: the remind and sync-remind settings that are saved are the ones read back.
 */
class UserConfigResourceTest {

    @Test
    void remindSettingsAreSavedAndReadBack() throws Exception {
        PlatformModules.start();
        UserConfigResource resource = new UserConfigResource();
        Map<String, Object> remind = new HashMap<>();
        remind.put("emailRemindAfterAddUser", true);
        remind.put("emailRemindAfterResetPassword", false);
        Map<String, Object> syncRemind = new HashMap<>();
        syncRemind.put("smsRemind", false);
        syncRemind.put("emailRemind", true);

        resource.setUserRemindConfig(null, null, "v10", remind);
        resource.setSyncRemindConfig(null, null, "v10", syncRemind);

        assertEquals(remind, resource.getUserRemindConfig(null, null, "v10").getData());
        assertEquals(syncRemind, resource.getSyncRemindConfig(null, null, "v10").getData());
    }
}
