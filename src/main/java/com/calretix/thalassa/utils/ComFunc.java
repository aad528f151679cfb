package com.calretix.thalassa.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公共方法
 */
public class ComFunc {

    /**
     * 按格式解析服务器返回的时间字符串，格式不符时抛出 ParseException
     */
    public static Date SetWebServerSplitDate(String strDate, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.CHINA).parse(strDate);
    }
}
