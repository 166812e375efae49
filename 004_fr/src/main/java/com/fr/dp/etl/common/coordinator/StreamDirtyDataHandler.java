/*
 * Receives dirty data reports through collectDirtyData, each one packed into the mutable
 * StreamDirtyData holder nested below. The holder only stores what its setters are given: it
 * checks nothing and computes nothing, so its content is exactly whatever the code that fills it
 * sets.
 */
package com.fr.dp.etl.common.coordinator;

import java.util.Map;

public interface StreamDirtyDataHandler {

    void collectDirtyData(StreamDirtyData streamDirtyData);


    /**
     * Has only the default constructor, so every field stays null, or zero for timestamp, until
     * its setter is called.
     */
    class StreamDirtyData {

        private String dirtyId;

        private String operatorId;

        private String errorTypeKey;

        private String errorType;

        private String errorMessage;

        /**
         * Stays 0 when never set.
         */
        private long timestamp;

        private String detailMassage;

        /**
         * Typed as Object, so the shape of this key value is left to whoever fills it.
         */
        private Object primaryKes;

        private Map<String, String> columnInfos;

        public String getDirtyId() {
            return dirtyId;
        }

        public void setDirtyId(String dirtyId) {
            this.dirtyId = dirtyId;
        }

        public String getErrorTypeKey() {
            return errorTypeKey;
        }

        public void setErrorTypeKey(String errorTypeKey) {
            this.errorTypeKey = errorTypeKey;
        }

        public String getErrorType() {
            return errorType;
        }

        public void setErrorType(String errorType) {
            this.errorType = errorType;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getDetailMassage() {
            return detailMassage;
        }

        public void setDetailMassage(String detailMassage) {
            this.detailMassage = detailMassage;
        }

        public Object getPrimaryKes() {
            return primaryKes;
        }

        public void setPrimaryKes(Object primaryKes) {
            this.primaryKes = primaryKes;
        }

        /**
         * Returns the map held in the field itself, so changes made through it show in this
         * object.
         */
        public Map<String, String> getColumnInfos() {
            return columnInfos;
        }

        /**
         * Stores the given reference as is, so later changes to that map show here too.
         */
        public void setColumnInfos(Map<String, String> columnInfos) {
            this.columnInfos = columnInfos;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public void setOperatorId(String operatorId) {
            this.operatorId = operatorId;
        }
    }

}
