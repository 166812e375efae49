/*
 * Builds GroupValueIndex objects from a row count, an IntList, an int array, a RoaringBitmap or a
 * serialized input, and folds several of them with and/or. From lists and arrays it picks a form
 * by size: one value gives a SingleGVI, and none or many give a RoaringGVI. The and/or helpers
 * skip null entries and combine the rest left to right. The lowercase helpers return the first
 * non-null object itself when it is the only one and call and/or on it otherwise. AND and OR start
 * from a clone of that object instead.
 */
package com.solberix.base.gvi;

import com.solberix.base.list.IntList;
import com.solberix.base.roaringbitmap.RoaringBitmap;
import com.solberix.exception.DSUnsupportedException;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.io.Input;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public class GVIFactory {

    public static GroupValueIndex createFull(int rowCount) {
        return new FullGvi(rowCount);
    }


    public static GroupValueIndex createEmpty() {
        return new RoaringGVI();
    }

    /**
     * The checks run in order: one element gives a SingleGVI, zero gives an empty index, and
     * otherwise each element is added to a RoaringGVI. For example, [3, 7] yields a RoaringGVI
     * holding 3 and 7.
     */
    public static GroupValueIndex create(IntList list) {
        if (list.size() == 1) {
            return new SingleGVI(list.get(0));
        }
        if (list.size() == 0) {
            return GVIFactory.createEmpty();
        }
        RoaringGVI gvi = new RoaringGVI();
        for (int i = 0; i < list.size(); i++) {
            gvi.add(list.get(i));
        }
        return gvi;
    }

    /**
     * Uses the same size rules as the IntList overload, so create() gives an empty index and
     * create(5) gives a SingleGVI of 5.
     */
    public static GroupValueIndex create(int... array) {
        if (array.length == 1) {
            return new SingleGVI(array[0]);
        }
        if (array.length == 0) {
            return GVIFactory.createEmpty();
        }
        RoaringGVI gvi = new RoaringGVI();
        for (int value : array) {
            gvi.add(value);
        }
        return gvi;
    }


    public static GroupValueIndex create(RoaringBitmap roaringBitmap) {
        return new RoaringGVI(roaringBitmap);
    }

    /**
     * Reads one type byte first, then lets a new object of that type read the rest from the same
     * input, so the data must have been written in that order. A type other than these three ends
     * in DSUnsupportedException. An IOException is rethrown through the engine's exception
     * handler.
     */
    public static GroupValueIndex create(Input input) {
        try {
            GVIType type = GVIType.fromValue(input.readByte());
            switch (type) {
                case Full: {
                    GroupValueIndex result = new FullGvi();
                    result.deserialize(input);
                    return result;
                }
                case Single: {
                    GroupValueIndex result = new SingleGVI();
                    result.deserialize(input);
                    return result;
                }
                case Roaring: {
                    GroupValueIndex result = new RoaringGVI();
                    result.deserialize(input);
                    return result;
                }
                default: {
                    throw new DSUnsupportedException();
                }
            }
        } catch (IOException e) {
            throw EngineExceptionHandlerManager.INSTANCE.handle(e);
        }
    }

    /**
     * Returns null when gvis is empty or holds only nulls. With a single non-null entry that same
     * object comes back. With [a, null, b] the result is a.and(b).
     */
    public static GroupValueIndex and(GroupValueIndex... gvis) {
        GroupValueIndex result = null;
        for (GroupValueIndex gvi : gvis) {
            if (gvi == null) {
                continue;
            }
            result = result == null ? gvi : result.and(gvi);
        }
        return result;
    }

    /**
     * Follows the same fold as the varargs and, using or. For example, or(null, a) returns a
     * itself.
     */
    public static GroupValueIndex or(GroupValueIndex... gvis) {
        GroupValueIndex result = null;
        for (GroupValueIndex gvi : gvis) {
            if (gvi == null) {
                continue;
            }
            result = result == null ? gvi : result.or(gvi);
        }
        return result;
    }

    /**
     * The List form of the varargs and, with the same null skipping and the same null result when
     * nothing is left.
     */
    public static GroupValueIndex and(List<GroupValueIndex> gvis) {
        GroupValueIndex result = null;
        for (GroupValueIndex gvi : gvis) {
            if (gvi == null) {
                continue;
            }
            result = result == null ? gvi : result.and(gvi);
        }
        return result;
    }

    /**
     * The List form of the varargs or, with the same null skipping and the same null result.
     */
    public static GroupValueIndex or(List<GroupValueIndex> gvis) {
        GroupValueIndex result = null;
        for (GroupValueIndex gvi : gvis) {
            if (gvi == null) {
                continue;
            }
            result = result == null ? gvi : result.or(gvi);
        }
        return result;
    }

    /**
     * Starts the fold from a new empty index, so an empty or all-null collection gives an empty
     * index rather than null. An argument whose static type is List binds to the List overload
     * instead.
     */
    public static GroupValueIndex or(Collection<GroupValueIndex> gvis) {
        GroupValueIndex result = createEmpty();
        for (GroupValueIndex gvi : gvis) {
            if (gvi == null) {
                continue;
            }
            result = result.or(gvi);
        }
        return result;
    }

    /**
     * Clones the first non-null index before combining, so the caller's first input is not the
     * starting object. The result is still null when every entry is null.
     */
    public static GroupValueIndex AND(GroupValueIndex... gvis) {
        GroupValueIndex result = null;
        for (GroupValueIndex gvi : gvis) {
            if (gvi == null) {
                continue;
            }
            result = result == null ? gvi.clone() : result.and(gvi);
        }
        return result;
    }

    /**
     * Works like AND but with or. For example, OR(a, b) gives the result of a.clone().or(b).
     */
    public static GroupValueIndex OR(GroupValueIndex... gvis) {
        GroupValueIndex result = null;
        for (GroupValueIndex gvi : gvis) {
            if (gvi == null) {
                continue;
            }
            result = result == null ? gvi.clone() : result.or(gvi);
        }
        return result;
    }


}
