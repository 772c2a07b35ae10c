/*
 * Starts the application with the OIDC address pointing at a port nothing listens on and with
 * OpenAPI disabled, then checks two published values. Config reads system properties only once, so
 * these settings take effect only in a JVM where Config has not been loaded yet.
 */
package io.quarkus.runner;

import static io.quarkus.runner.ApplicationImplTest.field;
import static io.quarkus.runner.ApplicationImplTest.value;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.oidc.runtime.TenantConfigBean;
import io.quarkus.smallrye.openapi.runtime.OpenApiNotFoundHandler;

import java.net.ServerSocket;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Boots the start, in a JVM of its own, with no sign-in server at the address and OpenAPI disabled. */
class ApplicationImplSettingsTest {

    private static ApplicationImpl application;

    @BeforeAll
    static void start() throws Exception {
        // Binding port 0 picks a free port, and the socket closes before start, so the address
        // normally has no listener.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("quarkus.oidc.auth-server-url", "http://localhost:" + free.getLocalPort() + "/realms/jobs");
        }
        System.setProperty("quarkus.smallrye-openapi.enable", "false");
        application = new ApplicationImpl();
        application.start(new String[0]);
    }

    @AfterAll
    static void stop() {
        application.stop();
    }

    @Test
    void oidcDefaultTenantIsNotReadyWithoutTheSignInServer() throws Exception {
        Object tenant = ((Supplier<TenantConfigBean>) value(application, "proxykey57")).get().getDefaultTenant();
        assertFalse((Boolean) field(tenant, "ready"));
    }

    @Test
    void openApiIsNotFoundWhenDisabled() {
        // Here proxykey21 holds the not-found handler, where the default start gives
        // OpenApiHandler.
        assertTrue(value(application, "proxykey21") instanceof OpenApiNotFoundHandler);
    }
}
