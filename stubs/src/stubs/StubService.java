/*
 * StubService: a stand-in for the company's JSON web service (MobileAndroid/AndroidService.svc),
 * which can't be had here. Used by the tests and for starting the app against something real.
 *
 * - HTTPS (com.sun.net.httpserver.HttpsServer) on 127.0.0.1, ephemeral port (or -Dtdx.stubs.port),
 *   context /MobileAndroid/AndroidService.svc/json/. Every call is a POST of
 *   {"uItem":{CurrentCompany, DriverNumber, UserPassword, ..., SessionId}, "<key>":"<string>", ...}
 *   and gets {"<Tag>": value}; paths, keys and replies are in PATHS and call() below (one handler
 *   per path in call() below).
 * - State (StubState) comes from stubs/seed.json; every answer is computed from it and the request,
 *   and what the app sends changes it. Every call must carry a known company, driver and password,
 *   and every call but login and insertxml (the old-style message, which the app sends without a
 *   session) the session id login handed out, or it gets the path's "invalid" reply.
 * - Key: stubs/server.p12 (self-signed for 127.0.0.1/localhost, password "changeit"). Clients
 *   trust it with -Djavax.net.ssl.trustStore=stubs/truststore.p12
 *   -Djavax.net.ssl.trustStorePassword=changeit (-Djavax.net.ssl.trustStoreType=PKCS12).
 * - The stubs folder is -Dtdx.stubs.dir, else the first of stubs, ../stubs, . holding seed.json.
 *
 * Use: StubService s = StubService.start(); System.setProperty("tdx.service.url", s.baseUrl());
 *      ... s.state().orders ...; s.stop();
 * Run: java -cp <classes>:gson.jar stubs.StubService   (prints the base URL, runs until killed)
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import stubs.StubState.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubService {
    public static final String CONTEXT = "/MobileAndroid/AndroidService.svc/json/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String LIST = "[{\"bValidUser\":false,\"inValidReason\":\"%s\"}]";
    private static final String USER = "{\"bValidUser\":false,\"bXmlInserted\":false,\"inValidReason\":\"%s\"}";
    /** path -> reply tag, reply when the user is invalid (%s = reason) */
    private static final Map<String, String[]> PATHS = new HashMap<>();
    static {
        String[][] t = {
            {"login", "LoginResult", USER}, {"logout", "LogoutResult", "false"},
            {"getallorders", "GetAllOrdersResult", LIST}, {"getorderdetails", "GetOrderDetailsResult", LIST},
            {"quickaccess", "QuickAccessResult", LIST}, {"insertxml102", "InsertXML102Result", "-1"},
            {"checkxml102", "CheckXML102Result", "{\"OrderNr\":0,\"Status\":-1,\"ErrorMessage\":\"%s\"}"},
            {"insertphoto", "InsertPhotoResult", "-1"}, {"insertfavorit", "InsertFavoritResult", "-1"},
            {"deletefavorit", "DeleteFavoritResult", "-1"}, {"getfavorits", "GetFavoritsResult", LIST},
            {"getpushdata", "GetPushDataResult", "{\"bValidUser\":false,\"inValidReason\":\"%s\"}"},
            {"getreplenishmenttypes", "GetReplenishmentTypesResult", LIST}, {"getchats", "GetChatsResult", LIST},
            {"getchatmsgs", "GetChatMsgsResult", LIST}, {"sendmsg", "SendMessageResult", "-1"},
            {"sendnewmsg", "SendNewMessageResult", "-1"}, {"insertxml", "InsertXMLResult", USER},
            {"getquestatus", "GetVehicleQueStatusResult", "{\"bValidUser\":false,\"Status\":0,\"ErrorText\":\"%s\"}"},
            {"getcontainers", "GetContainerInfoByKundnrAndArbetsPlatsResult", LIST},
            {"insertavvikelse", "InsertAvVikelseResult", USER}, {"insertlog", "InsertLogResult", "false"},
            {"insertposition", "InsertPositionResult", "false"}, {"getmobversion", "GetMobVersionResult", "-1"},
            {"getlogsettings", "GetLogSettingsResult", "[]"}, {"loginfcmuser", "LoginFCMUserResult", "false"},
            {"updatekeyfcmuser", "UpdateKeyFcmUserResult", "false"}, {"updatereceivedfcm", "UpdateReceivedFCMResult", "false"},
            {"sendapprovkundnotering", "SendApprovKundnoteringResult", "false"}};
        for (String[] r : t) PATHS.put(r[0], new String[]{r[1], r[2]});
    }
    /** XML102 tag -> SuperOrderItem row field, for new orders, new rows and row edits */
    private static final String[][] ROW_TAGS = {{"LAORT", "ShortFrom"}, {"CARBPL", "ShortFrom"}, {"LOORT", "ShortTo"},
        {"OUPPD", "MissionAbr"}, {"OOVRIGT", "Other"}, {"LAZON", "ZonFrom"}, {"LOZON", "ZonTo"}, {"CINNEH", "ContentKod"},
        {"CINNEHTEXT", "Content"}, {"CTIP", "CTipZon"}, {"CUTSTORDERNR", "CUtstNr"}, {"CSOPKNR", "ContainerSopKnr"},
        {"OAO", "ao"}, {"EMANGD", "Amount"}, {"ETIM", "Time"}, {"EKM", "Distance"}, {"OZON3", "MaterialPlatsZon"},
        {"OZON3NAMN", "MaterialPlats"}};
    private static final Set<String> NUMBERS = Set.of("Amount", "Time", "Distance");
    /** SuperOrderItem text fields the app stores from an order's head and rows: the service sends each, "" when unset */
    private static final String[] ORDER_TEXTS = ("CustomerName ShortFrom ShortTo Mission Content Kontor OrderNotes OrderId Fraktsedel LastNr "
        + "CarType CarTypeId OurKod OrderDate OrderDate2 From To FromTel ToTel arbplOrt arbplLat arbplLon arbplkomm1 arbplkomm2 arbplkomm3 "
        + "arbplkomm4 arbplkomm5 containerkomm1 containerkomm2 containerkomm3 containerkomm4 containerkomm5 AnlNr AnlFastBet AnlSlang "
        + "AnlVolym AnlAntal AnlKomm1 AnlKomm2 AnlKomm3 AnlLat AnlLon AnlLock AnlObjNr AnlSopKNr strAvrPrisAction strFraktsedelAction "
        + "strIdAction strLitteraAction strReferensAction Other Type TypeCode MissionAbr MissionTfk Dialekt ContentKod ZonFrom ZonTo "
        + "MaterialPlats MaterialPlatsZon strExtraFaktura1 strExtraFaktura2 strExtraFaktura3 strExtraFaktura4 strExtraFaktura5 "
        + "strExtraFaktura6 strExtraFaktura7 strExtraFaktura8 strExtraFaktura9 strExtraFaktura10").split(" ");
    private static final String[] CONTAINER_FIELDS = {"KundNr", "ArbPlNamn", "Tipp", "TippZon", "UtBesk", "Utkod", "Inneh",
        "InnehBesk", "SopKnr", "UtstNr", "Komm1", "Komm2", "Komm3", "Komm4", "Komm5", "UtstDatum", "inValidReason"};

    private final StubState state;
    private final HttpsServer server;
    private final ExecutorService pool;

    /** One call: the request, its (checked) user and the vehicle it acts for (uItem.VehicleId, else the user's). */
    private record Call(String path, JsonObject req, User user, String vehicle) {
        String s(String key) { return str(req, key); }
        String owner() { return user.CustomerNumber; }
        String company() { return user.CurrentCompany; }
    }

    private StubService(StubState state, Path dir, int port) throws Exception {
        this.state = state;
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) { ks.load(in, pw); }
        // the JDK's own TLS: Robolectric puts Conscrypt first among the providers
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(CONTEXT, this::handle);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-service");
            t.setDaemon(true);
            // a failed connection is the stand-in's own affair, not the app's crash handler's
            t.setUncaughtExceptionHandler((thread, e) -> e.printStackTrace(System.out));
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    /** Loads stubs/seed.json and starts the server on an ephemeral port. */
    public static StubService start() throws Exception {
        Path dir = stubsDir();
        StubState st;
        try (Reader r = Files.newBufferedReader(dir.resolve("seed.json"), StandardCharsets.UTF_8)) { st = GSON.fromJson(r, StubState.class); }
        return new StubService(st, dir, Integer.getInteger("tdx.stubs.port", 0));
    }

    /** https://127.0.0.1:PORT/MobileAndroid/AndroidService.svc (the app's tdx.service.url) */
    public String baseUrl() { return "https://127.0.0.1:" + server.getAddress().getPort() + "/MobileAndroid/AndroidService.svc"; }

    /** Everything seeded and received; lock on it when changing it while the server runs. */
    public StubState state() { return state; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** -Dtdx.stubs.dir, else stubs, ../stubs or . (whichever holds seed.json). */
    public static Path stubsDir() {
        String p = System.getProperty("tdx.stubs.dir");
        for (String c : p != null ? new String[]{p} : new String[]{"stubs", "../stubs", "."})
            if (Files.exists(Path.of(c, "seed.json"))) return Path.of(c).toAbsolutePath().normalize();
        throw new IllegalStateException("no stubs/seed.json (set -Dtdx.stubs.dir)");
    }

    public static void main(String[] args) throws Exception {
        StubService s = start();
        System.out.println("tdx.service.url=" + s.baseUrl());
        System.out.println("javax.net.ssl.trustStore=" + stubsDir().resolve("truststore.p12") + " (password changeit)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) {
        try (ex) {
            try { answer(ex); }
            catch (Exception e) { send(ex, 500, GSON.toJson(Map.of("error", String.valueOf(e)))); }
        } catch (Exception ignored) { }   // the client went away
    }

    private void answer(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
        String[] p = PATHS.get(path);
        if (p == null || !ex.getRequestMethod().equals("POST")) { send(ex, 404, "{\"error\":\"unknown path " + path + "\"}"); return; }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject req = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject u = req.has("uItem") && req.get("uItem").isJsonObject() ? req.getAsJsonObject("uItem") : new JsonObject();
        JsonObject reply = new JsonObject();
        synchronized (state) {
            String reason = check(u, !path.equals("login") && !path.equals("insertxml"));
            if (reason != null) reply.add(p[0], JsonParser.parseString(p[1].replace("%s", reason)));
            else {
                User user = user(u);
                String v = str(u, "VehicleId").isEmpty() ? user.VehicleId : str(u, "VehicleId");
                reply.add(p[0], call(new Call(path, req, user, v)));
            }
        }
        send(ex, 200, GSON.toJson(reply));
    }

    private static void send(HttpExchange ex, int code, String json) throws java.io.IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    /** null when company, driver, password (and the session, if asked) are right, else the reason. */
    private String check(JsonObject u, boolean session) {
        if (state.companies.stream().noneMatch(c -> c.CurrentCompany.equalsIgnoreCase(str(u, "CurrentCompany")))) return "Okänt företag";
        User user = user(u);
        if (user == null) return "Okänt förarnummer";
        if (!user.UserPassword.equals(str(u, "UserPassword"))) return "Fel lösenord";
        if (session && (user.SessionId == null || !user.SessionId.equals(str(u, "SessionId")))) return "Ogiltig session, logga in igen";
        return null;
    }

    private User user(JsonObject u) {
        for (User x : state.users)
            if (x.CurrentCompany.equalsIgnoreCase(str(u, "CurrentCompany")) && x.DriverNumber.equals(str(u, "DriverNumber"))) return x;
        return null;
    }

    // ---------------------------------------------------------------- one handler per path

    private JsonElement call(Call c) {
        return switch (c.path()) {
            case "login" -> login(c);
            case "logout" -> logout(c);
            case "getallorders" -> allOrders(c);
            case "getorderdetails" -> orderDetails(c, c.s("ordernr"));
            case "quickaccess" -> orderDetails(c, "");
            case "insertxml102" -> insertXml102(c);
            case "checkxml102" -> checkXml102(c);
            case "insertphoto" -> insertPhoto(c);
            case "insertfavorit" -> insertFavorit(c);
            case "deletefavorit" -> deleteFavorit(c);
            case "getfavorits" -> favorits(c);
            case "getpushdata" -> pushData(c);
            case "getreplenishmenttypes" -> replenishmentTypes(c);
            case "getchats" -> chats(c);
            case "getchatmsgs" -> chatMessages(c);
            case "sendmsg" -> sendMessage(c);
            case "sendnewmsg" -> sendNewMessage(c);
            case "insertxml" -> { state.messages.add(received(c)); yield userReply(); }
            case "getquestatus" -> queueStatus(c);
            case "getcontainers" -> containers(c);
            case "insertavvikelse" -> { state.deviations.add(received(c)); yield userReply(); }
            case "insertlog" -> { state.logs.add(received(c)); yield new JsonPrimitive(true); }
            case "insertposition" -> insertPosition(c);
            case "getmobversion" -> new JsonPrimitive(state.appVersion);
            case "getlogsettings" -> GSON.toJsonTree(state.logSettings);
            case "sendapprovkundnotering" -> approveCustomerNote(c);
            default -> { state.fcm.add(received(c)); yield new JsonPrimitive(true); } // loginfcmuser, updatekeyfcmuser, updatereceivedfcm
        };
    }

    private JsonElement login(Call c) {
        User u = c.user();
        u.SessionId = UUID.randomUUID().toString();
        JsonObject r = GSON.toJsonTree(u).getAsJsonObject();
        r.addProperty("VehicleId", c.vehicle());
        r.addProperty("TDXlogVersion", u.TdxLogVersion);
        r.addProperty("bValidUser", true);
        r.addProperty("bXmlInserted", false);
        state.sessions.add(received(c));
        return r;
    }

    private JsonElement logout(Call c) {
        c.user().SessionId = null;
        state.sessions.add(received(c));
        return new JsonPrimitive(true);
    }

    /** The vehicle's active orders (10, 22, 23, 24): finished, denied and empty-run ones stay on the device only. */
    private List<Order> vehicleOrders(Call c) {
        List<Order> r = new ArrayList<>();
        for (Order o : state.orders)
            if (o.company.equalsIgnoreCase(c.company()) && o.vehicle.equals(c.vehicle()) && active(o)) r.add(o);
        return r;
    }

    private static boolean active(Order o) { return Set.of(10, 22, 23, 24).contains(o.status()); }

    private JsonElement allOrders(Call c) {
        List<Order> os = vehicleOrders(c);
        JsonArray a = new JsonArray();
        for (Order o : os) {
            JsonObject e = new JsonObject();
            e.addProperty("OrderNr", o.nr());
            e.addProperty("nrOfOrders", os.size());
            e.addProperty("Status", o.status());
            e.addProperty("bValidUser", true);
            e.addProperty("inValidReason", "");
            a.add(e);
        }
        return a;
    }

    /** "" = the vehicle's active orders, "mall" = the owner's templates, else that order (the vehicle's or a template). */
    private JsonElement orderDetails(Call c, String nr) {
        List<Order> os = new ArrayList<>();
        for (Order o : state.orders) {
            if (!o.company.equalsIgnoreCase(c.company())) continue;
            boolean mine = o.vehicle.equals(c.vehicle()) && active(o), template = o.status() == 8 && o.owner.equals(c.owner());
            if (nr.isEmpty() ? mine : nr.equalsIgnoreCase("mall") ? template : (mine || template) && o.nr().equals(nr)) os.add(o);
        }
        JsonArray a = new JsonArray();
        for (Order o : os)
            for (JsonObject row : o.rows) {
                JsonObject e = o.head.deepCopy();
                row.entrySet().forEach(x -> e.add(x.getKey(), x.getValue().deepCopy()));
                for (String f : ORDER_TEXTS) if (!e.has(f) || e.get(f).isJsonNull()) e.addProperty(f, "");
                e.addProperty("nrOfOrders", os.size());
                e.addProperty("nrOfOrderRader", o.rows.size());
                e.addProperty("rowCount", o.rows.size());
                e.addProperty("bValidUser", true);
                a.add(e);
            }
        return a;
    }

    /** Stores the update, applies what it understands of the XML102 and answers the update id. */
    private JsonElement insertXml102(Call c) {
        String xml = c.s("xml"), fn = c.s("function"), nr = tag(xml, "ORDERNR");
        Update up = new Update();
        up.id = state.nextId++; up.time = now(); up.company = c.company(); up.driver = c.user().DriverNumber;
        up.vehicle = c.vehicle(); up.function = fn; up.ordernr = c.s("ordernr"); up.xml = xml;
        Order o = null;
        if (xml.contains("<POSITION>")) {
            insertPosition(c);
        } else if (xml.contains("<OFRAKTSEDEL>") && !fn.equalsIgnoreCase("NyOrder") && !"NY ORDER".equalsIgnoreCase(nr)) { // freight bill request: held orders go to the vehicle
            List<String> missing = new ArrayList<>();
            for (String fs : all(xml, "OFRAKTSEDEL")) {
                Order h = null;
                for (Order x : state.orders)
                    if (x.company.equalsIgnoreCase(c.company()) && fs.equalsIgnoreCase(str(x.head, "Fraktsedel"))
                            && (x.vehicle.isEmpty() || x.vehicle.equals(c.vehicle())) && x.status() != 8) h = x;
                if (h == null) missing.add(fs); else { h.vehicle = c.vehicle(); o = h; }
            }
            if (!missing.isEmpty()) up.ErrorMessage = "Fraktsedel saknas: " + String.join(", ", missing);
        } else if (fn.equalsIgnoreCase("NyOrder") || "NY ORDER".equalsIgnoreCase(nr)) {
            o = newOrder(c, xml);
        } else if (nr != null || fn.equalsIgnoreCase("newOrderRow")) {
            o = state.order(c.company(), nr != null ? nr : up.ordernr);
            if (o == null || !o.vehicle.equals(c.vehicle())) { up.ErrorMessage = "Okänd order " + (nr != null ? nr : up.ordernr); o = null; }
            else if (fn.equalsIgnoreCase("newOrderRow")) o.rows.add(row(xml, o.rows.size() + 1));
            else {
                String st = or(tag(xml, "OSTATUS"), "").trim(), fakt = tag(xml, "OXTRFAKTTEXT");
                if (st.matches("-?\\d+") && tag(xml, "LASTOSTATUS") != null) o.head.addProperty("iLastLossStatus", Integer.parseInt(st)); // stop loading 7 / start unloading 8
                else if (st.matches("-?\\d+")) o.setStatus(Integer.parseInt(st));
                if (st.equals("18")) o.vehicle = "";                   // denied: back to dispatch
                if (tag(xml, "KLITTERA") != null) o.head.addProperty("Littera", tag(xml, "KLITTERA"));
                for (int i = 0; fakt != null && i < 10; i++)            // extra invoice text: up to ten lines joined by "/"
                    o.head.addProperty("strExtraFaktura" + (i + 1), i < fakt.split("/").length ? fakt.split("/")[i] : "");
                String radnr = tag(xml, "ORADNR");
                for (JsonObject r : o.rows) if (radnr != null && str(r, "RadNr").equals(radnr.trim())) applyRow(r, xml);
            }
        }                                                     // anything else (tank report, ...) is only stored
        if (o != null && o.nr().matches("\\d+")) up.OrderNr = Integer.parseInt(o.nr());
        else if (nr != null && nr.trim().matches("\\d+")) up.OrderNr = Integer.parseInt(nr.trim());
        if (!up.ErrorMessage.isEmpty()) up.Status = -1;
        state.updates.add(up);
        return new JsonPrimitive(up.id);
    }

    private Order newOrder(Call c, String xml) {
        long max = 100000;
        for (Order x : state.orders) if (x.nr().matches("\\d+")) max = Math.max(max, Long.parseLong(x.nr()));
        Order o = new Order();
        o.company = c.company(); o.owner = c.owner(); o.vehicle = c.vehicle();
        o.head.addProperty("OrderNr", String.valueOf(max + 1));
        o.head.addProperty("OrderStatus", 23);
        String kund = or(tag(xml, "KUNDNR"), "");
        o.head.addProperty("CustomerNr", kund);
        for (JsonObject k : state.pushdata.getOrDefault("Kund", List.of()))
            if (str(k, "KundNr").equals(kund)) o.head.addProperty("CustomerName", str(k, "KundNamn"));
        String[][] head = {{"KLITTERA", "Littera"}, {"KREFERENS", "Reference"}, {"ONOT1", "OrderNotes"}, {"OURKOD", "OurKod"},
            {"LADATUM", "OrderDate"}, {"LATID", "DeliveryTime"}, {"OENHETKAT", "CarTypeId"}};
        for (String[] h : head) o.head.addProperty(h[1], or(tag(xml, h[0]), ""));
        for (String rad : all(xml, "ORDERRAD")) o.rows.add(row(rad, o.rows.size() + 1));
        state.orders.add(o);
        return o;
    }

    /** A new row from the ORDERRAD part of an XML102. */
    private JsonObject row(String xml, int defaultNr) {
        JsonObject r = new JsonObject();
        String nr = tag(xml, "ORADNR");
        r.addProperty("RadNr", nr != null && nr.trim().matches("\\d+") ? Integer.parseInt(nr.trim()) : defaultNr);
        r.addProperty("Other", "");
        applyRow(r, xml);
        return r;
    }

    private void applyRow(JsonObject r, String xml) {
        for (String[] t : ROW_TAGS) {
            String v = tag(xml, t[0]);
            if (v == null) continue;
            if (NUMBERS.contains(t[1])) { try { r.addProperty(t[1], Double.parseDouble(v.trim().replace(',', '.'))); } catch (NumberFormatException ignored) { } }
            else r.addProperty(t[1], v);
        }
        String abbr = tag(xml, "OUPPD");
        if (abbr != null) {
            r.addProperty("Mission", abbr);
            for (JsonObject g : state.pushdata.getOrDefault("Godskod", List.of()))
                if (str(g, "godsKodAbr").equals(abbr)) { r.addProperty("Mission", str(g, "godsKodNamn")); r.addProperty("MissionTfk", str(g, "godsKodTfk")); }
        }
    }

    private JsonElement checkXml102(Call c) {
        JsonObject r = new JsonObject();
        Update up = null;
        for (Update u : state.updates) if (String.valueOf(u.id).equals(c.s("xml102id").trim()) && u.company.equalsIgnoreCase(c.company())) up = u;
        r.addProperty("OrderNr", up == null ? 0 : up.OrderNr);
        r.addProperty("Status", up == null ? -1 : up.Status);
        r.addProperty("ErrorMessage", up == null ? "Okänd uppdatering" : up.ErrorMessage);
        return r;
    }

    private JsonElement insertPhoto(Call c) {
        try { Base64.getMimeDecoder().decode(c.s("photo")); } catch (IllegalArgumentException e) { return new JsonPrimitive(-1); }
        Received r = received(c);
        state.photos.add(r);
        return new JsonPrimitive(r.id);
    }

    /** The driver has read the order's customer note: it is not sent again. */
    private JsonElement approveCustomerNote(Call c) {
        Order o = state.order(c.company(), c.s("ordernr"));
        if (o == null || !o.vehicle.equals(c.vehicle())) return new JsonPrimitive(false);
        o.head.addProperty("CustomerNote", "");
        return new JsonPrimitive(true);
    }

    private JsonElement insertFavorit(Call c) {
        JsonObject fav;
        try { fav = JsonParser.parseString(c.s("favorit")).getAsJsonObject(); } catch (RuntimeException e) { return new JsonPrimitive(-1); }
        JsonElement rows = fav.remove("Rows");
        Favorite f = favorite(c, c.s("ordernr"));
        if (f == null) {
            f = new Favorite();
            f.FavorderPK = state.nextId++; f.OrderNr = c.s("ordernr"); f.company = c.company(); f.vehicle = c.vehicle();
            state.favorites.add(f);
        }
        f.changed = now();
        f.FavorderSerializedJson = GSON.toJson(fav);
        f.RowsSerializedJson = rows == null || rows.isJsonNull() ? "[]" : GSON.toJson(rows);
        return new JsonPrimitive(f.FavorderPK);
    }

    private Favorite favorite(Call c, String nr) {
        for (Favorite f : state.favorites)
            if (f.company.equalsIgnoreCase(c.company()) && f.vehicle.equals(c.vehicle()) && f.OrderNr.equals(nr)) return f;
        return null;
    }

    private JsonElement deleteFavorit(Call c) {
        return new JsonPrimitive(state.favorites.remove(favorite(c, c.s("ordernr"))) ? 1 : 0);
    }

    private JsonElement favorits(Call c) {
        JsonArray a = new JsonArray();
        for (Favorite f : state.favorites)
            if (f.company.equalsIgnoreCase(c.company()) && f.vehicle.equals(c.vehicle()) && f.changed.compareTo(c.s("changeDateTime")) >= 0) {
                JsonObject e = new JsonObject();
                e.addProperty("OrderNr", f.OrderNr);
                e.addProperty("FavorderPK", f.FavorderPK);
                e.addProperty("FavorderSerializedJson", f.FavorderSerializedJson);
                e.addProperty("RowsSerializedJson", f.RowsSerializedJson);
                e.addProperty("bValidUser", true);
                a.add(e);
            }
        return a;
    }

    /** One array per table, rows whose owner (Akare/godsKodAkare) and vehicle (Enhet/godsKodEnhet) are blank or the
     *  caller's; each goes out with the caller's vehicle as its Enhet, which the app stores the row under and reads it by. */
    private JsonElement pushData(Call c) {
        JsonObject r = new JsonObject();
        for (String table : List.of("Kund", "Littera", "KundRef", "Utrustning", "MatPlats", "MatPlatsGodsk", "Fraktion",
                "KundArbPl", "Ctip", "CtipFraktion", "Orsak", "Godskod", "EnhetsKat", "Kreditkod")) {
            JsonArray rows = forCaller(c, state.pushdata.getOrDefault(table, List.of()), true);
            if (!table.equals("Kreditkod"))
                for (JsonElement e : rows) e.getAsJsonObject().addProperty(table.equals("Godskod") ? "godsKodEnhet" : "Enhet", c.vehicle());
            r.add(table, rows);
        }
        r.addProperty("bValidUser", true);
        return r;
    }

    private JsonArray forCaller(Call c, List<JsonObject> rows, boolean enhetIsVehicle) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            String akare = str(o, o.has("godsKodAkare") ? "godsKodAkare" : "Akare"), enhet = str(o, o.has("godsKodEnhet") ? "godsKodEnhet" : "Enhet");
            if ((akare.isEmpty() || akare.equals(c.owner())) && (!enhetIsVehicle || enhet.isEmpty() || enhet.equals(c.vehicle())))
                a.add(o.deepCopy());
        }
        for (JsonElement e : a) { e.getAsJsonObject().addProperty("bValidUser", true); e.getAsJsonObject().addProperty("nrOfOrders", a.size()); }
        return a;
    }

    /** The owner's products for vehicles blank or the caller's, each with the caller's vehicle as Enhet (the app keeps them under it). */
    private JsonElement replenishmentTypes(Call c) {
        JsonArray a = forCaller(c, state.replenishmentTypes, true);
        for (JsonElement e : a) e.getAsJsonObject().addProperty("Enhet", c.vehicle());
        return a;
    }

    private boolean visible(Call c, Chat ch) {
        return c.owner().equals(ch.Akare) && (ch.Vehicle.isEmpty() || ch.Vehicle.equals(c.vehicle())
                || Arrays.asList(ch.ChatMembers.split("[,; ]+")).contains(c.vehicle()));
    }

    private Chat chat(Call c, String pk) {
        for (Chat ch : state.chats) if (ch.ChatPk.equals(pk) && visible(c, ch)) return ch;
        return null;
    }

    private JsonElement chats(Call c) {
        JsonArray a = new JsonArray();
        for (Chat ch : state.chats) {
            if (!visible(c, ch)) continue;
            JsonObject e = new JsonObject(), last = ch.messages.isEmpty() ? new JsonObject() : ch.messages.get(ch.messages.size() - 1);
            e.addProperty("Akare", ch.Akare); e.addProperty("ChatName", ch.ChatName); e.addProperty("ChatMembers", ch.ChatMembers);
            e.addProperty("LastUpdated", str(last, "TimeStamp")); e.addProperty("ChatPk", ch.ChatPk); e.addProperty("Vehicle", ch.Vehicle);
            e.addProperty("msgText", str(last, "text")); e.addProperty("msgFrom", str(last, "NickName"));
            e.addProperty("nrOfMessages", ch.messages.size());
            e.addProperty("nrOfUnreadMsg", ch.messages.stream().filter(m -> str(m, "incomming").equals("1") && str(m, "unread").equals("1")).count());
            e.addProperty("updateStatus", 0); e.addProperty("bValidUser", true); e.addProperty("inValidReason", "");
            a.add(e);
        }
        for (JsonElement e : a) e.getAsJsonObject().addProperty("nrOffChats", a.size());
        return a;
    }

    /** The chat's messages as they stand; dispatch's messages count as read afterwards. */
    private JsonElement chatMessages(Call c) {
        JsonArray a = new JsonArray();
        Chat ch = chat(c, c.s("chatPK"));
        if (ch == null) return a;
        for (JsonObject m : ch.messages) {
            JsonObject e = m.deepCopy();
            e.addProperty("ChatFK", ch.ChatPk); e.addProperty("Akare", ch.Akare);
            if (!e.has("Vehicle")) e.addProperty("Vehicle", ch.Vehicle);
            e.addProperty("bValidUser", true); e.addProperty("inValidReason", "");
            a.add(e);
            m.addProperty("unread", 0);
        }
        return a;
    }

    private JsonElement sendMessage(Call c) {
        Chat ch = chat(c, c.s("chatPK"));
        boolean created = ch == null;
        if (created) ch = newChat(c, "Fordon " + c.vehicle());
        addMessage(c, ch);
        return new JsonPrimitive(created ? Long.parseLong(ch.ChatPk) : 0);
    }

    private JsonElement sendNewMessage(Call c) {
        Chat ch = newChat(c, c.s("chatname"));
        addMessage(c, ch);
        return new JsonPrimitive(Long.parseLong(ch.ChatPk));
    }

    private Chat newChat(Call c, String name) {
        Chat ch = new Chat();
        ch.ChatPk = String.valueOf(state.nextId++); ch.ChatName = name; ch.ChatMembers = c.vehicle();
        ch.Akare = c.owner(); ch.Vehicle = c.vehicle();
        state.chats.add(ch);
        return ch;
    }

    private void addMessage(Call c, Chat ch) {
        JsonObject m = new JsonObject();
        m.addProperty("MsgPK", String.valueOf(state.nextId++)); m.addProperty("text", c.s("message"));
        m.addProperty("TimeStamp", now()); m.addProperty("NickName", c.user().DriverName);
        m.addProperty("Vehicle", c.vehicle()); m.addProperty("incomming", 0); m.addProperty("unread", 0);
        ch.messages.add(m);
        Received r = received(c);
        r.data.put("chatPK", ch.ChatPk);
        state.messages.add(r);
    }

    /** Place in the queue group (and among its vehicles of the same category) by arrival time. */
    private JsonElement queueStatus(Call c) {
        JsonObject r = new JsonObject();
        QueueEntry me = null;
        List<QueueEntry> group = new ArrayList<>();
        for (QueueEntry q : state.queue) if (q.Vehicle.equals(c.vehicle())) me = q;
        for (QueueEntry q : state.queue) if (me != null && q.GruppText.equals(me.GruppText)) group.add(q);
        group.sort(Comparator.comparing(q -> q.Arrived));               // stable: seed order breaks ties
        int place = group.indexOf(me) + 1;
        String cat = me == null ? "" : me.EnhetKatText;
        long catPlace = group.subList(0, place).stream().filter(q -> q.EnhetKatText.equals(cat)).count();
        r.addProperty("EnhetKatText", me == null ? "" : me.EnhetKatText);
        r.addProperty("EnhetKatKo", catPlace);
        r.addProperty("GruppText", me == null ? "" : me.GruppText);
        r.addProperty("GruppKo", place);
        r.addProperty("Datum", me == null ? "" : me.Arrived.substring(0, 10));
        r.addProperty("Tid", me == null ? "" : me.Arrived.substring(11, 16));
        r.addProperty("Status", me == null ? 0 : 1);
        r.addProperty("bValidUser", true);
        r.addProperty("ErrorText", me == null ? "Fordonet " + c.vehicle() + " står inte i någon kö" : "");
        return r;
    }

    private JsonElement containers(Call c) {
        JsonArray a = new JsonArray();
        for (JsonObject o : state.containers)
            if (str(o, "KundNr").equals(c.s("kundnr").trim()) && str(o, "ArbPlNamn").equalsIgnoreCase(c.s("arbpl").trim())) {
                JsonObject e = o.deepCopy();
                for (String f : CONTAINER_FIELDS) if (!e.has(f) || e.get(f).isJsonNull()) e.addProperty(f, "");
                e.addProperty("bValidUser", true);
                a.add(e);
            }
        return a;
    }

    private JsonElement insertPosition(Call c) {
        String xml = c.s("xml");
        if (tag(xml, "OPOSLAT") == null || tag(xml, "OPOSLON") == null) return new JsonPrimitive(false);
        Received r = received(c);
        for (String t : List.of("OENHET", "OTIMESTAMP", "OPOSLAT", "OPOSLON", "OPOSRIKT", "OPOSHAST"))
            if (tag(xml, t) != null) r.data.put(t, tag(xml, t));
        state.positions.add(r);
        return new JsonPrimitive(true);
    }

    // ---------------------------------------------------------------- helpers

    private Received received(Call c) {
        Received r = new Received();
        r.id = state.nextId++; r.call = c.path(); r.time = now();
        r.company = c.company(); r.driver = c.user().DriverNumber; r.vehicle = c.vehicle();
        c.req().entrySet().forEach(e -> { if (!e.getKey().equals("uItem")) r.data.put(e.getKey(), str(c.req(), e.getKey())); });
        return r;
    }

    private static JsonObject userReply() {
        JsonObject r = new JsonObject();
        r.addProperty("bValidUser", true);
        r.addProperty("bXmlInserted", true);
        return r;
    }

    /** A value as a string ("" when missing or null). */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String or(String v, String d) { return v == null ? d : v; }

    private static String now() { return LocalDateTime.now().format(TS); }

    /** First <T>value</T> in the XML (entities decoded), or null. */
    static String tag(String xml, String t) {
        List<String> a = all(xml, t);
        return a.isEmpty() ? null : a.get(0);
    }

    static List<String> all(String xml, String t) {
        List<String> r = new ArrayList<>();
        Matcher m = Pattern.compile("<" + t + ">(.*?)</" + t + ">", Pattern.DOTALL).matcher(xml);
        while (m.find())
            r.add(m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&"));
        return r;
    }
}
