package io.quarkus.deployment.steps;

public class ResteasyStandaloneBuildStep$boot1173861480 implements io.quarkus.runtime.StartupTask {
public ResteasyStandaloneBuildStep$boot1173861480() {
}
public void deploy(io.quarkus.runtime.StartupContext context) {
context.setCurrentBuildStepName("ResteasyStandaloneBuildStep.boot");
deploy_0(context, new Object[4]);
}
 public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] slots) {
slots[(1)]= io.quarkus.runtime.generated.Config.HttpConfiguration_2;
// Only the response buffer size is set on this config before it is passed on.
slots[(2)] = new io.quarkus.resteasy.runtime.ResteasyVertxConfig();
((io.quarkus.resteasy.runtime.ResteasyVertxConfig)slots[(2)]).responseBufferSize = 8191;
slots[(3)] = (io.quarkus.resteasy.runtime.ResteasyVertxConfig)slots[(2)];
slots[(0)]= new io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder();
// The handler is created and stored before start runs, and start then receives the shared
// ShutdownContext from the context along with false.
context.putValue("proxykey118",((io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder)slots[(0)]).vertxRequestHandler(
(java.util.function.Supplier)context.getValue("proxykey49"),
(io.quarkus.arc.runtime.BeanContainer)context.getValue("proxykey109"),
(java.util.concurrent.Executor)context.getValue("proxykey45"),
(io.quarkus.vertx.http.runtime.HttpConfiguration)slots[(1)],
(io.quarkus.resteasy.runtime.ResteasyVertxConfig)slots[(3)]));
((io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder)slots[(0)]).start(
(io.quarkus.runtime.ShutdownContext)context.getValue("io.quarkus.runtime.ShutdownContext"),
false);
}

}
