/*
 * Exposes global user settings through getters only; U binds the user source bean to its sync
 * source type V, and two flags cover email after adding a user or after resetting a password.
 */
package com.fr.decision.webservice.bean.provider.user;

import com.fr.decision.sync.source.SyncSourceProvider;
import com.fr.decision.webservice.bean.authentication.PassportsBean;

/**
 * 用户管理的全局设置
 */
public interface UserGlobalSetBeanProvider<U extends UserDataSetBeanProvider<V>, V extends SyncSourceProvider> {

    /**
     * @return 登录认证方式, 不修改时为null
     */
    PassportsBean getLoginAuthenticBean();

    /**
     * @return 用户来源设置, 不修改时为null
     */
    U getUserDataSetBean();

    boolean isEmailRemindAfterAddUser();

    boolean isEmailRemindAfterResetPassword();
}
