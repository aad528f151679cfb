package com.calretix.thalassa.volleypkg;

/**
 * 一些系统级别的配置
 */
public class SystemParams {
	/**
	 * 请求超时
	 */
	public static final String RESPONSE_TIME_OUT = "RESPONSE_TIME_OUT";
	/**
	 * 返回数据为空
	 */
	public static final String RESPONSE_IS_NULL = "RESPONSE_IS_NULL";
	/**
	 * 返回数据格式错误
	 */
	public static final String RESPONSE_FORMAT_ERROR = "RESPONSE_FORMAT_ERROR";
	/**
	 * 服务器返回的code错误
	 */
	public static final String VOLLEY_ERROR_CODE = "VOLLEY_ERROR_CODE";

}
