package com.lorbenex.polars.tools.resource;

/**
 * ResourceLockMode
 * <p>
 * The ResourceLockMode for resource lock.
 */
public enum ResourceLockMode {


    /**
     * share lock
     */
    SHARED(0),

    /**
     * exclusive lock
     */
    EXCLUSIVE(1),

    /**
     * child share
     */
    CHILD_SHARED(2),

    /**
     * child exclusive
     */
    CHILD_EXCLUSIVE(3);


    /**
     * the marker matrix means that the exclusion of  each state.
     */
    private static boolean[][] exclusionMatrix = new boolean[][]
            {
                    //      S      E      CS      CE
                    /*S*/   {false, true, false, true},
                    /*E*/   {true, true, true, true},
                    /*CS*/  {false, true, false, false},
                    /*CE*/  {true, true, false, false}
            };


    /**
     * The index selects the row and column in the exclusion matrix, and getMode maps it back, so
     * constructor arguments must stay 0 to 3 in this order.
     */
    private int index;                                                  // index of ResourceLockMode

    /**
     * Constructor ot ResourceLockMode
     *
     * @param i index
     */
    ResourceLockMode(int i) {

        index = i;
    }


    /**
     * judge whether the two ResourceLockMode are exclusive
     *
     * @param thisMode
     * @param thatMode
     * @return
     */
    public static boolean isConflict(ResourceLockMode thisMode, ResourceLockMode thatMode) {

        // The row is thisMode and the column is thatMode, and true means they conflict. The matrix
        // is symmetric, so argument order does not matter. For example, SHARED with SHARED gives
        // false, and SHARED with CHILD_EXCLUSIVE gives true.
        return exclusionMatrix[thisMode.getIndex()][thatMode.getIndex()];
    }


    /**
     * get the enum ResourceLockMode by the index which passed
     *
     * @param ordinal
     * @return
     */
    public static ResourceLockMode getMode(int ordinal) {

        switch (ordinal) {

            case 0:
                return SHARED;

            case 1:
                return EXCLUSIVE;

            case 2:
                return CHILD_SHARED;

            case 3:
                return CHILD_EXCLUSIVE;


            // Any index outside 0 to 3 has no mode.
            default:
                throw new UnsupportedOperationException("unsupported lock index:" + ordinal);

        }
    }

    /**
     * get the index of ResourceLockMode for judging
     *
     * @return
     */
    public int getIndex() {

        return index;
    }


    /**
     * get parent ResourceLockMode
     *
     * @return
     */
    public ResourceLockMode getParentLockMode() {
        // Child modes map to themselves, so applying this twice gives the same result as applying
        // it once.
        switch (this) {
            case SHARED:
                return CHILD_SHARED;
            case EXCLUSIVE:
                return CHILD_EXCLUSIVE;
            default:
                return this;
        }
    }
}
