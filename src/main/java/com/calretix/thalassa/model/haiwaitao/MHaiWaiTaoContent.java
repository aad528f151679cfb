package com.calretix.thalassa.model.haiwaitao;

/**
 * Callers hold it raw (List<MHaiWaiTaoContent>), so Gson fills data with generic maps and lists;
 * callers turn data back into JSON with JsonFuncMgr.toJson and parse it again by type.
 */
public class MHaiWaiTaoContent<T> {

    private String type;
    private T data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
