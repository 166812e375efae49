package com.fr.dp.secret;

import com.fr.dp.util.StringUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DESSecret {

    public enum Method {ENCRYPT, DECRYPT}

    /**
     *
     * @param method 加密或者解密的枚举值
     * @param expr 需要加密或者解密的字符模板
     * @param key 秘钥的字节数组
     * @param mode 加密模式, 默认是ECB
     * @param padding 填充方式, 默认是PKCS5
     * @param iv 初始化向量
     * @return 加密或解密后的结果字节数组, 后续还需要转换成字符
     * @throws Exception
     */
    public static byte[] secret(Method method, byte[] expr, byte[] key, String mode, String padding, byte[] iv) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key, "DES");

        if(StringUtils.isEmpty(mode)) {
            mode = "ECB";
        }
        if(StringUtils.isEmpty(padding)) {
            padding = "PKCS5";
        }
        Cipher cipher = Cipher.getInstance("DES" + "/" + mode + "/" + padding + "Padding");

        int oprMode = method == Method.ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        //ECB和iv是无关联的, 需要区分开
        if(iv != null && !"ECB".equals(mode)) {
            cipher.init(oprMode, keySpec, new IvParameterSpec(iv));
        } else {
            cipher.init(oprMode, keySpec);
        }

        return cipher.doFinal(expr);

    }

}
