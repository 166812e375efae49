/*
 * Binds task-call relation handling to the development work version under the DEVELOPMENT_INVOKE
 * type.
 */
package com.fr.dp.consanguinity.domain.relationship.invoke;

import com.fr.dp.consanguinity.domain.valueobject.ConsanguinityType;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.third.springframework.context.annotation.Lazy;
import com.fr.third.springframework.stereotype.Component;

@Component
@Lazy
public class DevelopmentInvokeConsanguinityHandler extends InvokeConsanguinityHandler {

    public DevelopmentInvokeConsanguinityHandler() {
        super(WorkVersion.DEVELOPMENT);
    }

    /**
     * Called from the superclass constructor to name the store, so it must return a constant that
     * needs no subclass field.
     */
    @Override
    public ConsanguinityType handlerConsanguinityType() {
        return ConsanguinityType.DEVELOPMENT_INVOKE;
    }
}
