/*
 * Wraps a single boolean answer. When the value is absent it reads as false because the field is
 * primitive.
 */
package com.calretix.thalassa.model.collection;

public class MIsCollections {
    //is_collection 是否收藏，true; false
    private boolean is_collection;

    /**
     * Named isIs_collection so that the property name stays "is_collection" under bean
     * conventions.
     */
    public boolean isIs_collection() {
        return is_collection;
    }

    public void setIs_collection(boolean is_collection) {
        this.is_collection = is_collection;
    }
}
