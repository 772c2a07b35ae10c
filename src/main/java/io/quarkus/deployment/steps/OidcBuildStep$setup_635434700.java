package io.quarkus.deployment.steps;

public class OidcBuildStep$setup_635434700 implements io.quarkus.runtime.StartupTask {
public OidcBuildStep$setup_635434700() {
}
public void deploy(io.quarkus.runtime.StartupContext context) {
context.setCurrentBuildStepName("OidcBuildStep.setup");
deploy_0(context, new Object[3]);
}
 public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] slots) {
slots[(1)]= io.quarkus.runtime.generated.Config.OidcConfig;
slots[(2)]= io.quarkus.runtime.generated.Config.TlsConfig;
slots[(0)]= new io.quarkus.oidc.runtime.OidcRecorder();
// The Supplier is read from the context rather than built here, so the task that stores
// "proxykey49" must run before this one.
context.putValue("proxykey57",((io.quarkus.oidc.runtime.OidcRecorder)slots[(0)]).setup(
(io.quarkus.oidc.runtime.OidcConfig)slots[(1)],
(java.util.function.Supplier)context.getValue("proxykey49"),
(io.quarkus.runtime.TlsConfig)slots[(2)]));
}

}
