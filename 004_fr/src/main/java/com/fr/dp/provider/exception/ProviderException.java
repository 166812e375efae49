/*
 * Unchecked exception whose message is the localized text found for the given key, filled with the
 * given parameters.
 */
package com.fr.dp.provider.exception;

import com.fr.locale.InterProviderFactory;

public class ProviderException extends RuntimeException {

    public ProviderException(String localKey, String ...param){
        super(InterProviderFactory.getProvider().getLocText(localKey, param));
    }
}
