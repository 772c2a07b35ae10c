/*
 * Builds the OpenAPI handler at startup. deploy records the step name and passes a two-slot array
 * to deploy_0. deploy_0 puts the runtime config in slot 1 and the new recorder in slot 0. It then
 * asks the recorder for a handler built from that config.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.smallrye.openapi.runtime.OpenApiRecorder;
import io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig;

public class SmallRyeOpenApiProcessor$handler_378153715 implements StartupTask {
    
    public SmallRyeOpenApiProcessor$handler_378153715() {
    }

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SmallRyeOpenApiProcessor.handler");

        // Two slots match the indices 0 and 1 that deploy_0 writes.
        Object[] locals = new Object[2];
        deploy_0(context, locals);
    }

    public void deploy_0(StartupContext context, Object[] locals) {
        locals[1] = Config.OpenApiRuntimeConfig;

        locals[0] = new OpenApiRecorder();

        // The created handler is stored for later startup steps
        context.putValue("proxykey21", ((OpenApiRecorder) locals[0]).handler((OpenApiRuntimeConfig) locals[1]));
    }
    
}
