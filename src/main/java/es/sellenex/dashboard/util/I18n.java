/*
 * Keeps one static resource bundle named qualavo; a load method must run before tr, because tr
 * calls the bundle directly. tr translates string arguments, then formats the key's pattern with
 * MessageFormat.
 */
package es.sellenex.dashboard.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class I18n {

    static ResourceBundle bundle;

    public static void loadTranslation(Locale loc) {
        bundle = ResourceBundle.getBundle("qualavo", loc);
    }

    public static void loadDefaultTranslation() {
        loadTranslation(Locale.getDefault());
    }

    public static ResourceBundle getBundle() {
        return bundle;
    }

    /**
     * Translate a string from the properties file or return the key itself
     * when it has no translation
     */
    public static String tr(String key, Object... args) {
        // Each String argument is looked up as a key and overwritten in the args array if found;
        // unknown ones pass through unchanged.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof String) {
                try {
                    args[i] = bundle.getString((String) args[i]);
                } catch (MissingResourceException ex) {
                }
            }
        }
        try {
            return MessageFormat.format(bundle.getString(key), args);
        } catch (MissingResourceException ex) {
            // The pattern is skipped here, so the arguments never appear in this fallback.
            return key;
        }
    }

}
