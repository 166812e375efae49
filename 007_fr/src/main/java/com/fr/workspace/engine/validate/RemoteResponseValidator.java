/*
 * Checks JSON responses of a remote design connection against error-code validators, kept in one
 * list for token responses and one for VT responses. Each entry's code is compared with the
 * response's errorCode, and a match logs the response and runs that validator's check. A response
 * whose code matches no entry passes through with nothing done.
 */
package com.fr.workspace.engine.validate;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.workspace.engine.validate.impl.LoginLockValidator;
import com.fr.workspace.engine.validate.impl.PasswordNeedUpdateValidator;
import com.fr.workspace.engine.validate.impl.PasswordStrengthValidator;
import com.fr.workspace.engine.validate.impl.RemoteDesignAuthValidator;
import com.fr.workspace.engine.validate.impl.UnregisteredValidator;
import com.fr.workspace.engine.validate.impl.UserPwdValidator;
import com.fr.workspace.engine.validate.impl.VersionNotMatchValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程设计响应的校验器
 */
public class RemoteResponseValidator {

    public static RemoteResponseValidator INSTANCE = new RemoteResponseValidator();

    private final List<ErrorCodeValidator<JSONObject>> tokenValidators = new ArrayList<ErrorCodeValidator<JSONObject>>();

    private final List<ErrorCodeValidator<JSONObject>> vtValidators = new ArrayList<ErrorCodeValidator<JSONObject>>();

    public static RemoteResponseValidator getInstance() {
        return INSTANCE;
    }

    /**
     * Checks run in list order; the loop does not stop at a match, so several validators sharing
     * one code would all run, the earlier first, unless one throws.
     */
    private RemoteResponseValidator() {
        tokenValidators.add(new LoginLockValidator());
        tokenValidators.add(new PasswordStrengthValidator());
        tokenValidators.add(new PasswordNeedUpdateValidator());
        tokenValidators.add(new RemoteDesignAuthValidator());
        tokenValidators.add(new UserPwdValidator());
        tokenValidators.add(new VersionNotMatchValidator());

        vtValidators.add(new UnregisteredValidator());
    }

    public void validateToken(JSONObject response) {
        _validate(response, tokenValidators);
    }

    public void validateVT(JSONObject response) {
        _validate(response, vtValidators);
    }

    private void _validate(JSONObject response, List<ErrorCodeValidator<JSONObject>> validators) {
        for (ErrorCodeValidator<JSONObject> validator : validators) {
            // The validator's code is cast to Object so it is compared as a plain value against
            // whatever type the response stores under errorCode.
            if (ComparatorUtils.equals(response.get("errorCode"), (Object) validator.errorCode())) {
                FineLoggerFactory.getLogger().debug("Remote Design Connection Response: {}", new Object[] {response.toString()});
                validator.validate(response);
            }
        }
    }
}
