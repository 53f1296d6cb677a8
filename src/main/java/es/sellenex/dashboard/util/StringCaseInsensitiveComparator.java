/*
 * Orders strings case-insensitively in three groups: ordinary values first, then the translated
 * free and reserved-free labels, then the translated not-present, not-reserved and not-available
 * labels last. The labels are translated again through I18n on every comparison, so the bundle
 * must already be loaded.
 */
package es.sellenex.dashboard.util;

import java.util.Comparator;

public class StringCaseInsensitiveComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {

        // Sort not present elements at the end
        if (o1.equalsIgnoreCase(I18n.tr("notPresent")) 
                || o1.equalsIgnoreCase(I18n.tr("notReserved")) 
                || o1.equalsIgnoreCase(I18n.tr("notAvailable"))) {
            if (o2.equalsIgnoreCase(I18n.tr("notPresent"))
                    || o2.equalsIgnoreCase(I18n.tr("notReserved"))
                    || o2.equalsIgnoreCase(I18n.tr("notAvailable"))) {
                // Two end-group labels compare alphabetically, ignoring case.
                return o1.compareToIgnoreCase(o2);
            }
            return 1;
        } else if (o1.equalsIgnoreCase(I18n.tr("free")) 
                || o1.equalsIgnoreCase(I18n.tr("reservedFree"))) {
            // Sort free elements after the rest but before not present ones
            if (o2.equalsIgnoreCase(I18n.tr("notPresent")) 
                    || o2.equalsIgnoreCase(I18n.tr("notReserved")) 
                    || o2.equalsIgnoreCase(I18n.tr("notAvailable"))) {
                return -1;
            } else if (o2.equalsIgnoreCase(I18n.tr("free"))
                    || o2.equalsIgnoreCase(I18n.tr("reservedFree"))) {
                return o1.compareToIgnoreCase(o2);
            } else {
                // A free label compared with an ordinary value sorts after it.
                return 1;
            }
        } else if (o2.equalsIgnoreCase(I18n.tr("notPresent")) 
                || o2.equalsIgnoreCase(I18n.tr("notReserved")) 
                || o2.equalsIgnoreCase(I18n.tr("notAvailable"))) {
            // Reached only when o1 is an ordinary value, so it comes before the end-group label.
            return -1;

        } else if (o2.equalsIgnoreCase(I18n.tr("free")) 
                || o2.equalsIgnoreCase(I18n.tr("reservedFree"))) {
            // Sort free elements after the rest but before not present ones
            if (o1.equalsIgnoreCase(I18n.tr("notPresent")) 
                    || o1.equalsIgnoreCase(I18n.tr("notReserved")) 
                    || o1.equalsIgnoreCase(I18n.tr("notAvailable"))) {
                return 1;
            } else {
                return -1;
            }
        } else {
            // Example: sorting b, Free, a, Not Present, when those are the translations, yields a,
            // b, Free, Not Present.
            return o1.compareToIgnoreCase(o2);
        }

    }

}
