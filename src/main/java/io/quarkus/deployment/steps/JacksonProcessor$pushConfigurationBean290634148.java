/*
 * Builds a Jackson build-time config with fixed values and passes it to
 * JacksonRecorder.jacksonConfigSupport, whose result goes into the startup context under
 * "proxykey65" for later tasks to read. deploy names the step, then runs deploy_0 with a
 * five-entry slot array that holds each intermediate value.
 */
package io.quarkus.deployment.steps;

public class JacksonProcessor$pushConfigurationBean290634148 implements io.quarkus.runtime.StartupTask {
public JacksonProcessor$pushConfigurationBean290634148() {
}
public void deploy(io.quarkus.runtime.StartupContext context) {
context.setCurrentBuildStepName("JacksonProcessor.pushConfigurationBean");
deploy_0(context, new Object[5]);
}
 public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] slots) {
// The config object is created first and filled field by field, so every field is set before the
// recorder receives it.
slots[(3)] = new io.quarkus.jackson.runtime.JacksonBuildTimeConfig();
// "UTC" becomes a ZoneId through the substitution's deserialize and is then wrapped in an Optional
// for the timezone field.
slots[(1)]= new io.quarkus.runtime.recording.substitutions.ZoneIdSubstitution().deserialize("UTC");
slots[(2)] = java.util.Optional.ofNullable((java.time.ZoneId)slots[(1)]);
((io.quarkus.jackson.runtime.JacksonBuildTimeConfig)slots[(3)]).failOnUnknownProperties = false;
((io.quarkus.jackson.runtime.JacksonBuildTimeConfig)slots[(3)]).writeDatesAsTimestamps = false;
((io.quarkus.jackson.runtime.JacksonBuildTimeConfig)slots[(3)]).acceptCaseInsensitiveEnums = false;
((io.quarkus.jackson.runtime.JacksonBuildTimeConfig)slots[(3)]).timezone = (java.util.Optional<java.time.ZoneId>)slots[(2)];
slots[(4)] = (io.quarkus.jackson.runtime.JacksonBuildTimeConfig)slots[(3)];
slots[(0)]= new io.quarkus.jackson.runtime.JacksonRecorder();
context.putValue("proxykey65",((io.quarkus.jackson.runtime.JacksonRecorder)slots[(0)]).jacksonConfigSupport((io.quarkus.jackson.runtime.JacksonBuildTimeConfig)slots[(4)]));
}

}
