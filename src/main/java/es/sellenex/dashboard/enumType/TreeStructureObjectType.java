package es.sellenex.dashboard.enumType;

/**
 * There are nine constants, and adding one lengthens values().
 */
public enum TreeStructureObjectType {

    DATACENTER,
    HOSTS,
    POOLS,
    UNASSIGNED_GUESTS,
    IMAGE_STORAGES,
    MEDIA_STORAGES,
    DIRECT_STORAGES,
    TERMINAL_POLICIES,
    DESKTOP_POLICIES

}
