package com.calretix.thalassa.pay;

import android.text.TextUtils;

/**
 * Result of an Alipay payment, parsed from the string that the Alipay SDK's pay() returns:
 * resultStatus={9000};memo={...};result={...}
 * resultStatus "9000" means paid, "8000" still being confirmed; anything else failed.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus=")) {
                resultStatus = partValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result=")) {
                result = partValue(resultParam, "result");
            }
        }
    }

    /**
     * Returns the text between "key={" and the last "}" of one "key={value}" part.
     */
    private String partValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = content.lastIndexOf("}");
        if (end < start) {
            return content.substring(start);
        }
        return content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
