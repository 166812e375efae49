/*
 * Gives callers the StorageTransfer currently in use, the object that encrypts text before it is
 * stored and decrypts it after reading.
 */
package com.fr.security.encryption.provider;

import com.fr.security.encryption.storage.StorageTransfer;

/**
 * 提供当前使用的存储加解密
 */
public interface StorageTransferProvider {

    StorageTransfer getStorageTransfer();
}
