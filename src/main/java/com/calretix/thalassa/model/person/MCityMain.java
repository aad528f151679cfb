/*
 * Serializable wrapper that holds a list of MCity under data. The list is stored and returned as
 * the same reference.
 */
package com.calretix.thalassa.model.person;

import java.io.Serializable;
import java.util.List;

public class MCityMain implements Serializable{

    private List<MCity> data;

    public List<MCity> getData() {
        return data;
    }

    public void setData(List<MCity> data) {
        this.data = data;
    }

}
