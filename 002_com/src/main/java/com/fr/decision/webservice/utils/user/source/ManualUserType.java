/*
 * A singleton user source for manually added users: the private constructor leaves KEY as the only
 * instance, it maps to ManualOperationType, and it reports passwords as changeable.
 */
package com.fr.decision.webservice.utils.user.source;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;

/**
 * 在平台中手动添加的用户: 可以修改密码
 */
public class ManualUserType extends UserSource {

    public static final ManualUserType KEY = new ManualUserType();

    private ManualUserType() {
    }

    @Override
    public OperationType getOperationType() {
        return ManualOperationType.KEY;
    }

    @Override
    public boolean isPasswordChangeable() {
        return true;
    }
}
