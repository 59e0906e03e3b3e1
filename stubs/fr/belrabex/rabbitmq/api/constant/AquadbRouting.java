/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "aquadb.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class AquadbRouting {

    public static String AQUADB_SELECTION_CREATE() { return "aquadb.aquadb.selection.create"; }
    public static String AQUADB_SELECTION_DELETE() { return "aquadb.aquadb.selection.delete"; }
    public static String AQUADB_SELECTION_EXPORT() { return "aquadb.aquadb.selection.export"; }
    public static String AQUADB_SELECTION_FAVORITE() { return "aquadb.aquadb.selection.favorite"; }
    public static String AQUADB_SELECTION_GETALL() { return "aquadb.aquadb.selection.getall"; }
    public static String AQUADB_SELECTION_UPDATE() { return "aquadb.aquadb.selection.update"; }
}
