/*
 * Exposes the referential data set over HTTP by binding method-and-path pairs on a SwaggerRouter
 * to handlers, under the prefix returned by getRoute. Each handler comes from a handler class's
 * getInstance() followed by a factory method that receives the shared Vertx instance. The factory
 * is evaluated once, while implementRoutes runs, not on every request. Most resources follow one
 * template of list, count, single item, replace, update, create, purge, delete-count and delete.
 * Order of registration matters wherever a literal segment such as count or replace shares a
 * position with a path parameter such as :code.
 */
package fr.belrabex.apigateway.referencial;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.referencial.handler.ActivityHandler;
import fr.belrabex.apigateway.referencial.handler.AgriHandler;
import fr.belrabex.apigateway.referencial.handler.AltimetricSystemHandler;
import fr.belrabex.apigateway.referencial.handler.AquiferHandler;
import fr.belrabex.apigateway.referencial.handler.ContactHandler;
import fr.belrabex.apigateway.referencial.handler.ContributorHandler;
import fr.belrabex.apigateway.referencial.handler.CulturesFamilyHandler;
import fr.belrabex.apigateway.referencial.handler.CulturesHandler;
import fr.belrabex.apigateway.referencial.handler.CulturesRPGHandler;
import fr.belrabex.apigateway.referencial.handler.CulturesVentilationsHandler;
import fr.belrabex.apigateway.referencial.handler.DepartmentHandler;
import fr.belrabex.apigateway.referencial.handler.DeviceHandler;
import fr.belrabex.apigateway.referencial.handler.FieldModeHandler;
import fr.belrabex.apigateway.referencial.handler.FilterStationHandler;
import fr.belrabex.apigateway.referencial.handler.FractionHandler;
import fr.belrabex.apigateway.referencial.handler.GlobalParametersHandler;
import fr.belrabex.apigateway.referencial.handler.HydrologicalEntityHandler;
import fr.belrabex.apigateway.referencial.handler.IndicateursHandler;
import fr.belrabex.apigateway.referencial.handler.LandmarkHandler;
import fr.belrabex.apigateway.referencial.handler.LocationHandler;
import fr.belrabex.apigateway.referencial.handler.ManagementUnitsHandler;
import fr.belrabex.apigateway.referencial.handler.MatriceRefHandler;
import fr.belrabex.apigateway.referencial.handler.MethodHandler;
import fr.belrabex.apigateway.referencial.handler.ModesConduitesHandler;
import fr.belrabex.apigateway.referencial.handler.NetworkHandler;
import fr.belrabex.apigateway.referencial.handler.ParameterHandler;
import fr.belrabex.apigateway.referencial.handler.QualificationHandler;
import fr.belrabex.apigateway.referencial.handler.QualitometerQualityHandler;
import fr.belrabex.apigateway.referencial.handler.QualitometerRepresentivenessHandler;
import fr.belrabex.apigateway.referencial.handler.RPGHandler;
import fr.belrabex.apigateway.referencial.handler.ReferencialSandreHandler;
import fr.belrabex.apigateway.referencial.handler.ReglesRotationHandler;
import fr.belrabex.apigateway.referencial.handler.RemarkHandler;
import fr.belrabex.apigateway.referencial.handler.ResourceHandler;
import fr.belrabex.apigateway.referencial.handler.SectorHandler;
import fr.belrabex.apigateway.referencial.handler.StateHandler;
import fr.belrabex.apigateway.referencial.handler.StationTypeHandler;
import fr.belrabex.apigateway.referencial.handler.StatusHandler;
import fr.belrabex.apigateway.referencial.handler.SupportHandler;
import fr.belrabex.apigateway.referencial.handler.TaxonHandler;
import fr.belrabex.apigateway.referencial.handler.TypeHandler;
import fr.belrabex.apigateway.referencial.handler.UnitHandler;
import fr.belrabex.apigateway.referencial.handler.WatermassHandler;
import fr.belrabex.apigateway.referencial.handler.ZonesHandler;
import fr.belrabex.apigateway.referencial.model.Parameter;
import fr.belrabex.apigateway.referencial.model.StationType;
import fr.belrabex.apigateway.referencial.model.Unit;
import fr.belrabex.apigateway.referencial.model.Watermass;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

/**
 * Holds no state of its own; the vertx used in implementRoutes is the instance handed to the
 * superclass constructor.
 */
public class ReferencialRouter extends IRouter {

  /**
   * The Vertx given here is the one later passed to every handler factory, so all referential
   * handlers are built against the same instance.
   */
  public ReferencialRouter(Vertx vertx) {
    super(vertx);
  }

  /**
   * The paths in implementRoutes all start with a slash and never repeat this prefix, so this
   * value alone decides where the referential block sits.
   */
  @Override
  public String getRoute() {
    return "/referencial";
  }

  /**
   * Every handler expression below is evaluated at the moment its line runs, so a handler class
   * whose getInstance or factory method throws stops registration of all the routes after it.
   */
  @Override
  protected void implementRoutes(SwaggerRouter router) {

    // The health-check route reuses the Sandre handler class, which also serves the /sandre and
    // /referencialSandre routes further down.
    router.get("/ping").handler(ReferencialSandreHandler.getInstance().ping(vertx));

    // The support block is the template most resources copy: DELETE on the bare collection path is
    // the purge and DELETE with a code removes one item. The countDelete route sits between them,
    // and by its name gives the count linked to a deletion.
    router.get("/support").handler(SupportHandler.getInstance().getAll(vertx));
    // Registered before the ':code' route, so a request for /support/count reaches the count
    // handler instead of the single-item handler with code "count".
    router.get("/support/count").handler(SupportHandler.getInstance().getCount(vertx));
    router.get("/support/:code").handler(SupportHandler.getInstance().get(vertx));
    // The literal replace segment comes before PUT ':code' for the same reason, so PUT
    // /support/replace does not update a support whose code is "replace".
    router.put("/support/replace").handler(SupportHandler.getInstance().replaceSupport(vertx));
    router.put("/support/:code").handler(SupportHandler.getInstance().updateSupport(vertx));
    router.post("/support").handler(SupportHandler.getInstance().createSupport(vertx));
    router.delete("/support").handler(SupportHandler.getInstance().purgeSupport(vertx));
    // countDelete/:code has two segments after /support, so it never collides with the one-segment
    // ':code' routes no matter where it is registered.
    router.get("/support/countDelete/:code").handler(SupportHandler.getInstance().getCountDeleteSupport(vertx));
    router.delete("/support/:code").handler(SupportHandler.getInstance().deleteSupport(vertx));

    router.get("/parameter").handler(ParameterHandler.getInstance().getAll(vertx));
    // The installation, count, calculate and selection literals are all registered before GET
    // /parameter/:code at the end of the group, keeping those words from being read as parameter
    // codes.
    router.get("/parameter/installation").handler(ParameterHandler.getInstance().getAllInstallationParameters(vertx));
    router.get("/parameter/count").handler(ParameterHandler.getInstance().getCount(vertx));
    router.get("/parameter/calculate").handler(ParameterHandler.getInstance().getCalculateParameter(vertx));
    router.get("/parameter/selection").handler(ParameterHandler.getInstance().getAllSelection(vertx));
    // GET and POST on /parameter/selection share a path and are told apart only by HTTP method.
    router.post("/parameter/selection").handler(ParameterHandler.getInstance().createSelection(vertx));
    // Passes the Parameter model class to the route's response call before attaching the handler.
    // Only four routes in this router do so: this one, the single unit, the single watermass and
    // the station type list.
    router.get("/parameter/:code").response(Parameter.class).handler(ParameterHandler.getInstance().get(vertx));
    router.put("/parameter/replace").handler(ParameterHandler.getInstance().replaceParameter(vertx));
    router.put("/parameter/:code").handler(ParameterHandler.getInstance().updateParameter(vertx));
    router.post("/parameter").handler(ParameterHandler.getInstance().createParameter(vertx));
    router.delete("/parameter").handler(ParameterHandler.getInstance().purgeParameter(vertx));
    // This read-only route pairs with DELETE /parameter above, the purge. Its two segments keep it
    // apart from /parameter/:code.
    router.get("/parameter/purge/running").handler(ParameterHandler.getInstance().purgeParameterIsRunning(vertx));
    router.get("/parameter/countDelete/:code").handler(ParameterHandler.getInstance().getCountDeleteParameter(vertx));
    // Parameter groups, parameter CSV and XML uploads are also served by ParameterHandler, but
    // under the separate /parameterGroup and /parametre paths near the end.
    router.delete("/parameter/:code").handler(ParameterHandler.getInstance().deleteParameter(vertx));

    // Count is listed before the collection here, unlike support. The two paths differ, so their
    // relative order does not matter; only count ahead of ':code' does.
    router.get("/unit/count").handler(UnitHandler.getInstance().getCount(vertx));
    router.get("/unit").handler(UnitHandler.getInstance().getAll(vertx));
    // Unit.class is passed to response the same way as for the single parameter route.
    router.get("/unit/:code").response(Unit.class).handler(UnitHandler.getInstance().get(vertx));
    router.put("/unit/replace").handler(UnitHandler.getInstance().replaceUnit(vertx));
    router.put("/unit/:code").handler(UnitHandler.getInstance().updateUnit(vertx));
    router.post("/unit").handler(UnitHandler.getInstance().createUnit(vertx));
    router.delete("/unit").handler(UnitHandler.getInstance().purgeUnit(vertx));
    router.get("/unit/countDelete/:code").handler(UnitHandler.getInstance().getCountDeleteUnit(vertx));
    router.delete("/unit/:code").handler(UnitHandler.getInstance().deleteUnit(vertx));

    // Methods follow the support template exactly, with count and replace ahead of their ':code'
    // counterparts.
    router.get("/method").handler(MethodHandler.getInstance().getAll(vertx));
    router.get("/method/count").handler(MethodHandler.getInstance().getCount(vertx));
    router.get("/method/:code").handler(MethodHandler.getInstance().get(vertx));
    router.put("/method/replace").handler(MethodHandler.getInstance().replaceMethod(vertx));
    router.put("/method/:code").handler(MethodHandler.getInstance().updateMethod(vertx));
    router.post("/method").handler(MethodHandler.getInstance().createMethod(vertx));
    router.delete("/method").handler(MethodHandler.getInstance().purgeMethod(vertx));
    router.get("/method/countDelete/:code").handler(MethodHandler.getInstance().getCountDeleteMethod(vertx));
    router.delete("/method/:code").handler(MethodHandler.getInstance().deleteMethod(vertx));

    // Contributor groups live at /contributor/group. Its GET and PUT sit at the same depth as
    // /contributor/:id, so they must stay registered before the ':id' routes further down.
    router.get("/contributor/group").handler(ContributorHandler.getInstance().getContributorGroupTable(vertx));
    router.get("/contributor/group/:code").handler(ContributorHandler.getInstance().getContributorGroup(vertx));
    router.post("/contributor/group").handler(ContributorHandler.getInstance().createContributorGroup(vertx));
    // PUT on the group path carries no code, so the group to update cannot come from the path,
    // unlike DELETE which takes ':code'.
    router.put("/contributor/group").handler(ContributorHandler.getInstance().updateContributorGroup(vertx));
    router.delete("/contributor/group/:code").handler(ContributorHandler.getInstance().deleteContributorGroup(vertx));
    router.get("/contributor").handler(ContributorHandler.getInstance().getAll(vertx));
    // The contributor table is served on POST while the plain list is on GET /contributor. Clients
    // expecting a GET for the table will not reach this handler.
    router.post("/contributor/table").handler(ContributorHandler.getInstance().getContributorsTable(vertx));
    router.get("/contributor/count").handler(ContributorHandler.getInstance().getCount(vertx));
    // The statut, domain, producer, laboratory and determinator literals are one segment deep like
    // ':id'. Moving them below GET /contributor/:id would send them to the single-contributor
    // handler.
    router.get("/contributor/statut").handler(ContributorHandler.getInstance().getStatut(vertx));
    router.get("/contributor/domain").handler(ContributorHandler.getInstance().getDomain(vertx));
    router.get("/contributor/producer").handler(ContributorHandler.getInstance().getProducers(vertx));
    router.get("/contributor/laboratory").handler(ContributorHandler.getInstance().getLaboratories(vertx));
    router.get("/contributor/determinator").handler(ContributorHandler.getInstance().getDeterminators(vertx));

    // The piezo and qualito paths are bound to the same handler method, so both URLs share one
    // implementation; pluvio has its own method.
    router.get("/contributor/type/piezo").handler(ContributorHandler.getInstance().getAllTypePiezoOrQualito(vertx));
    router.get("/contributor/type/qualito").handler(ContributorHandler.getInstance().getAllTypePiezoOrQualito(vertx));
    router.get("/contributor/type/pluvio").handler(ContributorHandler.getInstance().getAllTypePluvio(vertx));

    // Contributors are addressed by ':id' rather than ':code' like most other resources, so
    // handlers read a parameter under that name.
    router.get("/contributor/:id").handler(ContributorHandler.getInstance().get(vertx));
    // Replace comes before PUT /contributor/:id for the same literal-versus-parameter reason as
    // support.
    router.put("/contributor/replace").handler(ContributorHandler.getInstance().replaceContributor(vertx));
    router.put("/contributor/:id").handler(ContributorHandler.getInstance().updateContributor(vertx));
    router.post("/contributor").handler(ContributorHandler.getInstance().createContributor(vertx));
    router.delete("/contributor").handler(ContributorHandler.getInstance().purgeContributor(vertx));
    router.get("/contributor/countDelete/:id").handler(ContributorHandler.getInstance().getCountDeleteContributor(vertx));
    router.delete("/contributor/:id").handler(ContributorHandler.getInstance().deleteContributor(vertx));

    // Networks follow the support template with ':code' as the key.
    router.get("/network").handler(NetworkHandler.getInstance().getAll(vertx));
    router.get("/network/count").handler(NetworkHandler.getInstance().getCount(vertx));
    router.get("/network/:code").handler(NetworkHandler.getInstance().get(vertx));
    router.put("/network/replace").handler(NetworkHandler.getInstance().replaceNetwork(vertx));
    router.put("/network/:code").handler(NetworkHandler.getInstance().updateNetwork(vertx));
    router.post("/network").handler(NetworkHandler.getInstance().createNetwork(vertx));
    router.delete("/network").handler(NetworkHandler.getInstance().purgeNetwork(vertx));
    router.get("/network/countDelete/:code").handler(NetworkHandler.getInstance().getCountDeleteNetwork(vertx));
    router.delete("/network/:code").handler(NetworkHandler.getInstance().deleteNetwork(vertx));

    // Status, qualification, filterStation and remark expose only their full list; there is no
    // count, single-item or write route for them here.
    router.get("/status").handler(StatusHandler.getInstance().getAll(vertx));
    router.get("/qualification").handler(QualificationHandler.getInstance().getAll(vertx));
    router.get("/filterStation").handler(FilterStationHandler.getInstance().getAll(vertx));
    router.get("/remark").handler(RemarkHandler.getInstance().getAll(vertx));
    // Fractions follow the full support template.
    router.get("/fraction").handler(FractionHandler.getInstance().getAll(vertx));
    router.get("/fraction/count").handler(FractionHandler.getInstance().getCount(vertx));
    router.get("/fraction/:code").handler(FractionHandler.getInstance().get(vertx));
    router.put("/fraction/replace").handler(FractionHandler.getInstance().replaceFraction(vertx));
    router.put("/fraction/:code").handler(FractionHandler.getInstance().updateFraction(vertx));
    router.post("/fraction").handler(FractionHandler.getInstance().createFraction(vertx));
    router.delete("/fraction").handler(FractionHandler.getInstance().purgeFraction(vertx));
    router.get("/fraction/countDelete/:code").handler(FractionHandler.getInstance().getCountDeleteFraction(vertx));
    router.delete("/fraction/:code").handler(FractionHandler.getInstance().deleteFraction(vertx));

    // Contact groups mirror contributor groups: the list, single group, create, update and delete
    // sit under /contact/group ahead of the ':id' routes.
    router.get("/contact/group").handler(ContactHandler.getInstance().getContactGroupTable(vertx));
    router.get("/contact/group/:code").handler(ContactHandler.getInstance().getContactGroup(vertx));
    router.put("/contact/group").handler(ContactHandler.getInstance().updateContactGroup(vertx));
    router.post("/contact/group").handler(ContactHandler.getInstance().createContactGroup(vertx));
    router.delete("/contact/group/:code").handler(ContactHandler.getInstance().deleteContactGroup(vertx));
    router.get("/contact").handler(ContactHandler.getInstance().getAll(vertx));
    router.post("/contact/table").handler(ContactHandler.getInstance().getContactsTable(vertx));
    router.get("/contact/count").handler(ContactHandler.getInstance().getCount(vertx));
    // GET /contact/:id comes after the group and count literals. /contact/identifiant/:id has two
    // segments, so it looks contacts up by another key without clashing.
    router.get("/contact/:id").handler(ContactHandler.getInstance().get(vertx));
    router.get("/contact/identifiant/:id").handler(ContactHandler.getInstance().getByIdentifiant(vertx));
    // Contact update has no path parameter, unlike contributor's PUT with ':id'. The contact to
    // update therefore cannot come from the path.
    router.put("/contact").handler(ContactHandler.getInstance().updateContact(vertx));
    router.post("/contact").handler(ContactHandler.getInstance().createContact(vertx));
    router.delete("/contact").handler(ContactHandler.getInstance().purgeContact(vertx));
    router.get("/contact/countDelete/:id").handler(ContactHandler.getInstance().getCountDeleteContact(vertx));
    router.delete("/contact/:id").handler(ContactHandler.getInstance().deleteContact(vertx));
    // Replace is registered last in the block. It is two segments deep while PUT /contact is one,
    // so the two never compete.
    router.put("/contact/replace").handler(ContactHandler.getInstance().replaceContact(vertx));

    // Three read-only lookups grouped under /altimetric, all served by one handler class.
    router.get("/altimetric/nature").handler(AltimetricSystemHandler.getInstance().getNatures(vertx));
    router.get("/altimetric/production").handler(AltimetricSystemHandler.getInstance().getProductionModes(vertx));
    router.get("/altimetric/system").handler(AltimetricSystemHandler.getInstance().getAltimetricSystem(vertx));

    router.get("/landmark").handler(LandmarkHandler.getInstance().getAll(vertx));
    router.get("/department").handler(DepartmentHandler.getInstance().getAll(vertx));
    // used is a literal one level below /department; there is no ':param' route on /department, so
    // its position carries no ordering risk.
    router.get("/department/used").handler(DepartmentHandler.getInstance().getAllUsed(vertx));

    // Qualitometer and piezometer types are two literal paths on the same handler class.
    router.get("/type/qualitometer").handler(TypeHandler.getInstance().getQualitometerTypes(vertx));
    router.get("/type/piezometer").handler(TypeHandler.getInstance().getPiezometerTypes(vertx));

    // Aquifers have no purge route, and single lookup uses getOne rather than get.
    router.get("/aquifer").handler(AquiferHandler.getInstance().getAll(vertx));
    router.get("/aquifer/count").handler(AquiferHandler.getInstance().getCount(vertx));
    router.get("/aquifer/:code").handler(AquiferHandler.getInstance().getOne(vertx));
    router.put("/aquifer/replace").handler(AquiferHandler.getInstance().replaceAquifer(vertx));
    router.put("/aquifer/:code").handler(AquiferHandler.getInstance().updateAquifer(vertx));
    router.post("/aquifer").handler(AquiferHandler.getInstance().createAquifer(vertx));
    router.get("/aquifer/countDelete/:code").handler(AquiferHandler.getInstance().getCountDeleteAquifer(vertx));
    router.delete("/aquifer/:code").handler(AquiferHandler.getInstance().deleteAquifer(vertx));

    // The list is at the plural /sectors while every other sector route uses the singular /sector,
    // so the two prefixes are not interchangeable.
    router.get("/sectors").handler(SectorHandler.getInstance().getAll(vertx));
    // The qualitometers of a sector are found by the sector's ':id', two segments deep so it does
    // not clash with /sector/:id.
    router.get("/sector/qualitometer/:id").handler(SectorHandler.getInstance().getQualitometers(vertx));
    router.get("/sector/count").handler(SectorHandler.getInstance().getCount(vertx));
    router.get("/sector/:id").handler(SectorHandler.getInstance().get(vertx));
    router.put("/sector/:id").handler(SectorHandler.getInstance().updateSector(vertx));
    router.post("/sector").handler(SectorHandler.getInstance().createSector(vertx));
    router.delete("/sector/:id").handler(SectorHandler.getInstance().deleteSector(vertx));

    // State, quality and fieldMode are list-only lookups like status.
    router.get("/state").handler(StateHandler.getInstance().getAll(vertx));
    router.get("/quality").handler(QualitometerQualityHandler.getInstance().getAll(vertx));
    router.get("/fieldMode").handler(FieldModeHandler.getInstance().getAll(vertx));

    // Hydrogeological entities use ':code' on PUT, DELETE and countDelete but ':id' on the single
    // GET at the end of the block, so handlers read different parameter names.
    router.get("/hydrogeologicalEntity").handler(HydrologicalEntityHandler.getInstance().getAll(vertx));
    // Count and the nature, state, status, structure and type literals are all registered before
    // GET /hydrogeologicalEntity/:id, which closes the block for that reason.
    router.get("/hydrogeologicalEntity/count").handler(HydrologicalEntityHandler.getInstance().getCount(vertx));
    // Replace again precedes PUT ':code'.
    router.put("/hydrogeologicalEntity/replace").handler(HydrologicalEntityHandler.getInstance().replaceHydrologicalEntity(vertx));
    router.put("/hydrogeologicalEntity/:code").handler(HydrologicalEntityHandler.getInstance().updateHydrologicalEntity(vertx));
    router.post("/hydrogeologicalEntity").handler(HydrologicalEntityHandler.getInstance().createHydrologicalEntity(vertx));
    router.delete("/hydrogeologicalEntity/:code").handler(HydrologicalEntityHandler.getInstance().deleteHydrologicalEntity(vertx));
    router.get("/hydrogeologicalEntity/countDelete/:code").handler(HydrologicalEntityHandler.getInstance().getCountDeleteHydrologicalEntity(vertx));
    router.delete("/hydrogeologicalEntity").handler(HydrologicalEntityHandler.getInstance().purgeHydrologicalEntity(vertx));
    router.get("/hydrogeologicalEntity/nature").handler(HydrologicalEntityHandler.getInstance().getAllNature(vertx));
    router.get("/hydrogeologicalEntity/state").handler(HydrologicalEntityHandler.getInstance().getAllState(vertx));
    router.get("/hydrogeologicalEntity/status").handler(HydrologicalEntityHandler.getInstance().getAllStatus(vertx));
    router.get("/hydrogeologicalEntity/structure").handler(HydrologicalEntityHandler.getInstance().getAllStructure(vertx));
    router.get("/hydrogeologicalEntity/type").handler(HydrologicalEntityHandler.getInstance().getAllType(vertx));
    router.get("/hydrogeologicalEntity/:id").handler(HydrologicalEntityHandler.getInstance().get(vertx));

    // The path is spelled as the handler class is, representiveness; clients must use that exact
    // spelling.
    router.get("/qualitometerRepresentiveness").handler(QualitometerRepresentivenessHandler.getInstance().getAll(vertx));
    // Only the list and count of watermasses are registered here; the rest of the watermass routes
    // follow the device block. Count is still ahead of GET /watermass/:code.
    router.get("/watermass").handler(WatermassHandler.getInstance().getAll(vertx));
    router.get("/watermass/count").handler(WatermassHandler.getInstance().getCount(vertx));
    // GET /sandre/:field takes a field name rather than a code. POST and PUT on /sandre and on
    // /referencialSandre are bound to four distinct handler methods.
    router.get("/sandre").handler(ReferencialSandreHandler.getInstance().getAll(vertx));
    router.get("/sandre/:field").handler(ReferencialSandreHandler.getInstance().get(vertx));
    router.post("/sandre").handler(ReferencialSandreHandler.getInstance().addSandre(vertx));
    router.put("/sandre").handler(ReferencialSandreHandler.getInstance().updateSandre(vertx));
    router.post("/referencialSandre")
            .handler(ReferencialSandreHandler.getInstance().addReferencialSandre(vertx));
    router.put("/referencialSandre")
            .handler(ReferencialSandreHandler.getInstance().updateReferencialSandre(vertx));

    // Devices are read-only here: a list and a single item by code.
    router.get("/device").handler(DeviceHandler.getInstance().getAll(vertx));
    router.get("/device/:code").handler(DeviceHandler.getInstance().get(vertx));


    // Replace is registered before PUT /watermass/:code, keeping "replace" from being read as a
    // code.
    router.put("/watermass/replace").handler(WatermassHandler.getInstance().replaceWatermass(vertx));
    // All four HTTP methods on /watermass/state/:code take the watermass code in the path, POST
    // included. The path is two segments deep, so it is independent of /watermass/:code.
    router.get("/watermass/state/:code").handler(WatermassHandler.getInstance().getWatermassStates(vertx));
    router.put("/watermass/state/:code").handler(WatermassHandler.getInstance().updateWatermassState(vertx));
    router.post("/watermass/state/:code").handler(WatermassHandler.getInstance().createWatermassState(vertx));
    router.delete("/watermass/state/:code").handler(WatermassHandler.getInstance().deleteWatermassState(vertx));
    // Watermass.class is passed to response like Parameter and Unit.
    router.get("/watermass/:code").response(Watermass.class).handler(WatermassHandler.getInstance().get(vertx));
    router.put("/watermass/:code").handler(WatermassHandler.getInstance().updateWatermass(vertx));
    router.post("/watermass").handler(WatermassHandler.getInstance().createWatermass(vertx));
    router.delete("/watermass/:code").handler(WatermassHandler.getInstance().deleteWatermass(vertx));
    router.get("/watermass/countDelete/:code").handler(WatermassHandler.getInstance().getCountDeleteWatermass(vertx));
    // DELETE on the bare collection is the purge, as for support, while DELETE with ':code'
    // removes one watermass.
    router.delete("/watermass").handler(WatermassHandler.getInstance().purgeWatermass(vertx));
    // Stations of a watermass sit three segments deep, after the code, and cannot be matched by
    // any other watermass route.
    router.get("/watermass/:code/stations").handler(WatermassHandler.getInstance().getStations(vertx));

    // Here response receives StationType on a list route, unlike the three single-item routes that
    // use it.
    router.get("/stationType").response(StationType.class)
            .handler(StationTypeHandler.getInstance().getAll(vertx));

    // Location lookup is bound to POST, so a GET on /location reaches no handler.
    router.post("/location").handler(LocationHandler.getInstance().get(vertx));

    // Cultures invert the support pattern: DELETE on the bare /culture calls deleteCulture, and
    // purge has its own /culture/purge path.
    router.get("/culture").handler(CulturesHandler.getInstance().getAll(vertx));
    router.get("/culture/count").handler(CulturesHandler.getInstance().getCount(vertx));
    router.get("/culture/:id").handler(CulturesHandler.getInstance().get(vertx));
    // territory/:id has two segments, so it does not compete with GET /culture/:id.
    router.get("/culture/territory/:id").handler(CulturesHandler.getInstance().getCulturesByTerritory(vertx));
    // Replace precedes PUT /culture/:id for the usual reason.
    router.put("/culture/replace").handler(CulturesHandler.getInstance().replaceCulture(vertx));
    router.put("/culture/:id").handler(CulturesHandler.getInstance().updateCulture(vertx));
    router.post("/culture").handler(CulturesHandler.getInstance().createCulture(vertx));
    router.delete("/culture/purge").handler(CulturesHandler.getInstance().purgeCulture(vertx));
    router.get("/culture/countDelete/:id").handler(CulturesHandler.getInstance().getCountDeleteCulture(vertx));
    router.delete("/culture").handler(CulturesHandler.getInstance().deleteCulture(vertx));

    // Culture families use short method names: create, update, deleteMultiple and purge. DELETE on
    // the bare path removes several families and /cultureFamily/purge purges.
    router.get("/cultureFamily").handler(CulturesFamilyHandler.getInstance().getAll(vertx));
    router.get("/cultureFamily/count").handler(CulturesFamilyHandler.getInstance().getCount(vertx));
    router.get("/cultureFamily/:id").handler(CulturesFamilyHandler.getInstance().get(vertx));
    router.post("/cultureFamily").handler(CulturesFamilyHandler.getInstance().create(vertx));
    router.put("/cultureFamily/:id").handler(CulturesFamilyHandler.getInstance().update(vertx));
    router.delete("/cultureFamily").handler(CulturesFamilyHandler.getInstance().deleteMultiple(vertx));
    router.delete("/cultureFamily/purge").handler(CulturesFamilyHandler.getInstance().purge(vertx));
    // The cultures of a family are replaced through a sub-path after ':id'. It is three segments
    // deep, so it does not collide with PUT /cultureFamily/:id.
    router.put("/cultureFamily/:id/cultures").handler(CulturesFamilyHandler.getInstance().updateCultures(vertx));

    // RPG cultures have no count, replace or purge route; single items are keyed by ':code'.
    router.get("/cultureRPG").handler(CulturesRPGHandler.getInstance().getAll(vertx));
    router.get("/cultureRPG/:code").handler(CulturesRPGHandler.getInstance().get(vertx));
    router.post("/cultureRPG").handler(CulturesRPGHandler.getInstance().create(vertx));
    router.put("/cultureRPG/:code").handler(CulturesRPGHandler.getInstance().update(vertx));
    router.delete("/cultureRPG/:code").handler(CulturesRPGHandler.getInstance().delete(vertx));

    // getAll is reached through GET, so it does not compete with the POST create route below.
    router.get("/RPG").handler(RPGHandler.getInstance().getAll(vertx));
    // Count is the only literal sub-path under /RPG that GET can reach. Update and delete act on
    // the bare path with no key in the URL.
    router.get("/RPG/count").handler(RPGHandler.getInstance().getCount(vertx));
    router.post("/RPG").handler(RPGHandler.getInstance().create(vertx));
    // CSV upload is a POST one level below /RPG/upload, distinct from the create route on the bare
    // path.
    router.post("/RPG/upload/csv").handler(RPGHandler.getInstance().uploadCSV(vertx));
    router.put("/RPG").handler(RPGHandler.getInstance().update(vertx));
    router.delete("/RPG").handler(RPGHandler.getInstance().delete(vertx));

    // The reference matrix has the same shape as RPG: list, count, and create, update and delete
    // on the bare path.
    router.get("/matriceRef").handler(MatriceRefHandler.getInstance().getAll(vertx));
    router.get("/matriceRef/count").handler(MatriceRefHandler.getInstance().getCount(vertx));
    router.post("/matriceRef").handler(MatriceRefHandler.getInstance().create(vertx));
    router.put("/matriceRef").handler(MatriceRefHandler.getInstance().update(vertx));
    router.delete("/matriceRef").handler(MatriceRefHandler.getInstance().delete(vertx));

    // A single ventilation is addressed by two path parameters, ':id' then ':year', so both must
    // be present.
    router.get("/culturesVentilations").handler(CulturesVentilationsHandler.getInstance().getAll(vertx));
    router.get("/culturesVentilations/:id/:year").handler(CulturesVentilationsHandler.getInstance().get(vertx));
    router.post("/culturesVentilations").handler(CulturesVentilationsHandler.getInstance().createCulturesVentilations(vertx));
    router.put("/culturesVentilations").handler(CulturesVentilationsHandler.getInstance().updateCulturesVentilations(vertx));
    router.delete("/culturesVentilations").handler(CulturesVentilationsHandler.getInstance().deleteCulturesVentilations(vertx));

    // conduiteParents is a separate top-level path, not a sub-path of /conduite, so it cannot be
    // captured by /conduite/:id.
    router.get("/conduiteParents").handler(ModesConduitesHandler.getInstance().getParents(vertx));
    // Modes of conduct follow the culture pattern: DELETE on /conduite deletes and DELETE
    // /conduite/purge purges. Count and replace are still ahead of their ':id' counterparts.
    router.get("/conduite").handler(ModesConduitesHandler.getInstance().getAll(vertx));
    router.get("/conduite/count").handler(ModesConduitesHandler.getInstance().getCount(vertx));
    router.get("/conduite/:id").handler(ModesConduitesHandler.getInstance().get(vertx));
    router.get("/conduite/territory/:id").handler(ModesConduitesHandler.getInstance().getModesConduitesByTerritory(vertx));
    router.put("/conduite/replace").handler(ModesConduitesHandler.getInstance().replaceModeConduite(vertx));
    router.put("/conduite/:id").handler(ModesConduitesHandler.getInstance().updateModeConduite(vertx));
    router.post("/conduite").handler(ModesConduitesHandler.getInstance().createModeConduite(vertx));
    router.delete("/conduite/purge").handler(ModesConduitesHandler.getInstance().purgeModeConduite(vertx));
    router.get("/conduite/countDelete/:id").handler(ModesConduitesHandler.getInstance().getCountDeleteModeConduite(vertx));
    router.delete("/conduite").handler(ModesConduitesHandler.getInstance().deleteModeConduite(vertx));

    // Zones repeat the culture and conduite layout, including territory lookup and the purge
    // sub-path.
    router.get("/zone").handler(ZonesHandler.getInstance().getAll(vertx));
    router.get("/zone/count").handler(ZonesHandler.getInstance().getCount(vertx));
    router.get("/zone/:id").handler(ZonesHandler.getInstance().get(vertx));
    router.get("/zone/territory/:id").handler(ZonesHandler.getInstance().getZonesByTerritory(vertx));
    router.put("/zone/replace").handler(ZonesHandler.getInstance().replaceZone(vertx));
    router.put("/zone/:id").handler(ZonesHandler.getInstance().updateZone(vertx));
    router.post("/zone").handler(ZonesHandler.getInstance().createZone(vertx));
    router.delete("/zone/purge").handler(ZonesHandler.getInstance().purgeZone(vertx));
    router.get("/zone/countDelete/:id").handler(ZonesHandler.getInstance().getCountDeleteZone(vertx));
    router.delete("/zone").handler(ZonesHandler.getInstance().deleteZone(vertx));

    // Two sets of rotation rules, AB and Eco, share ReglesRotationHandler and differ only by path
    // prefix and method suffix. Count sits ahead of ':id' in each.
    router.get("/reglesRotationAB").handler(ReglesRotationHandler.getInstance().getAllAB(vertx));
    router.get("/reglesRotationAB/count").handler(ReglesRotationHandler.getInstance().getCountAB(vertx));
    router.get("/reglesRotationAB/:id").handler(ReglesRotationHandler.getInstance().getAB(vertx));
    router.put("/reglesRotationAB/:id").handler(ReglesRotationHandler.getInstance().updateAB(vertx));
    router.post("/reglesRotationAB").handler(ReglesRotationHandler.getInstance().createAB(vertx));
    router.delete("/reglesRotationAB/:id").handler(ReglesRotationHandler.getInstance().deleteAB(vertx));

    // Same structure as the AB block, routed to the Eco-suffixed methods of the same handler.
    router.get("/reglesRotationEco").handler(ReglesRotationHandler.getInstance().getAllEco(vertx));
    router.get("/reglesRotationEco/count").handler(ReglesRotationHandler.getInstance().getCountEco(vertx));
    router.get("/reglesRotationEco/:id").handler(ReglesRotationHandler.getInstance().getEco(vertx));
    router.put("/reglesRotationEco/:id").handler(ReglesRotationHandler.getInstance().updateEco(vertx));
    router.post("/reglesRotationEco").handler(ReglesRotationHandler.getInstance().createEco(vertx));
    router.delete("/reglesRotationEco/:id").handler(ReglesRotationHandler.getInstance().deleteEco(vertx));

    // Indicators have list, count, single, territory, update, create, multi-delete and purge
    // routes, but no replace or countDelete.
    router.get("/indicateurs").handler(IndicateursHandler.getInstance().getAll(vertx));
    router.get("/indicateurs/count").handler(IndicateursHandler.getInstance().getCount(vertx));
    router.get("/indicateurs/:id").handler(IndicateursHandler.getInstance().get(vertx));
    router.get("/indicateurs/territory/:id").handler(IndicateursHandler.getInstance().getIndicateursByTerritory(vertx));
    router.put("/indicateurs/:id").handler(IndicateursHandler.getInstance().updateIndicateur(vertx));
    router.post("/indicateurs").handler(IndicateursHandler.getInstance().createIndicateur(vertx));
    // Like cultures, DELETE on the bare path is a delete, not a purge; the purge has its own
    // sub-path.
    router.delete("/indicateurs").handler(IndicateursHandler.getInstance().deleteIndicateur(vertx));
    router.delete("/indicateurs/purge").handler(IndicateursHandler.getInstance().purgeIndicateurs(vertx));

    router.get("/activity").handler(ActivityHandler.getInstance().getAll(vertx));
    router.get("/activity/count").handler(ActivityHandler.getInstance().getCount(vertx));
    // countDelete is registered before GET /activity/:code, though its two segments already keep
    // it from matching there.
    router.get("/activity/countDelete/:code").handler(ActivityHandler.getInstance().getCountDeleteActivity(vertx));
    router.get("/activity/:code").handler(ActivityHandler.getInstance().get(vertx));
    router.post("/activity").handler(ActivityHandler.getInstance().create(vertx));
    router.put("/activity/:code").handler(ActivityHandler.getInstance().update(vertx));
    // registered before "/activity/:code" so that "purge" is not taken as a code
    router.delete("/activity/purge").handler(ActivityHandler.getInstance().purge(vertx));
    router.delete("/activity/:code").handler(ActivityHandler.getInstance().delete(vertx));

    router.get("/taxon").handler(TaxonHandler.getInstance().getAll(vertx));
    // Taxon count is reached through a method named count rather than getCount like the other
    // handlers.
    router.get("/taxon/count").handler(TaxonHandler.getInstance().count(vertx));
    router.get("/taxon/countDelete/:code").handler(TaxonHandler.getInstance().getCountDeleteTaxon(vertx));
    router.get("/taxon/:code").handler(TaxonHandler.getInstance().get(vertx));
    router.post("/taxon").handler(TaxonHandler.getInstance().createTaxon(vertx));
    // PUT on the bare /taxon updates, while /taxon/replace is one segment deeper, so the two never
    // compete.
    router.put("/taxon").handler(TaxonHandler.getInstance().updateTaxon(vertx));
    router.put("/taxon/replace").handler(TaxonHandler.getInstance().replaceTaxon(vertx));
    router.delete("/taxon/:code").handler(TaxonHandler.getInstance().deleteTaxon(vertx));
    // Taxons accept both CSV and XML uploads as POSTs under /taxon/upload, each bound to its own
    // handler method.
    router.post("/taxon/upload/csv").handler(TaxonHandler.getInstance().uploadCSV(vertx));
    router.post("/taxon/upload/xml").handler(TaxonHandler.getInstance().uploadXML(vertx));

    // Usages are served by AgriHandler alongside tank types, and reached through its
    // Usage-suffixed methods.
    router.get("/usages").handler(AgriHandler.getInstance().getAllUsages(vertx));
    router.get("/usages/count").handler(AgriHandler.getInstance().getCount(vertx));
    router.get("/usages/:id").handler(AgriHandler.getInstance().getUsage(vertx));
    router.post("/usages").handler(AgriHandler.getInstance().createUsage(vertx));
    router.put("/usages").handler(AgriHandler.getInstance().updateUsage(vertx));
    router.delete("/usages/:id").handler(AgriHandler.getInstance().deleteUsage(vertx));

    // The tank type list is at the plural agriTanksTypes, while single items and writes use the
    // singular agriTanksType with ':id'.
    router.get("/agriTanksTypes").handler(AgriHandler.getInstance().getAllTanksTypes(vertx));
    router.get("/agriTanksType/:id").handler(AgriHandler.getInstance().getTanksType(vertx));
    router.post("/agriTanksType").handler(AgriHandler.getInstance().createTanksType(vertx));
    router.put("/agriTanksType/:id").handler(AgriHandler.getInstance().updateTanksType(vertx));
    router.delete("/agriTanksType/:id").handler(AgriHandler.getInstance().deleteTanksType(vertx));

    // Parameter groups live at /parameterGroup, apart from /parameter, so link and usages never
    // meet /parameter/:code.
    router.get("/parameterGroup").handler(ParameterHandler.getInstance().getAllGroup(vertx));
    router.get("/parameterGroup/link").handler(ParameterHandler.getInstance().getAllGroupLink(vertx));
    router.get("/parameterGroup/usages").handler(ParameterHandler.getInstance().getAllGroupUsages(vertx));
    router.post("/parameterGroup").handler(ParameterHandler.getInstance().createParameterGroup(vertx));
    router.put("/parameterGroup").handler(ParameterHandler.getInstance().updateParameterGroup(vertx));
    // Deletion by ':id' goes to deleteParameterGroupWithLink; there is no other delete route for
    // parameter groups.
    router.delete("/parameterGroup/:id").handler(ParameterHandler.getInstance().deleteParameterGroupWithLink(vertx));

    // Management units are read by ':id' but updated on the bare path. Restrictions sit at their
    // own top-level path with only GET and PUT.
    router.get("/managementUnits").handler(ManagementUnitsHandler.getInstance().getAllManagementUnit(vertx));
    router.get("/managementUnits/:id").handler(ManagementUnitsHandler.getInstance().getManagementUnit(vertx));
    router.post("/managementUnits").handler(ManagementUnitsHandler.getInstance().createManagementUnit(vertx));
    router.put("/managementUnits").handler(ManagementUnitsHandler.getInstance().updateManagementUnit(vertx));
    router.get("/managementUnitsRestrictions").handler(ManagementUnitsHandler.getInstance().getAllManagementsUnitsRestrictions(vertx));
    router.put("/managementUnitsRestrictions").handler(ManagementUnitsHandler.getInstance().updateManagementsUnitsRestrictions(vertx));

    // A single global parameter is addressed by ':module' and ':parameter' together. Update,
    // create and delete all act on the bare path.
    router.get("/globalParameters").handler(GlobalParametersHandler.getInstance().getAll(vertx));
    router.get("/globalParameters/:module/:parameter").handler(GlobalParametersHandler.getInstance().get(vertx));
    router.put("/globalParameters").handler(GlobalParametersHandler.getInstance().update(vertx));
    router.post("/globalParameters").handler(GlobalParametersHandler.getInstance().create(vertx));
    router.delete("/globalParameters").handler(GlobalParametersHandler.getInstance().delete(vertx));

    // These upload routes start with /parametre rather than /parameter, yet are served by
    // ParameterHandler. Clients must use this exact path.
    router.post("/parametre/upload/csv").handler(ParameterHandler.getInstance().uploadCSV(vertx));
    router.post("/parametre/upload/xml").handler(ParameterHandler.getInstance().uploadXML(vertx));

    // Resources use ':id' for get and delete but ':code' for countDelete, so the handlers read
    // differently named parameters for the same resource.
    router.get("/resources").handler(ResourceHandler.getInstance().getAll(vertx));
    router.get("/resources/:id").handler(ResourceHandler.getInstance().getResource(vertx));
    router.post("/resources").handler(ResourceHandler.getInstance().createResource(vertx));
    router.put("/resources").handler(ResourceHandler.getInstance().updateResource(vertx));
    router.get("/resources/countDelete/:code").handler(ResourceHandler.getInstance().getCountDeleteResource(vertx));
    router.delete("/resources/:id").handler(ResourceHandler.getInstance().deleteResource(vertx));
  }

}
