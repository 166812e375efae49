/*
 * A singleton user source for synchronised users: the private constructor leaves KEY as the only
 * instance, it maps to SyncOperationType, and it reports passwords as not changeable.
 */
package com.fr.decision.webservice.utils.user.source;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;

/**
 * 从用户数据集同步来的用户: 密码由同步写入, 不能在平台中修改
 */
public class SyncUserType extends UserSource {

    public static final SyncUserType KEY = new SyncUserType();

    private SyncUserType() {
    }

    @Override
    public OperationType getOperationType() {
        return SyncOperationType.KEY;
    }

    @Override
    public boolean isPasswordChangeable() {
        return false;
    }
}
