/*
 * Registers digest-signature authentication as the "DigestSignatureAuth" handler kind in the PRE
 * group. It is marked as a component, and each build call creates a DigestSignatureAuthHandler
 * from the config entity, passing this type along.
 */
package com.fr.dp.gateway.core.handler.pre.auth.signature;

import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.HandlerTypeGroup;
import com.fr.third.springframework.stereotype.Component;

@Component
public class DigestSignatureAuthHandlerType
        implements HandlerType<DigestSignatureAuthConfigEntity, DigestSignatureAuthHandler> {

    public static final String NAME = "DigestSignatureAuth";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public HandlerTypeGroup getTypeGroup() {
        return HandlerTypeGroup.PRE;
    }

    @Override
    public DigestSignatureAuthHandler build(HandlerConfig<DigestSignatureAuthConfigEntity> handlerConfig) {
        return new DigestSignatureAuthHandler(handlerConfig.getEntity(), this);
    }
}
