/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "integrationengine.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class IntegrationEngineRouting {

    public static String INTEGRATION_EDILABO_RPC() { return "integrationengine.integration.edilabo.rpc"; }
    public static String INTEGRATION_PING() { return "integrationengine.integration.ping"; }
    public static String PARAMS_CSV_EXPORT() { return "integrationengine.params.csv.export"; }
    public static String PARAMS_CSV_IMPORT() { return "integrationengine.params.csv.import"; }
    public static String VALIDATION_FICHIER_XSD() { return "integrationengine.validation.fichier.xsd"; }
}
