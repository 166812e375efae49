/*
 * Enum singleton holding the one manager passed to register; a later register replaces it.
 */
package com.solberix.selector.api.cross;

public enum CrossDataBaseManagerFactory {
    INSTANCE;
    private CrossDataBaseManager manager;
     public void register(CrossDataBaseManager manager) {
        this.manager = manager;
     }
     public CrossDataBaseManager get(){
        // Until register is called, each get returns a new no-op EmptyCrossDataBaseManager rather
        // than null.
        if(manager == null){
            return new EmptyCrossDataBaseManager();
        }
        return manager;
     }
}
