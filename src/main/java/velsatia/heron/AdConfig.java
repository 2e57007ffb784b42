/*
 * Holds one mutable, process-wide flag that other code can read or set to decide whether ads are
 * shown.
 */
package velsatia.heron;

/**
 * The switch for the Facebook ads. The stand-ins in stubs/ never load an ad either way.
 */
public class AdConfig {
    public static boolean adsEnabled = true;
}
