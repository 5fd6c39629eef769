/*
 * Covers the help screen and the push messaging service. The help text's first link must show the
 * admin address and open it in a VIEW intent, and pressing back must lead to the home screen. The
 * service is called directly with a new token and with two messages. The checks are that the token
 * reaches both the stored preferences and the chat SDK, and that only the message from the chat
 * source posts a notification.
 */
package com.welbelix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.RemoteMessage;
import com.welbelix.feedback.activities.Dashboard_New;
import com.welbelix.feedback.activities.Help;
import com.welbelix.feedback.services.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HelpAndPushTest extends AppTestSupport {

    @Test
    public void helpLinkOpensTheAdminAddressAndBackGoesHome() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        TextView text = help.findViewById(R.id.create_survey);
        Spanned spanned = (Spanned) text.getText();
        // Collects every clickable span over the whole text; the first one is the link under test.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals("https://admin.example/feedback",
                spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        // Invokes the span's handler as a tap would, which should start the VIEW intent read next.
        links[0].onClick(text);
        Intent view = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://admin.example/feedback", view.getDataString());

        // Back must start the home screen, which follow() then expects.
        help.onBackPressed();
        follow(help, Dashboard_New.class);
    }

    @Test
    public void newTokenIsStoredAndHandedToChat() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("t1");
        assertEquals("t1", prefs().getString("fcm_token"));
        // The same token must also be registered with the chat SDK.
        assertEquals("t1", Freshchat.getInstance(service).getPushRegistrationToken());
    }

    @Test
    public void onlyChatMessagesAreHandedOn() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A message whose source isn't the chat service must post nothing.
        service.onMessageReceived(new RemoteMessage(Map.of("source", "other", "body", "sale")));
        assertEquals(0, shadowOf(manager).size());
        service.onMessageReceived(new RemoteMessage(Map.of("source", "freshchat", "body", "hello")));
        assertEquals(1, shadowOf(manager).size());
        // The posted notification's text is the message body.
        assertEquals("hello", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
    }
}
