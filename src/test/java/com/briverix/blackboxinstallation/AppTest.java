package com.briverix.blackboxinstallation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briverix.blackboxinstallation.retrofit.Retrofit2;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: a fresh backend stand-in for each test, on a free port, with the
 * app's blackbox.backend setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(0).start();
        System.setProperty(Retrofit2.BACKEND_PROPERTY, backend.url());
    }

    @After
    public void stopBackend() {
        System.clearProperty(Retrofit2.BACKEND_PROPERTY);
        backend.stop();
    }

    /** Runs the main looper until the condition holds: server replies arrive through it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
