/*
 * Binds task-call relation handling to the published work version under the PUBLISHED_INVOKE type.
 */
package com.fr.dp.consanguinity.domain.relationship.invoke;

import com.fr.dp.consanguinity.domain.valueobject.ConsanguinityType;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.third.springframework.context.annotation.Lazy;
import com.fr.third.springframework.stereotype.Component;

@Component
@Lazy
public class PublishedInvokeConsanguinityHandler extends InvokeConsanguinityHandler {
    public PublishedInvokeConsanguinityHandler() {
        super(WorkVersion.PUBLISHED);
    }


    /**
     * Called from the superclass constructor, before this class's fields are set, to name its
     * store.
     */
    @Override
    public ConsanguinityType handlerConsanguinityType() {
        return ConsanguinityType.PUBLISHED_INVOKE;
    }
}
