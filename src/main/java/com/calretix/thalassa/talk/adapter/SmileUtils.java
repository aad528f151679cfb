/*
 * Maps bracketed text keys to emoji drawables. A static block builds a key-to-name table by
 * reflection over this class's public static String fields named emoji_. keyOf walks the table
 * from a name back to its key, and containsKey tests a key. getSmiledText scans text for bracketed
 * runs and overlays an ImageSpan on each run that is in the table and has a drawable of the same
 * name. The table is filled once when the class loads and only read after that.
 */
package com.calretix.thalassa.talk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat's emoji: each public field emoji_NNN (the panel finds them by name) holds the text key
 * that stands for the emoji in a message. getSmiledText draws a key as the drawable of the same
 * name when the app has one; otherwise the key stays as text.
 */
public class SmileUtils {

    /**
     * Each constant's name is used twice: as the drawable resource name in getSmiledText, and as
     * the file name ExpressionAdapter passes to keyOf. Renaming a constant breaks both lookups.
     * Two constants with the same value would leave only one of them in the table.
     */
    public static final String emoji_001 = "[表情01]";
    public static final String emoji_002 = "[表情02]";
    public static final String emoji_003 = "[表情03]";
    public static final String emoji_004 = "[表情04]";
    public static final String emoji_005 = "[表情05]";
    public static final String emoji_006 = "[表情06]";
    public static final String emoji_007 = "[表情07]";
    public static final String emoji_008 = "[表情08]";
    public static final String emoji_009 = "[表情09]";
    public static final String emoji_010 = "[表情10]";
    public static final String emoji_011 = "[表情11]";
    public static final String emoji_012 = "[表情12]";
    public static final String emoji_013 = "[表情13]";
    public static final String emoji_014 = "[表情14]";
    public static final String emoji_015 = "[表情15]";
    public static final String emoji_016 = "[表情16]";
    public static final String emoji_017 = "[表情17]";
    public static final String emoji_018 = "[表情18]";
    public static final String emoji_019 = "[表情19]";
    public static final String emoji_020 = "[表情20]";
    public static final String emoji_021 = "[表情21]";
    public static final String emoji_022 = "[表情22]";
    public static final String emoji_023 = "[表情23]";
    public static final String emoji_024 = "[表情24]";
    public static final String emoji_025 = "[表情25]";
    public static final String emoji_026 = "[表情26]";
    public static final String emoji_027 = "[表情27]";
    public static final String emoji_028 = "[表情28]";
    public static final String emoji_029 = "[表情29]";
    public static final String emoji_030 = "[表情30]";
    public static final String emoji_031 = "[表情31]";
    public static final String emoji_032 = "[表情32]";
    public static final String emoji_033 = "[表情33]";
    public static final String emoji_034 = "[表情34]";
    public static final String emoji_035 = "[表情35]";
    public static final String emoji_036 = "[表情36]";
    public static final String emoji_037 = "[表情37]";
    public static final String emoji_038 = "[表情38]";
    public static final String emoji_039 = "[表情39]";
    public static final String emoji_040 = "[表情40]";
    public static final String emoji_041 = "[表情41]";
    public static final String emoji_042 = "[表情42]";
    public static final String emoji_043 = "[表情43]";
    public static final String emoji_044 = "[表情44]";
    public static final String emoji_045 = "[表情45]";
    public static final String emoji_046 = "[表情46]";
    public static final String emoji_047 = "[表情47]";
    public static final String emoji_048 = "[表情48]";
    public static final String emoji_049 = "[表情49]";
    public static final String emoji_050 = "[表情50]";
    public static final String emoji_051 = "[表情51]";
    public static final String emoji_052 = "[表情52]";
    public static final String emoji_053 = "[表情53]";
    public static final String emoji_054 = "[表情54]";
    public static final String emoji_055 = "[表情55]";
    public static final String emoji_056 = "[表情56]";
    public static final String emoji_057 = "[表情57]";
    public static final String emoji_058 = "[表情58]";
    public static final String emoji_059 = "[表情59]";
    public static final String emoji_060 = "[表情60]";
    public static final String emoji_061 = "[表情61]";
    public static final String emoji_062 = "[表情62]";
    public static final String emoji_063 = "[表情63]";
    public static final String emoji_064 = "[表情64]";
    public static final String emoji_065 = "[表情65]";
    public static final String emoji_066 = "[表情66]";
    public static final String emoji_067 = "[表情67]";
    public static final String emoji_068 = "[表情68]";
    public static final String emoji_069 = "[表情69]";
    public static final String emoji_070 = "[表情70]";
    public static final String emoji_071 = "[表情71]";
    public static final String emoji_072 = "[表情72]";
    public static final String emoji_073 = "[表情73]";
    public static final String emoji_074 = "[表情74]";
    public static final String emoji_075 = "[表情75]";
    public static final String emoji_076 = "[表情76]";
    public static final String emoji_077 = "[表情77]";
    public static final String emoji_078 = "[表情78]";
    public static final String emoji_079 = "[表情79]";
    public static final String emoji_080 = "[表情80]";
    public static final String emoji_081 = "[表情81]";
    public static final String emoji_082 = "[表情82]";
    public static final String emoji_083 = "[表情83]";
    public static final String emoji_084 = "[表情84]";
    public static final String emoji_085 = "[表情85]";
    public static final String emoji_086 = "[表情86]";
    public static final String emoji_087 = "[表情87]";
    public static final String emoji_088 = "[表情88]";
    public static final String emoji_089 = "[表情89]";
    public static final String emoji_090 = "[表情90]";
    public static final String emoji_091 = "[表情91]";
    public static final String emoji_092 = "[表情92]";

    /**
     * Matches one bracketed run with no brackets inside it, e.g. "[x]" at 1..4 in "a[x]b"; a key
     * that itself contained [ or ] could never be found.
     */
    private static final Pattern KEY = Pattern.compile("\\[[^\\[\\]]+\\]");
    /** Key -> field name (= drawable name). */
    private static final Map<String, String> names = new HashMap<String, String>();

    static {
        // getFields returns only public fields, so the private KEY and names are already excluded;
        // the checks further drop any field that is not static, not a String or not prefixed
        // emoji_.
        for (Field field : SmileUtils.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class && field.getName().startsWith("emoji_")) {
                try {
                    // get(null) is valid because the field is static; the field's value becomes
                    // the map key and its name the value, and a repeated value overwrites the
                    // earlier entry.
                    names.put((String) field.get(null), field.getName());
                } catch (IllegalAccessException e) {
                    // public fields only
                }
            }
        }
    }

    /**
     * Exact match on the whole key, brackets included.
     */
    public static boolean containsKey(String key) {
        return names.containsKey(key);
    }

    /** The key of an emoji file name ("emoji_001" -> its key), or the name itself if unknown. */
    static String keyOf(String filename) {
        // Linear scan over every entry, about ninety here. An unknown name is returned unchanged;
        // having no brackets, it then shows as plain text in getSmiledText.
        for (Map.Entry<String, String> entry : names.entrySet()) {
            if (entry.getValue().equals(filename)) {
                return entry.getKey();
            }
        }
        return filename;
    }

    /**
     * The text with its emoji keys drawn as pictures where the app has them. small draws them at
     * text size (notifications), else a little larger.
     */
    public static Spannable getSmiledText(Context context, CharSequence text, boolean small) {
        // Null text becomes an empty spannable, so the matcher always has input and the result is
        // never null.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        // The matcher runs over the spannable itself; setSpan adds no characters, so start and end
        // positions stay valid while spans are added.
        Matcher matcher = KEY.matcher(spannable);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 or 22 dp converted to pixels and truncated; e.g. density 1.5 gives 24 or 33 pixels
        // square.
        int size = (int) ((small ? 16 : 22) * density);
        while (matcher.find()) {
            String name = names.get(matcher.group());
            // Bracketed text that is not a known key, such as "[ok]", stays as text.
            if (name == null) {
                continue;
            }
            // getIdentifier returns 0 when the app has no drawable of that name; the key then
            // stays as text.
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (id == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(id);
            // Drawables start with empty bounds, so without this the span would draw nothing.
            drawable.setBounds(0, 0, size, size);
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge from joining the image span;
            // ALIGN_BOTTOM lines the picture up with the bottom of the line.
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
