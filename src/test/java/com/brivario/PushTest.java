/*
 * Exercises push handling through the entry points the push SDK uses. Classes named in the
 * manifest's meta-data are built by reflection and then called. A clicked push starts the activity
 * and reports its id and actions to native code once native is loaded. The notification factory
 * turns push bundles into notifications, fetching images over HTTP. Queued server requests go out
 * only when a network and a reachable server are both present. The last test checks which service
 * the manifest sends messaging events to, and that a new token triggers no callbacks.
 */
package com.brivario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.brivario.libs.AndroidFirebaseInstanceIdService;
import com.brivario.pushnotification.PushwooshUserIdSetter;
import com.brivario.utils.AndroidCppLoadedInfo;
import com.pushwoosh.internal.network.PushServer;
import com.pushwoosh.notification.NotificationFactory;
import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import eu.ganymede.pokerhd.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

public class PushTest extends QtSide {
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Plays the push SDK: creates the class the manifest's meta-data names, handing it the app context. */
    private static Object fromManifest(String key) throws Exception {
        // Both base classes get the app context before any class from the manifest is created.
        NotificationServiceExtension.setApplicationContext(app());
        NotificationFactory.setApplicationContext(app());
        // The meta-data value is a class name, which is instantiated through its no-argument
        // constructor.
        String name = app().getPackageManager().getApplicationInfo(app().getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        return Class.forName(name).getDeclaredConstructor().newInstance();
    }

    private static void click(Bundle push) throws Exception {
        Object extension = fromManifest("com.pushwoosh.notification_service_extension");
        // Reflection finds startActivityForPushMessage on the base class, and setAccessible lets
        // this test call it the way the SDK does.
        Method start = NotificationServiceExtension.class.getDeclaredMethod("startActivityForPushMessage", PushMessage.class);
        start.setAccessible(true);
        start.invoke(extension, new PushMessage(push));
    }

    private static Bundle push(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Arguments alternate key, value, key, value; an odd count would fail when reading i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }

    @Test
    public void clickedPushOpensTheAppThenSendsItsIdAndActions() throws Exception {
        // customData is JSON whose push_id and actions the click forwards. An action may be a
        // string or an object.
        click(push("customData", "{\"push_id\":\"p7\",\"actions\":[\"OPEN_SHOP\",{\"id\":\"X\"}]}"));
        assertEquals(AndroidPokerQtActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Nothing reaches native code yet, because native has not reported itself loaded.
        assertTrue(calls.isEmpty());

        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        // Loading releases the held calls in order: the push id first, then each action, with the
        // object action sent as its JSON text.
        assertEquals(Arrays.asList("pushClicked:p7", "pushAction:OPEN_SHOP", "pushAction:{\"id\":\"X\"}"), calls);
        click(push("customData", "{\"push_id\":7}"));
        // A numeric push_id arrives as its text, "7". Native is already loaded here, so the call
        // is delivered at once.
        assertEquals("pushClicked:7", calls.get(3));
    }

    @Test
    public void badOrMissingCustomDataGivesANullId() throws Exception {
        AndroidCppLoadedInfo.nativeCallSetIsCppLoaded();
        click(push("customData", "not json"));
        click(push());
        // Invalid JSON and a bundle with no customData both report a null id, and the invalid JSON
        // is also logged to Crashlytics.
        assertEquals(Arrays.asList("pushClicked:null", "pushClicked:null"), calls);
        assertEquals("log PushNotification, customData is not valid json", ShadowLog.getLogsForTag("Crashlytics").get(0).msg);
    }

    @Test
    public void factoryBuildsTheNotificationFromThePush() throws Exception {
        NotificationFactory factory = (NotificationFactory) fromManifest("com.pushwoosh.notification_factory");
        // HTML tags are stripped from the header and message to give the title and text. The
        // colour string becomes ARGB, so #FF8800 gives 0xFFFF8800. The vibration and sound entries
        // become the notification's default flags.
        Notification notification = factory.onGenerateNotification(new PushMessage(push("header", "<b>Sale</b>", "message", "Chips <i>half</i> price",
                "ticker", "Sale!", "iconBackgroundColor", "#FF8800", "vibration", "true", "sound", "default")));

        assertEquals("Sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Chips half price", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Chips half price", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Sale!", notification.tickerText.toString());
        assertEquals(R.mipmap.notification_icon, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertEquals(0xFFFF8800, notification.color);
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND, notification.defaults);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void factoryFetchesTheBigPictureAndLargeIconFromTheirAddresses() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 picks any free loopback port, and the handler serves the same PNG for every path.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        // The URL uses the port the server actually bound.
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/sale.png";
        NotificationFactory factory = (NotificationFactory) fromManifest("com.pushwoosh.notification_factory");
        Notification notification = factory.onGenerateNotification(new PushMessage(push("header", "Sale", "message", "Now", "bigPictureUrl", url, "largeIconUrl", url)));
        // The server stops as soon as the factory returns, so both images must have been fetched
        // inside onGenerateNotification.
        server.stop(0);

        // A big picture switches the notification to the big-picture template.
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(64, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        Bitmap largeIcon = notification.getLargeIcon().getBitmap();
        // The ratio comes from the 64x32 image. The icon may be scaled, but it must keep 2:1.
        assertEquals("the served 2:1 picture", 2 * largeIcon.getHeight(), largeIcon.getWidth());
        // With no iconBackgroundColor, vibration or sound in the push, the colour and defaults
        // stay at their plain values.
        assertEquals(Notification.COLOR_DEFAULT, notification.color);
        assertEquals(0, notification.defaults);
    }

    @Test
    public void queuedPushRequestsAreSentOnceTheNetworkAndServerAreBack() {
        NetworkInfo connected = connectedNetwork();
        // With the server unreachable, storing a user id is expected to leave two entries in
        // com.pushwoosh.a.y.d().a().
        PushServer.setReachable(false);
        PushwooshUserIdSetter.storeLastUserId(42);
        assertEquals(2, com.pushwoosh.a.y.d().a().size());

        // The network comes back while the server is still down, so nothing can be sent yet.
        connectivityChanges(connected);
        PushServer.setReachable(true);
        // Now the server is back but there is no network, so both requests stay held and the
        // server has received nothing.
        connectivityChanges(null);
        assertEquals(2, com.pushwoosh.a.y.d().a().size());
        assertTrue(PushServer.received().isEmpty());

        // With both back, this broadcast sends the requests in order: the user id first, then the
        // LastUserId tag.
        connectivityChanges(connected);
        assertEquals("[setUserId {userId=42}, setTags {LastUserId=42}]", PushServer.received().toString());
        assertTrue(com.pushwoosh.a.y.d().a().isEmpty());
    }

    @Test
    public void newPushTokenIsIgnoredByTheManifestsMessagingService() {
        Intent messagingEvent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName());
        // The first service matching the messaging-event intent must be
        // AndroidFirebaseInstanceIdService.
        assertEquals(AndroidFirebaseInstanceIdService.class.getName(),
                app().getPackageManager().queryIntentServices(messagingEvent, 0).get(0).serviceInfo.name);

        // A new token reaches neither native code nor the push server.
        Robolectric.setupService(AndroidFirebaseInstanceIdService.class).onNewToken("token-1");
        assertEquals(Collections.emptyList(), calls);
        assertTrue(PushServer.received().isEmpty());
    }
}
