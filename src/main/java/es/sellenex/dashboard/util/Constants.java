/*
 * Holds static labels for free, used, reserved and presence states, a version string and an
 * integer idle limit; none is final, so any code can reassign them.
 */
package es.sellenex.dashboard.util;

public class Constants {

    public static String free = "Free";
    public static String reservedFree = "Reserved Free";
    public static String used = "Used";
    public static String reservedUsed = "Reserved Used";
    public static String notReserved = "Not Reserved";
    public static String notUsed = "Not Used";
    
    public static String notPresent = "Not Present";
    public static String present = "Present";
    
    public static String appVersion = "3.0.0";
 
    public static int maxIdleTime = 31000;
    
}
