/*
 * Registers shutdown listeners at startup. deploy records the step name and passes a six-slot
 * array to deploy_0. deploy_0 builds a two-element list holding a new ShutdownReadinessListener
 * and the value stored in the startup context under "proxykey123". It then hands that list, with
 * the shutdown config, to ShutdownRecorder.setListeners.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.runtime.shutdown.ShutdownRecorder;
import io.quarkus.smallrye.health.runtime.ShutdownReadinessListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShutdownListenerBuildStep$setupShutdown24485890 implements StartupTask {
    
    public ShutdownListenerBuildStep$setupShutdown24485890() {
    }

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ShutdownListenerBuildStep.setupShutdown");

        // Six slots because deploy_0 writes indices 0 through 5; a shorter array would throw
        // ArrayIndexOutOfBoundsException.
        Object[] locals = new Object[6];
        deploy_0(context, locals);
    }

    public void deploy_0(StartupContext context, Object[] locals) {
        // Collect the readiness listener and the listener produced by an earlier step
        locals[3] = new ArrayList<>(2);
        locals[1] = new ShutdownReadinessListener();
        locals[2] = locals[1];
        ((Collection) locals[3]).add(locals[2]);
        ((Collection) locals[3]).add(context.getValue("proxykey123"));

        locals[4] = locals[3];
        locals[5] = Config.ShutdownConfig;

        locals[0] = new ShutdownRecorder();

        ((ShutdownRecorder) locals[0]).setListeners((List) locals[4], (ShutdownConfig) locals[5]);
    }
    
}
