/*
 * Static registry combining all registered ModuleRestrictionBuilders. Query restrictions are
 * gathered from every builder, and a module is hidden in either place as soon as one builder says
 * so.
 */
package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.stable.query.restriction.Restriction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登记的模块限制; 任一限制隐藏的模块即被隐藏
 */
public class ModuleRestrictionBuilderBox {

    /**
     * CopyOnWriteArrayList lets register run while the loops below iterate, each loop seeing a
     * snapshot. Duplicates are not rejected, so a builder registered twice runs twice.
     */
    private static final List<ModuleRestrictionBuilder> BUILDERS = new CopyOnWriteArrayList<>();

    private ModuleRestrictionBuilderBox() {
    }

    public static void register(ModuleRestrictionBuilder builder) {
        BUILDERS.add(builder);
    }

    /**
     * @return 各限制给出的查询条件(不含null)
     */
    public static List<Restriction> createRestrictions() {
        List<Restriction> restrictions = new ArrayList<>();
        for (ModuleRestrictionBuilder builder : BUILDERS) {
            Restriction restriction = builder.createRestriction();
            if (restriction != null) {
                restrictions.add(restriction);
            }
        }
        return restrictions;
    }

    public static boolean filterInAuthorityManagement(Authority authority) {
        // Logical OR with short-circuit: true at the first builder that hides the module. With no
        // builders registered nothing is hidden; filterInModuleEntry follows the same rule.
        for (ModuleRestrictionBuilder builder : BUILDERS) {
            if (builder.filterInAuthorityManagement(authority)) {
                return true;
            }
        }
        return false;
    }

    public static boolean filterInModuleEntry(Authority authority) {
        for (ModuleRestrictionBuilder builder : BUILDERS) {
            if (builder.filterInModuleEntry(authority)) {
                return true;
            }
        }
        return false;
    }
}
