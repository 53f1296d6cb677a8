package es.sellenex.dashboard.enumType;

/**
 * unspecified is a constant value, separate from a null field.
 */
public enum KeyboardType {

    usb,
    ps2,
    unspecified

}
