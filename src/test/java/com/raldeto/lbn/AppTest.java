package com.raldeto.lbn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.concurrent.locks.LockSupport;

import lbnstubs.LbnWebService;
import lbnstubs.PlacesService;
import lbnstubs.SmtpReceiver;
import lbnstubs.TwitterService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the replacements in stubs/servers and drives screens as a user does. TLS stays with the
 * JDK's provider on both ends, which the web service replacement's HTTPS server needs.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    @BeforeClass
    public static void startWebService() throws IOException {
        try {
            LbnWebService.start(8080);
            SmtpReceiver.start(587);
            PlacesService.start(8081, "stubs/servers/places.txt");
            TwitterService.start(8082, "stubs/servers/twitter.txt");
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        }
    }

    /** Posts form fields to the web service replacement, as the app's screens do. */
    static String post(String name, String... fields) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) new URL("https://localhost:8080/LBNWebService/api/" + name).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    static PausedExecutorService background;

    /** Background work waits until the screen has drawn its first frames, as on a phone. */
    @Before
    public void holdBackgroundWork() {
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Lets the screens draw, then runs waiting background work or gives a thread time, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            if (background.runAll() == 0)
                LockSupport.parkNanos(100_000_000);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the activity to start another one and returns that intent. */
    static Intent nextStarted(Activity activity) {
        List<Intent> started = new ArrayList<>();
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null)
                started.add(next);
            return !started.isEmpty();
        });
        return started.get(0);
    }

    /** Opens the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = nextStarted(from);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return open(next);
    }

    static String toast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(AdapterView<?> view, int position) {
        ShadowToast.reset();
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        View row = adapter.getView(position, null, view);
        view.performItemClick(row, position, adapter.getItemId(position));
    }

    /** Runs the steps with network calls on the main thread refused, as Android refuses them. */
    static <T> T refusingNetworkOnMainThread(Supplier<T> steps) {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (Looper.getMainLooper().isCurrentThread())
                    throw new NetworkOnMainThreadException();
                return direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            return steps.get();
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    static void menu(Activity activity, int id) {
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(id);
    }
}
