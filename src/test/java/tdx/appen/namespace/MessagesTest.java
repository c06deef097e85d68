package tdx.appen.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import entities.ChatItem;
import entities.ChatMsgItem;
import entities.TDXEditText;
import stubs.StubState;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetMessagesJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleManagerService;
import tdx.appen.namespace.data.DbAdapter;

/** Messages in the background, chat list, chat, pop-up, old-style message, queue place, unread count on the menu. */
public class MessagesTest extends AppTestBase {

    /** Every test starts from the seed: a fetch marks dispatch's messages read in the stand-in. */
    @Before
    public void freshStandIn() throws Exception {
        restartStub();
    }

    @Test
    public void theBackgroundFetchStoresTheVehiclesChatsAndTellsTheScreens() {
        login("1001", "abc");
        // the job login scheduled (NewMessage J), run now
        runJob(GetMessagesJob.class, ScheduleJobManager.getJobItems(GetMessagesJob.class).get(0).getExtras());

        assertEquals(Arrays.asList("301", "302"), chatKeys());
        assertEquals(2, db().getNrOfUnReadMessages("V12", "5000"));
        assertEquals(Arrays.asList("God morgon! Tre ordrar väntar.", "Ring Kalle innan du lossar."),
                texts(db().getMessagesForChat("301", "V12", "5000")));
        assertEquals(1, db().getMessagesForChat("302", "V12", "5000").size());
        assertTrue(sent("com.client.CHATT_UPDATE"));
        assertTrue(sent("com.client.MESSAGE_UPDATE"));
    }

    @Test
    public void theFetchTellsOfNewMessagesOnlyWhenNotSilentAndSomethingArrived() {
        login("1001", "abc");
        getMsg(true);
        assertEquals(2, db().getNrOfUnReadMessages("V12", "5000"));
        assertTrue(sent("com.client.CHATT_UPDATE"));
        assertFalse("silent", sent("com.client.MESSAGE_UPDATE"));

        shadowOf(app).clearBroadcastIntents();
        getMsg(false);
        assertTrue("the chat list is told even when nothing changed", sent("com.client.CHATT_UPDATE"));
        assertFalse("nothing new", sent("com.client.MESSAGE_UPDATE"));

        // dispatch writes in one chat and closes the other
        dispatchWrites("301", "Kör till hamnen", "2026-01-15 08:00:00");
        synchronized (stub.state()) { stub.state().chats.removeIf(c -> c.ChatPk.equals("302")); }
        shadowOf(app).clearBroadcastIntents();
        getMsg(false);
        assertTrue(sent("com.client.MESSAGE_UPDATE"));
        assertEquals(Arrays.asList("301"), chatKeys());
        assertEquals(0, db().getMessagesForChat("302", "V12", "5000").size());
        assertEquals(3, db().getNrOfUnReadMessages("V12", "5000"));
    }

    @Test
    public void theChatListShowsUnreadCountsSearchesAndStartsANewChat() {
        login("1001", "abc");
        getMsg(false);
        shadowOf(app).clearNextStartedActivities();
        DrawerTestActivity menu = start(DrawerTestActivity.class, new Intent(app, DrawerTestActivity.class));
        assertTrue(((TextView) menu.findViewById(R.id.btn_messages)).getText().toString().endsWith(" (2)"));
        click(menu, R.id.btn_messages);
        Intent opened = nextStarted();
        assertEquals(SelectChatActivity.class.getName(), opened.getComponent().getClassName());

        SelectChatActivity chats = start(SelectChatActivity.class, opened);
        ListView list = chats.findViewById(R.id.selectchatlistview);
        waitFor("chat list", () -> list.getAdapter().getCount() == 2);
        assertEquals("2 olästa meddelanden", unread(list, "301"));
        assertEquals("", unread(list, "302"));

        // search: what dispatch has written since shows up
        dispatchWrites("302", "Nytt schema i morgon", "2026-01-15 08:00:00");
        assertTrue(shadowOf(chats).clickMenuItem(R.id.menuSearchMessages));
        assertEquals("Söker efter meddelanden...", ShadowToast.getTextOfLatestToast());
        waitFor("search", () -> "1 oläst meddelande".equals(unread(list, "302")));

        // a new chat
        assertTrue(shadowOf(chats).clickMenuItem(R.id.menuCreateMessage));
        assertEquals(View.VISIBLE, chats.findViewById(R.id.MsgToTdx).getVisibility());
        type(chats, R.id.MsgToTdx, "Punktering vid Birsta");
        tapSendIcon(chats.findViewById(R.id.MsgToTdx));
        waitFor("sent", () -> "Meddelande skickat!".equals(ShadowToast.getTextOfLatestToast()));
        StubState.Chat created = stubChatWith("Punktering vid Birsta");
        assertEquals("V12", created.Vehicle);
        assertEquals("5000", created.Akare);
        assertEquals(View.GONE, chats.findViewById(R.id.MsgToTdx).getVisibility());
        waitFor("new chat in the list", () -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void aChatShowsItsMessagesAndSendsTheDriversMessage() {
        login("1001", "abc");
        getMsg(false);
        MsgActivity chat = openChat("301");
        ListView list = chat.findViewById(R.id.msglistview);
        waitFor("messages", () -> list.getAdapter().getCount() == 2);
        assertEquals("opened is read", 0, db().getNrOfUnReadMessages("V12", "5000"));

        type(chat, R.id.MsgToTdx, "Lossat hos Kalle");
        tapSendIcon(chat.findViewById(R.id.MsgToTdx));
        waitFor("sent", () -> "Meddelande skickat!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Lossat hos Kalle", ((ChatMsgItem) list.getAdapter().getItem(2)).text);
        JsonObject last = lastMessage("301");
        assertEquals("Lossat hos Kalle", last.get("text").getAsString());
        assertEquals("Anna Andersson", last.get("NickName").getAsString());
        assertEquals(0, last.get("incomming").getAsInt());

        // the layout's field takes the wrap and slash settings
        TDXEditText field = chat.findViewById(R.id.MsgToTdx);
        field.SetWrapFilter(6);
        field.ignoreKeyCodeSlash(true);
        field.setText("Lossat/hos");
        assertEquals("Lossat\n hos", field.getText().toString());
    }

    @Test
    public void aMessageIntoAChatTheServiceNoLongerHasGoesOnInTheNewChatItsReplyNames() {
        login("1001", "abc");
        getMsg(false);
        MsgActivity chat = openChat("301");
        synchronized (stub.state()) { stub.state().chats.removeIf(c -> c.ChatPk.equals("301")); }

        for (String text : new String[] {"Första", "Andra"}) {
            ShadowToast.reset();
            type(chat, R.id.MsgToTdx, text);
            tapSendIcon(chat.findViewById(R.id.MsgToTdx));
            waitFor("sent " + text, () -> "Meddelande skickat!".equals(ShadowToast.getTextOfLatestToast()));
        }
        StubState.Chat created = stubChatWith("Första");
        assertEquals(Arrays.asList("Första", "Andra"), stubTexts(created));
        assertEquals(2, stub.state().chats.size());
    }

    @Test
    public void sendingReportsAnEmptyTextAndARefusal() {
        login("1001", "abc");
        getMsg(false);
        MsgActivity chat = openChat("301");
        ListView list = chat.findViewById(R.id.msglistview);
        waitFor("messages", () -> list.getAdapter().getCount() == 2);
        tapSendIcon(chat.findViewById(R.id.MsgToTdx));
        assertEquals("Skriv ett meddelande...", ShadowToast.getTextOfLatestToast());

        stub.state().users.get(0).SessionId = "another device";
        type(chat, R.id.MsgToTdx, "Hallå?");
        tapSendIcon(chat.findViewById(R.id.MsgToTdx));
        waitFor("refused", () -> ShadowToast.getTextOfLatestToast().startsWith("Det gick inte att skicka meddelande!"));
        assertEquals(2, list.getAdapter().getCount());

        SelectChatActivity chats = start(SelectChatActivity.class, new Intent(app, SelectChatActivity.class));
        shadowOf(chats).clickMenuItem(R.id.menuCreateMessage);
        tapSendIcon(chats.findViewById(R.id.MsgToTdx));
        assertEquals("Skriv ett meddelande...", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(chats, R.id.MsgToTdx, "Ny chatt?");
        tapSendIcon(chats.findViewById(R.id.MsgToTdx));
        waitFor("refused", () -> "Det gick inte att skicka meddelande!\nFörsök igen senare.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, stub.state().chats.size());
    }

    @Test
    public void thePopUpShowsUnreadMessagesOnAnyScreenAndSendsTheAnswer() {
        login("1001", "abc");
        start(DrawerTestActivity.class, new Intent(app, DrawerTestActivity.class));
        getMsg(false);
        Dialog popUp = popUp();
        assertEquals("2 olästa meddelanden", text(popUp, R.id.chatmsgnrofmsgs));
        assertEquals("Trafik:", text(popUp, R.id.chatmsgfrom));
        assertEquals("God morgon! Tre ordrar väntar.", text(popUp, R.id.chatmsgtext));

        popUp.findViewById(R.id.customNext).performClick();
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next.isShowing());
        assertEquals("Ring Kalle innan du lossar.", text(next, R.id.chatmsgtext));
        assertEquals(1, db().getNrOfUnReadMessages("V12", "5000"));

        ((TextView) next.findViewById(R.id.MsgToTdx2)).setText("Ska göra det");
        tapSendIcon(next.findViewById(R.id.MsgToTdx2));
        waitFor("the answer", () -> !next.isShowing());
        assertEquals("Ska göra det", lastMessage("301").get("text").getAsString());
        assertEquals(0, db().getNrOfUnReadMessages("V12", "5000"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePopUpsAnswerIntoAChatTheServiceDroppedMovesTheChatToItsNewKey() {
        login("1001", "abc");
        start(DrawerTestActivity.class, new Intent(app, DrawerTestActivity.class));
        getMsg(false);
        Dialog popUp = popUp();
        synchronized (stub.state()) { stub.state().chats.removeIf(c -> c.ChatPk.equals("301")); }

        // hold the scheduler, so the fetch the answer schedules cannot tidy up first
        CountDownLatch hold = new CountDownLatch(1);
        new Handler(ScheduleManagerService.getLooper()).post(() -> {
            try { hold.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        });
        try {
            ((TextView) popUp.findViewById(R.id.MsgToTdx2)).setText("Vilken chatt?");
            tapSendIcon(popUp.findViewById(R.id.MsgToTdx2));
            waitFor("the answer", () -> !popUp.isShowing());
            String newKey = stubChatWith("Vilken chatt?").ChatPk;
            assertEquals(Arrays.asList(newKey, "302"), chatKeys());
            assertEquals("the old chat's messages are dropped", 0, db().getNrOfUnReadMessages("V12", "5000"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            hold.countDown();
        }
    }

    @Test
    public void anOldStyleMessageReachesTheServiceInThreeParts() {
        stub.state().users.get(0).NewMessage = "N";
        login("1001", "abc");
        assertTrue("no chat polling", ScheduleJobManager.getJobItems(GetMessagesJob.class).isEmpty());
        shadowOf(app).clearNextStartedActivities();
        DrawerTestActivity menu = start(DrawerTestActivity.class, new Intent(app, DrawerTestActivity.class));
        click(menu, R.id.btn_messages);
        Intent opened = nextStarted();
        assertEquals(OldMsgActivity.class.getName(), opened.getComponent().getClassName());

        OldMsgActivity old = start(OldMsgActivity.class, opened);
        String a = "A".repeat(50), b = "B".repeat(50), c = "C".repeat(50), rest = "DDDDD";
        type(old, R.id.MsgToTdx, a + b + c + rest);
        tapSendIcon(old.findViewById(R.id.MsgToTdx));
        waitFor("sent", () -> "Meddelande skickat!".equals(ShadowToast.getTextOfLatestToast()));
        StubState.Received received = stub.state().messages.get(0);
        assertEquals("insertxml", received.call);
        String xml = received.data.get("xml");
        assertTrue(xml, xml.contains("<OSTATUS>70</OSTATUS><OENHET>V12</OENHET><OFORARE>1001</OFORARE>"));
        assertTrue(xml, xml.contains("<OKOMM1>" + a + "</OKOMM1><OKOMM2>" + b + "</OKOMM2><OKOMM3>" + c + "</OKOMM3>"));
        assertEquals(1, ((ListView) old.findViewById(R.id.msglistview)).getAdapter().getCount());
    }

    @Test
    public void theQueueDialogShowsThePlaceTheServiceComputed() {
        login("1001", "abc");
        DrawerTestActivity menu = start(DrawerTestActivity.class, new Intent(app, DrawerTestActivity.class));
        click(menu, R.id.btn_queue);
        assertEquals("Plats: 2 i kategori Lastväxlare\nPlats: 3 i grupp Hamnen\nI kö sedan: 2026-01-15 06:40", queueDialog());
    }

    @Test
    public void theQueueDialogTellsWhyThereIsNoPlace() {
        login("1001", "abc");
        DrawerTestActivity menu = start(DrawerTestActivity.class, new Intent(app, DrawerTestActivity.class));
        synchronized (stub.state()) { stub.state().queue.removeIf(q -> q.Vehicle.equals("V12")); }
        click(menu, R.id.btn_queue);
        assertEquals("Fordonet V12 står inte i någon kö", queueDialog());

        System.setProperty("tdx.service.url", "https://127.0.0.1:1/MobileAndroid/AndroidService.svc");
        try {
            click(menu, R.id.btn_queue);
            assertEquals("Det gick inte att hämta köplats just nu. Försök igen senare.", queueDialog());
        } finally {
            System.setProperty("tdx.service.url", stub.baseUrl());
        }

        stub.state().users.get(0).SessionId = "another device";
        click(menu, R.id.btn_queue);
        assertEquals("Ogiltig session, logga in igen", queueDialog());
        waitFor("thrown out", () -> !prefs.getBoolean("Inloggad", true));
    }

    @Test
    public void theOldMainMenuCountsUnreadMessagesAndShowsTheQueuePlace() {
        login("1001", "abc");
        getMsg(false);
        MenuActivity menu = start(MenuActivity.class, new Intent(app, MenuActivity.class));
        assertTrue(Arrays.asList(menu.filenames).contains("Meddelande (2)"));

        dispatchWrites("301", "Kör till hamnen", "2026-01-15 08:00:00");
        getMsg(false);
        waitFor("count", () -> Arrays.asList(menu.filenames).contains("Meddelande (3)"));

        android.widget.GridView grid = menu.findViewById(R.id.gridview);
        grid.performItemClick(null, Arrays.asList(menu.filenames).indexOf("Visa köplats"), 0);
        assertEquals("Plats: 2 i kategori Lastväxlare\nPlats: 3 i grupp Hamnen\nI kö sedan: 2026-01-15 06:40", queueDialog());
    }

    // ---------------------------------------------------------------- helpers

    private void getMsg(boolean silent) {
        Bundle extras = new Bundle();
        extras.putString("funktion", "GetMsg");
        extras.putBoolean("silent", silent);
        runJob(GetMessagesJob.class, extras);
    }

    private DbAdapter db() {
        return DbAdapter.getInstance(app);
    }

    private List<String> chatKeys() {
        List<String> keys = new ArrayList<>();
        for (ChatItem c : db().getAvailableChats("V12", "5000"))
            keys.add(c.ChatPk);
        return keys;
    }

    private static List<String> texts(List<ChatMsgItem> messages) {
        List<String> r = new ArrayList<>();
        for (ChatMsgItem m : messages)
            r.add(m.text);
        return r;
    }

    private boolean sent(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (action.equals(i.getAction()) && app.getPackageName().equals(i.getPackage()))
                return true;
        return false;
    }

    /** Dispatch writes a new message to the driver in one of the stand-in's chats. */
    private void dispatchWrites(String chatPk, String text, String time) {
        synchronized (stub.state()) {
            for (StubState.Chat c : stub.state().chats)
                if (c.ChatPk.equals(chatPk)) {
                    JsonObject m = new JsonObject();
                    m.addProperty("MsgPK", String.valueOf(stub.state().nextId++));
                    m.addProperty("text", text);
                    m.addProperty("TimeStamp", time);
                    m.addProperty("NickName", "Trafik");
                    m.addProperty("incomming", 1);
                    m.addProperty("unread", 1);
                    c.messages.add(m);
                }
        }
    }

    private StubState.Chat stubChatWith(String text) {
        synchronized (stub.state()) {
            for (StubState.Chat c : stub.state().chats)
                if (stubTexts(c).contains(text))
                    return c;
        }
        throw new AssertionError("no chat in the stand-in holds " + text);
    }

    private static List<String> stubTexts(StubState.Chat c) {
        List<String> r = new ArrayList<>();
        for (JsonObject m : c.messages)
            r.add(m.get("text").getAsString());
        return r;
    }

    private JsonObject lastMessage(String chatPk) {
        synchronized (stub.state()) {
            for (StubState.Chat c : stub.state().chats)
                if (c.ChatPk.equals(chatPk))
                    return c.messages.get(c.messages.size() - 1);
        }
        throw new AssertionError("no chat " + chatPk);
    }

    /** The chat's unread label in the list ("" when hidden), null while the chat is not listed. */
    private static String unread(ListView list, String chatPk) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (chatPk.equals(((ChatItem) adapter.getItem(i)).ChatPk)) {
                TextView label = adapter.getView(i, null, list).findViewById(R.id.chatnrofundread);
                return label.getVisibility() == View.GONE ? "" : label.getText().toString();
            }
        return null;
    }

    /** From the chat list, as the driver opens a chat. */
    private MsgActivity openChat(String chatPk) {
        SelectChatActivity chats = start(SelectChatActivity.class, new Intent(app, SelectChatActivity.class));
        ListView list = chats.findViewById(R.id.selectchatlistview);
        waitFor("chat list", () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (chatPk.equals(((ChatItem) list.getAdapter().getItem(i)).ChatPk))
                list.performItemClick(null, i, i);
        Intent opened = nextStarted();
        while (opened != null && !opened.getComponent().getClassName().equals(MsgActivity.class.getName()))
            opened = nextStarted();
        return start(MsgActivity.class, opened);
    }

    /** A tap on the send icon, the field's right drawable. */
    private static void tapSendIcon(View field) {
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getRight(), 1, 0);
        field.dispatchTouchEvent(up);
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pop-up comes 2 s after the news of new messages. */
    private static Dialog popUp() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing() && d.findViewById(R.id.chatmsgtext) != null);
        return d;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The "Köstatus" dialog's text, once the fetch is done; then it is closed. */
    private static String queueDialog() {
        waitFor("queue dialog", () -> shownQueueDialog() != null);
        Dialog d = shownQueueDialog();
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.dismiss();
        return message;
    }

    private static Dialog shownQueueDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing())
                return d;
        return null;
    }
}
