/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "risk.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class RiskRouting {

    public static String ALERT_TEST_MAIL() { return "risk.alert.test.mail"; }
    public static String GENERIC_MEASURES_READ() { return "risk.generic.measures.read"; }
    public static String GENERIC_MEASURES_UPDATE() { return "risk.generic.measures.update"; }
    public static String RISK_ARREST_READ() { return "risk.risk.arrest.read"; }
    public static String RISK_IAEAU_MODEL_EXECUTE_HOT() { return "risk.risk.iaeau.model.execute.hot"; }
    public static String RISK_IAEAU_MODEL_EXECUTE_SYNC() { return "risk.risk.iaeau.model.execute.sync"; }
    public static String RISK_PING() { return "risk.risk.ping"; }
    public static String RISK_POLLUTION_ACTIVITY_READ() { return "risk.risk.pollution.activity.read"; }
    public static String RISK_POLLUTION_PARAMETER_READ() { return "risk.risk.pollution.parameter.read"; }
    public static String RISK_POLLUTION_PARAMS_READ() { return "risk.risk.pollution.params.read"; }
    public static String RISK_RSEAU_DASHBOARD_READ() { return "risk.risk.rseau.dashboard.read"; }
    public static String RISK_RSEAU_GET_HISTORY() { return "risk.risk.rseau.get.history"; }
    public static String RISK_RSEAU_PURGE_HISTORY() { return "risk.risk.rseau.purge.history"; }
    public static String RISK_RSEAU_SG_DOSE_ADD() { return "risk.risk.rseau.sg.dose.add"; }
    public static String RISK_VIGILANCE_READ() { return "risk.risk.vigilance.read"; }
}
