package es.sellenex.dashboard.enumType;

/**
 * unspecified is an ordinary constant, separate from a null reference.
 */
public enum CPUEmulationType {

    kvm,
    amd,
    unspecified

}
