/*
 * Holds a name and a big-image address as text for one picture; both stay null until set and are
 * returned exactly as stored.
 */
package com.calretix.thalassa.model.goodsdetails;

import java.io.Serializable;

public class CGoodsIconSeeBig implements Serializable {

    private String name;
    private String bigimg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBigimg() {
        return bigimg;
    }

    public void setBigimg(String bigimg) {
        this.bigimg = bigimg;
    }
}
