/*
 * Locates a value among the group values of a column read service, returning whether it was found
 * and at which group index. The boolean search scans groups one by one; the numeric and string
 * searches are binary searches that rely on group values being in ascending order. On a numeric or
 * string miss they report the index of the largest group value below the target.
 */
package com.solberix.api.model;

import com.solberix.utils.CompareUtils;
import com.solberix.utils.MatchAndIndex;

public class BSGroupIndexSearchService implements GroupIndexSearchService {
    private ColReadService service;

    public BSGroupIndexSearchService(ColReadService service) {
        this.service = service;
    }

    @Override
    public MatchAndIndex search(boolean value) {
        for (int i = 0; i < service.groupSize(); i++) {
            if (service.getBoolGroupValue(i) == value) {
                return new MatchAndIndex(true, i);
            }
        }
        // On a miss the index is 1 when true was sought and 0 when false was sought, whatever the
        // group count.
        return new MatchAndIndex(false, value ? 1 : 0);
    }

    @Override
    public MatchAndIndex search(int value) {
        // Binary search over the closed range [left, right]; mid is left + (right - left) / 2 so
        // that left + right cannot overflow int.
        int left = 0;
        int right = service.groupSize() - 1;
        while (left <= right) {
            int mid = left + (right - left) / 2;
            if (service.getIntGroupValue(mid) == value) {
                return new MatchAndIndex(true, mid);
            } else if (service.getIntGroupValue(mid) > value) {
                right = mid - 1;
            } else {
                left = mid + 1;
            }
        }
        // After a miss, left is the insertion point, so left - 1 is the last group smaller than
        // value: with groups {10, 20, 30}, searching 25 ends with left = 2 and returns (false, 1);
        // searching 5 returns (false, -1), as does any search on zero groups.
        return new MatchAndIndex(false, left - 1);
    }

    @Override
    public MatchAndIndex search(long value) {
        int left = 0;
        int right = service.groupSize() - 1;
        while (left <= right) {
            int mid = left + (right - left) / 2;
            if (service.getLongGroupValue(mid) == value) {
                return new MatchAndIndex(true, mid);
            } else if (service.getLongGroupValue(mid) > value) {
                right = mid - 1;
            } else {
                left = mid + 1;
            }
        }
        return new MatchAndIndex(false, left - 1);
    }

    @Override
    public MatchAndIndex search(double value) {
        int left = 0;
        int right = service.groupSize() - 1;
        while (left <= right) {
            int mid = left + (right - left) / 2;
            // Values are compared with ==, so a NaN target never matches and each step moves left
            // to the right.
            if (service.getDoubleGroupValue(mid) == value) {
                return new MatchAndIndex(true, mid);
            } else if (service.getDoubleGroupValue(mid) > value) {
                right = mid - 1;
            } else {
                left = mid + 1;
            }
        }
        return new MatchAndIndex(false, left - 1);
    }

    @Override
    public MatchAndIndex search(float value) {
        int left = 0;
        int right = service.groupSize() - 1;
        while (left <= right) {
            int mid = left + (right - left) / 2;
            if (service.getFloatGroupValue(mid) == value) {
                return new MatchAndIndex(true, mid);
            } else if (service.getFloatGroupValue(mid) > value) {
                right = mid - 1;
            } else {
                left = mid + 1;
            }
        }
        return new MatchAndIndex(false, left - 1);
    }

    @Override
    public MatchAndIndex search(String value) {
        int left = 0;
        int right = service.groupSize() - 1;
        while (left <= right) {
            int mid = left + (right - left) / 2;
            // Order comes from CompareUtils.compare, so group values must be sorted under that
            // same ordering; the cast to String requires a column whose group values are strings.
            if (CompareUtils.compare((String) service.getGroupValue(mid), value) == 0) {
                return new MatchAndIndex(true, mid);
            } else if (CompareUtils.compare((String) service.getGroupValue(mid), value) > 0) {
                right = mid - 1;
            } else {
                left = mid + 1;
            }
        }
        return new MatchAndIndex(false, left - 1);
    }
}
