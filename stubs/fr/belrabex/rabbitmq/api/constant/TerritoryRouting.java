/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "territory.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class TerritoryRouting {

    public static String ASSOLEMENTS_ALL_READ() { return "territory.assolements.all.read"; }
    public static String ASSOLEMENTS_CREATE() { return "territory.assolements.create"; }
    public static String ASSOLEMENTS_DELETE() { return "territory.assolements.delete"; }
    public static String ASSOLEMENTS_EXPORT_EXCEL() { return "territory.assolements.export.excel"; }
    public static String ASSOLEMENTS_IMPORT_EXCEL() { return "territory.assolements.import.excel"; }
    public static String ASSOLEMENTS_TERRITORY_DELETE() { return "territory.assolements.territory.delete"; }
    public static String ASSOLEMENTS_TERRITORY_READ() { return "territory.assolements.territory.read"; }
    public static String ASSOLEMENTS_UPDATE() { return "territory.assolements.update"; }
    public static String MATRICES_ALL_READ() { return "territory.matrices.all.read"; }
    public static String MATRICES_CALCUL_AUTO() { return "territory.matrices.calcul.auto"; }
    public static String MATRICES_CREATE() { return "territory.matrices.create"; }
    public static String MATRICES_DELETE() { return "territory.matrices.delete"; }
    public static String MATRICES_EXPORT_EXCEL() { return "territory.matrices.export.excel"; }
    public static String MATRICES_IMPORT_EXCEL() { return "territory.matrices.import.excel"; }
    public static String MATRICES_INSERT_VALUES() { return "territory.matrices.insert.values"; }
    public static String MATRICES_READ() { return "territory.matrices.read"; }
    public static String MATRICES_TERRITORY_DELETE() { return "territory.matrices.territory.delete"; }
    public static String MATRICES_TERRITORY_READ() { return "territory.matrices.territory.read"; }
    public static String MATRICES_UPDATE() { return "territory.matrices.update"; }
    public static String RPG_AVERAGE_TERRITORY_READ() { return "territory.rpg.average.territory.read"; }
    public static String RPG_SURFACES_TERRITORY_READ() { return "territory.rpg.surfaces.territory.read"; }
    public static String SCENARIOS_ALL_READ() { return "territory.scenarios.all.read"; }
    public static String SCENARIOS_CREATE() { return "territory.scenarios.create"; }
    public static String SCENARIOS_DELETE() { return "territory.scenarios.delete"; }
    public static String SCENARIOS_MATRICE_DELETE() { return "territory.scenarios.matrice.delete"; }
    public static String SCENARIOS_MATRICE_READ() { return "territory.scenarios.matrice.read"; }
    public static String SCENARIOS_READ() { return "territory.scenarios.read"; }
    public static String SCENARIOS_READ_MULTIPLE() { return "territory.scenarios.read.multiple"; }
    public static String SCENARIOS_START() { return "territory.scenarios.start"; }
    public static String SCENARIOS_UPDATE() { return "territory.scenarios.update"; }
    public static String TERRITOIRES_ALL_READ() { return "territory.territoires.all.read"; }
    public static String TERRITOIRES_CREATE() { return "territory.territoires.create"; }
    public static String TERRITOIRES_DELETE() { return "territory.territoires.delete"; }
    public static String TERRITOIRES_READ() { return "territory.territoires.read"; }
    public static String TERRITOIRES_UPDATE() { return "territory.territoires.update"; }
    public static String TERRITOIRES_UPDATE_DESCRIPTIF() { return "territory.territoires.update.descriptif"; }
    public static String TERRITOIRES_UPDATE_USERS() { return "territory.territoires.update.users"; }
    public static String ZONES_SURFACES_ALL_READ() { return "territory.zones.surfaces.all.read"; }
    public static String ZONES_SURFACES_CREATE() { return "territory.zones.surfaces.create"; }
    public static String ZONES_SURFACES_DELETE() { return "territory.zones.surfaces.delete"; }
    public static String ZONES_SURFACES_TERRITORY_DELETE() { return "territory.zones.surfaces.territory.delete"; }
    public static String ZONES_SURFACES_TERRITORY_READ() { return "territory.zones.surfaces.territory.read"; }
    public static String ZONES_SURFACES_UPDATE() { return "territory.zones.surfaces.update"; }
}
