package es.sellenex.dashboard.enumType;

/**
 * virtio is also a BusType constant, but the two enums stay distinct types.
 */
public enum NetworkDriverType {

    virtio,
    rtl8139,
    e1000

}
