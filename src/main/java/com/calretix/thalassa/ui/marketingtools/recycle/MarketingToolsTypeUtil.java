/*
 * Holds the view-type codes for the marketing tools list as int constants, each paired with a
 * string key of the same name plus a TYPE_ prefix.
 */
package com.calretix.thalassa.ui.marketingtools.recycle;

public interface MarketingToolsTypeUtil {

    int SHUOMING = 1;
    int TITLE = 2;
    int TWO_LINE_GOODS = 3;
    int ONE_LINE_GOODS_EXCHANGE = 4;
    int NONE = 5;
    int BOTTOMLAYER = 6;
    int ONE_LINE_GOODS_GIFT = 7;


    String TYPE_SHUOMING = "rule_note";
    String TYPE_TITLE = "TYPE_TITLE";
    String TYPE_TWO_LINE_GOODS = "goods";
    String TYPE_ONE_LINE_GOODS_EXCHANGE = "exchange";
    String TYPE_NONE = "TYPE_NONE";
    String TYPE_BOTTOMLAYER = "TYPE_BOTTOMLAYER";
    String TYPE_ONE_LINE_GOODS_GIFT = "gift";
}
