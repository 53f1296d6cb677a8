package es.sellenex.dashboard.enumType;

/**
 * UTC is uppercase and local is lowercase, and valueOf is case-sensitive.
 */
public enum RtcType {

    UTC,
    local

}
