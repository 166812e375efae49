/*
 * Handles a group-by on one String column with a limit: it gathers the distinct dictionary indexes
 * of rows passing the where filter, or of all rows when there is none, keeps the first limitSize
 * from the low end for ascending order or the high end for descending, and returns their String
 * values as a dictionary column. More than ARRAY_LIMIT groups use a RoaringBitmap for the index
 * set, fewer use a boolean array with one slot per group; the key arrays are registered with the
 * MemoryController.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.list.IntList;
import com.solberix.base.roaringbitmap.IntIterator;
import com.solberix.base.roaringbitmap.RoaringBitmap;
import com.solberix.constant.Type;
import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.common.struct.columnar.StringDicColumnar;
import com.solberix.spider.model.ArraySpiderDataModel;
import com.solberix.spider.model.SpiderDataModel;
import com.solberix.utils.ArrayUtils;

/*适用于形如以下的查询:

select first_name,count(1) from emp_user
group by first_name
order by first_name
limit 5

*/
public class GroupOrderLimitFunction extends AbstractFunctionController {
    /**
     * Group counts above this size switch to the bitmap path, so the boolean array in the other
     * path never exceeds 100,000 slots.
     */
    private final int ARRAY_LIMIT = 100_000;

    @Override
    public SpiderDataModel safeReleaseApply(FunctionContext context) {
        MemoryController controller = context.memoryController();
        ColReadService service = context.select().get(0);
        int groupSize = service.groupSize();
        GroupValueIndex gvi = context.where() == null ? GVIFactory.createFull(service.getRowCount()) : context.where().getGroupValueIndex();
        // Capping at the group count means 30 groups with limit 5 keep 5, while 3 groups with
        // limit 5 keep at most 3.
        int limitSize = Math.min(groupSize, context.limit().getLimit());
        if (groupSize > ARRAY_LIMIT) {
            return getSpiderDataModelByRoaringBitMap(context, controller, service, gvi, limitSize);
        } else {
            return getSpiderDataModelBySimpleArray(context, controller, service, gvi, limitSize);
        }
    }

    /**
     * Marks each dictionary index some filtered row maps to, so repeated values collapse into one
     * flag, then walks the flags from the start or the end and stops once limitSize marked indexes
     * are collected; the first branch yields indexes ascending, the second descending.
     */
    private SpiderDataModel getSpiderDataModelBySimpleArray(FunctionContext context, MemoryController controller, ColReadService service, GroupValueIndex gvi, int limitSize) {
        boolean[] groupArray = new boolean[service.groupSize()];
        gvi.traversal(row -> groupArray[service.getDicIndexByRow(row)] = true);
        IntList indexes = new IntList();
        if (isAsc(context)) {
            for (int i = 0; i < groupArray.length; i++) {
                if (groupArray[i]) {
                    indexes.add(i);
                }
                if (indexes.size() >= limitSize) {
                    break;
                }
            }
            return getWithAscIndexs(service, indexes.toArray(), controller);
        } else {
            for (int i = groupArray.length - 1; i >= 0; i--) {
                if (groupArray[i]) {
                    indexes.add(i);
                }
                if (indexes.size() >= limitSize) {
                    break;
                }
            }
            return getWithDescIndexs(service, indexes.toArray(), controller);
        }
    }

    /**
     * Same selection over a bitmap of distinct indexes: plain iteration yields them ascending, the
     * reverse iterator descending, and both stop at limitSize.
     */
    private SpiderDataModel getSpiderDataModelByRoaringBitMap(FunctionContext context, MemoryController controller, ColReadService service, GroupValueIndex gvi, int limitSize) {
        RoaringBitmap bitmap = getKeyBitmap(context, gvi);
        IntList indexs = new IntList();
        if (isAsc(context)) {
            for (int integer : bitmap) {
                indexs.add(integer);
                if (indexs.size() >= limitSize) {
                    break;
                }
            }
            return getWithAscIndexs(service, indexs.toArray(), controller);
        } else {
            IntIterator reverseIterator = bitmap.getReverseIntIterator();
            while (reverseIterator.hasNext()) {
                indexs.add(reverseIterator.next());
                if (indexs.size() >= limitSize) {
                    break;
                }
            }
            return getWithDescIndexs(service, indexs.toArray(), controller);
        }
    }

    private RoaringBitmap getKeyBitmap(FunctionContext context, GroupValueIndex gvi) {
        ColReadService service = context.select().get(0);
        RoaringBitmap roaringBitmap = new RoaringBitmap();
        gvi.traversal(row -> roaringBitmap.add(service.getDicIndexByRow(row)));
        return roaringBitmap;
    }

    /**
     * Registers the key array before filling it, checks memory periodically with the count filled
     * so far and once in full at the end, then wraps the values, in the given index order, in a
     * dictionary column whose row indexes come from ArrayUtils.createIncreaseValues.
     */
    private SpiderDataModel getWithAscIndexs(ColReadService service, int[] indexs, MemoryController controller) {
        int size = indexs.length;
        String[] keys = new String[size];
        controller.register(keys);
        for (int i = 0; i < size; i++) {
            keys[i] = (String) service.getGroupValueByDicIndex(indexs[i]);
            controller.checkMemWithFrequency(keys, i + 1, () -> getClass() + " loop groupValue oom");
        }
        controller.checkMem(keys, () -> getClass() + " loop groupValue oom");
        return ArraySpiderDataModel.array(
                StringDicColumnar.create(keys, ArrayUtils.createIncreaseValues(size)));
    }

    /**
     * Indexes arrive highest first and are written from the end of keys backwards, so keys ends in
     * ascending index order: indexes 9, 7, 4 leave the values of 4, 7, 9. Row indexes come from
     * createDecreaseValues instead.
     */
    private SpiderDataModel getWithDescIndexs(ColReadService service, int[] indexs, MemoryController controller) {
        int size = indexs.length;
        String[] keys = new String[size];
        controller.register(keys);
        for (int i = 0; i < size; i++) {
            keys[size - 1 - i] = (String) service.getGroupValueByDicIndex(indexs[i]);
            controller.checkMemWithFrequency(keys, i + 1, () -> getClass() + " loop groupValue oom");
        }
        controller.checkMem(keys, () -> getClass() + " loop groupValue oom");
        return ArraySpiderDataModel.array(
                StringDicColumnar.create(keys, ArrayUtils.createDecreaseValues(size)));
    }

    /**
     * Ascending when there is no order clause; otherwise the direction of the first order entry
     * decides.
     */
    private boolean isAsc(FunctionContext context) {
        return context.order() == null || context.order().isAsc(0);
    }

    /**
     * Applies only to a single selected String column that has a group, grouped by exactly one
     * column, with a limit present; an order clause is optional.
     */
    @Override
    public boolean match(FunctionContext functionContext) {
        return functionContext.select() != null && functionContext.select().size() == 1 &&
                functionContext.select().get(0).hasGroup() &&
                functionContext.select().get(0).getType() == Type.String &&
                functionContext.group() != null &&
                functionContext.group().groupSize() == 1 &&
                functionContext.limit() != null;
    }

    @Override
    protected void release(MemoryController controller) {
        controller.release();
    }
}
