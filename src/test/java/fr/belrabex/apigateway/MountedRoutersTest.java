/*
 * Drives one HTTP request per CSV row through the gateway's mounted routers and checks what comes
 * back. Each row is sent with send and no explicit token; the status must be 200, and the JSON
 * reply must carry the expected routing key and, field by field, the expected message fields,
 * while any other reply fields are ignored. A row with no routing key stands for a route that the
 * gateway answers itself with an empty body. The class-level timeout applies to each run.
 */
package fr.belrabex.apigateway;

import static fr.belrabex.apigateway.GatewaySupport.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.vertx.core.json.JsonObject;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** One request a mount point: the status, the routing key and what the handler put in the message. */
@Timeout(30)
class MountedRoutersTest {

    /**
     * Columns are method, path, request body, expected routing key and expected message fields. An
     * empty cell reaches the method as null, so GET rows have a null body and the /mobile/ping row
     * has a null routing key and message. The path may carry a query string, as in the
     * idOperations row, whose "1,2" is expected back as the array ids. The name template labels
     * each run with its method and path.
     */
    @ParameterizedTest(name = "{0} {1}")
    @CsvSource(delimiter = '|', textBlock = """
        PUT    | /referencial/unit/U1                      | {"name":"mg/L"}        | referencial.unit.update                      | {"code":"U1","unit":{"name":"mg/L"}}
        GET    | /station/link/BSS001/1                    |                        | station.station.link.read                    | {"user":"anna","code":"BSS001","stationType":1,"module":"WEB"}
        PUT    | /pluviometer/3/models                     | [{"name":"m"}]         | pluviometry.pluviometer.model.set            | {"user":"anna","id":3,"models":[{"name":"m"}]}
        PUT    | /territory/territoires/4                  | {"name":"T"}           | territory.territoires.update                 | {"user":"anna","id":4,"territoire":{"name":"T"}}
        GET    | /perimeters/folders/6/lastEvent           |                        | perimeters.perimeters.folder.last.event.read | {"id":6}
        GET    | /job/8                                    |                        | job.job.read                                 | {"user":"anna","id":8}
        GET    | /campaign/quality/9                       |                        | campaign.campaign.read                       | {"user":"anna","id":9}
        GET    | /campaign/productionUnit                  |                        | campaign.campaign.all.read                   | {"stationType":5}
        GET    | /pgsse/phase1/form/10                     |                        | pgsse.pgsse.phase1.form.read                 | {"id":10}
        GET    | /productionUnit/12/event/7                |                        | productionunit.production.unit.event.read    | {"user":"anna","productionUnitId":12,"eventId":7}
        GET    | /risk/pollution/source/parameters/A1      |                        | risk.risk.pollution.parameter.read           | {"code":"A1"}
        GET    | /operation/13/14                          |                        | quality.station.operation.read               | {"stationId":13,"operationId":14}
        GET    | /operation/5/analysis/?idOperations=1,2   |                        | station.station.group.operation.analysis.all.read | {"code":5,"ids":[1,2]}
        GET    | /synchronise/taxon                        |                        | referencial.referential.synchronise.taxon    | {"user":"anna","field":"TAXONS"}
        PUT    | /referencial/cultureRPG/C1                | {"name":"ble"}         | referencial.culture.rpg.update               | {"code":"C1","cultureRPG":{"name":"ble"}}
        POST   | /referencial/RPG                          | {"name":"r"}           | referencial.rpg.create                       | {"RPG":{"name":"r"}}
        PUT    | /city/75056                               | {"name":"Paris"}       | referencial.city.update                      | {"code":"75056","city":{"name":"Paris"}}
        GET    | /watershed/15/stations                    |                        | referencial.watershed.stations.read          | {"user":"anna","id":15.0}
        GET    | /statisticApplication/station             |                        | applicationstatistic.statistic.station.all.read | {"message":""}
        PUT    | /catchment/16                             | {"name":"C"}           | catchment.catchment.update                   | {"user":"anna","module":"WEB","id":16,"catchment":{"name":"C"}}
        GET    | /quality/research/17                      |                        | quality.save.research.read                   | {"id":17}
        GET    | /quality/threshold/18/quality/nitrates    |                        | quality.threshold.quality.read               | {"id":18,"thresholdType":"nitrates"}
        GET    | /quality/selection/S1/parameter           |                        | quality.selection.parameter.all.read         | {"user":"anna","code":"S1"}
        GET    | /theme/19/layer/20                        |                        | layer.layer.theme.read                       | {"idtheme":19,"idcouche":20}
        GET    | /layer/21/theme/None/authorizations       |                        | layer.layer.authorization.read               | {"id":21,"idtheme":null}
        POST   | /aquadb/selection/AQ1/favorite            |                        | aquadb.aquadb.selection.favorite             | {"id":"AQ1","login":"anna"}
        POST   | /aquadb/selection/AQ1/export              | {"format":"csv"}       | aquadb.aquadb.selection.export               | {"id":"AQ1","login":"anna"}
        GET    | /country/FR                               |                        | referencial.country.read                     | {"user":"anna","code":"FR"}
        PUT    | /country/                                 | {"name":"no error"}    | referencial.country.update                   | {"name":"no error"}
        GET    | /log/timeErrors                           |                        | log.log.get.time.errors                      | {"message":""}
        POST   | /integration/edilabo                      | {"fileName":"a.xml"}   | integrationengine.integration.edilabo.rpc    | {"fileName":"a.xml"}
        GET    | /keyfigure/quality                        |                        | quality.quality.keyfigures                   | {}
        POST   | /mail/support                             | {"subject":"help"}     | mail.mail.support.send                       | {"subject":"help"}
        GET    | /sandre/SUPPORTS/3                        |                        | station.sandre.code.read                     | {"user":"anna","field":"SUPPORTS","code":3}
        GET    | /nature/4                                 |                        | station.nature.read                          | {"user":"anna","code":4}
        GET    | /hydrographicEntity/H1                    |                        | referencial.hydrographic.entity.read         | {"user":"anna","code":"H1"}
        GET    | /mobile/ping                              |                        |                                              |
        GET    | /pictures/P1                              |                        | station.station.picture.read                 | {"code":"P1"}
        POST   | /statistics/hype                          | {"period":"week"}      | statistics.statistics.hype.trend             | {"period":"week"}
        GET    | /public/layer/city/commune/75056          |                        | layer.layer.kml.by.city.read                 | {"type":"commune","code":"75056"}
        POST   | /public/referential/searchaquadb          | {"name":"Seine"}       | referencial.watershed.public.all.read        | {"name":"Seine"}
        GET    | /public/referential/searchaquadb          |                        | referencial.watershed.public.all.read        | {}
        PUT    | /qualitometer/5/states/all                | [{"code":1}]           | quality.qualitometer.state.all.update        | {"user":"anna","id":5,"states":[{"code":1}]}
        GET    | /public/station/22                        |                        | station.station.by.watershed                 | {"id":"22"}
        POST   | /public/user                              | {"login":"newbie"}     | user.user.aquadb.created                     | {"login":"newbie"}
        GET    | /public/checkStatus/ImportEngine          |                        | supervision.integration                      | {}
        GET    | /auth/ping                                |                        | authorization.authorization.ping             | {"message":""}
        GET    | /getSql                                   |                        | authorization.authorization.sql.get          | {"user":"anna"}
        POST   | /journal/get                              | {"from":"2024-01-01"}  | authorization.authorization.journal.get      | {"from":"2024-01-01"}
        POST   | /journal/add                              | {"text":"hello"}       | authorization.authorization.journal.add      | {"text":"hello"}
        """)
    void routesOneRequest(String method, String path, String body, String routingKey, String message) throws Exception {
        // The rows that expect a user name it anna, the user behind requests sent without a token.
        HttpResponse<String> response = send(method, path, body);
        // The body goes into the failure message so that a wrong status shows what the gateway
        // answered.
        assertEquals(200, response.statusCode(), response.body());
        if (routingKey == null) { // answered by the gateway itself
            // Such a row must answer with an empty body rather than a back-end reply.
            assertEquals("", response.body());
            return;
        }
        // The reply is expected to echo the routing key that the request went out under, beside
        // the message fields.
        JsonObject reply = new JsonObject(response.body());
        assertEquals(routingKey, reply.getString("routingKey"));
        // A subset check: each expected field must be in the reply with an equal value, so a row
        // expecting {} checks only the routing key, as for /keyfigure/quality.
        new JsonObject(message).forEach(field -> {
            // containsKey is checked apart from the value so that an expected null, such as
            // idtheme in the theme None row, requires the key to be present, since getValue gives
            // null for an absent key as well.
            assertTrue(reply.containsKey(field.getKey()), field.getKey());
            // Values compare with equals, so types count: the watershed row expects 15.0, which
            // parses to a Double and does not equal an Integer 15, and the public station row
            // expects the string "22", not a number; nested objects and arrays, as in the models
            // row, compare as JSON values.
            assertEquals(field.getValue(), reply.getValue(field.getKey()), field.getKey());
        });
    }
}
