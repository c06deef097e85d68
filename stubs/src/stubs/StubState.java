/*
 * StubState: everything the stand-in of the company's JSON web service (see StubService) knows.
 *
 * It is loaded from one plain data file, stubs/seed.json, with Gson: companies, users, orders
 * (head + rows, templates have status 8, an order with vehicle "" is held until a freight bill
 * request fetches it), reference tables for getpushdata, containers, chats, queue, replenishment
 * types, log settings, app version and favourites. Entity objects keep the field names of
 * src/main/java/entities so they can be handed on to the app as they are.
 *
 * Everything the app sends lands in the lists under "received from the app" (updates, photos,
 * deviations, messages, logs, positions, fcm, sessions), and the seeded data changes with it
 * (order status, new orders and rows, chats, favourites, session ids). Tests read and change it
 * through StubService.state(); all fields are public. Lock on the state object while changing it
 * from a test thread (the server does).
 */
package stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubState {
    // ---- seeded data
    public List<Company> companies = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    /** table name (Kund, Littera, ..., Kreditkod) -> rows shaped as the entity (KundItem, ...). */
    public Map<String, List<JsonObject>> pushdata = new LinkedHashMap<>();
    public List<JsonObject> containers = new ArrayList<>();
    public List<Chat> chats = new ArrayList<>();
    public List<QueueEntry> queue = new ArrayList<>();
    public List<JsonObject> replenishmentTypes = new ArrayList<>();
    public List<JsonObject> logSettings = new ArrayList<>();
    public List<Favorite> favorites = new ArrayList<>();
    public int appVersion;
    /** next id handed out for updates, photos, chats, messages, favourites ... */
    public long nextId = 1000;

    // ---- received from the app
    public List<Update> updates = new ArrayList<>();
    public List<Received> photos = new ArrayList<>();
    public List<Received> deviations = new ArrayList<>();
    public List<Received> messages = new ArrayList<>();
    public List<Received> logs = new ArrayList<>();
    public List<Received> positions = new ArrayList<>();
    public List<Received> fcm = new ArrayList<>();
    /** login and logout calls */
    public List<Received> sessions = new ArrayList<>();

    public static class Company { public String CurrentCompany, name; }

    /** UserItem fields (serialized as the login reply) plus the current session. */
    public static class User {
        public String CurrentCompany, DriverNumber, UserPassword, UserName, DriverName, VehicleId, CustomerNumber,
                LicenseType, QuickAccess, NewMessage, TdxLogVersion, Kvittens, MobileSettings, xml102Protocol,
                rePlanningVehicles, enhkatnr, enhkattext;
        public List<JsonObject> ConfigItems = new ArrayList<>();
        /** null = logged out */
        public String SessionId;
    }

    /** head: SuperOrderItem head fields; rows: SuperOrderItem row fields (RadNr, Mission, ShortFrom ...). */
    public static class Order {
        public String company, owner, vehicle = "";
        public JsonObject head = new JsonObject();
        public List<JsonObject> rows = new ArrayList<>();
        public String nr() { return head.get("OrderNr").getAsString(); }
        public int status() { return head.has("OrderStatus") ? head.get("OrderStatus").getAsInt() : 0; }
        public void setStatus(int s) { head.addProperty("OrderStatus", s); }
    }

    /** ChatItem fields; messages are ChatMsgItem objects (MsgPK, text, TimeStamp, NickName, Vehicle, incomming, unread). */
    public static class Chat {
        public String ChatPk, ChatName, ChatMembers = "", Akare, Vehicle = "";
        public List<JsonObject> messages = new ArrayList<>();
    }

    /** A vehicle standing in a queue group since Arrived ("yyyy-MM-dd HH:mm:ss"). */
    public static class QueueEntry { public String Vehicle, GruppText, EnhetKatText, Arrived; }

    /** FavorderItem fields plus owner keys and the last change ("yyyy-MM-dd HH:mm:ss"). */
    public static class Favorite {
        public long FavorderPK;
        public String OrderNr, company, vehicle, changed, FavorderSerializedJson, RowsSerializedJson;
    }

    /** One insertxml102 call: Status 2 applied, -1 failed (ErrorMessage says why). */
    public static class Update {
        public long id;
        public String call = "insertxml102", time, company, driver, vehicle, function, ordernr, xml, ErrorMessage = "";
        public int OrderNr, Status = 2;
    }

    /** Any other call that sends something: data holds the request's extra keys (and parsed XML values). */
    public static class Received {
        public long id;
        public String call, time, company, driver, vehicle;
        public Map<String, String> data = new LinkedHashMap<>();
    }

    public Order order(String company, String nr) {
        for (Order o : orders) if (o.company.equalsIgnoreCase(company) && o.nr().equals(nr)) return o;
        return null;
    }

    public List<Update> updatesFor(String ordernr) {
        List<Update> r = new ArrayList<>();
        for (Update u : updates) if (ordernr.equals(u.ordernr) || String.valueOf(u.OrderNr).equals(ordernr)) r.add(u);
        return r;
    }
}
