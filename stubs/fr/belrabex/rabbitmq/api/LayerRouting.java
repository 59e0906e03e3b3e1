/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "layer.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api;

public final class LayerRouting {

    public static String LAYERS_BY_THEME_READ() { return "layer.layers.by.theme.read"; }
    public static String LAYER_ALL_READ() { return "layer.layer.all.read"; }
    public static String LAYER_AUTHORIZATION_READ() { return "layer.layer.authorization.read"; }
    public static String LAYER_ID_READ() { return "layer.layer.id.read"; }
    public static String LAYER_KML_BY_CITY_READ() { return "layer.layer.kml.by.city.read"; }
    public static String LAYER_KML_BY_DEPT_READ() { return "layer.layer.kml.by.dept.read"; }
    public static String LAYER_KML_BY_STATION_READ() { return "layer.layer.kml.by.station.read"; }
    public static String LAYER_KML_BY_WATERSHED_READ() { return "layer.layer.kml.by.watershed.read"; }
    public static String LAYER_KML_EXPORT() { return "layer.layer.kml.export"; }
    public static String LAYER_NAME_READ() { return "layer.layer.name.read"; }
    public static String LAYER_PING() { return "layer.layer.ping"; }
    public static String LAYER_READ() { return "layer.layer.read"; }
    public static String LAYER_THEME_ALL_READ() { return "layer.layer.theme.all.read"; }
    public static String LAYER_THEME_BY_THEME_READ() { return "layer.layer.theme.by.theme.read"; }
    public static String LAYER_THEME_ID_ALL_READ() { return "layer.layer.theme.id.all.read"; }
    public static String LAYER_THEME_READ() { return "layer.layer.theme.read"; }
    public static String LAYER_TYPE_READ() { return "layer.layer.type.read"; }
    public static String LAYER_URL_READ() { return "layer.layer.url.read"; }
    public static String THEME_ALL_READ() { return "layer.theme.all.read"; }
    public static String THEME_AUTHORIZATION_ALL_READ() { return "layer.theme.authorization.all.read"; }
    public static String THEME_AUTHORIZATION_READ() { return "layer.theme.authorization.read"; }
    public static String THEME_CREATE() { return "layer.theme.create"; }
    public static String THEME_DELETE() { return "layer.theme.delete"; }
    public static String THEME_READ() { return "layer.theme.read"; }
    public static String THEME_UPDATE() { return "layer.theme.update"; }
}
