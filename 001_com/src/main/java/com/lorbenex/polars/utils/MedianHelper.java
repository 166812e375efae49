package com.lorbenex.polars.utils;

/**
 * Medians of primitive arrays by quickselect, without sorting the whole range.
 */
public class MedianHelper {

    private MedianHelper() {
    }

    /**
     * Median of values[from, to): the middle value, or the mean of the two middle values for an
     * even count. The range is reordered in place. An empty range gives NaN.
     */
    public static double findMedian(int[] values, int from, int to) {
        int n = to - from;
        if (n <= 0) {
            return Double.NaN;
        }
        int mid = from + n / 2;
        select(values, from, to - 1, mid);
        double upper = values[mid];
        if ((n & 1) == 1) {
            return upper;
        }
        // After selection every value left of mid is at most values[mid]; the largest of them is
        // the lower middle value.
        int lower = values[from];
        for (int i = from + 1; i < mid; i++) {
            if (values[i] > lower) {
                lower = values[i];
            }
        }
        return ((double) lower + upper) / 2;
    }

    /**
     * Moves the k-th smallest value of values[left, right] to position k, smaller or equal values
     * before it and greater or equal ones after it.
     */
    private static void select(int[] values, int left, int right, int k) {
        while (left < right) {
            int pivot = values[left + (right - left) / 2];
            int i = left;
            int j = right;
            while (i <= j) {
                while (values[i] < pivot) {
                    i++;
                }
                while (values[j] > pivot) {
                    j--;
                }
                if (i <= j) {
                    int tmp = values[i];
                    values[i] = values[j];
                    values[j] = tmp;
                    i++;
                    j--;
                }
            }
            if (k <= j) {
                right = j;
            } else if (k >= i) {
                left = i;
            } else {
                return;
            }
        }
    }

    /**
     * Median of values[from, to): the middle value, or the mean of the two middle values for an
     * even count. The range is reordered in place. An empty range gives NaN.
     */
    public static double findMedian(long[] values, int from, int to) {
        int n = to - from;
        if (n <= 0) {
            return Double.NaN;
        }
        int mid = from + n / 2;
        select(values, from, to - 1, mid);
        double upper = values[mid];
        if ((n & 1) == 1) {
            return upper;
        }
        // After selection every value left of mid is at most values[mid]; the largest of them is
        // the lower middle value.
        long lower = values[from];
        for (int i = from + 1; i < mid; i++) {
            if (values[i] > lower) {
                lower = values[i];
            }
        }
        return ((double) lower + upper) / 2;
    }

    /**
     * Moves the k-th smallest value of values[left, right] to position k, smaller or equal values
     * before it and greater or equal ones after it.
     */
    private static void select(long[] values, int left, int right, int k) {
        while (left < right) {
            long pivot = values[left + (right - left) / 2];
            int i = left;
            int j = right;
            while (i <= j) {
                while (values[i] < pivot) {
                    i++;
                }
                while (values[j] > pivot) {
                    j--;
                }
                if (i <= j) {
                    long tmp = values[i];
                    values[i] = values[j];
                    values[j] = tmp;
                    i++;
                    j--;
                }
            }
            if (k <= j) {
                right = j;
            } else if (k >= i) {
                left = i;
            } else {
                return;
            }
        }
    }

    /**
     * Median of values[from, to): the middle value, or the mean of the two middle values for an
     * even count. The range is reordered in place. An empty range gives NaN.
     */
    public static double findMedian(float[] values, int from, int to) {
        int n = to - from;
        if (n <= 0) {
            return Double.NaN;
        }
        int mid = from + n / 2;
        select(values, from, to - 1, mid);
        double upper = values[mid];
        if ((n & 1) == 1) {
            return upper;
        }
        // After selection every value left of mid is at most values[mid]; the largest of them is
        // the lower middle value.
        float lower = values[from];
        for (int i = from + 1; i < mid; i++) {
            if (values[i] > lower) {
                lower = values[i];
            }
        }
        return ((double) lower + upper) / 2;
    }

    /**
     * Moves the k-th smallest value of values[left, right] to position k, smaller or equal values
     * before it and greater or equal ones after it.
     */
    private static void select(float[] values, int left, int right, int k) {
        while (left < right) {
            float pivot = values[left + (right - left) / 2];
            int i = left;
            int j = right;
            while (i <= j) {
                while (values[i] < pivot) {
                    i++;
                }
                while (values[j] > pivot) {
                    j--;
                }
                if (i <= j) {
                    float tmp = values[i];
                    values[i] = values[j];
                    values[j] = tmp;
                    i++;
                    j--;
                }
            }
            if (k <= j) {
                right = j;
            } else if (k >= i) {
                left = i;
            } else {
                return;
            }
        }
    }

    /**
     * Median of values[from, to): the middle value, or the mean of the two middle values for an
     * even count. The range is reordered in place. An empty range gives NaN.
     */
    public static double findMedian(double[] values, int from, int to) {
        int n = to - from;
        if (n <= 0) {
            return Double.NaN;
        }
        int mid = from + n / 2;
        select(values, from, to - 1, mid);
        double upper = values[mid];
        if ((n & 1) == 1) {
            return upper;
        }
        // After selection every value left of mid is at most values[mid]; the largest of them is
        // the lower middle value.
        double lower = values[from];
        for (int i = from + 1; i < mid; i++) {
            if (values[i] > lower) {
                lower = values[i];
            }
        }
        return (lower + upper) / 2;
    }

    /**
     * Moves the k-th smallest value of values[left, right] to position k, smaller or equal values
     * before it and greater or equal ones after it.
     */
    private static void select(double[] values, int left, int right, int k) {
        while (left < right) {
            double pivot = values[left + (right - left) / 2];
            int i = left;
            int j = right;
            while (i <= j) {
                while (values[i] < pivot) {
                    i++;
                }
                while (values[j] > pivot) {
                    j--;
                }
                if (i <= j) {
                    double tmp = values[i];
                    values[i] = values[j];
                    values[j] = tmp;
                    i++;
                    j--;
                }
            }
            if (k <= j) {
                right = j;
            } else if (k >= i) {
                left = i;
            } else {
                return;
            }
        }
    }
}
