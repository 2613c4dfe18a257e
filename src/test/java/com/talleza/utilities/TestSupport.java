/*
 * Helpers for tests that need a local HTTP server, or that wait on asynchronous work ending on the
 * main looper. server binds to a free loopback port and answers every path with status 200 and the
 * bytes the Answer returns for the request body read as UTF-8; base builds the URL to point code
 * at. waitFor pumps the main looper until a condition holds or 10 s pass.
 */
package com.talleza.utilities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * For the tests: a small HTTP server on 127.0.0.1, and waiting for work that ends on the main
 * thread.
 */
public final class TestSupport {

    /**
     * Receives the exchange, for its path or headers, and the whole request body as text; the
     * returned bytes become the reply body.
     */
    public interface Answer {
        byte[] reply(HttpExchange exchange, String body) throws IOException;
    }

    /**
     * Starts a server on a free port of 127.0.0.1 that answers every request with 200 and the
     * answer's bytes; its URL is "http://127.0.0.1:" + getAddress().getPort().
     */
    public static HttpServer server(Answer answer) throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = answer.reply(exchange, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A positive length fixes the body size; an empty reply gives 0, which HttpExchange
            // takes to mean a chunked body.
            exchange.sendResponseHeaders(200, reply.length);
            // Closing the response stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }

    public static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Runs the main thread's queue until the condition holds (10 s at most).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // java.lang.System is spelled out because this package has its own System class.
        long end = java.lang.System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (java.lang.System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            // Sleeping first gives other threads time to post their work; idling then runs it on
            // the main thread before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
