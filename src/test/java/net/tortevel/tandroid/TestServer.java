package net.tortevel.tandroid;

import companyserver.CompanyServer;

import org.robolectric.RuntimeEnvironment;

/**
 * One company-server replacement for the whole test run, on loopback at the port of "tsek.server" (a free port that Maven reserves, set by surefire),
 * the address that TS reads. Call it before the app first touches TS: the first call of each test resets its data.
 */
public final class TestServer {
    private static CompanyServer server;
    private static Object application;

    private TestServer() {
    }

    public static synchronized CompanyServer get() {
        if (server == null) {
            try {
                server = CompanyServer.start(java.net.URI.create(System.getProperty("tsek.server")).getPort());
            } catch (RuntimeException portTakenByAnotherSandbox) {
                // each Robolectric sandbox loads its own classes: this one gets its own server
                server = CompanyServer.start(0);
                System.setProperty("tsek.server", server.url());
            }
        }
        if (application != RuntimeEnvironment.getApplication()) {
            // a new test: the server starts again from its data file, as the app starts with no data
            application = RuntimeEnvironment.getApplication();
            server.reset();
        }
        return server;
    }
}
