/*
 * Gives repeated names distinct variants. The first call for a name returns empty, meaning the
 * name may be kept as is, and later calls return a suffixed name.
 */
package com.solberix.selector.optimize.helper;

import com.solberix.selector.translator.helper.IndexCounter;
import com.solberix.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class NameIndexCounter {

    private Map<String, IndexCounter> nameIndexMap = new HashMap<>();


    public Optional<String> getNewName(String name) {
        if(StringUtils.isEmpty(name)){
            return Optional.empty();
        }
        IndexCounter indexCounter = nameIndexMap.get(name);
        if(indexCounter == null){
             indexCounter = new IndexCounter() ;
             nameIndexMap.put(name,indexCounter);
             return Optional.empty();
        }
        String newName = name+"_"+indexCounter.Count();
        // The suffixed name is checked recursively. If it is new, it is registered and returned.
        // If it was already taken, another suffix is added, so "A_1" can become "A_1_1".
        return Optional.of(getNewName(newName).orElse(newName));
    }

    public void clearMap() {
        nameIndexMap.clear();
    }
}
