/*
 * Holds five beans, each Singleton-scoped and typed as its class and Object. Bean.create caches
 * its first instance and returns it on every call, unlike CDI's Contextual.create, which makes a
 * new instance each time; get does the same through create.
 */
package io.quarkus.arc.setup;

import io.quarkus.arc.Arc;
import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.infinispan.client.runtime.InfinispanClientProducer;
import io.quarkus.jackson.ObjectMapperCustomizer;
import io.quarkus.jackson.runtime.JacksonConfigSupport;
import io.quarkus.jackson.runtime.ObjectMapperProducer;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationProvider;
import io.quarkus.vertx.http.runtime.CurrentVertxRequest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;

import org.eclipse.microprofile.context.ThreadContext;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the bean registry (ArC) that a Quarkus build generates; no such build runs here. It
 * holds only the beans that the startup tasks' recorders look up, one instance each, made on first
 * use: the ObjectMapper from the JacksonConfigSupport that the Jackson task supplies, customized as
 * the build's generated customizer does, by registering the Jackson modules on the class path.
 */
public class Default_ComponentsProvider implements ComponentsProvider {

    @Override
    public Components getComponents() {
        List<InjectableBean<?>> beans = List.of(
                new Bean<>(CurrentVertxRequest.class, CurrentVertxRequest::new),
                new Bean<>(InfinispanClientProducer.class, InfinispanClientProducer::new),
                new Bean<>(ThreadContext.class, () -> new SmallRyeContextPropagationProvider().getAllThreadContext()),
                new Bean<>(ObjectMapperCustomizer.class, () -> ObjectMapper::findAndRegisterModules),
                new Bean<>(ObjectMapper.class, () -> new ObjectMapperProducer().objectMapper(
                        Arc.container().select(ObjectMapperCustomizer.class),
                        (JacksonConfigSupport) ArcRecorder.supplierMap.get(JacksonConfigSupport.class.getName()).get())));
        return new Components(beans, List.of(), List.of(), Map.of());
    }

    private static final class Bean<T> implements InjectableBean<T> {

        private final Class<T> type;
        private final Supplier<T> factory;
        private T instance;

        Bean(Class<T> type, Supplier<T> factory) {
            this.type = type;
            this.factory = factory;
        }

        @Override
        public String getIdentifier() {
            return type.getName();
        }

        @Override
        public Set<Type> getTypes() {
            return Set.of(type, Object.class);
        }

        @Override
        public Class<? extends Annotation> getScope() {
            return Singleton.class;
        }

        @Override
        public Class<?> getBeanClass() {
            return type;
        }

        @Override
        public synchronized T create(CreationalContext<T> creationalContext) {
            if (instance == null) {
                instance = factory.get();
            }
            return instance;
        }

        @Override
        public T get(CreationalContext<T> creationalContext) {
            return create(creationalContext);
        }
    }
}
