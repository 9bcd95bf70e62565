/*
 * Runs the local Python server script as a child process for Robolectric tests, on the port named
 * in server_url so the app's requests reach it, and drives the main looper while tests wait.
 */
package com.nornerel.livefootythree;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the content server stand-in (stubs/server.py) on the port of the app's server_url. */
public final class TestServer {

    private static Process process;

    public static void start(String... options) throws Exception {
        stop();
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/server.py", "--port", String.valueOf(port)));
        command.addAll(Arrays.asList(options));
        // Output is merged and discarded so the process never stalls on a full pipe.
        process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Tries to connect until the port answers: attempts 0 to 101, 50 ms apart, so the last
        // failure is thrown after about five seconds.
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("localhost", port)) {
                return;
            } catch (Exception e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
    }

    /**
     * waitFor ensures the process has exited and the port is free; start calls this first, so only
     * one server runs at a time.
     */
    public static void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        do {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each pass runs 100 ms of looper time, then sleeps 10 ms so replies from other
            // threads can arrive; the 15 s limit is real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        } while (!condition.getAsBoolean());
    }
}
