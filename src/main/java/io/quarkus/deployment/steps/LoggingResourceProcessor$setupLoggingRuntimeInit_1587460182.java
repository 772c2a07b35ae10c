package io.quarkus.deployment.steps;

public class LoggingResourceProcessor$setupLoggingRuntimeInit_1587460182 implements io.quarkus.runtime.StartupTask {
public LoggingResourceProcessor$setupLoggingRuntimeInit_1587460182() {
}
public void deploy(io.quarkus.runtime.StartupContext context) {
context.setCurrentBuildStepName("LoggingResourceProcessor.setupLoggingRuntimeInit");
deploy_0(context, new Object[9]);
}
 public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] slots) {
slots[(1)]= io.quarkus.runtime.generated.Config.LogConfig;
slots[(2)]= io.quarkus.runtime.generated.Config.LogBuildTimeConfig;
// Each new list goes into two slots and the second slot is what gets passed, so the recorder
// receives three distinct empty lists.
slots[(3)] = new java.util.ArrayList();
slots[(4)] = slots[(3)];
slots[(5)] = new java.util.ArrayList();
slots[(6)] = slots[(5)];
slots[(7)] = new java.util.ArrayList();
slots[(8)] = slots[(7)];
slots[(0)]= new io.quarkus.runtime.logging.LoggingSetupRecorder();
((io.quarkus.runtime.logging.LoggingSetupRecorder)slots[(0)]).initializeLogging(
(io.quarkus.runtime.logging.LogConfig)slots[(1)],
(io.quarkus.runtime.logging.LogBuildTimeConfig)slots[(2)],
(java.util.List)slots[(4)],
(java.util.List)slots[(6)],
(java.util.List)slots[(8)],
(io.quarkus.runtime.RuntimeValue)context.getValue("proxykey33"));
}

}
