package stubs;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The setting that points the app's servers at this machine in runs and tests: https URLs to
 * NAME.example go to ServiceStubs on 127.0.0.1 (port in the system property stubs.http.port) as
 * /NAME.example/PATH; any other https address is refused (no network here).
 */
public final class StubNetwork {
    private StubNetwork() {
    }

    public static void route(int port) {
        System.setProperty("stubs.http.port", String.valueOf(port));
        try {
            URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new Handler() : null);
        } catch (Error alreadySet) {
            // set once per JVM; the port comes from the system property
        }
    }

    static final class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return openConnection(u, Proxy.NO_PROXY);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
            if (!u.getHost().endsWith(".example")) throw new IOException("no network: " + u.getHost());
            int port = Integer.parseInt(System.getProperty("stubs.http.port"));
            return new URL("http", "127.0.0.1", port, "/" + u.getHost() + u.getFile()).openConnection(Proxy.NO_PROXY);
        }
    }
}
