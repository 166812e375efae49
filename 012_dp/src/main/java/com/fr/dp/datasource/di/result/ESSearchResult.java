package com.fr.dp.datasource.di.result;

import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ES search请求结果解析: the _id of every hit, in hit order.
 */
public class ESSearchResult {

    private final List<String> hitIds;

    private ESSearchResult(List<String> hitIds) {
        this.hitIds = hitIds;
    }

    /**
     * Reads hits.hits[*]._id of a search response. A response without hits gives an empty list.
     */
    public static ESSearchResult fromResponse(String responseBody) {
        Configuration response = Configuration.from(responseBody);
        List<Configuration> hits = response.getListConfiguration("hits.hits");
        if (hits == null) {
            return new ESSearchResult(Collections.emptyList());
        }
        List<String> ids = new ArrayList<>(hits.size());
        for (Configuration hit : hits) {
            String id = hit.getString("_id");
            if (id != null) {
                ids.add(id);
            }
        }
        return new ESSearchResult(ids);
    }

    public List<String> getHitIds() {
        return hitIds;
    }
}
