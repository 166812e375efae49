package com.fr.stable;

/**
 * Validator helpers.
 */
public class Validators {

    private Validators() {
    }

    /**
     * The validator's verdict; without validator every value is valid.
     */
    public static <T> boolean validate(Validator<T> validator, T value) {
        return validator == null || validator.validate(value);
    }
}
