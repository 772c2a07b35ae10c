/*
 * Sets up context propagation at startup. deploy_0 creates a recorder and configures its runtime
 * with the ExecutorService stored in the startup context under "proxykey45". It then stores the
 * managed executor built from that same service under "proxykey51" for later steps.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationRecorder;

import java.util.concurrent.ExecutorService;

public class SmallRyeContextPropagationProcessor$build882962790 implements StartupTask {
    
    public SmallRyeContextPropagationProcessor$build882962790() {
    }

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SmallRyeContextPropagationProcessor.build");

        Object[] locals = new Object[1];
        deploy_0(context, locals);
    }

    public void deploy_0(StartupContext context, Object[] locals) {
        locals[0] = new SmallRyeContextPropagationRecorder();

        ((SmallRyeContextPropagationRecorder) locals[0]).configureRuntime((ExecutorService) context.getValue("proxykey45"));

        // Reads the same key as the configureRuntime call, so both calls get one executor, and
        // configuration runs before the managed executor is initialized.
        context.putValue("proxykey51", ((SmallRyeContextPropagationRecorder) locals[0]).initializeManagedExecutor((ExecutorService) context.getValue("proxykey45")));
    }
    
}
