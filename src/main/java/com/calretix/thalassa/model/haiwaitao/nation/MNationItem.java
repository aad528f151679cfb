/*
 * Holds an int id and a pic string; the id reads 0 when unset.
 */
package com.calretix.thalassa.model.haiwaitao.nation;

public class MNationItem {

    private int id;
    private String pic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
