/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "perimeters.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class PerimetersRouting {

    public static String PERIMETERS_DEED_ADD() { return "perimeters.perimeters.deed.add"; }
    public static String PERIMETERS_DEED_DELETE() { return "perimeters.perimeters.deed.delete"; }
    public static String PERIMETERS_DEED_OWNERS_ADD() { return "perimeters.perimeters.deed.owners.add"; }
    public static String PERIMETERS_DEED_OWNERS_DELETE() { return "perimeters.perimeters.deed.owners.delete"; }
    public static String PERIMETERS_DEED_OWNERS_UPDATE() { return "perimeters.perimeters.deed.owners.update"; }
    public static String PERIMETERS_DEED_READ() { return "perimeters.perimeters.deed.read"; }
    public static String PERIMETERS_DEED_UPDATE() { return "perimeters.perimeters.deed.update"; }
    public static String PERIMETERS_FOLDER_ADD() { return "perimeters.perimeters.folder.add"; }
    public static String PERIMETERS_FOLDER_ALL_READ() { return "perimeters.perimeters.folder.all.read"; }
    public static String PERIMETERS_FOLDER_COMPANY_OWNER_ADD() { return "perimeters.perimeters.folder.company.owner.add"; }
    public static String PERIMETERS_FOLDER_COMPANY_OWNER_DELETE() { return "perimeters.perimeters.folder.company.owner.delete"; }
    public static String PERIMETERS_FOLDER_COMPANY_OWNER_UPDATE() { return "perimeters.perimeters.folder.company.owner.update"; }
    public static String PERIMETERS_FOLDER_DELETE() { return "perimeters.perimeters.folder.delete"; }
    public static String PERIMETERS_FOLDER_EVENT_ADD() { return "perimeters.perimeters.folder.event.add"; }
    public static String PERIMETERS_FOLDER_LAST_EVENT_READ() { return "perimeters.perimeters.folder.last.event.read"; }
    public static String PERIMETERS_FOLDER_PARCELS_ALL_READ() { return "perimeters.perimeters.folder.parcels.all.read"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_ADD() { return "perimeters.perimeters.folder.perimeters.add"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_ALL_READ() { return "perimeters.perimeters.folder.perimeters.all.read"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_DELETE() { return "perimeters.perimeters.folder.perimeters.delete"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_OWNERS_COMPANY_READ() { return "perimeters.perimeters.folder.perimeters.owners.company.read"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_OWNERS_PRIVATE_READ() { return "perimeters.perimeters.folder.perimeters.owners.private.read"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_PARCELS_ADD() { return "perimeters.perimeters.folder.perimeters.parcels.add"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_PARCELS_ALL_READ() { return "perimeters.perimeters.folder.perimeters.parcels.all.read"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_PARCELS_DELETE() { return "perimeters.perimeters.folder.perimeters.parcels.delete"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_PARCELS_MORTGAGES_SEARCH() { return "perimeters.perimeters.folder.perimeters.parcels.mortgages.search"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_PARCELS_OWNERS_GROUPS_READ() { return "perimeters.perimeters.folder.perimeters.parcels.owners.groups.read"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_PARCELS_OWNERS_GROUP_READ() { return "perimeters.perimeters.folder.perimeters.parcels.owners.group.read"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_PARCELS_OWNERS_SEARCH() { return "perimeters.perimeters.folder.perimeters.parcels.owners.search"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_PARCELS_READ() { return "perimeters.perimeters.folder.perimeters.parcels.read"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_PARCELS_SEARCH() { return "perimeters.perimeters.folder.perimeters.parcels.search"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_PARCELS_UPDATE() { return "perimeters.perimeters.folder.perimeters.parcels.update"; }
    public static String PERIMETERS_FOLDER_PERIMETERS_UPDATE() { return "perimeters.perimeters.folder.perimeters.update"; }
    public static String PERIMETERS_FOLDER_PRIVATE_OWNER_ADD() { return "perimeters.perimeters.folder.private.owner.add"; }
    public static String PERIMETERS_FOLDER_PRIVATE_OWNER_DELETE() { return "perimeters.perimeters.folder.private.owner.delete"; }
    public static String PERIMETERS_FOLDER_PRIVATE_OWNER_UPDATE() { return "perimeters.perimeters.folder.private.owner.update"; }
    public static String PERIMETERS_FOLDER_UPDATE() { return "perimeters.perimeters.folder.update"; }
    public static String PERIMETERS_MORTGAGE_ALL_READ() { return "perimeters.perimeters.mortgage.all.read"; }
}
