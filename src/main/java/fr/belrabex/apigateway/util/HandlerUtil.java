package fr.belrabex.apigateway.util;

/**
 * Utilities linked to hanlder object
 */
public class HandlerUtil {

    /**
     * Get the int code associated with a station type
     * @param type station type as string
     * @return the int code
     */
    public static Long getStationTypeLong(String type){
        // A null type throws NullPointerException on the switch. Codes match getStationType.
        switch (type){
            case "piezometry":
                return 1l;
            case "pluviometry":
                return 2l;
            case "quality":
                return 3l;
            case "hydrometry":
                return 4l;
            case "productionUnit":
                return 5l;
            case "distributionUnit":
                return 6l;
            case "installation":
                return 7l;
            default:
                return 0l;
        }
    }

    /**
     * Get the int code associated with a station type
     * @param type station type as string
     * @return the int code
     */
    public static Integer getStationType(String type){
        // Any unknown type maps to 0; a null type throws NullPointerException.
        switch (type){
            case "piezometry":
                return 1;
            case "pluviometry":
                return 2;
            case "quality":
                return 3;
            case "hydrometry":
                return 4;
            case "productionUnit":
                return 5;
            case "distributionUnit":
                return 6;
            case "installation":
                return 7;
            default:
                return 0;
        }
    }
}
