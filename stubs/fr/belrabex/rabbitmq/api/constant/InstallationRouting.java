/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "installation.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class InstallationRouting {

    public static String INSTALLATION_ACTIVITY_ALL_READ() { return "installation.installation.activity.all.read"; }
    public static String INSTALLATION_AGRI_TANKS_ALL_READ() { return "installation.installation.agri.tanks.all.read"; }
    public static String INSTALLATION_AGRI_TANK_CREATE() { return "installation.installation.agri.tank.create"; }
    public static String INSTALLATION_CAVITY_READ() { return "installation.installation.cavity.read"; }
    public static String INSTALLATION_CONVENTIONS_ALL_READ() { return "installation.installation.conventions.all.read"; }
    public static String INSTALLATION_EMISSIONS_ACTIVITY_READ() { return "installation.installation.emissions.activity.read"; }
    public static String INSTALLATION_EMISSIONS_DECLARATIONS_READ() { return "installation.installation.emissions.declarations.read"; }
    public static String INSTALLATION_FLOW_OBSTRUCTION_ALL_READ() { return "installation.installation.flow.obstruction.all.read"; }
    public static String INSTALLATION_FLOW_OBSTRUCTION_READ() { return "installation.installation.flow.obstruction.read"; }
    public static String INSTALLATION_FLOW_OBSTRUCTION_TABLE() { return "installation.installation.flow.obstruction.table"; }
    public static String INSTALLATION_FLOW_OBSTRUCTION_UPDATE() { return "installation.installation.flow.obstruction.update"; }
    public static String INSTALLATION_INDUSTRIAL_SITE_ACTIVITY_STAT_ALL_READ() { return "installation.installation.industrial.site.activity.stat.all.read"; }
    public static String INSTALLATION_INDUSTRIAL_SITE_ALL_READ() { return "installation.installation.industrial.site.all.read"; }
    public static String INSTALLATION_INDUSTRIAL_SITE_ALL_READ_DASHBOARD() { return "installation.installation.industrial.site.all.read.dashboard"; }
    public static String INSTALLATION_INDUSTRIAL_SITE_CREATE() { return "installation.installation.industrial.site.create"; }
    public static String INSTALLATION_INDUSTRIAL_SITE_READ() { return "installation.installation.industrial.site.read"; }
    public static String INSTALLATION_INDUSTRIAL_SITE_TABLE() { return "installation.installation.industrial.site.table"; }
    public static String INSTALLATION_INDUSTRIAL_SITE_UPDATE() { return "installation.installation.industrial.site.update"; }
    public static String INSTALLATION_NETWORK_TABLE() { return "installation.installation.network.table"; }
    public static String INSTALLATION_POLLUTED_SOIL_ALL_READ() { return "installation.installation.polluted.soil.all.read"; }
    public static String INSTALLATION_POLLUTED_SOIL_READ() { return "installation.installation.polluted.soil.read"; }
    public static String INSTALLATION_STEP_BASIN_ALL_READ() { return "installation.installation.step.basin.all.read"; }
    public static String INSTALLATION_STEP_LINKS_UPDATE() { return "installation.installation.step.links.update"; }
    public static String INSTALLATION_STEP_READ() { return "installation.installation.step.read"; }
    public static String INSTALLATION_STEP_TABLE() { return "installation.installation.step.table"; }
    public static String INSTALLATION_STEP_UPDATE() { return "installation.installation.step.update"; }
    public static String INSTALLATION_TANK_LINKS_UPDATE() { return "installation.installation.tank.links.update"; }
    public static String INSTALLATION_TANK_READ() { return "installation.installation.tank.read"; }
    public static String INSTALLATION_TANK_TABLE() { return "installation.installation.tank.table"; }
    public static String INSTALLATION_TANK_UPDATE() { return "installation.installation.tank.update"; }
    public static String INSTALLATION_TERRITORY_ACTIVITIES_READ() { return "installation.installation.territory.activities.read"; }
    public static String INSTALLATION_TERRITORY_DIAGNOSIS_READ() { return "installation.installation.territory.diagnosis.read"; }
    public static String INSTALLATION_TERRITORY_ESTABLISHMENT_DISCHARGES_ALL_READ() { return "installation.installation.territory.establishment.discharges.all.read"; }
    public static String INSTALLATION_TERRITORY_POLLUTANTS_EMISSIONS_READ() { return "installation.installation.territory.pollutants.emissions.read"; }
    public static String INSTALLATION_TERRITORY_POLLUTANTS_READ() { return "installation.installation.territory.pollutants.read"; }
    public static String INSTALLATION_TERRITORY_SPECIFIC_EXPORT_ACTIVITIES() { return "installation.installation.territory.specific.export.activities"; }
    public static String INSTALLATION_TERRITORY_SPECIFIC_EXPORT_POLLUTANTS_EMISSIONS() { return "installation.installation.territory.specific.export.pollutants.emissions"; }
    public static String INSTALLATION_VISIT_MODE() { return "installation.installation.visit.mode"; }
    public static String OFFLINE_CAMPAIGNS_VISIT_ALL_READ() { return "installation.offline.campaigns.visit.all.read"; }
    public static String OFFLINE_INSTALLATIONS_DESCRIPTIONS_ALL_READ() { return "installation.offline.installations.descriptions.all.read"; }
    public static String PGSSE_DANGERS_LOCATION_READ() { return "installation.pgsse.dangers.location.read"; }
    public static String PGSSE_DANGERS_READ() { return "installation.pgsse.dangers.read"; }
    public static String PGSSE_DANGER_DELETE() { return "installation.pgsse.danger.delete"; }
    public static String PGSSE_DANGER_READ() { return "installation.pgsse.danger.read"; }
    public static String PGSSE_DANGER_UPDATE() { return "installation.pgsse.danger.update"; }
    public static String STEP_TERRITORY_ARTISANS_EMISSIONS() { return "installation.step.territory.artisans.emissions"; }
    public static String STEP_TERRITORY_DIAGNOSIS() { return "installation.step.territory.diagnosis"; }
    public static String STEP_TERRITORY_INDUSTRIES_EMISSIONS() { return "installation.step.territory.industries.emissions"; }
    public static String STEP_TERRITORY_SUBSRIBERS() { return "installation.step.territory.subsribers"; }
    public static String VISIT_AND_INSTALLATION_UPDATE() { return "installation.visit.and.installation.update"; }
    public static String VISIT_READ() { return "installation.visit.read"; }
    public static String VISIT_UPDATE() { return "installation.visit.update"; }
}
