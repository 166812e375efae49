/*
 * Hides a fixed set of decision platform management modules, matched by authority id, both in
 * authority management and at module entry. DataDevActivator registers it only in independent
 * deployment.
 */
package com.fr.dp.activator;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.v10.module.check.ModuleRestrictionBuilder;
import com.fr.stable.query.restriction.Restriction;
import com.fr.third.guava.collect.ImmutableSet;

import java.util.Set;

public class ExcludeModuleRestrictionBuilder implements ModuleRestrictionBuilder {
    /**
     * Matched against Authority.getId() by exact, case-sensitive string equality.
     */
    private static final Set<String> EXCLUDE_MODULE_LIST = ImmutableSet.<String>builder()
            .add("decision-management-esd-monitor")
            .add("decision-management-map")
            .add("decision-management-template")
            .add("decision-management-schedule")
            .add("decision-management-mobile")
            .build();

    @Override
    public Restriction createRestriction() {
        // Supplies no query restriction object; exclusion is done only through the two filter
        // methods below.
        return null;
    }

    @Override
    public boolean filterInAuthorityManagement(Authority authority) {
        return excludeModule(authority);
    }

    @Override
    public boolean filterInModuleEntry(Authority authority) {
        return excludeModule(authority);
    }

    /**
     * True when the authority id is one of the five listed module ids, for example
     * "decision-management-map".
     */
    private boolean excludeModule(Authority authority) {
        return EXCLUDE_MODULE_LIST.contains(authority.getId());
    }
}
