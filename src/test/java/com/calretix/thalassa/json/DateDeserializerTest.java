/*
 * Tests DateDeserializer through a Gson built just for this test. Each date is read from a
 * one-field JSON object, as the server sends it.
 */
package com.calretix.thalassa.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The server's dates come in two patterns; the app's Gson reads both through DateDeserializer. */
public class DateDeserializerTest {

    static class Holder {
        Date created_at;
    }

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();

    private Date parse(String value) {
        return gson.fromJson("{\"created_at\":\"" + value + "\"}", Holder.class).created_at;
    }

    @Test
    public void readsDashAndSlashPatterns() throws Exception {
        Date expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2016-03-07 08:09:10");
        assertEquals(expected, parse("2016-03-07 08:09:10"));
        // The dash and slash forms of the same moment must give equal Dates, both read in the
        // default time zone, as expected is.
        assertEquals(expected, parse("2016/03/07 08:09:10"));
    }

    @Test
    public void emptyNullAndBadTextGiveNoDate() {
        // Empty text, the string null and a date with no time part each give null rather than an
        // exception.
        assertNull(parse(""));
        assertNull(parse("null"));
        assertNull(parse("2016-03-07"));
    }
}
