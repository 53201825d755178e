/*
 * Robolectric tests for the auth classes. They check parcel round trips of the config, entry and
 * connect-request records, and ConfigManager's rule of keeping the higher level. They also cover
 * AuthRequest.Builder's scope merging and default account, and ConnectFlow's success, failure and
 * one-time fallback reporting through a stubbed ServiceClient.
 */
package app.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    /**
     * Serializes one record to raw bytes, using a fresh Parcel on each call, so two calls compare
     * whole encodings.
     */
    private static byte[] bytes(Parcelable record) {
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        return parcel.marshall();
    }

    // Read back through CREATOR and written again, every field must give the same bytes.
    private static void assertRoundTrip(Parcelable record, Parcelable.Creator creator) {
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        // Rewinds to the start so that createFromParcel reads from the first written field.
        parcel.setDataPosition(0);
        Parcelable copy = (Parcelable) creator.createFromParcel(parcel);
        assertEquals(record.getClass(), copy.getClass());
        // Byte equality checks every field without needing equals() on the records; a field
        // written but not read back, or read in another order, changes the copy's encoding.
        assertArrayEquals(bytes(record), bytes(copy));
    }

    @Test
    public void recordsSurviveTheParcel() {
        Config config = new Config(3, true, false, 40, 500);
        assertRoundTrip(config, Config.CREATOR);
        assertRoundTrip(new ExtendedConfig(config, false, true, new int[]{1, 2}, 7, new int[]{9}), ExtendedConfig.CREATOR);
        Entry entry = new Entry(1, 2, 3, 4L, 5L, "title", "note", 8, 9);
        assertRoundTrip(entry, Entry.CREATOR);
        // The second entry added below has a null note, so null strings must survive the round
        // trip too.
        EntryList list = new EntryList(2, null);
        list.addEntry(entry);
        list.addEntry(new Entry(11, 12, 13, 14L, 15L, "t", null, 18, 19));
        assertRoundTrip(list, EntryList.CREATOR);
        ConnectRequest request = new ConnectRequest(42, "session");
        request.packageName = "com.example";
        request.scopes = new Scope[]{new Scope("email"), new Scope("profile")};
        request.extras = new Bundle();
        request.extras.putString("k", "v");
        request.account = new Account("a@b.c", "com.google");
        request.requiredFeatures = new Feature[]{new Feature("f", 2L)};
        request.optionalFeatures = new Feature[]{new Feature("g", 3L)};
        request.flags = 5;
        request.initialized = true;
        // Every field of the request is set, including the arrays, the Bundle, the Account and the
        // flags, so each one takes part in the byte comparison.
        assertRoundTrip(request, ConnectRequest.CREATOR);
    }

    @Test
    public void configManagerKeepsTheHigherLevelAndResetsOnNull() {
        ConfigManager manager = ConfigManager.getInstance();
        // ConfigManager is a singleton, so null comes first to reset whatever an earlier test left
        // behind.
        manager.setConfig(null);
        Config two = new Config(2, true, true, 1, 1);
        manager.setConfig(two);
        // A second config of the same level 2, and then a level-1 one, are both ignored, so two
        // stays the current config.
        manager.setConfig(new Config(2, false, false, 0, 0));
        manager.setConfig(new Config(1, false, false, 0, 0));
        assertEquals(two, manager.getConfig());
        manager.setConfig(null);
        assertEquals(0, manager.getConfig().getLevel());
        assertFalse(manager.getConfig().getMethodInvocationTelemetryEnabled());
    }

    @Test
    public void authRequestBuilderMergesScopesAndDefaultsTheAccount() {
        Scope email = new Scope("email");
        AuthRequest request = new AuthRequest.Builder()
                .addScopes(Arrays.asList(email, new Scope("profile")))
                .addScopes(Collections.singleton(new Scope("email")))
                .setCallingPackage("com.example").build();
        // email is added twice, by equal but distinct Scope objects, yet counts once, so scopes
        // merge by equality.
        assertEquals(2, request.getScopes().size());
        assertEquals(request.getScopes(), request.getResolvedScopes());
        assertEquals(new Account("<<default account>>", "com.google"), request.getAccountOrDefault());
        assertEquals("com.example", request.getCallingPackage());
        // Building the request directly with nulls and a non-empty option map must throw
        // NullPointerException rather than produce a request.
        assertThrows(NullPointerException.class, () -> new AuthRequest(null, null,
                Collections.singletonMap("api", "option"), 0, null, null, null, null, false));
    }

    /**
     * JUnit makes a fresh instance for each test, so these lists start empty in each one. told
     * collects what the client's callback hears, and failed collects what onConnectionFailed
     * hears.
     */
    private final List<ConnectionResult> told = new ArrayList<>();
    private final List<ConnectionResult> failed = new ArrayList<>();

    private ServiceClient client(final String localAction) {
        return new ServiceClient(RuntimeEnvironment.getApplication(), told::add) {
            // A non-null action both enables the fallback and names the local service to start.
            @Override public boolean isFallbackEnabled() { return localAction != null; }
            @Override protected String getLocalStartServiceAction() { return localAction; }
            @Override public void onConnectionFailed(ConnectionResult result) { failed.add(result); }
        };
    }

    @Test
    public void connectFlowTellsSuccessAndFallsBackOnceBeforeFailing() {
        // Result code 0 is success, so told gets RESULT_SUCCESS; failed must stay empty, which the
        // later check that told equals failed confirms.
        new ConnectFlow(client(null), 0, null).deliver();
        assertEquals(Collections.singletonList(ConnectionResult.RESULT_SUCCESS), told);
        told.clear();
        // Without a fallback, the error is reported at once, both to the callback and to
        // onConnectionFailed.
        new ConnectFlow(client(null), ConnectionResult.NETWORK_ERROR, null).deliver();
        assertEquals(Collections.singletonList(new ConnectionResult(ConnectionResult.NETWORK_ERROR)), told);
        assertEquals(told, failed);
        told.clear();
        failed.clear();
        // The fallback binds the app's own service; Robolectric's binding hands no binder back.
        new ConnectFlow(client("app.auth.LOCAL"), ConnectionResult.NETWORK_ERROR, null).deliver();
        // With the fallback, nothing is reported synchronously. The answer comes only after the
        // main looper runs the binding attempt, and it is API_UNAVAILABLE rather than the original
        // NETWORK_ERROR.
        assertTrue(told.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(new ConnectionResult(ConnectionResult.API_UNAVAILABLE)), told);
        assertEquals(told, failed);
    }
}
