/*
 * Resolves a relation type to the handler registered for it.
 */
package com.fr.dp.consanguinity.domain.relationship;

import com.fr.dp.consanguinity.domain.valueobject.ConsanguinityType;
import com.fr.dp.consanguinity.exceptions.FDLConsanguinityErrorCode;
import com.fr.dp.exception.FineDPException;

public class ConsanguinityHandlerFactory {

    /**
     * The three supported types are looked up in the ConsanguinityHandlers registry, which yields
     * null if no handler reports that type; any other value throws a parameter error, and a null
     * type fails in the switch itself with a NullPointerException.
     */
    public static ConsanguinityHandler chooseConsanguinityHandler(ConsanguinityType consanguinityType) {
        switch (consanguinityType) {
            case DEVELOPMENT_INVOKE:
            case PUBLISHED_INVOKE:
            case DEPENDENCE:
                return ConsanguinityHandlers.getInstance().getHandler(consanguinityType);
            default:
                throw FineDPException.asException(FDLConsanguinityErrorCode.FDL_CONSANGUINITY_PARAMETER_ERROR,
                        String.format("There is a problem with the parameters passed in when obtaining consanguinity relationship,consanguinityType: %s", consanguinityType));
        }
    }
}
