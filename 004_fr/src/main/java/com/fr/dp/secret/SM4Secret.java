package com.fr.dp.secret;

import com.fr.third.org.bouncycastle.crypto.BlockCipher;
import com.fr.third.org.bouncycastle.crypto.CipherParameters;
import com.fr.third.org.bouncycastle.crypto.engines.SM4Engine;
import com.fr.third.org.bouncycastle.crypto.modes.CBCBlockCipher;
import com.fr.third.org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import com.fr.third.org.bouncycastle.crypto.params.KeyParameter;
import com.fr.third.org.bouncycastle.crypto.params.ParametersWithIV;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * SM4 block cipher (128-bit key, 16-byte blocks) with PKCS7 padding, in ECB or CBC mode.
 * Plain text is encoded as UTF-8; the CBC iv is given as text and used as its UTF-8 bytes,
 * so it must be 16 bytes long.
 */
public final class SM4Secret {

    private SM4Secret() {
    }

    public static byte[] encryptData_ECB(String plainText, byte[] key) throws Exception {
        return process(true, new SM4Engine(), new KeyParameter(key), plainText.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decryptData_ECB(byte[] cipherText, byte[] key) throws Exception {
        return process(false, new SM4Engine(), new KeyParameter(key), cipherText);
    }

    public static byte[] encryptData_CBC(String plainText, byte[] key, String iv) throws Exception {
        return process(true, new CBCBlockCipher(new SM4Engine()), withIv(key, iv), plainText.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decryptData_CBC(byte[] cipherText, byte[] key, String iv) throws Exception {
        return process(false, new CBCBlockCipher(new SM4Engine()), withIv(key, iv), cipherText);
    }

    private static CipherParameters withIv(byte[] key, String iv) {
        return new ParametersWithIV(new KeyParameter(key), iv.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] process(boolean encrypt, BlockCipher blockCipher, CipherParameters parameters, byte[] input) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(blockCipher);
        cipher.init(encrypt, parameters);
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, output, 0);
        length += cipher.doFinal(output, length);
        // On decryption the padding is removed, so fewer bytes than the buffer size remain.
        return length == output.length ? output : Arrays.copyOf(output, length);
    }
}
