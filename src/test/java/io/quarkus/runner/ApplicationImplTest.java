/*
 * Starts a local OIDC server and the application once for the whole class. Each test reads a value
 * that a startup step put into the StartupContext, by its proxykey name, and checks that it
 * reached the library it configures: Infinispan client properties, the Jackson ObjectMapper,
 * logging levels, the OIDC default tenant, the RESTEasy handler, security checks, a managed
 * executor and the OpenAPI handler. The last test stops the application and checks the shutdown
 * listeners and the graceful-shutdown filter.
 */
package io.quarkus.runner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.infinispan.client.runtime.InfinispanClientProducer;
import io.quarkus.jackson.runtime.JacksonConfigSupport;
import io.quarkus.oidc.runtime.TenantConfigBean;
import io.quarkus.oidc.stub.OidcServer;
import io.quarkus.runtime.shutdown.ShutdownRecorder;
import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor;
import io.quarkus.security.runtime.interceptor.DenyAllInterceptor;
import io.quarkus.security.runtime.interceptor.PermitAllInterceptor;
import io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor;
import io.quarkus.security.runtime.interceptor.check.AuthenticatedCheck;
import io.quarkus.security.runtime.interceptor.check.DenyAllCheck;
import io.quarkus.security.runtime.interceptor.check.PermitAllCheck;
import io.quarkus.security.runtime.interceptor.check.RolesAllowedCheck;
import io.quarkus.smallrye.openapi.runtime.OpenApiHandler;
import io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServer;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.ext.web.Router;
import io.vertx.ext.web.RoutingContext;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.Key;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.interceptor.InvocationContext;

import org.eclipse.microprofile.context.ManagedExecutor;
import org.infinispan.commons.marshall.ProtoStreamMarshaller;
import org.infinispan.protostream.FileDescriptorSource;
import org.jose4j.jwk.JsonWebKeySet;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.keys.resolvers.VerificationKeyResolver;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.fasterxml.jackson.databind.ObjectMapper;

/** Boots the start once, with the sign-in stand-in, and reads what each startup task published. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ApplicationImplTest {

    private static OidcServer oidc;
    private static ApplicationImpl application;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the server pick a free port, read back through port() for the address below.
        oidc = new OidcServer(0);
        System.setProperty("quarkus.oidc.auth-server-url", "http://localhost:" + oidc.port() + "/realms/jobs");
        // The quotes keep job.service as one logging category key, which the logging test relies
        // on.
        System.setProperty("quarkus.log.category.\"job.service\".level", "DEBUG");
        application = new ApplicationImpl();
        application.start(new String[0]);
    }

    @AfterAll
    static void stop() {
        // The stop test may already have stopped the application, so it is stopped here only if it
        // is still running.
        if (application.isStarted()) {
            application.stop();
        }
        oidc.stop();
    }

    @SuppressWarnings("unchecked")
    static <T> T value(ApplicationImpl application, String key) {
        return (T) application.startupContext.getValue(key);
    }

    static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared by the runtime class itself, not inherited
        // ones.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static HttpResponse<String> get(String url) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    static HttpServer serve(Vertx vertx, Handler<HttpServerRequest> handler) throws Exception {
        // Listening on port 0 takes a free port; the call waits up to 10 seconds for the bind and
        // throws if it does not finish.
        return vertx.createHttpServer().requestHandler(handler).listen(0).toCompletionStage().toCompletableFuture()
                .get(10, TimeUnit.SECONDS);
    }

    @Test
    void infinispanPropertiesReachTheProducerBeanAndHoldAUsableSchema() throws Exception {
        BeanContainer beans = value(application, "proxykey109");
        // properties is a private field of the producer bean, read by reflection from the instance
        // that the bean container hands out.
        Properties properties = (Properties) field(beans.instance(InfinispanClientProducer.class), "properties");
        String protoFile = "infinispan.client.hotrod.protofile.";
        // Exactly these three proto files must be present under the protofile prefix; the part of
        // each key after the prefix is the file name.
        assertEquals(Set.of(protoFile + "library.proto", protoFile + "org/infinispan/protostream/message-wrapping.proto",
                protoFile + "org/infinispan/query/remote/client/query.proto"),
                properties.keySet().stream().filter(key -> key.toString().startsWith(protoFile)).collect(Collectors.toSet()));
        assertTrue(((String) properties.get("infinispan.client.hotrod.cache.JOB_DETAILS.configuration"))
                .contains("<local-cache name=\"JOB_DETAILS\">"));
        ProtoStreamMarshaller marshaller = (ProtoStreamMarshaller) properties.get("infinispan.client.hotrod.marshaller");

        // Registering every listed file in the marshaller's serialization context shows that the
        // files parse together. The two message lookups then need those full names to be defined.
        FileDescriptorSource schema = new FileDescriptorSource();
        properties.forEach((key, value) -> {
            if (key.toString().startsWith(protoFile)) {
                schema.addProtoFile(key.toString().substring(protoFile.length()), (String) value);
            }
        });
        marshaller.getSerializationContext().registerProtoFiles(schema);

        assertNotNull(marshaller.getSerializationContext().getMessageDescriptor("job.service.JobDetails"));
        assertNotNull(marshaller.getSerializationContext().getMessageDescriptor("job.service.Trigger"));
    }

    /**
     * Public, with a public field, so Jackson binds it without setters.
     */
    public static class Job {
        public String id;
    }

    @Test
    void jacksonSettingsShapeTheObjectMapperBean() throws Exception {
        JacksonConfigSupport support = ((Supplier<JacksonConfigSupport>) value(application, "proxykey65")).get();
        assertFalse(support.isFailOnUnknownProperties());
        assertFalse(support.isWriteDatesAsTimestamps());
        assertFalse(support.isAcceptCaseInsensitiveEnums());
        assertEquals(ZoneId.of("UTC"), support.getTimeZone());

        ObjectMapper mapper = ((BeanContainer) value(application, "proxykey109")).instance(ObjectMapper.class);
        // An ISO-8601 string rather than a number shows that timestamps are off and UTC is
        // applied. The id being read despite the unknown property shows that unknown properties
        // are ignored.
        assertEquals("\"1970-01-01T00:00:00Z\"", mapper.writeValueAsString(Instant.EPOCH));
        assertEquals("7", mapper.readValue("{\"id\":\"7\",\"unknown\":true}", Job.class).id);
    }

    @Test
    void loggingAppliesACategoryLevelAndKeepsTheRootLevel() {
        // FINE is the JUL level that DEBUG corresponds to under the JBoss log manager. job.other
        // staying at the root's INFO shows that the quoted key made one category, job.service, and
        // not job.
        assertTrue(Logger.getLogger("job.service").isLoggable(Level.FINE));
        assertEquals(Level.INFO, Logger.getLogger("").getLevel());
        assertFalse(Logger.getLogger("job.other").isLoggable(Level.FINE));
    }

    @Test
    void oidcDefaultTenantIsBuiltFromTheSignInServer() throws Exception {
        Object tenant = ((Supplier<TenantConfigBean>) value(application, "proxykey57")).get().getDefaultTenant();
        // ready is a private field; it is true here, where the tenant was built against the
        // running OIDC server, and false in the settings test.
        assertTrue((Boolean) field(tenant, "ready"));

        // A header carrying the server's key id and RS256 is enough for the tenant's key resolver
        // to pick a key. Its encoded bytes must equal those of the first key that the jwks
        // endpoint serves.
        JsonWebSignature signature = new JsonWebSignature();
        signature.setKeyIdHeaderValue("stub-key");
        signature.setAlgorithmHeaderValue("RS256");
        Key key = ((VerificationKeyResolver) field(field(tenant, "provider"), "keyResolver")).resolveKey(signature, List.of());
        String keySet = get("http://localhost:" + oidc.port() + "/realms/jobs/jwks").body();
        assertArrayEquals(new JsonWebKeySet(keySet).getJsonWebKeys().get(0).getKey().getEncoded(), key.getEncoded());
    }

    @Test
    void resteasyHandlerAnswersThroughTheApplicationVertx() throws Exception {
        // The RESTEasy handler under proxykey118 is mounted on a router of the application's own
        // Vert.x instance; a 404 status for /jobs shows that a response came back through it.
        Vertx vertx = ((Supplier<Vertx>) value(application, "proxykey49")).get();
        Router router = Router.router(vertx);
        router.route().handler((Handler<RoutingContext>) value(application, "proxykey118"));
        HttpServer server = serve(vertx, router);
        try {
            assertEquals(404, get("http://localhost:" + server.actualPort() + "/jobs").statusCode());
        } finally {
            server.close();
        }
    }

    @Test
    void securityChecksGuardEachInterceptor() throws Exception {
        // Each security interceptor's intercept method is the key under which the recorded storage
        // must hold the matching check class.
        Map<Class<?>, Class<?>> checks = Map.of(RolesAllowedInterceptor.class, RolesAllowedCheck.class,
                PermitAllInterceptor.class, PermitAllCheck.class, DenyAllInterceptor.class, DenyAllCheck.class,
                AuthenticatedInterceptor.class, AuthenticatedCheck.class);
        for (Map.Entry<Class<?>, Class<?>> check : checks.entrySet()) {
            assertEquals(check.getValue(), SecurityCheckRecorder.getStorage()
                    .getSecurityCheck(check.getKey().getMethod("intercept", InvocationContext.class)).getClass());
        }
    }

    @Test
    void contextPropagationSuppliesAManagedExecutor() throws Exception {
        // The managed executor must run a task and return its result within 10 seconds.
        ManagedExecutor executor = (ManagedExecutor) ((Supplier<?>) value(application, "proxykey51")).get();
        assertEquals(42, executor.submit(() -> 42).get(10, TimeUnit.SECONDS));
    }

    @Test
    void openApiHandlerIsServedByDefault() {
        // With default settings, proxykey21 holds the OpenAPI handler; the settings test expects
        // the not-found handler when OpenAPI is disabled.
        assertTrue(value(application, "proxykey21") instanceof OpenApiHandler);
    }

    /**
     * This test stops the application, which the other tests need running, so it carries the
     * highest order value.
     */
    @Test
    @Order(Integer.MAX_VALUE)
    void stopRunsBothShutdownListenersAndRefusesNewRequests() throws Exception {
        // Collects records at SEVERE or above that the shutdown recorder's logger publishes during
        // stop; the assertion after stop expects none.
        List<LogRecord> errors = new ArrayList<>();
        Logger.getLogger(ShutdownRecorder.class.getName()).addHandler(new java.util.logging.Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getLevel().intValue() >= Level.SEVERE.intValue()) {
                    errors.add(record);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // Taken before stop, since the filter itself is what must refuse requests afterwards.
        GracefulShutdownFilter filter = value(application, "proxykey123");

        application.stop();

        assertEquals(List.of(), errors);
        // A fresh Vert.x instance, closed in finally, serves the filter alone; after stop, the
        // filter must answer 503 to /jobs.
        Vertx vertx = Vertx.vertx();
        try {
            assertEquals(503, get("http://localhost:" + serve(vertx, filter).actualPort() + "/jobs").statusCode());
        } finally {
            vertx.close();
        }
    }
}
