package es.sellenex.dashboard.enumType;

/**
 * Constants are mixed-case, so valueOf needs the exact spelling, for example Windows7.
 */
public enum GuestOSType {

    GNULinux,
    BSD,
    Solaris,
    WindowsXP,
    WindowsVista,
    Windows7,
    Windows8,
    Windows2008Server,
    Windows2012Server,
    Windows10,
    Other

}
