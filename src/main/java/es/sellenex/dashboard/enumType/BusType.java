package es.sellenex.dashboard.enumType;

/**
 * virtio_scsi keeps its underscore, and name() returns it exactly as written.
 */
public enum BusType {

    ide,
    virtio,
    virtio_scsi

}
