/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "file.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class FileRouting {

    public static String FILE_ALL_READ() { return "file.file.all.read"; }
    public static String FILE_CARTO_UPLOAD() { return "file.file.carto.upload"; }
    public static String FILE_COMPONENT_TREE() { return "file.file.component.tree"; }
    public static String FILE_DELETE() { return "file.file.delete"; }
    public static String FILE_DOCUMENTS_OPERATION_ALl_READ() { return "file.file.documents.operation.all.read"; }
    public static String FILE_DOCUMENTS_OPERATION_READ() { return "file.file.documents.operation.read"; }
    public static String FILE_DOCUMENTS_STATION_READ() { return "file.file.documents.station.read"; }
    public static String FILE_DOCUMENT_STATION_ADD_FTP() { return "file.file.document.station.add.ftp"; }
    public static String FILE_FTP_REGEX_READ() { return "file.file.ftp.regex.read"; }
    public static String FILE_GET_COMPRESS_PICTURE() { return "file.file.get.compress.picture"; }
    public static String FILE_GET_URL_COMPRESS_PICTURE() { return "file.file.get.url.compress.picture"; }
    public static String FILE_MODELS_ADD_FTP() { return "file.file.models.add.ftp"; }
    public static String FILE_MODELS_READ_FTP() { return "file.file.models.read.ftp"; }
    public static String FILE_PICTURES_PUBLIC_READ() { return "file.file.pictures.public.read"; }
    public static String FILE_PICTURES_STATION_READ() { return "file.file.pictures.station.read"; }
    public static String FILE_PICTURES_STATION_READ_FTP() { return "file.file.pictures.station.read.ftp"; }
    public static String FILE_PICTURE_PUBLIC_ADD_FTP() { return "file.file.picture.public.add.ftp"; }
    public static String FILE_PICTURE_STATION_ADD_FTP() { return "file.file.picture.station.add.ftp"; }
    public static String FILE_PING() { return "file.file.ping"; }
    public static String FILE_PROFILE_PICTURE_ADD_FTP() { return "file.file.profile.picture.add.ftp"; }
    public static String FILE_PROFILE_PICTURE_ALL_READ() { return "file.file.profile.picture.all.read"; }
    public static String FILE_PROFILE_PICTURE_READ() { return "file.file.profile.picture.read"; }
    public static String FILE_READ_FTP() { return "file.file.read.ftp"; }
    public static String FILE_SYSTEM_CREATE_DIR() { return "file.file.system.create.dir"; }
    public static String FILE_SYSTEM_DELETE_DIR() { return "file.file.system.delete.dir"; }
    public static String FILE_SYSTEM_DELETE_FILE() { return "file.file.system.delete.file"; }
    public static String FILE_SYSTEM_UPLOAD_FILE() { return "file.file.system.upload.file"; }
    public static String FILE_UPDATE() { return "file.file.update"; }
    public static String FILE_UPLOAD() { return "file.file.upload"; }
    public static String FILE_UPLOAD_FTP() { return "file.file.upload.ftp"; }
}
