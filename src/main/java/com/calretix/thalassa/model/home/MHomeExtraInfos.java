/*
 * Holds an int new_spell_bulk_second, 0 until set, and a boolean is_readed, false until set, each
 * behind a plain getter and setter.
 */
package com.calretix.thalassa.model.home;

//新人拼团配置
public class MHomeExtraInfos {

    private int new_spell_bulk_second;
    private boolean is_readed;

    public boolean isIs_readed() {
        return is_readed;
    }

    public void setIs_readed(boolean is_readed) {
        this.is_readed = is_readed;
    }

    public int getNew_spell_bulk_second() {
        return new_spell_bulk_second;
    }

    public void setNew_spell_bulk_second(int new_spell_bulk_second) {
        this.new_spell_bulk_second = new_spell_bulk_second;
    }
}
