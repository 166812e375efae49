/*
 * Flattens a JSON-building configuration tree into two lists: every field name it uses, and every
 * array node grouped by how many arrays enclose it. of walks each top-level value recursively.
 * Object nodes pass their depth to their children unchanged, while array nodes move one level
 * deeper before their element is visited. Example: {"a": [{"b": [x]}], "c": y} gives arrayLevels
 * [[a-array], [b-array]] and allFields [x, y].
 */
package com.fr.dp.etl.spark.io.frame.json.create;

import com.fr.dp.etl.common.json.AbstractJson;
import com.fr.dp.etl.common.json.ArrayJsonObject;
import com.fr.dp.etl.common.json.FieldJsonObject;
import com.fr.dp.etl.common.json.KeyValueBean;
import com.fr.dp.etl.common.json.KeyValueJsonObject;

import java.util.ArrayList;
import java.util.List;

public class JsonConfigLevel {

    /**
     * 迭代所有的array对象,下标为嵌套层次,从最外部到最内部排序
     */
    private final List<List<ArrayJsonObject>> arrayLevels;

    /**
     * 迭代所有的field对象
     */
    private final List<String> allFields;

    public JsonConfigLevel(List<List<ArrayJsonObject>> arrayLevels, List<String> allFields) {
        this.arrayLevels = arrayLevels;
        this.allFields = allFields;
    }

    public List<List<ArrayJsonObject>> getArrayLevels() {
        return arrayLevels;
    }

    public List<String> getAllFields() {
        return allFields;
    }

    public static JsonConfigLevel of(List<KeyValueBean> jsonConfig) {
        List<List<ArrayJsonObject>> arrayLevels = new ArrayList<>();
        List<String> allFields = new ArrayList<>();
        // -1 代表最外部的对象
        int deep = -1;
        for (KeyValueBean keyValueBean : jsonConfig) {
            traverse(keyValueBean.getValue(), arrayLevels, allFields, deep);
        }

        return new JsonConfigLevel(arrayLevels, allFields);
    }

    /**
     * Field names are appended in visiting order and repeated if used twice; node types other than
     * field, array and object add nothing.
     */
    private static void traverse(AbstractJson json, List<List<ArrayJsonObject>> arrayLevels, List<String> allFields, int deep) {
        switch (json.getType()) {
            case FIELD: {
                allFields.add(((FieldJsonObject) json).getFieldName());
                break;
            }
            case ARRAY: {
                int newDeep = deep + 1;
                // newDeep is at most one past the last existing level, because the parent depth
                // already has a list (or is -1), so adding a single list is enough before
                // indexing.
                if (arrayLevels.size() <= newDeep) {
                    arrayLevels.add(new ArrayList<>());
                }
                arrayLevels.get(newDeep).add((ArrayJsonObject) json);
                AbstractJson jsonObject = ((ArrayJsonObject) json).getJsonObject();
                traverse(jsonObject, arrayLevels, allFields, newDeep);
                break;
            }
            case OBJECT: {
                KeyValueJsonObject keyValueJsonObject = (KeyValueJsonObject) json;
                for (KeyValueBean child : keyValueJsonObject.getChildren()) {
                    traverse(child.getValue(), arrayLevels, allFields, deep);
                }
                break;
            }
            default:
                break;
        }
    }
}
