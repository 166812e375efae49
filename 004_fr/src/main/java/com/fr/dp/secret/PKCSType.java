/*
 * Turns raw RSA public-key bytes into a KeySpec for KeyFactory: PKCS1 reads a bare ASN.1 sequence
 * of modulus and public exponent, while PKCS8 passes the bytes on as an X.509 SubjectPublicKeyInfo
 * encoding.
 */
package com.fr.dp.secret;

import com.fr.third.org.bouncycastle.asn1.ASN1Integer;
import com.fr.third.org.bouncycastle.asn1.ASN1Primitive;
import com.fr.third.org.bouncycastle.asn1.DLSequence;

import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

public enum  PKCSType {
    PKCS1 {
        @Override
        public KeySpec getKeySpec(byte[] publicKey) throws IOException {
            // The casts require a sequence whose first two elements are ASN.1 integers, modulus
            // then exponent; other input fails with a ClassCastException.
            DLSequence sequence = (DLSequence) ASN1Primitive.fromByteArray(publicKey);
            BigInteger modulus = ((ASN1Integer)sequence.getObjectAt(0)).getValue();
            BigInteger exponent = ((ASN1Integer)sequence.getObjectAt(1)).getValue();
            return new RSAPublicKeySpec(modulus, exponent);
        }
    },
    PKCS8 {
        @Override
        public KeySpec getKeySpec(byte[] publicKey) {
            return new X509EncodedKeySpec(publicKey);
        }
    };

    public abstract KeySpec getKeySpec(byte[] publicKey) throws IOException;
}
