/*
 * Holds package-wide static switches with no synchronisation; a change affects only reports made
 * afterwards, and the private constructor prevents instances.
 */
package we.studio.anchor;

/**
 * The reporter's switches, read by AnchorImpl before every report. In debug mode no report is
 * sent; otherwise each report reaches every SDK whose switch is on.
 */
class AnchorConfig {

    static boolean debugMode = false;

    static boolean fireBaseEnabled = true;

    static boolean appsFlyerEnabled = true;

    static boolean umengEnabled = true;

    static boolean facebookEnabled = true;

    private AnchorConfig() {
    }
}
