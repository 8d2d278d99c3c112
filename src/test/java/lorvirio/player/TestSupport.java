package lorvirio.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.util.DatabaseHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: a clean database, a stored profile, and waiting on the main looper. */
final class TestSupport {

    private TestSupport() {
    }

    /** Static state outlives a test in Robolectric's sandbox: start each test from nothing. */
    static void reset() {
        DatabaseHelper.instance = null;
        d.b.b.a.a.a0.a.fill = false;
    }

    static int addProfile(String name, int port, String username, String password) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("ip_address", "127.0.0.1");
        values.put("port_number", String.valueOf(port));
        values.put("stream_port_number", "8001");
        // Login is turned on only when a username is given; the password is stored as it is.
        values.put("use_login", username != null ? 1 : 0);
        values.put("username", username);
        values.put("password", password);
        // The returned row id is -1 when the insert fails.
        return (int) DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert("profiles", null, values);
    }

    static void prefs(String key, String value) {
        // commit rather than apply, so the value is written before an activity that starts next
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, value).commit();
    }

    /** Runs the main looper, with real time passing for Volley's threads, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The wait gives up after 10 s of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more, so a success at the last moment still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
