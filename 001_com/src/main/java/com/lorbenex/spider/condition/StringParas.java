/*
 * Converts sets of strings to and from JSON objects for four property kinds. Each constant holds a
 * ParaConvert whose parse puts the set's strings into a JSON array under one list key and whose
 * deParse reads that array back into a new HashSet. Because the result is a HashSet, duplicates in
 * the array collapse and element order is not kept, so a round trip returns an equal set rather
 * than the same order.
 */
package com.lorbenex.spider.condition;

import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public enum StringParas {
    CACHE_FIELDS(new ParaConvert<Set<String>, JSONObject>() {
        @Override
        public JSONObject parse(Set<String> key) {
            JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
            JSONArray jsonArray = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
            // The set's iteration order decides the array order, which for a HashSet input is
            // unspecified.
            key.stream().forEach(s -> jsonArray.add(s));
            jsonObject.put(ConditionJsonKeys.PROPERTIES_CACHE_FIELDS_LIST, jsonArray);
            return jsonObject;
        }

        @Override
        public Set<String> deParse(JSONObject result) {
            // The object must hold an array under the list key; each element is read with
            // getString.
            JSONArray jsonArray = result.optJSONArray(ConditionJsonKeys.PROPERTIES_CACHE_FIELDS_LIST);
            Set<String> cacheFields = new HashSet<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                cacheFields.add(jsonArray.getString(i));
            }
            return cacheFields;
        }
    }),

    /**
     * Same shape as CACHE_FIELDS, using the groupKeysList key.
     */
    GROUP_KEYS(new ParaConvert<Set<String>, JSONObject>() {
        @Override
        public JSONObject parse(Set<String> key) {
            JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
            JSONArray jsonArray = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
            key.stream().forEach(s -> jsonArray.add(s));
            jsonObject.put(ConditionJsonKeys.PROPERTIES_GROUP_KEYS_LIST, jsonArray);
            return jsonObject;
        }

        @Override
        public Set<String> deParse(JSONObject result) {
            JSONArray jsonArray = result.optJSONArray(ConditionJsonKeys.PROPERTIES_GROUP_KEYS_LIST);
            Set<String> cacheFields = new HashSet<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                cacheFields.add(jsonArray.getString(i));
            }
            return cacheFields;
        }
    }),

    /**
     * Same shape, but the array is stored under conditions, the key combined conditions use for
     * their children, so deParse finds it only under that key.
     */
    AGG_FILTER(new ParaConvert<Set<String>, JSONObject>() {
        @Override
        public JSONObject parse(Set<String> key) {
            JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
            JSONArray jsonArray = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
            key.stream().forEach(s -> jsonArray.add(s));
            jsonObject.put(ConditionJsonKeys.COMBINED_CONDITION_LIST, jsonArray);
            return jsonObject;
        }

        @Override
        public Set<String> deParse(JSONObject result) {
            JSONArray jsonArray = result.optJSONArray(ConditionJsonKeys.COMBINED_CONDITION_LIST);
            Set<String> aggFilters = new HashSet<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                aggFilters.add(jsonArray.getString(i));
            }
            return aggFilters;
        }
    }),

    /**
     * Same shape, using the countColsList key.
     */
    COUNT_COLS(new ParaConvert<Set<String>, JSONObject>() {
        @Override
        public JSONObject parse(Set<String> key) {
            JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
            JSONArray jsonArray = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
            key.stream().forEach(s -> jsonArray.add(s));
            jsonObject.put(ConditionJsonKeys.PROPERTIES_COUNT_COLS_LIST, jsonArray);
            return jsonObject;
        }

        @Override
        public Set<String> deParse(JSONObject result) {
            JSONArray jsonArray = result.optJSONArray(ConditionJsonKeys.PROPERTIES_COUNT_COLS_LIST);
            Set<String> cacheFields = new HashSet<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                cacheFields.add(jsonArray.getString(i));
            }
            return cacheFields;
        }
    })
    ;

    ParaConvert<Set<String>, JSONObject> paraConvert;

    StringParas(ParaConvert paraConvert) {
        this.paraConvert = paraConvert;
    }

    /**
     * Callers pick a constant, then call parse to write a set or deParse to read one back, using
     * the same constant for both so the list key matches.
     */
    public ParaConvert<Set<String>, JSONObject> getParaConvert() {
        return paraConvert;
    }
}
