/*
 * Secret function sm4_encrypt that encrypts a plain-text string with an SM4 key in ECB or CBC mode
 * and returns the raw cipher bytes. The key is converted by UdfUtil, and the IV is kept as a
 * string.
 */
package com.fr.dp.etl.spark.udf.extend;

import com.fr.dp.etl.utils.UdfUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.SecretErrorCode;
import com.fr.dp.secret.SM4Secret;
import com.fr.dp.util.StringUtils;

public class SM4EncryptFunction implements SecretFunction<byte[]> {

    @Override
    public byte[] doSign(Object... params) throws Exception {
        // plainText, key, mode, iv
        String plainText = (String) params[0];
        byte[] key = UdfUtil.getBytes(params[1]);
        String mode = (String) params[2];
        String iv = (String) params[3];

        // An empty mode or "ECB" in any letter case selects ECB, which does not use the IV.
        if (StringUtils.isEmpty(mode) || "ECB".equalsIgnoreCase(mode)) {
            byte[] res = SM4Secret.encryptData_ECB(plainText, key);
            return res;
        } else if ("CBC".equalsIgnoreCase(mode)) {
            // Only CBC uses the IV, passed on as a string.
            return SM4Secret.encryptData_CBC(plainText, key, iv);
        }
        // Any other mode, such as "CTR", ends in a SECRET_ERROR exception.
        throw FineDPException.asException(SecretErrorCode.SECRET_ERROR);
    }

    @Override
    public String[] paramNames() {
        return new String[]{"plainText", "key", "mode", "iv"};
    }

    @Override
    public String functionName() {
        return "sm4_encrypt";
    }
}
