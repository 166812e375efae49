/*
 * Secret function sm4_decrypt that decrypts SM4 cipher text with a key in ECB or CBC mode and
 * decodes the plain bytes as UTF-8. Cipher text and key are converted to bytes by UdfUtil, while
 * mode and IV stay strings.
 */
package com.fr.dp.etl.spark.udf.extend;

import com.fr.dp.etl.utils.UdfUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.SecretErrorCode;
import com.fr.dp.secret.SM4Secret;
import com.fr.dp.util.StringUtils;

import java.nio.charset.StandardCharsets;

public class SM4DecryptFunction implements SecretFunction<String> {

    @Override
    public String doSign(Object... params) throws Exception {
        // cipherText, key, mode, iv
        byte[] cipherText = UdfUtil.getBytes(params[0]);
        byte[] key = UdfUtil.getBytes(params[1]);
        String mode = (String) params[2];
        String iv = (String) params[3];

        // An empty mode falls back to ECB. The match is case-insensitive, so "ecb" also selects
        // it, and the IV is ignored on this path.
        if (StringUtils.isEmpty(mode) || "ECB".equalsIgnoreCase(mode)) {
            byte[] res = SM4Secret.decryptData_ECB(cipherText, key);
            return new String(res, StandardCharsets.UTF_8);
        } else if ("CBC".equalsIgnoreCase(mode)) {
            return new String(SM4Secret.decryptData_CBC(cipherText, key, iv), StandardCharsets.UTF_8);
        }
        // Any other mode, for example "OFB", ends in a SECRET_ERROR exception instead of a result.
        throw FineDPException.asException(SecretErrorCode.SECRET_ERROR);
    }

    @Override
    public String[] paramNames() {
        return new String[]{"cipherText", "key", "mode", "iv"};
    }

    @Override
    public String functionName() {
        return "sm4_decrypt";
    }
}
