package com.ralvovio.demo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import com.ralvovio.panel.PanelServer;
import com.ralvovio.presentation.remote.AppConfig;
import com.ralvovio.presentation.vm.Resource;
import com.ralvovio.presentation.vm.user.UserSignInViewModel;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the panel stand-in for a Robolectric test and points the app at it. */
public final class TestPanel {
    private static PanelServer current;

    /** Starts the stand-in on a free port (stopping the previous one) and loads its config. */
    public static PanelServer start() throws Exception {
        if (current != null) current.stop();
        current = new PanelServer(0);
        AppConfig.urlConfig.setBaseUrl(current.url());
        boolean[] ready = {false};
        AppConfig.INSTANCE.whenReady(true, () -> { ready[0] = true; return kotlin.Unit.INSTANCE; });
        await(() -> ready[0]);
        return current;
    }

    /** Signs the seeded user in through the app's client and waits until the user info is stored. */
    public static void signIn() {
        LifecycleRegistry[] lifecycle = {null};
        LifecycleOwner owner = () -> lifecycle[0];
        lifecycle[0] = new LifecycleRegistry(owner);
        lifecycle[0].setCurrentState(Lifecycle.State.RESUMED);
        List<Resource<?>> results = new ArrayList<>();
        Observer<Resource<?>> collect = results::add;
        UserSignInViewModel signIn = new UserSignInViewModel();
        signIn.observerData(owner, collect);
        signIn.signIn(PanelServer.EMAIL, PanelServer.PASSWORD);
        await(() -> !results.isEmpty());
        if (!(results.get(0) instanceof Resource.Success)) throw new AssertionError("sign-in failed");
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
