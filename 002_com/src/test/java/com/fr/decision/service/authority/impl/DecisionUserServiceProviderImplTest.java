package com.fr.decision.service.authority.impl;

import com.fr.decision.PlatformModules;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authorize.Passport;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.webservice.bean.authentication.PassportsBean;
import com.fr.platform.scaffold.PlatformScaffold;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The login authentication setting is saved on a platform where none is stored yet.
 */
class DecisionUserServiceProviderImplTest {

    @Test
    void loginAuthenticationIsSavedWhenNoneIsStoredYet() throws Exception {
        PlatformModules.start();
        PlatformScaffold.getPassportProvider().removePassport(ManualOperationType.KEY);
        PlatformScaffold.getPassportProvider().removePassport(SyncOperationType.KEY);
        Passport passport = PlatformScaffold.getPassportProvider().createDefaultPassport();

        PlatformModules.service(DecisionUserServiceProvider.class).setLoginAuthenticConfig(new PassportsBean(() -> passport, () -> passport));

        assertEquals(passport, PlatformScaffold.getPassportProvider().getPassports().get(ManualOperationType.KEY));
        assertEquals(passport, PlatformScaffold.getPassportProvider().getPassports().get(SyncOperationType.KEY));
    }
}
