/*
 * Base class for user sources. Subclasses supply an operation type and say whether passwords may
 * change. getPasswordValidator reads the encryption setting configured for that operation type and
 * turns it into a PasswordValidator, first through the built-in builders and otherwise by loading
 * a configured class by name.
 */
package com.fr.decision.webservice.utils.user.source;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.decision.privilege.encrpt.builder.MD5PasswordValidatorBuilder;
import com.fr.decision.privilege.encrpt.builder.NoPasswordValidatorBuilder;
import com.fr.decision.privilege.encrpt.builder.PasswordValidatorBuilder;
import com.fr.decision.privilege.encrpt.builder.SHA256PasswordValidatorBuilder;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldOperationTypeEncryptionProvider;
import com.fr.stable.StringUtils;

/**
 * 一种用户来源: 该来源用户密码的编码方式(按来源在平台配置中设置)和能否在平台中修改密码
 */
public abstract class UserSource {

    /**
     * Tried in this order: the first builder whose acceptType equals the configured encryption
     * wins, and it also receives the custom-encrypt setting.
     */
    private static final PasswordValidatorBuilder[] BUILDERS = {
            new NoPasswordValidatorBuilder(), new MD5PasswordValidatorBuilder(), new SHA256PasswordValidatorBuilder()
    };

    /**
     * @return 此来源对应的用户创建方式
     */
    public abstract OperationType getOperationType();

    /**
     * @return 用户能否在平台中修改自己的密码
     */
    public abstract boolean isPasswordChangeable();

    /**
     * 按配置的编码方式取得密码编码器; 不是内置方式时, 使用配置的自定义编码类
     */
    public PasswordValidator getPasswordValidator() {
        PlatformScaffoldOperationTypeEncryptionProvider.EncryptionBean bean =
                PlatformScaffold.getOperationTypeEncryptionProvider().getEncryption(getOperationType());
        for (PasswordValidatorBuilder builder : BUILDERS) {
            if (builder.acceptType() == bean.getEncryption()) {
                return builder.build(bean.getCustomEncrypt());
            }
        }
        // When no built-in builder accepts the encryption type, the custom-encrypt value is
        // treated as a class name, so an empty value is an error.
        String className = bean.getCustomEncrypt();
        if (StringUtils.isEmpty(className)) {
            throw new IllegalStateException("No password encryption configured for type " + bean.getEncryption());
        }
        try {
            // Loads through UserSource's class loader and needs an accessible no-argument
            // constructor. A missing class, a missing constructor or a constructor that throws all
            // end in IllegalStateException.
            Object validator = Class.forName(className, true, UserSource.class.getClassLoader()).getDeclaredConstructor().newInstance();
            if (!(validator instanceof PasswordValidator)) {
                throw new IllegalStateException(className + " is not a " + PasswordValidator.class.getName());
            }
            return (PasswordValidator) validator;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can not create password validator " + className, e);
        }
    }
}
