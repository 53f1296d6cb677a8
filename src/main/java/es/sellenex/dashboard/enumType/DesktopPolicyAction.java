package es.sellenex.dashboard.enumType;

/**
 * none is a real constant, not null, and ordinal() follows this order.
 */
public enum DesktopPolicyAction {

    none,
    stop,
    shutdown,
    pause,
    suspend,
    destroy

}
