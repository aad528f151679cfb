/*
 * Gson deserializer that turns a JSON string into a Date. Text that contains a dash is parsed with
 * the pattern yyyy-MM-dd HH:mm:ss, and any other text with yyyy/MM/dd HH:mm:ss, through
 * ComFunc.SetWebServerSplitDate.
 */
package com.calretix.thalassa.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.calretix.thalassa.utils.ComFunc;

import java.lang.reflect.Type;
import java.util.Date;

public class DateDeserializer implements JsonDeserializer<Date> {
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    	Date date = null;
    	String strTmp = json.getAsJsonPrimitive().getAsString();
    	// The literal text "null" and the empty string both give a null Date, and so does a parse
    	// exception, whose message is only printed.
    	if(!strTmp.equals("null") && !strTmp.equals("")){
    		try {
    			if(strTmp.contains("-"))
    				date = ComFunc.SetWebServerSplitDate(strTmp,"yyyy-MM-dd HH:mm:ss");
    			else
    				date = ComFunc.SetWebServerSplitDate(strTmp,"yyyy/MM/dd HH:mm:ss");
        	} catch (Exception e) {
        		System.out.println(e.getMessage());
        	}        	
    	}    	
       return date;
    }
}
