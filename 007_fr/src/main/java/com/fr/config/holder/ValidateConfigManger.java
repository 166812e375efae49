/*
 * A process-wide instance of the base validation provider, created lazily by its holder class on
 * the first getInstance call.
 */
package com.fr.config.holder;

public class ValidateConfigManger extends BaseValidateConfigProvider {

    private ValidateConfigManger() {

    }

    public static ValidateConfigManger getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        static final ValidateConfigManger instance = new ValidateConfigManger();
    }
}
