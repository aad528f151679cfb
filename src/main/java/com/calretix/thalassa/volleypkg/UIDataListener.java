package com.calretix.thalassa.volleypkg;

/**
 * UI和数据交互的接口
 *
 * @param <T> 泛型, 需要和相应的页面的json的类对应
 */
public interface UIDataListener<T> {

    /**
     * 返回的数据
     *
     * @param data 返回的数据
     * @param obj2 可以继续往下传之用
     */
    public void onDataChanged(T data, Object obj2);

    /**
     * res请求失败的错误回调
     *
     * @param returnCode 错误码
     * @param msg        错误信息
     * @param data       可以继续往下传
     */
    public void onErrorHappened(String returnCode, String msg, Object data,
            String url);

}
