/*
 * Provides StorageTransfer objects for storage encryption. The shared instance looks up
 * StorageEncryptors on every call, so it always uses whatever encryptor is current. The handler
 * variant wraps that shared instance and hands the same input to a caller-supplied function
 * whenever it throws a runtime exception.
 */
package com.fr.security.encryption;

import com.fr.security.encryption.storage.StorageEncryptors;
import com.fr.security.encryption.storage.StorageTransfer;

import java.util.function.Function;

/**
 * 存储加解密的创建
 */
public class EncryptionTransferFactory {

    private static final StorageTransfer STORAGE_TRANSFER = new StorageTransfer() {
        @Override
        public String encrypt(String text) {
            return StorageEncryptors.getInstance().encrypt(text);
        }

        @Override
        public String decrypt(String text) {
            return StorageEncryptors.getInstance().decrypt(text);
        }
    };

    private EncryptionTransferFactory() {
    }

    /**
     * @return 以存储密钥加解密的转换
     */
    public static StorageTransfer getStorageTransfer() {
        return STORAGE_TRANSFER;
    }

    /**
     * 存储加解密失败时（存储密钥不可用，或内容是旧方式加密的）交给handler处理同一内容
     *
     * @param handler 参数为要加密或解密的内容，返回处理结果
     */
    public static StorageTransfer getStorageTransferWithHandler(final Function<String, String> handler) {
        return new StorageTransfer() {
            @Override
            public String encrypt(String text) {
                try {
                    // On failure, the handler receives the original text, never a partial result.
                    // Exceptions thrown by the handler itself propagate.
                    return STORAGE_TRANSFER.encrypt(text);
                } catch (RuntimeException e) {
                    return handler.apply(text);
                }
            }

            @Override
            public String decrypt(String text) {
                try {
                    return STORAGE_TRANSFER.decrypt(text);
                } catch (RuntimeException e) {
                    return handler.apply(text);
                }
            }
        };
    }
}
