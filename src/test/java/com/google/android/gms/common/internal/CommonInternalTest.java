/*
 * Robolectric tests of the service-binding supervisor and its client helpers. They check that a
 * redirect starts only when it has an intent, that the forwarders pass callbacks through in order,
 * that the supervisor's handler reports a timeout and unbinds a record only once it is idle, and
 * that a record binds with a pending timeout, fans callbacks out to each connection and survives a
 * failed bind. Recorder writes every callback into one events list, which each test compares.
 */
package com.google.android.gms.common.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonInternalTest {
    /**
     * One key serves the supervisor's record map, the handler messages and the bind action made
     * unbindable in the last test.
     */
    private static final GmsClientSupervisor.zza KEY =
            new GmsClientSupervisor.zza("com.example.BIND", "com.example", Context.BIND_AUTO_CREATE);
    private final Application app = RuntimeEnvironment.getApplication();
    private final GmsClientSupervisorImpl supervisor = new GmsClientSupervisorImpl(app, 5000);
    private final List<Object> events = new ArrayList<>();
    private final Recorder client = new Recorder();

    /**
     * Records service callbacks as "up" or "down" plus the short component name, and hints and
     * causes as they come, so the list shows their order.
     */
    private final class Recorder implements ServiceConnection, GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            events.add("up " + name.flattenToShortString());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            events.add("down " + name.flattenToShortString());
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            events.add(connectionHint);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            events.add(cause);
        }
    }

    /**
     * The record goes into the supervisor's map before binding, so the handler finds it by KEY.
     */
    private ConnectionRecord bind(ServiceConnection... clients) {
        ConnectionRecord record = new ConnectionRecord(supervisor, KEY);
        supervisor.records.put(KEY, record);
        for (ServiceConnection connection : clients) {
            record.addConnection(connection, connection, "test");
        }
        record.bind("test");
        return record;
    }

    /**
     * Dispatches at once, without the looper, with KEY as the message object.
     */
    private void handle(int what) {
        supervisor.handler.dispatchMessage(supervisor.handler.obtainMessage(what, KEY));
    }

    @Test
    public void redirectStartsTheIntentForAResultOnlyWhenThereIsOne() {
        Intent intent = new Intent("com.example.RESOLVE");
        // With a null intent the callback is never called.
        new FragmentDialogRedirect(null, (target, code) -> events.add(target), 9).redirect();
        new FragmentDialogRedirect(intent, (target, code) -> events.add(List.of(target, code)), 9).redirect();
        // Only the second redirect ran, passing its intent and code 9.
        assertEquals(List.of(List.of(intent, 9)), events);
    }

    @Test
    public void forwardersPassCallbacksThrough() {
        Bundle hint = new Bundle();
        ConnectionResult result = new ConnectionResult(7);
        ConnectionCallbacksForwarder callbacks = new ConnectionCallbacksForwarder(client);
        callbacks.onConnected(hint);
        callbacks.onConnectionSuspended(2);
        new ConnectionFailedListenerForwarder(events::add).onConnectionFailed(result);
        assertEquals(List.of(hint, 2, result), events);
    }

    @Test
    public void handlerReportsATimeoutAndUnbindsAnIdleConnection() {
        // Unbinding then makes no disconnect callback of its own, so events hold only what the
        // handler sends.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ConnectionRecord record = bind(client);
        handle(1);
        // Message 1 reports a disconnect to the client under an unknown component, since none had
        // connected.
        assertEquals(List.of("down com.example/unknown"), events);

        handle(0);
        // Message 0 leaves the record bound while it still has a connection.
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
        record.removeConnection(client, "test");
        handle(0);
        // Once the last connection is gone, message 0 unbinds and drops the record from the map.
        assertEquals(List.of(record), shadowOf(app).getUnboundServiceConnections());
        assertFalse(supervisor.records.containsKey(KEY));
    }

    @Test
    public void recordBindsWithATimeoutFansOutCallbacksAndSurvivesAFailedBind() {
        ComponentName name = new ComponentName("com.example", "com.example.Api");
        shadowOf(app).setComponentNameAndServiceForBindService(name, new Binder());
        ConnectionRecord record = bind(client, new Recorder());
        // Binding leaves state 3 and a pending message 1 for this key.
        assertEquals(3, record.getState());
        assertTrue(supervisor.handler.hasMessages(1, KEY));

        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper delivers the connection, which removes the pending message.
        assertFalse(supervisor.handler.hasMessages(1, KEY));
        record.onServiceDisconnected(name);
        // Both clients get each callback, in the order of the calls.
        assertEquals(List.of("up com.example/.Api", "up com.example/.Api",
                "down com.example/.Api", "down com.example/.Api"), events);

        shadowOf(app).declareActionUnbindable("com.example.BIND");
        record.bind("test");
        assertFalse(record.isBound() || supervisor.handler.hasMessages(1, KEY));
        // The failed bind leaves the record unbound with no pending message, in state 2.
        assertEquals(2, record.getState());
    }
}
