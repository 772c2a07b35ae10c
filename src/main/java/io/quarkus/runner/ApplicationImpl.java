/*
 * Starts the application by filling one StartupContext. It runs the startup tasks' deploy methods
 * in a fixed order and, between them, calls recorders directly and puts their results under
 * proxykey names for later steps and the tests to read. The order matters because a task or
 * recorder reads keys that an earlier step put. If any step throws, the context is closed and the
 * error is rethrown unchecked; otherwise the startup line is printed. doStop closes the same
 * context, kept in startupContext.
 */
package io.quarkus.runner;

import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.arc.runtime.BeanContainerListener;
import io.quarkus.bootstrap.runner.Timing;
import io.quarkus.deployment.steps.InfinispanClientProcessor$build_708837760;
import io.quarkus.deployment.steps.JacksonProcessor$pushConfigurationBean290634148;
import io.quarkus.deployment.steps.LoggingResourceProcessor$setupLoggingRuntimeInit_1587460182;
import io.quarkus.deployment.steps.OidcBuildStep$setup_635434700;
import io.quarkus.deployment.steps.ResteasyStandaloneBuildStep$boot1173861480;
import io.quarkus.deployment.steps.SecurityProcessor$gatherSecurityChecks_364299317;
import io.quarkus.deployment.steps.ShutdownListenerBuildStep$setupShutdown24485890;
import io.quarkus.deployment.steps.SmallRyeContextPropagationProcessor$build882962790;
import io.quarkus.deployment.steps.SmallRyeOpenApiProcessor$handler_378153715;
import io.quarkus.jackson.runtime.JacksonConfigSupport;
import io.quarkus.runtime.Application;
import io.quarkus.runtime.BlockingOperationRecorder;
import io.quarkus.runtime.ExecutorRecorder;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.Quarkus;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.generated.Config;
import io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationRecorder;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import org.eclipse.microprofile.context.spi.ContextManagerExtension;
import org.eclipse.microprofile.context.spi.ThreadContextProvider;
import org.jboss.resteasy.core.ResteasyDeploymentImpl;

/**
 * The start: creates the startup tasks and runs them in order, first putting each value that they
 * read and no task puts, made by the Quarkus recorder that makes it in a Quarkus application.
 */
public class ApplicationImpl extends Application {

    /**
     * Used only in the startup line printed at the end of doStart.
     */
    private static final String FEATURES = "cdi, infinispan-client, jackson, oidc, resteasy, security, "
            + "smallrye-context-propagation, smallrye-health, smallrye-openapi, vertx";

    /**
     * Set at the start of doStart, before any task runs, so doStop and the tests can reach the
     * context even when a later step failed. doStop needs doStart to have run, or it meets null
     * here.
     */
    StartupContext startupContext;

    public ApplicationImpl() {
        super(false);
    }

    public static void main(String[] args) {
        // Set before Quarkus.run because java.util.logging reads this property once, when its
        // LogManager is first created; set any later, the JBoss log manager would not be used.
        System.setProperty("java.util.logging.manager", "org.jboss.logmanager.LogManager");
        Quarkus.run(args);
    }

    @Override
    protected void doStart(String[] args) {
        Timing.staticInitStarted(false);
        StartupContext context = new StartupContext();
        startupContext = context;
        context.setCommandLineArguments(args);
        // Taken from the new context by class name before the try, so the container and executor
        // steps below can register their cleanup on it; closing the context runs what was
        // registered.
        ShutdownContext shutdown = (ShutdownContext) context.getValue(ShutdownContext.class.getName());
        try {
            // The application has no banner.
            context.putValue("proxykey33", new RuntimeValue<>(Optional.empty()));
            // Logging is configured first, so messages from the later tasks follow the configured
            // levels.
            new LoggingResourceProcessor$setupLoggingRuntimeInit_1587460182().deploy(context);
            // Publishes the Supplier of JacksonConfigSupport under proxykey65, which the bean
            // registry step below reads, so it has to run before that step.
            new JacksonProcessor$pushConfigurationBean290634148().deploy(context);
            new InfinispanClientProcessor$build_708837760().deploy(context);
            new SecurityProcessor$gatherSecurityChecks_364299317().deploy(context);

            // Map.of and List.of reject null, so if an earlier task has not put proxykey65 or
            // proxykey69, these calls throw NullPointerException before the container exists.
            ArcRecorder arc = new ArcRecorder();
            // The bean registry makes its ObjectMapper from the Jackson task's settings.
            arc.initStaticSupplierBeans(
                    Map.of(JacksonConfigSupport.class.getName(), (Supplier<?>) context.getValue("proxykey65")));
            // Passing the shutdown context lets the recorder tie the container's shutdown to it.
            ArcContainer container = arc.getContainer(shutdown);
            // The BeanContainer under proxykey109 is where the tests get bean instances, such as
            // the ObjectMapper and InfinispanClientProducer.
            context.putValue("proxykey109",
                    arc.initBeanContainer(container, List.of((BeanContainerListener) context.getValue("proxykey69"))));

            VertxCoreRecorder vertx = new VertxCoreRecorder();
            // Made with the Vert.x thread factory and context handler, published under proxykey45
            // and also handed to configureVertx below, so it must exist before Vert.x is
            // configured.
            ExecutorService executor = new ExecutorRecorder().setupRunTime(shutdown, Config.ThreadPoolConfig,
                    LaunchMode.NORMAL, vertx.createThreadFactory(), vertx.executionContextHandler());
            context.putValue("proxykey45", executor);
            // Context propagation is initialised with every ThreadContextProvider and
            // ContextManagerExtension that ServiceLoader finds, before its build task runs.
            new SmallRyeContextPropagationRecorder().configureStaticInit(services(ThreadContextProvider.class),
                    services(ContextManagerExtension.class));
            new SmallRyeContextPropagationProcessor$build882962790().deploy(context);

            context.putValue("proxykey49",
                    vertx.configureVertx(Config.VertxConfiguration, LaunchMode.NORMAL, shutdown, List.of(), executor));
            new BlockingOperationRecorder().control(List.of(vertx.detector()));
            new OidcBuildStep$setup_635434700().deploy(context);
            // RESTEasy static init, with a new deployment at root path "/", must come before the
            // boot task that follows.
            new ResteasyStandaloneRecorder().staticInit(new ResteasyDeploymentImpl(), "/");
            new ResteasyStandaloneBuildStep$boot1173861480().deploy(context);
            new SmallRyeOpenApiProcessor$handler_378153715().deploy(context);

            // The graceful-shutdown filter is published under proxykey123 before the
            // shutdown-listener task runs; after stop, the tests expect it to answer 503.
            context.putValue("proxykey123", new VertxHttpRecorder().createGracefulShutdownHandler());
            new ShutdownListenerBuildStep$setupShutdown24485890().deploy(context);
        } catch (Exception e) {
            // Closing the context first releases whatever the steps already registered on it.
            // RuntimeExceptions pass unchanged, and checked exceptions are wrapped in
            // IllegalStateException with the original as the cause.
            context.close();
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        }
        // Reached only when every step above succeeded, so a failed start prints no startup line.
        Timing.printStartupTime(getName(), "1.0.0-SNAPSHOT", "2.0.2.Final", FEATURES, "prod", false, false);
    }

    /**
     * Collects every provider of the type that ServiceLoader finds through the thread context
     * class loader, in its iteration order; when none is found, the list is empty.
     */
    private static <T> List<T> services(Class<T> type) {
        List<T> services = new ArrayList<>();
        ServiceLoader.load(type).forEach(services::add);
        return services;
    }

    @Override
    protected void doStop() {
        startupContext.close();
    }

    @Override
    public String getName() {
        // Passed through getName() to the startup line in doStart.
        return "job-service";
    }
}
