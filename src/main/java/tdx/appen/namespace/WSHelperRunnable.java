package tdx.appen.namespace;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import entities.CTipFraktionItem;
import entities.ChatItem;
import entities.ChatMsgItem;
import entities.CtipItem;
import entities.EnhetsKatItem;
import entities.FavorderItem;
import entities.FraktionItem;
import entities.GodskodItem;
import entities.KreditkodItem;
import entities.KundArbPlItem;
import entities.KundItem;
import entities.KundRefItem;
import entities.LitteraItem;
import entities.LogSettingItem;
import entities.MatPlatsGodskItem;
import entities.MatPlatsItem;
import entities.OrderListItem;
import entities.OrsakItem;
import entities.ReplenishmentType;
import entities.RowItem;
import entities.StringHelper;
import entities.SuperOrderItem;
import entities.UserItem;
import entities.UtrItem;
import entities.XML102ResultItem;
import tdx.appen.namespace.FCM.LocusConfigTools;
import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities.OrderLogEntity;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.TDXmobileJobs;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.OrderAlarmJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.data.DbAdapter;

/**
 * The scheduler's work: runs on the scheduler thread the web call that the bundle's "funktion"
 * names, stores what the service answers and tells the open screens.
 */
public class WSHelperRunnable implements Runnable {
	private static final String TAG = "WSHelperRunnable";
	private final Context context;
	private final Bundle extras;
	private final Gson gson = new Gson();
	private SharedPreferences prefs;
	private UserItem user;
	private DbAdapter db;

	public WSHelperRunnable(Context context, Bundle extras) {
		this.context = context;
		this.extras = extras;
	}

	@Override
	public void run() {
		if (context == null)
			return;
		String funktion = extras.getString("funktion", "");
		prefs = context.getSharedPreferences("sharedSettings", Context.MODE_PRIVATE);
		user = UserItem.currentUser(prefs, gson);
		BaseActivity.currentUser = user;
		db = DbAdapter.getInstance(context);
		try {
			switch (funktion) {
				case "ThrowOutUser": throwOut(); break;
				case "GetAllOrders": getAllOrders(); break;
				case "GetDetails": getDetails(extras.getString("OrderNr", ""), true); break;
				case "QuickAccess": quickAccess(); break;
				case "Update": sendUpdates(); break;
				case "CheckXML102": checkXML102(); break;
				case "GetPushData": getPushData(); break;
				case "GetReplenishmentTypes": getReplenishmentTypes(); break;
				case "GetMsg": getMessages(extras.getBoolean("silent", false)); break;
				case "GetMobVersion": getMobVersion(); break;
				case "GetLogSettings": getLogSettings(); break;
				case "UpdateFavoritsInternal": getFavorits(); break;
				case "UpdateAllFavorits": db.UpdateAllFavorits(user.VehicleId); break;
				case "UpdateLocation": sendPositions(); break;
				case "UpdateKeyFcmUser": call("/json/updatekeyfcmuser", "UpdateKeyFcmUserResult", "key", extras.getString("key", "")); break;
				case "LoginFCMUser": call("/json/loginfcmuser", "LoginFCMUserResult", "key", extras.getString("key", "")); break;
				case "SendApprovKundnotering": call("/json/sendapprovkundnotering", "SendApprovKundnoteringResult", "ordernr", extras.getString("OrderNr", "")); break;
				case "UpdateReceivedFCM": call("/json/updatereceivedfcm", "UpdateReceivedFCMResult", "id", extras.getString("id", "")); break;
				case "OrderAlarm": RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play(); break;
				default: Logger.log(TAG, "Unknown funktion " + funktion, Logger.LogWarning);
			}
		} catch (Exception e) {
			LocusCrashTools.printStackTrace(e, funktion);
		}
	}

	/** One web call with the current user; the reply's tag, or null when the service could not be reached. */
	private String call(String path, String tag, String... keyValues) {
		JsonComunicator jc = new JsonComunicator();
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			jc.addKey(keyValues[i], keyValues[i + 1]);
		jc.createStringer(user);
		return jc.getJsonStringFromWebservice(path, tag, user.CurrentCompany);
	}

	private <T> List<T> list(String json, Type type) {
		return json == null ? null : gson.<List<T>>fromJson(json, type);
	}

	/** The list the service answered; null when it could not be reached, or when it no longer knows the user, who is then thrown out. */
	private <T> List<T> valid(List<T> items, Predicate<T> validUser) {
		if (items != null && !items.isEmpty() && !validUser.test(items.get(0))) {
			throwOut();
			return null;
		}
		return items;
	}

	private void broadcast(String action, String key, String value) {
		Intent intent = new Intent(action).setPackage(context.getPackageName());
		if (key != null)
			intent.putExtra(key, value);
		context.sendBroadcast(intent);
	}

	private void throwOut() {
		broadcast("com.client.THROW_OUT", null, null);
	}

	private void getAllOrders() {
		List<OrderListItem> orders = valid(list(call("/json/getallorders", "GetAllOrdersResult"), new OrderListTypeToken(this).getType()), item -> item.bValidUser);
		if (orders == null)
			return;
		List<String> orderNrs = new ArrayList<>();
		int newOrders = 0;
		for (OrderListItem order : orders) {
			orderNrs.add(order.OrderNr);
			if (db.createOrder(order.OrderNr, 0, order.Status, user.VehicleId))
				newOrders++;
		}
		db.deleteRetractedOrders(orderNrs, user.VehicleId);
		getDetails("", false);
		ordersChanged(newOrders);
	}

	private void quickAccess() {
		List<SuperOrderItem> rows = valid(list(call("/json/quickaccess", "QuickAccessResult"), new TypeToken<List<SuperOrderItem>>() {}.getType()), item -> item.bValidUser);
		if (rows == null)
			return;
		Set<String> orderNrs = new LinkedHashSet<>();
		int newOrders = 0;
		for (SuperOrderItem row : rows)
			if (orderNrs.add(row.OrderNr) && db.createOrder(row.OrderNr, 0, row.OrderStatus, user.VehicleId))
				newOrders++;
		storeOrders(rows);
		db.deleteRetractedOrders(new ArrayList<>(orderNrs), user.VehicleId);
		ordersChanged(newOrders);
	}

	/** "" fetches the details of the vehicle's orders, "mall" the template orders; announce reloads the open list. */
	private void getDetails(String orderNr, boolean announce) {
		List<SuperOrderItem> rows = valid(list(call("/json/getorderdetails", "GetOrderDetailsResult", "ordernr", orderNr), new TypeToken<List<SuperOrderItem>>() {}.getType()), item -> item.bValidUser);
		if (rows == null)
			return;
		if (orderNr.equals("mall")) {
			Set<String> orderNrs = new LinkedHashSet<>();
			for (SuperOrderItem row : rows)
				if (orderNrs.add(row.OrderNr))
					db.createOrder(row.OrderNr, 0, 8, user.VehicleId);
			db.deleteRetractedMallOrders(new ArrayList<>(orderNrs), user.VehicleId);
		}
		storeOrders(rows);
		if (announce)
			broadcast("com.client.ORDER_UPDATE", "UpdateView", "true");
	}

	/** Head and rows of each order, one element per row. */
	private void storeOrders(List<SuperOrderItem> rows) {
		Set<String> stored = new LinkedHashSet<>();
		for (SuperOrderItem row : rows) {
			if (stored.add(row.OrderNr))
				db.updateOrder(row, user);
			db.createOrderRow(row, user.VehicleId);
		}
		for (String orderNr : stored)
			db.setLoadedOk(orderNr, 1);
		Calendar keep = Calendar.getInstance();
		keep.add(Calendar.DAY_OF_YEAR, -prefs.getInt(BaseActivity.KEY_SPARA_UTF, 30));
		db.deleteOrdersWithStatus25(user.VehicleId, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(keep.getTime()));
	}

	/** New orders wait in an open list for the driver's refresh; other changes reload it at once. */
	private void ordersChanged(int newOrders) {
		broadcast("com.client.ORDER_UPDATE", "UpdateView", newOrders > 0 ? "false" : "true");
		if (newOrders > 0 && prefs.getBoolean("NewOrderRepeaterSound", false) && BaseActivity.jobIdOrderAlarm.isEmpty()) {
			Bundle alarm = new Bundle();
			alarm.putString("funktion", "OrderAlarm");
			BaseActivity.jobIdOrderAlarm = ScheduleJobManager.setAlarm(context, OrderAlarmJob.class, alarm, TDXmobileJobs.INTERVAL_ORDER_ALARM * 1000);
		}
	}

	/** Sends the queued updates in order; a row is deleted once the service took it. */
	private void sendUpdates() {
		ObjectBoxDatabaseManager orderLog = ObjectBoxDatabaseManager.getInstance(context);
		Cursor c = db.fetchAllUpdates(null);
		try {
			while (c.moveToNext()) {
				int rowId = c.getInt(c.getColumnIndex("_id"));
				String update = c.getString(c.getColumnIndex("update_string"));
				String function = c.getString(c.getColumnIndex("update_function"));
				String orderNr = c.getString(c.getColumnIndex("t_order_ordernr"));
				String reply;
				if (orderNr.equals("NewPosition")) {
					reply = call("/json/insertposition", "InsertPositionResult", "xml", update);
					if (reply != null && !"true".equals(reply))
						continue;
					reply = reply == null ? null : "1";
				} else if (function.equals("photo"))
					reply = call("/json/insertphoto", "InsertPhotoResult", "ordernr", orderNr, "photo", update,
							"caption", c.getString(c.getColumnIndex("update_extra1")), "tid", c.getString(c.getColumnIndex("date_timestring")));
				else if (function.equals("InsertFavorit"))
					reply = call("/json/insertfavorit", "InsertFavoritResult", "ordernr", orderNr, "favorit", update);
				else if (function.equals("DeleteFavorit"))
					reply = call("/json/deletefavorit", "DeleteFavoritResult", "ordernr", orderNr);
				else
					reply = call("/json/insertxml102", "InsertXML102Result", "xml", update, "function", function, "ordernr", orderNr);
				OrderLogEntity entry = orderLog.getOrderLogByUpdateId(rowId);
				if (reply == null) {
					if (entry != null) {
						entry.noInternetCounter++;
						orderLog.putOrderLog(entry);
					}
					return;
				}
				long id = Long.parseLong(reply);
				if (id < 0) {
					throwOut();
					return;
				}
				db.deleteUpdateRow(rowId);
				if (entry != null) {
					entry.status = 1;
					entry.XML102Id = id;
					orderLog.putOrderLog(entry);
				}
			}
		} finally {
			c.close();
			BaseActivity.myBaseClassHandler.sendEmptyMessage(0);
		}
	}

	/** Asks how each sent update was processed. */
	private void checkXML102() {
		ObjectBoxDatabaseManager orderLog = ObjectBoxDatabaseManager.getInstance(context);
		for (OrderLogEntity entry : orderLog.getOrdersToCheckXML102(user.DriverNumber, user.VehicleId)) {
			String reply = call("/json/checkxml102", "CheckXML102Result", "xml102id", String.valueOf(entry.XML102Id));
			if (reply == null)
				return;
			XML102ResultItem result = gson.fromJson(reply, XML102ResultItem.class);
			entry.checkCounter++;
			if (result.Status >= 2 || result.Status < 0) {
				entry.status = result.Status;
				entry.errorMessage = result.ErrorMessage == null ? "" : result.ErrorMessage;
			}
			orderLog.putOrderLog(entry);
		}
		BaseActivity.myBaseClassHandler.sendEmptyMessage(0);
	}

	/** One table of the push data: create each item, then drop the ones the service no longer sends. */
	private <T> void table(JSONObject data, String key, Class<T[]> type, Consumer<T> create, Consumer<List<T>> retract, Runnable deleteAll) {
		List<T> items = data.has(key) ? Arrays.asList(gson.fromJson(data.optString(key), type)) : new ArrayList<>();
		if (items.isEmpty()) {
			deleteAll.run();
			return;
		}
		for (T item : items)
			create.accept(item);
		retract.accept(items);
	}

	private void getPushData() throws Exception {
		String reply = call("/json/getpushdata", "GetPushDataResult");
		if (reply == null)
			return;
		JSONObject data = new JSONObject(reply);
		if (!data.optBoolean("bValidUser", true)) {
			throwOut();
			return;
		}
		String truck = user.VehicleId, owner = user.CustomerNumber;
		table(data, "Kund", KundItem[].class, db::createCustomer, db::deleteRetractedCustomers, () -> db.deleteAllCustomer(truck, owner));
		table(data, "Littera", LitteraItem[].class, db::createLittera, db::deleteRetractedLittera, () -> db.deleteAllLittera(truck, owner));
		table(data, "KundRef", KundRefItem[].class, db::createKundRef, db::deleteRetractedKundRefs, () -> db.deleteAllKundRefs(truck, owner));
		table(data, "Utrustning", UtrItem[].class, db::createUtrustning, db::deleteRetractedUtrustnings, () -> db.deleteAllUtrustnings(truck, owner));
		table(data, "MatPlats", MatPlatsItem[].class, db::createMatPlats, db::deleteRetractedMatPlats, () -> db.deleteAllMatPlats(truck, owner));
		table(data, "MatPlatsGodsk", MatPlatsGodskItem[].class, db::createMatPlatsGodsKod, db::deleteRetractedMatPlatsGodsKod, () -> db.deleteAllMatPlatsGodsKod(truck, owner));
		table(data, "Fraktion", FraktionItem[].class, db::createFraktion, db::deleteRetractedFraktion, () -> db.deleteAllFraktion(truck, owner));
		table(data, "KundArbPl", KundArbPlItem[].class, db::createKundArbPl, db::deleteRetractedKundArbPl, () -> db.deleteAllKundArbPl(truck, owner));
		table(data, "Ctip", CtipItem[].class, db::createCTip, db::deleteRetractedCTip, () -> db.deleteAllCTip(truck, owner));
		table(data, "CtipFraktion", CTipFraktionItem[].class, db::createCTipFraktion, db::deleteRetractedCTipFraktion, () -> db.deleteAllCTipFraktion(truck, owner));
		table(data, "Orsak", OrsakItem[].class, db::createOrsak, db::deleteRetractedOrsak, () -> db.deleteAllOrsak(truck, owner));
		table(data, "Godskod", GodskodItem[].class, db::createGodskod, db::deleteRetractedGodskoder, () -> db.deleteAllGodskoderForVehicle(truck, owner));
		table(data, "EnhetsKat", EnhetsKatItem[].class, db::createEnhetsKategori, db::deleteRetractedEnhetsKategori, () -> db.deleteAllEnhetsKategori(truck, owner));
		db.deleteAllKreditkoder();
		table(data, "Kreditkod", KreditkodItem[].class, db::createKreditkod, items -> { }, () -> { });
	}

	private void getReplenishmentTypes() {
		List<ReplenishmentType> types = valid(list(call("/json/getreplenishmenttypes", "GetReplenishmentTypesResult"), new TypeToken<List<ReplenishmentType>>() {}.getType()), item -> item.bValidUser);
		if (types == null)
			return;
		if (types.isEmpty()) {
			db.deleteReplenishments(user.VehicleId, user.CustomerNumber);
			return;
		}
		for (ReplenishmentType type : types)
			db.createReplenishment(type);
		db.deleteRetractedReplenishments(types);
	}

	/** Chats of the vehicle; the messages of each chat that changed. */
	private void getMessages(boolean silent) {
		List<ChatItem> chats = valid(list(call("/json/getchats", "GetChatsResult"), new TypeToken<List<ChatItem>>() {}.getType()), item -> item.bValidUser);
		if (chats == null)
			return;
		List<String> chatPks = new ArrayList<>();
		for (ChatItem chat : chats) {
			chatPks.add(chat.ChatPk);
			// kept under this vehicle and owner, as the screens read them (a shared chat names no vehicle)
			chat.Vehicle = user.VehicleId;
			chat.Akare = user.CustomerNumber;
			db.createChat(chat);
		}
		db.deleteRetractedChats(chatPks, user.VehicleId, user.CustomerNumber);
		boolean newMessages = false;
		List<ChatItem> changed = db.updateChats(user.VehicleId, user.CustomerNumber);
		for (ChatItem chat : changed == null ? new ArrayList<ChatItem>() : changed) {
			List<ChatMsgItem> messages = list(call("/json/getchatmsgs", "GetChatMsgsResult", "chatPK", chat.ChatPk), new TypeToken<List<ChatMsgItem>>() {}.getType());
			if (messages == null)
				continue;
			ArrayList<String> msgPks = new ArrayList<>();
			for (ChatMsgItem message : messages) {
				msgPks.add(message.MsgPK);
				message.Vehicle = user.VehicleId;
				message.Akare = user.CustomerNumber;
				newMessages |= db.createChatMsg(message, false) && message.incomming == 1;
			}
			db.removeChatMessages(msgPks, chat.ChatPk, user.CustomerNumber, user.VehicleId);
		}
		broadcast("com.client.CHATT_UPDATE", null, null);
		if (!silent && newMessages)
			broadcast("com.client.MESSAGE_UPDATE", null, null);
	}

	private void getMobVersion() {
		String reply = call("/json/getmobversion", "GetMobVersionResult");
		if (reply != null && Integer.parseInt(reply) > LocusConfigTools.VersionCode())
			prefs.edit().putBoolean("UpdateApp", true).apply();
	}

	private void getLogSettings() {
		List<LogSettingItem> settings = list(call("/json/getlogsettings", "GetLogSettingsResult"), new TypeToken<List<LogSettingItem>>() {}.getType());
		if (settings == null)
			return;
		StringBuilder sb = new StringBuilder();
		for (LogSettingItem setting : settings)
			sb.append(':').append(setting.Tag).append('.').append(setting.Severity).append('.');
		Logger.logSettings = sb.toString();
	}

	/** Favourites changed on the service since the last time, stored as status -2 orders. */
	private void getFavorits() {
		String since = extras.getString("changeDateTime", "");
		String now = StringHelper.getInstance().GetTimeStamp();
		List<FavorderItem> favorits = valid(list(call("/json/getfavorits", "GetFavoritsResult", "objectVersion", extras.getString("objectVersion", ""), "changeDateTime", since),
				new TypeToken<List<FavorderItem>>() {}.getType()), item -> item.bValidUser);
		if (favorits == null)
			return;
		for (FavorderItem favorit : favorits) {
			db.deleteOrder(favorit.OrderNr, user.VehicleId);
			db.createOrder(favorit.OrderNr, 0, -2, user.VehicleId);
			SuperOrderItem head = gson.fromJson(favorit.FavorderSerializedJson, SuperOrderItem.class);
			head.OrderNr = favorit.OrderNr;
			head.OrderStatus = -2;
			db.updateOrder(head, user);
			List<RowItem> rows = list(favorit.RowsSerializedJson, new TypeToken<List<RowItem>>() {}.getType());
			if (rows != null)
				for (RowItem row : rows) {
					row.OrderNr = favorit.OrderNr;
					db.createOrderRow(row, user.VehicleId);
				}
			db.setLoadedOk(favorit.OrderNr, 1);
		}
		prefs.edit().putString("FavoritUpdated", now).apply();
		extras.putString("changeDateTime", now);
		if (!favorits.isEmpty())
			broadcast("com.client.ORDER_UPDATE", "UpdateView", "true");
	}

	/** The queued positions, and the fix handed in the extras when there is one. */
	private void sendPositions() {
		if (extras.containsKey("latitude")) {
			String position = "<POSITION><OENHET>" + user.VehicleId + "</OENHET><OTIMESTAMP>" + extras.get("timestamp") + "</OTIMESTAMP><OPOSLAT>"
					+ extras.get("latitude") + "</OPOSLAT><OPOSLON>" + extras.get("longitude") + "</OPOSLON><OPOSRIKT>" + extras.get("bearing")
					+ "</OPOSRIKT><OPOSHAST>" + extras.get("speed") + "</OPOSHAST></POSITION>";
			call("/json/insertposition", "InsertPositionResult", "xml", position);
		}
		Cursor c = db.fetchAllUpdates("t_order_ordernr = 'NewPosition'");
		try {
			while (c.moveToNext())
				if ("true".equals(call("/json/insertposition", "InsertPositionResult", "xml", c.getString(c.getColumnIndex("update_string")))))
					db.deleteUpdateRow(c.getInt(c.getColumnIndex("_id")));
		} finally {
			c.close();
		}
	}
}
