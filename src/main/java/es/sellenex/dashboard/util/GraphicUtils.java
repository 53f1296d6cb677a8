/*
 * Builds two static colour lookup tables once, when the class is first initialised: a numbered
 * palette of hex colour strings and a few named colours.
 */
package es.sellenex.dashboard.util;

import java.util.HashMap;
import java.util.Map;

public class GraphicUtils {

    /**
     * Palette keys run from 0 to 31 with no gaps; any other key, such as 32, gets null from the
     * map, so a caller indexing by a running counter must keep it within 0 to 31.
     */
    public static final Map<Integer, String> colors = new HashMap<Integer, String>();
    /**
     * Keyed only by the lowercase names green, gray and red; other names, including differently
     * cased ones, return null. The field is final but the map itself stays modifiable.
     */
    public static final Map<String, String> fixedColors;

    static {
        colors.put(0, "#ff4534");
        colors.put(1, "#ff33ac");
        colors.put(2, "#d233ef");
        colors.put(3, "#8c35fe");
        colors.put(4, "#6043ff");
        colors.put(5, "#336dff");
        colors.put(6, "#33c9fe");
        colors.put(7, "#34feee");
        colors.put(8, "#33ffa6");
        colors.put(9, "#53ff53");
        colors.put(10, "#ddff37");
        colors.put(11, "#ffec33");
        colors.put(12, "#ff7834");
        colors.put(13, "#de1211");
        colors.put(14, "#e50b6c");
        colors.put(15, "#cd0baa");
        colors.put(16, "#ab0cdb");
        colors.put(17, "#760de4");
        colors.put(18, "#4218e6");
        colors.put(19, "#131ce7");
        colors.put(20, "#0b42e3");
        colors.put(21, "#0c8ee6");
        colors.put(22, "#0bc6e5");
        colors.put(23, "#0be5c2");
        colors.put(24, "#0be56b");
        colors.put(25, "#1cd031");
        colors.put(26, "#a6e510");
        colors.put(27, "#d7e50a");
        colors.put(28, "#e5d90b");
        colors.put(29, "#e4c50b");
        colors.put(30, "#e5610c");
        colors.put(31, "#971a06");

        // Fixed colors
        fixedColors = new HashMap<String, String>();
        fixedColors.put("green", "#32cd32");
        fixedColors.put("gray", "#cdc8b1");
        fixedColors.put("red", "#ff0000");

    }
}
