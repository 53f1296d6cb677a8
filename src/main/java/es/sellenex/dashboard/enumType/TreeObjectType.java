package es.sellenex.dashboard.enumType;

/**
 * Constants are uppercase, unlike most enums in this package, and valueOf is case-sensitive.
 */
public enum TreeObjectType {

    MANAGER,
    GUEST,
    HOST,
    POOL,
    IMAGE_STORAGE,
    VOLUME,
    MEDIA_STORAGE,
    DIRECT_STORAGE,
    TERMINAL_POLICY,
    DESKTOP_POLICY,
    EXTERNAL_VOLUME

}
