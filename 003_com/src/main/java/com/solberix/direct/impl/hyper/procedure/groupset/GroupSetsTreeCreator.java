/*
 * Builds a GroupSetsTree from a flat data model whose rows belong to different grouping levels,
 * each tagged by an int in the column after the dimension and summary columns. create runs four
 * steps in a fixed order: split rows into one model per tag, reorder layers to follow the deepest
 * layer, compute parent-to-child start offsets, then wrap the layers in a GroupSetsTreeInfo. The
 * steps share modelMap, modelIndexMap and startIndex, so each relies on the ones before it.
 */
package com.solberix.direct.impl.hyper.procedure.groupset;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.solberix.impl.datamodel.ColOffsetDataModel;
import com.solberix.impl.datamodel.EmptyDataModel;
import com.solberix.impl.datamodel.RowOffsetDataModel;
import com.solberix.selector.api.hyper.HyperCriteria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class GroupSetsTreeCreator {
    private final HyperCriteria criteria;
    private final DataModel dataModel;
    private int signColumn;
    private int dimensionSize;
    private int targetSize;
    /**
     * Maps a layer number to a view of that layer's rows, showing its first layer dimension
     * columns followed by the summary columns.
     */
    private Map<Integer, DataModel> modelMap;
    /**
     * Maps a layer number to the source row indices behind the matching model, in the model's row
     * order.
     */
    private Map<Integer, int[]> modelIndexMap;
    /**
     * startIndex[layer][row] is the first row in layer + 1 that belongs to that row; layer 0 has
     * the single entry 0 for the root.
     */
    private int[][] startIndex;


    public GroupSetsTreeCreator(HyperCriteria criteria, DataModel dataModel) {
        this.criteria = criteria;
        this.dataModel = dataModel;
        init();
    }

    private void init() {
        // The layer tag sits right after all dimension and summary columns, e.g. 2 dimensions and
        // 3 summaries put it in column 5.
        signColumn = criteria.getDimensions().size() + criteria.getSummaries().size();
        dimensionSize = criteria.getDimensions().size();
        targetSize = criteria.getSummaries().size();
    }

    public Tree create() {
        splitDataModel();
        resort();
        initStartIndex();
        return buildTree();
    }

    private void splitDataModel() {
        final Map<Integer, List<Integer>> indexListMap = new HashMap<>();
        int rowSize = dataModel.getRowSize();
        for (int i = 0; i < rowSize; i++) {
            int sign = dataModel.getInt(i, signColumn);
            indexListMap.computeIfAbsent(sign, s -> new ArrayList<>()).add(i);
        }
        final Map<Integer, DataModel> modelMap = new HashMap<>();
        final Map<Integer, int[]> modelIndexMap = new HashMap<>();
        indexListMap.forEach((key, value) -> {
            int[] rowIndex = value.stream().mapToInt(index -> index).toArray();
            modelIndexMap.put(key, rowIndex);
            modelMap.put(key, RowOffsetDataModel.create(getColOffsetDataModel(key), rowIndex));
        });
        this.modelMap = modelMap;
        this.modelIndexMap = modelIndexMap;
    }

    private void resort() {
        final Map<Integer, int[]> resortIndexMap = new HashMap<>();
        //get full size dataModel.
        DataModel fullDataModel = getLayerDataModel(dimensionSize);
        // Only layers 1 to dimensionSize - 1 are reordered; layer 0 and the full layer keep source
        // order, and the full layer is the reference order.
        for (int i = 1; i < dimensionSize; i++) {
            int layer = i;
            //resort for this layer's dataModels.
            AtomicInteger count = new AtomicInteger(0);
            Map<List<Object>, Integer> map = new HashMap<>();// mapping the values to their order of first appearance.
            // Numbers each distinct prefix of the first layer values by where it first appears in
            // the full layer, starting at 1.
            for (int j = 0; j < fullDataModel.getRowSize(); j++) {
                List<Object> values = getDataModelRowValues(fullDataModel, layer, j);
                if (!map.containsKey(values)) {
                    map.put(values, count.incrementAndGet());
                }
            }
            DataModel layerDataModel = getLayerDataModel(layer);
            // Sorts this layer's row positions by that rank; the stream sort is stable, so equal
            // prefixes keep their order, and a prefix absent from the full layer throws
            // UnsupportedOperationException.
            int[] index = IntStream.range(0, layerDataModel.getRowSize()).boxed()
                    .sorted((i1, i2) -> {
                        Integer index1 = map.get(getDataModelRowValues(layerDataModel, layer, i1));
                        Integer index2 = map.get(getDataModelRowValues(layerDataModel, layer, i2));
                        if (index1 == null || index2 == null) {
                            throw new UnsupportedOperationException();
                        }
                        return index1 - index2;
                    }).mapToInt(value -> value).toArray();
            // These are positions within the layer model, not source rows; superpose converts
            // them.
            resortIndexMap.put(i, index);
        }
        superpose(resortIndexMap);
    }

    private void initStartIndex() {
        //calculate the relationship between layers.
        final int[][] startIndex = new int[dimensionSize][];
        startIndex[0] = new int[]{0};
        for (int i = 1; i < dimensionSize; i++) {
            // compare to the left-one layer, recording every current row's values orderly. Recording the first offset of the right-one layer who consistents to current-row.
            DataModel currentModel = getLayerDataModel(i);
            DataModel nextLayerModel = getLayerDataModel(i + 1);
            List<Integer> startIndexList = new ArrayList<>();
            int nextLayerRow = 0;
            for (int currentRow = 0; currentRow < currentModel.getRowSize(); currentRow++) {
                startIndexList.add(nextLayerRow);
                List<Object> values = getDataModelRowValues(currentModel, i, currentRow);
                // One forward pass works only because resort put the next layer's rows in this
                // layer's prefix order; e.g. layer 2 rows (a1,b1),(a1,b2),(a2,b1) under layer 1
                // rows a1,a2 give starts [0, 2].
                while (nextLayerRow < nextLayerModel.getRowSize() && getDataModelRowValues(nextLayerModel, i, nextLayerRow).equals(values)) {
                    nextLayerRow++;
                }
            }
            startIndex[i] = startIndexList.stream().mapToInt(value -> value).toArray();
        }
        this.startIndex = startIndex;
    }

    private Tree buildTree() {
        //get all data-models from first to last layer
        DataModel[] models = IntStream.range(0, dimensionSize + 1).mapToObj(this::getLayerDataModel).toArray(DataModel[]::new);
        return new GroupSetsTree(new GroupSetsTreeInfo(models, targetSize, startIndex));
    }

    private void superpose(final Map<Integer, int[]> newIndexMap) {
        for (Integer integer : newIndexMap.keySet()) {
            int layer = integer;
            int[] currentIndex = modelIndexMap.get(layer);
            int[] newIndex = newIndexMap.get(layer);
            for (int i = 0; i < newIndex.length; i++) {
                // Composes the sort with the existing mapping in place: position p in the sorted
                // layer becomes the source row that was at position newIndex[p].
                newIndex[i] = currentIndex[newIndex[i]];
            }
            modelIndexMap.put(layer, newIndex);
            modelMap.put(layer, RowOffsetDataModel.create(getColOffsetDataModel(layer), newIndex));
        }
    }

    private DataModel getColOffsetDataModel(int layer) {
        // Keeps dimension columns 0 to layer - 1, then the summary columns, so in a layer model
        // the summaries start at column layer.
        int[] columnIndex = Stream.concat(IntStream.range(0, layer).boxed(), IntStream.range(dimensionSize, dimensionSize + targetSize).boxed())
                .mapToInt(value -> value).toArray();
        return ColOffsetDataModel.create(dataModel, columnIndex);
    }

    private DataModel getLayerDataModel(int layer) {
        return modelMap.getOrDefault(layer, EmptyDataModel.create(layer));
    }

    private static List<Object> getDataModelRowValues(DataModel dataModel, int column, int row) {
        // Collects the row's first column values into a list, so prefixes compare and hash by
        // element equality.
        return IntStream.range(0, column).mapToObj(i -> dataModel.getObject(row, i)).collect(Collectors.toList());
    }
}
