/*
 * Supplies the concrete beans for the platform user service: empty user data set beans and
 * passport pairs. A passport pair joins a manual passport with a sync passport, taken either from
 * a map or from the default passport provider.
 */
package com.fr.decision.service.authority.impl;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authorize.Passport;
import com.fr.decision.sync.source.SyncSourceProvider;
import com.fr.decision.webservice.bean.authentication.PassportsBean;
import com.fr.decision.webservice.bean.provider.user.UserGlobalSetBeanProvider;
import com.fr.decision.webservice.bean.user.UserDataSetBean;
import com.fr.platform.scaffold.PlatformScaffold;

import java.util.Map;

/**
 * 平台的用户服务
 */
public class DecisionUserServiceProviderImpl extends AbstractDecisionUserServiceProvider<
        UserGlobalSetBeanProvider<UserDataSetBean, SyncSourceProvider>, UserDataSetBean, SyncSourceProvider> {

    @Override
    public UserDataSetBean createUserDataSetBean() {
        return new UserDataSetBean();
    }

    @Override
    public PassportsBean createPassportsBean(Map<OperationType, Passport> passports) {
        // Either entry is null when the map has no such key; the suppliers return the passports
        // captured here, not later map contents.
        Passport manual = passports.get(ManualOperationType.KEY);
        Passport sync = passports.get(SyncOperationType.KEY);
        return new PassportsBean(() -> manual, () -> sync);
    }

    @Override
    public PassportsBean createDefaultPassportsBean() {
        Passport passport = PlatformScaffold.getPassportProvider().createDefaultPassport();
        // The single default passport serves as both the manual and the sync passport.
        return new PassportsBean(() -> passport, () -> passport);
    }
}
