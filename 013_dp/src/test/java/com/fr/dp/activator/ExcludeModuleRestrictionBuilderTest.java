package com.fr.dp.activator;

import com.fr.decision.authority.data.Authority;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The module-restriction filter: when FDL is deployed on its own, the platform's schedule, map,
 * template, mobile and monitor modules are hidden; every other module stays visible.
 */
class ExcludeModuleRestrictionBuilderTest {

    @Test
    void hidesOnlyTheListedPlatformModules() {
        ExcludeModuleRestrictionBuilder builder = new ExcludeModuleRestrictionBuilder();

        assertTrue(builder.filterInModuleEntry(new Authority().id("decision-management-schedule")));
        assertTrue(builder.filterInAuthorityManagement(new Authority().id("decision-management-map")));
        assertFalse(builder.filterInModuleEntry(new Authority().id("decision-management-user")));
    }
}
