/*
 * Tests the chat and complaints screens for the user of mobile "0977777777": a sent message and
 * the server's reply, refusal of blank text, a send refused by the server leaving the box usable,
 * a single greeting in an empty conversation, a cap on retries after empty replies, and a
 * logged-out user being turned away. Both screens use the same view ids, so the helpers take any
 * Activity and the name of the server table that screen writes to.
 */
package com.valsarel.sequoiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.activity.ChatActivity;
import com.valsarel.sequoiaapp.activity.OpenComplaintsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

import java.time.Duration;

public class SupportTest extends AppTest {

    /**
     * Shown as the only row of an empty conversation; it must disappear once the conversation has
     * messages.
     */
    private static final String GREETING = "أهلا بك في الدعم التقني لمستخدمي سيكويا , تفضل بطرح أي استفسار و نحن جاهزون للرد بأسرع وقت , أهلا بك.  ";

    private <T extends Activity> T open(Class<T> screen) throws Exception {
        logIn("0977777777");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (screen == ChatActivity.class) {
            intent.putExtra("title", "الدردشة");
        }
        T a = start(screen, intent);
        // A screen counts as open once its loading view is GONE; one poll then lets its first
        // delayed work run.
        waitFor(() -> a.findViewById(R.id.init_loading).getVisibility() == View.GONE);
        poll();
        return a;
    }

    private static void poll() {
        // Advances the main looper's clock by 5 seconds and then 300 ms, so delayed tasks due in
        // that time run, including tasks the first step posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.edittext_chatbox)).setText(text);
        a.findViewById(R.id.button_chatbox_send).performClick();
    }

    /** The message row showing text, and whether it is the user's own row (no sender name). */
    private static boolean own(View root, String text) {
        View body = findByText(root, text);
        assertNotNull(text, body);
        // The user's own rows have no sender-name view next to the text; the other side's rows do.
        return ((View) body.getParent()).findViewById(R.id.text_message_name) == null;
    }

    private void sendAndSeeTheReply(Activity a, String table, String text, String reply) {
        View list = a.findViewById(R.id.reyclerview_message_list);
        assertNotNull(findByText(list, GREETING));
        int before = server.table(table).size();
        send(a, text);
        // The table grows by two, the user's message and the server's reply, with the user's
        // message at the old size's index.
        waitFor(() -> server.table(table).size() == before + 2);
        assertEquals(text, server.table(table).get(before).getAsJsonObject().get("message").getAsString());
        // Each check polls first, since the reply appears in the list only on a later load.
        waitFor(() -> {
            poll();
            return findByText(list, reply) != null;
        });
        assertTrue(own(list, text));
        assertTrue(!own(list, reply));
        assertNull(findByText(list, GREETING));
    }

    private void emptyIsRefused(Activity a, String table) {
        int before = server.table(table).size();
        send(a, "   ");
        // Text of only spaces counts as empty: a toast, and even 300 ms later nothing reaches the
        // table.
        assertEquals("أدخل الرسالة من فضلك ..", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(before, server.table(table).size());
    }

    @Test
    public void chatMessageAndTheServersReply() throws Exception {
        sendAndSeeTheReply(open(ChatActivity.class), "messages", "أين وصل طلبي ؟",
                "أهلاً بك , وصلتنا رسالتك و سيرد عليك فريق الدعم في سيكويا بأسرع وقت .");
    }

    @Test
    public void emptyChatMessageIsRefused() throws Exception {
        emptyIsRefused(open(ChatActivity.class), "messages");
    }

    @Test
    public void complaintAndTheServersReply() throws Exception {
        sendAndSeeTheReply(open(OpenComplaintsActivity.class), "complaints", "وصلني الطلب ناقصاً",
                "تم تسجيل شكواك لدى إدارة سيكويا , سنتابعها و نرد عليك في أقرب وقت .");
    }

    @Test
    public void emptyComplaintIsRefusedAndARefusedSendLeavesTheBoxUsable() throws Exception {
        OpenComplaintsActivity a = open(OpenComplaintsActivity.class);
        emptyIsRefused(a, "complaints");
        // A changed reset_token makes the server refuse the stored session, so the send fails; the
        // box must be enabled again and no complaint stored.
        server.find("users", "7").addProperty("reset_token", "changed");
        send(a, "شكوى");
        waitFor(() -> a.findViewById(R.id.edittext_chatbox).isEnabled());
        assertEquals(0, server.table("complaints").size());
    }

    @Test
    public void anEmptyConversationShowsOneGreetingThroughThePolls() throws Exception {
        for (Class<? extends Activity> screen : new Class[]{ChatActivity.class, OpenComplaintsActivity.class}) {
            Activity a = open(screen);
            poll();
            // Two more polls must not add a second greeting row.
            poll();
            assertEquals(1, ((RecyclerView) a.findViewById(R.id.reyclerview_message_list)).getAdapter().getItemCount());
        }
    }

    @Test
    public void emptyRepliesAreRetriedAFewTimesOnly() throws Exception {
        // With messages_of_user answered by an empty body, about a hundred rounds of 15 ms must
        // give fewer than 30 requests in total.
        server.first("POST", "message/messages_of_user", r -> new MockResponse().setBody(""));
        logIn("0977777777");
        start(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class));
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
        assertTrue(server.requests() < 30);
    }

    @Test
    public void aRefusedChatMessageLeavesTheBoxUsable() throws Exception {
        ChatActivity a = open(ChatActivity.class);
        int before = server.table("messages").size();
        server.find("users", "7").addProperty("reset_token", "changed");
        send(a, "رسالة");
        waitFor(() -> a.findViewById(R.id.edittext_chatbox).isEnabled());
        assertTrue(a.findViewById(R.id.button_chatbox_send).isEnabled());
        assertEquals(before, server.table("messages").size());
    }

    @Test
    public void theChatAsksALoggedOutUserToLogIn() {
        // No user is logged in: the screen must finish at once, and even after 300 ms no request
        // reaches the server.
        ChatActivity a = start(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class));
        assertTrue(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, server.requests());
    }
}
