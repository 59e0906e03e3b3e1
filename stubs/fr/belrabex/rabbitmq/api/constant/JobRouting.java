/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "job.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class JobRouting {

    public static String JOB_ALL_FULL_READ() { return "job.job.all.full.read"; }
    public static String JOB_ALL_READ() { return "job.job.all.read"; }
    public static String JOB_CHAIN_CLEAR() { return "job.job.chain.clear"; }
    public static String JOB_CHAIN_GET() { return "job.job.chain.get"; }
    public static String JOB_CHAIN_UPDATE() { return "job.job.chain.update"; }
    public static String JOB_CREATED() { return "job.job.created"; }
    public static String JOB_DELETED() { return "job.job.deleted"; }
    public static String JOB_EXECUTE_MANUALLY() { return "job.job.execute.manually"; }
    public static String JOB_EXECUTE_RPC() { return "job.job.execute.rpc"; }
    public static String JOB_EXECUTION_ABORT() { return "job.job.execution.abort"; }
    public static String JOB_EXECUTION_ALL_READ() { return "job.job.execution.all.read"; }
    public static String JOB_EXECUTION_QUALITY_ALL_READ() { return "job.job.execution.quality.all.read"; }
    public static String JOB_EXPORT() { return "job.job.export"; }
    public static String JOB_EXPORT_OVERVIEW() { return "job.job.export.overview"; }
    public static String JOB_FETCH_BY_EXECUTION() { return "job.job.fetch.by.execution"; }
    public static String JOB_FILE_TO_PROCESS() { return "job.job.file.to.process"; }
    public static String JOB_FULL_READ() { return "job.job.full.read"; }
    public static String JOB_HAS_STATION_ADD() { return "job.job.has.station.add"; }
    public static String JOB_HAS_STATION_READ() { return "job.job.has.station.read"; }
    public static String JOB_HAS_STATION_REMOVE() { return "job.job.has.station.remove"; }
    public static String JOB_LIST_ARCHIVE() { return "job.job.list.archive"; }
    public static String JOB_LOG_ALL_READ() { return "job.job.log.all.read"; }
    public static String JOB_LOG_FIND() { return "job.job.log.find"; }
    public static String JOB_PING() { return "job.job.ping"; }
    public static String JOB_QESOUT_HISTORY_READ() { return "job.job.qesout.history.read"; }
    public static String JOB_QUALITY_ALL_READ() { return "job.job.quality.all.read"; }
    public static String JOB_READ() { return "job.job.read"; }
    public static String JOB_TABLE_READ() { return "job.job.table.read"; }
    public static String JOB_UPDATED() { return "job.job.updated"; }
}
