/*
 * Digest-signature authentication setting that holds one shared secret and reports the
 * DigestSignatureAuth type name.
 */
package com.fr.dp.property.auth.signature;

import com.fr.dp.property.Property;
import com.fr.dp.property.PropertyTypes;

/**
 * @Description: 信息摘要签名认证配置
 **/
public class DigestSignatureAuthProperty implements Property {

    /**
     * Set only in the constructor; AuthProperty.ofDefault fills it with a random UUID string.
     */
    private final String secret;

    public DigestSignatureAuthProperty(String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }

    @Override
    public String getType() {
        return PropertyTypes.DigestSignatureAuth.getName();
    }
}
