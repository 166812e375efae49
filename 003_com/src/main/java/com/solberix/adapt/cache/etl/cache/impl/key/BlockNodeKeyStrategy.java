package com.solberix.adapt.cache.etl.cache.impl.key;

import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.api.operator.ETLItem;
import com.solberix.api.operator.ETLOperator;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a block by the MD5 of the table name, the previous block and the step's operators, so a
 * block name stands for the whole chain of steps up to it.
 */
public class BlockNodeKeyStrategy implements NodeKeyStrategy<EditStatus, ETLItem> {
    private static final String PREFIX = "edit_";

    @Override
    public BlockNodeMeta generateCacheKey(EditStatus status, ETLItem operator) {
        StringBuilder key = new StringBuilder()
                .append(status.getTableName()).append('|')
                .append(status.getPreviousKey()).append('|');
        for (ETLOperator etlOperator : operator.getEtlOperators()) {
            key.append(etlOperator.getETLType().getTypeName()).append(':').append(etlOperator).append(';');
        }
        return BlockNodeMeta.create(PREFIX + md5(key.toString()));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
