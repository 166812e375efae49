/*
 * Static factories that build Summary instances over a TreeArrayInfo: BasicAuto aggregates one
 * data model column, while Gist orders by a supplied array of per-group values.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.summary.execute.SummaryOperations;

public class SummaryFactoryV2 {

    public static class BasicAuto {

        /**
         * sum, count, min and max each pair a DefaultBasicSummary with the matching
         * SummaryOperations function for the given column.
         */
        public static Summary sum(TreeArrayInfo treeArrayInfo, int colOfDataModel) {
            return new DefaultBasicSummary(treeArrayInfo, colOfDataModel, SummaryOperations.sum());
        }

        public static Summary count(TreeArrayInfo treeArrayInfo, int colOfDataModel) {
            return new DefaultBasicSummary(treeArrayInfo, colOfDataModel, SummaryOperations.count());
        }

        public static Summary min(TreeArrayInfo treeArrayInfo, int colOfDataModel) {
            return new DefaultBasicSummary(treeArrayInfo, colOfDataModel, SummaryOperations.min());
        }

        public static Summary max(TreeArrayInfo treeArrayInfo, int colOfDataModel) {
            return new DefaultBasicSummary(treeArrayInfo, colOfDataModel, SummaryOperations.max());
        }

        /**
         * countDistinct, median, avg, variance and standardDeviation all build an
         * AutoOriginalSummary; the third argument is 0.0 for countDistinct and -Double.MAX_VALUE
         * for the other four.
         */
        public static Summary countDistinct(TreeArrayInfo treeArrayInfo, int colOfDataModel) {
            return new AutoOriginalSummary(treeArrayInfo, colOfDataModel, 0.0);
        }

        public static Summary median(TreeArrayInfo treeArrayInfo, int colOfDataModel) {
            return new AutoOriginalSummary(treeArrayInfo, colOfDataModel, -Double.MAX_VALUE);
        }

        public static Summary avg(TreeArrayInfo treeArrayInfo, int colOfDataModel) {
            return new AutoOriginalSummary(treeArrayInfo, colOfDataModel, -Double.MAX_VALUE);
        }

        public static Summary variance(TreeArrayInfo treeArrayInfo, int colOfDataModel) {
            return new AutoOriginalSummary(treeArrayInfo, colOfDataModel, -Double.MAX_VALUE);
        }

        public static Summary standardDeviation(TreeArrayInfo treeArrayInfo, int colOfDataModel) {
            return new AutoOriginalSummary(treeArrayInfo, colOfDataModel, -Double.MAX_VALUE);
        }

    }

    public static class Gist {

        /**
         * asc pairs the values with the min operation and desc with max, the same choice
         * ProxyYGistValues makes per group for ascending and descending order.
         */
        public static Summary asc(TreeArrayInfo treeArrayInfo, Object[] values) {
            return new GistOrderSummaryV2(treeArrayInfo, values, SummaryOperations.min());
        }

        public static Summary desc(TreeArrayInfo treeArrayInfo, Object[] values) {
            return new GistOrderSummaryV2(treeArrayInfo, values, SummaryOperations.max());
        }

    }

}
