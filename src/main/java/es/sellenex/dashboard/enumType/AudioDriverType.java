package es.sellenex.dashboard.enumType;

/**
 * Constants are lowercase. valueOf matches case-sensitively, so renaming one changes the strings
 * it accepts.
 */
public enum AudioDriverType {

    ich6,
    ac97

}
