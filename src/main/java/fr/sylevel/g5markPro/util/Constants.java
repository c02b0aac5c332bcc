/*
 * Holds shared string key constants for log mode, auto-kill and its delay, location type, and a
 * user comment and reference.
 */
package fr.sylevel.g5markPro.util;

public class Constants {

    public final static String LOG_MODE = "log_mode";
    public final static String AUTOKILL = "autokill";
    public final static String AUTOKILL_DELAY = "autokill_delay";
    public final static String LOCATION_TYPE = "location_type";
    public final static String USER_COMMENT="user_comment";
    public final static String USER_REFERENCE="user_reference";


}
