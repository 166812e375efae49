/*
 * SSL setting of kind NORMAL. It adds a flag for checking the server's CA certificate and a cipher
 * name to the BaseSsl values, and extends equals, hashCode and clone to cover both.
 */
package com.fr.data.security.ssl.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.security.ssl.BaseSsl;
import com.fr.data.security.ssl.SslType;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;

/**
 * 普通SSL：可选校验服务器证书，可指定加密套件
 */
public class NormalSsl extends BaseSsl {

    private static final long serialVersionUID = -5527707893917000581L;

    /**
     * CA checking is off by default; the cipher starts empty.
     */
    private Conf<Boolean> verifyCa = Holders.simple(false);
    private Conf<String> cipher = Holders.simple(StringUtils.EMPTY);

    @Override
    public SslType getSslType() {
        return SslType.NORMAL;
    }

    public boolean isVerifyCa() {
        return verifyCa.get();
    }

    public void setVerifyCa(boolean verifyCa) {
        this.verifyCa.set(verifyCa);
    }

    public String getCipher() {
        return cipher.get();
    }

    public void setCipher(String cipher) {
        this.cipher.set(cipher);
    }

    @Override
    public boolean equals(Object o) {
        // Casting o is safe here because super.equals already requires the same class and && stops
        // on false.
        return super.equals(o)
                && isVerifyCa() == ((NormalSsl) o).isVerifyCa()
                && ComparatorUtils.equals(getCipher(), ((NormalSsl) o).getCipher());
    }

    @Override
    public int hashCode() {
        // The cipher is left out of the hash; equal objects still hash alike, since verifyCa is
        // compared in equals.
        return 31 * super.hashCode() + (isVerifyCa() ? 1 : 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // Both new holders are replaced with clones on top of the ones BaseSsl replaces.
        NormalSsl cloned = (NormalSsl) super.clone();
        cloned.verifyCa = (Conf<Boolean>) verifyCa.clone();
        cloned.cipher = (Conf<String>) cipher.clone();
        return cloned;
    }
}
