/*
 * Receives callbacks from the chunk output streams. onPartWrite places each chunk inside a part,
 * onPartUpload gives the part's byte range in the object, and onFinish follows close. Every
 * default does nothing, and so does EMPTY.
 */
package com.lorbenex.polars.ubs.store.s3v2;

public interface PartUploadListener {

    default void onPartWrite(long chunkId, int partIndex, int start, int len) {
    }

    /**
     * 一个part包含一个或多个chunkId
     */
    default void onPartUpload(int partNum, long start, long end, boolean isLast) {
    }

    default void onFinish() {

    }


    PartUploadListener EMPTY = new PartUploadListener() {
        @Override
        public void onPartWrite(long chunkId, int partIndex, int start, int len) {

        }

        @Override
        public void onPartUpload(int partNum, long start, long end, boolean isLast) {

        }

        @Override
        public void onFinish() {

        }
    };
}
