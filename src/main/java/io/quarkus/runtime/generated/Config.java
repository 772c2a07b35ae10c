/*
 * Builds one SmallRyeConfig when the class initialises, installs it as the global configuration,
 * then creates each configuration root by reflection. root picks the prefix, group creates the
 * object with its no-argument constructor and walks its fields, and value decides per field. A
 * nested group recurses with the item's full name as its prefix, and a map gathers keys from the
 * property names. Anything else is read as a raw string, replaced by the item's default when
 * unset, and converted with a converter built from the field's generic type. Items that resolve to
 * null keep whatever the constructor left.
 */
package io.quarkus.runtime.generated;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.annotations.ConfigGroup;
import io.quarkus.runtime.annotations.ConfigItem;
import io.quarkus.runtime.annotations.ConfigRoot;
import io.quarkus.runtime.configuration.ConfigUtils;
import io.quarkus.runtime.configuration.HyphenateEnumConverter;
import io.quarkus.runtime.configuration.QuarkusConfigFactory;
import io.smallrye.config.Converters;
import io.smallrye.config.SmallRyeConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;

import org.eclipse.microprofile.config.spi.Converter;

/**
 * The configuration roots that the startup tasks read. Each root is filled once, when this class is
 * first used, from application.properties, system properties and the environment, under the names
 * that Quarkus documents: quarkus.&lt;root&gt;.&lt;item&gt;, groups named ConfigItem.PARENT at their
 * parent's prefix, map items by key, and @ConfigItem defaults for unset items.
 */
public final class Config {

    /**
     * Static initialisers run in textual order, so CONFIG and the block below must stay above the
     * roots; moved below them, root would read a null CONFIG.
     */
    private static final SmallRyeConfig CONFIG = ConfigUtils.configBuilder(true, LaunchMode.NORMAL).build();

    static {
        // Makes this instance the one that MicroProfile ConfigProvider lookups return, so code
        // reading configuration that way sees the same values as the roots.
        QuarkusConfigFactory.setConfig(CONFIG);
    }

    /**
     * Each root is read once per class loading; properties changed after Config is first used are
     * not seen.
     */
    public static final io.quarkus.oidc.runtime.OidcConfig OidcConfig = root(io.quarkus.oidc.runtime.OidcConfig.class);
    public static final io.quarkus.runtime.TlsConfig TlsConfig = root(io.quarkus.runtime.TlsConfig.class);
    public static final io.quarkus.vertx.http.runtime.HttpConfiguration HttpConfiguration_2 = root(
            io.quarkus.vertx.http.runtime.HttpConfiguration.class);
    public static final io.quarkus.runtime.logging.LogConfig LogConfig = root(io.quarkus.runtime.logging.LogConfig.class);
    public static final io.quarkus.runtime.logging.LogBuildTimeConfig LogBuildTimeConfig = root(
            io.quarkus.runtime.logging.LogBuildTimeConfig.class);
    public static final io.quarkus.runtime.shutdown.ShutdownConfig ShutdownConfig = root(
            io.quarkus.runtime.shutdown.ShutdownConfig.class);
    public static final io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig OpenApiRuntimeConfig = root(
            io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig.class);
    public static final io.quarkus.runtime.ThreadPoolConfig ThreadPoolConfig = root(io.quarkus.runtime.ThreadPoolConfig.class);
    public static final io.quarkus.vertx.core.runtime.config.VertxConfiguration VertxConfiguration = root(
            io.quarkus.vertx.core.runtime.config.VertxConfiguration.class);

    private Config() {
    }

    private static <T> T root(Class<T> type) {
        String name = type.getAnnotation(ConfigRoot.class).name();
        if (name.equals(ConfigItem.HYPHENATED_ELEMENT_NAME)) {
            name = hyphenate(type.getSimpleName().replaceFirst("(Run[Tt]ime|BuildTime)?Config(uration)?$", ""));
        }
        return type.cast(group(type, "quarkus." + name));
    }

    /**
     * Needs a no-argument constructor of any visibility, and takes fields from the class and its
     * superclasses. A field named ConfigItem.PARENT reads under the group's own prefix, any other
     * under prefix.name. Reflective failures become IllegalStateException naming the type.
     */
    private static Object group(Class<?> type, String prefix) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object group = constructor.newInstance();
            for (Field field : fields(type)) {
                ConfigItem item = field.getAnnotation(ConfigItem.class);
                String name = itemName(field);
                // No @ConfigItem, or NO_DEFAULT, means no default, so an unset item stays null.
                String defaultValue = item == null || item.defaultValue().equals(ConfigItem.NO_DEFAULT) ? null
                        : item.defaultValue();
                Object value = value(field.getGenericType(),
                        name.equals(ConfigItem.PARENT) ? prefix : prefix + "." + name, defaultValue);
                // Null is not written, so the field keeps its initial value; writing null to a
                // primitive field would throw IllegalArgumentException.
                if (value != null) {
                    field.setAccessible(true);
                    field.set(group, value);
                }
            }
            return group;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot fill the configuration of " + type, e);
        }
    }

    private static Object value(Type type, String name, String defaultValue) {
        Class<?> raw = rawType(type);
        if (raw.isAnnotationPresent(ConfigGroup.class)) {
            return group(raw, name);
        }
        if (raw == Map.class) {
            return map(type, name);
        }
        String value = CONFIG.getRawValue(name);
        if (value == null) {
            value = defaultValue;
        }
        Converter<?> converter = converter(type);
        // With neither a property nor a default, Optional and OptionalInt items are converted from
        // an empty string, so they get the converter's result instead of null; any other type
        // gives null and its field keeps its value.
        if (value == null) {
            return raw == Optional.class || raw == OptionalInt.class ? converter.convert("") : null;
        }
        return CONFIG.convertValue(name, value, converter);
    }

    /**
     * A map's keys are the next segment of the names under its prefix, quoted or not, that an item of
     * its values follows: quarkus.oidc.&lt;tenant&gt;.auth-server-url, not quarkus.oidc.auth-server-url.
     */
    private static Map<String, Object> map(Type type, String prefix) {
        // The map's value type is its second type argument; for a group, it decides which item
        // names may follow a key.
        Type valueType = ((ParameterizedType) type).getActualTypeArguments()[1];
        Class<?> valueClass = rawType(valueType);
        // Scalar values allow only the empty item, so they match just the property named
        // prefix.key itself, with nothing after the key.
        Set<String> items = valueClass.isAnnotationPresent(ConfigGroup.class) ? names(valueClass) : Set.of("");
        Map<String, Object> map = new HashMap<>();
        for (String property : CONFIG.getPropertyNames()) {
            if (!property.startsWith(prefix + ".")) {
                continue;
            }
            // Take prefix quarkus.log.category and property
            // quarkus.log.category."job.service".level. rest starts with a quote and the closing
            // quote is at index 12, so end is 13, segment is "job.service" with its quotes, key
            // drops the quotes, and item is level. For quarkus.oidc.auth-server-url under
            // quarkus.oidc, there is no dot, so end is 0, segment is the whole rest and item is
            // empty, which a group's names lack.
            String rest = property.substring(prefix.length() + 1);
            // An unclosed quote also gives end 0, so end <= 0 covers both that and a last segment
            // with no dot.
            int end = rest.startsWith("\"") ? rest.indexOf('"', 1) + 1 : rest.indexOf('.');
            String segment = end <= 0 ? rest : rest.substring(0, end);
            String key = segment.startsWith("\"") ? segment.substring(1, segment.length() - 1) : segment;
            String item = rest.substring(segment.length()).replaceFirst("^\\.", "").split("\\.")[0];
            // Only the first matching property of a key builds the entry, since value reads all of
            // that key's items at once. A key whose value comes out null is not stored, so a later
            // property of that key tries again.
            if (items.contains(item) && !map.containsKey(key)) {
                // The segment keeps its quotes here, so the group's items are read under the same
                // quoted name.
                Object value = value(valueType, prefix + "." + segment, null);
                if (value != null) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /** The first segments of the item names that a group holds, through its groups named ConfigItem.PARENT. */
    private static Set<String> names(Class<?> type) {
        Set<String> names = new HashSet<>();
        for (Field field : fields(type)) {
            String name = itemName(field);
            if (!name.equals(ConfigItem.PARENT)) {
                // Only the first segment counts: an item named a.b adds a, which matches the
                // single segment the map parser takes after a key.
                names.add(name.split("\\.")[0]);
            } else if (field.getType().isAnnotationPresent(ConfigGroup.class)) {
                // A PARENT field that is a group adds its own names; a PARENT field of any other
                // type adds nothing.
                names.addAll(names(field.getType()));
            }
        }
        return names;
    }

    /**
     * Walks from the type up to, but not including, Object, subclass fields first. Static and
     * synthetic fields, such as an inner class's outer reference, are left out.
     */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * No annotation, or the hyphenated marker, hyphenates the field name, so authServerUrl becomes
     * auth-server-url. ELEMENT_NAME keeps the field name as written, and anything else is taken as
     * the literal name.
     */
    private static String itemName(Field field) {
        ConfigItem item = field.getAnnotation(ConfigItem.class);
        String name = item == null ? ConfigItem.HYPHENATED_ELEMENT_NAME : item.name();
        return name.equals(ConfigItem.HYPHENATED_ELEMENT_NAME) ? hyphenate(field.getName())
                : name.equals(ConfigItem.ELEMENT_NAME) ? field.getName() : name;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Converter<?> converter(Type type) {
        Class<?> raw = rawType(type);
        if (raw == Optional.class) {
            return Converters.newOptionalConverter(converter(argument(type)));
        }
        if (raw == OptionalInt.class) {
            return Converters.newOptionalIntConverter(CONFIG.requireConverter(Integer.class));
        }
        if (raw == List.class || raw == Set.class) {
            return Converters.newCollectionConverter(converter(argument(type)),
                    raw == List.class ? ArrayList::new : HashSet::new);
        }
        if (raw.isEnum()) {
            return new HyphenateEnumConverter(raw);
        }
        return CONFIG.requireConverter(raw);
    }

    private static Type argument(Type type) {
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    /**
     * Only plain classes and parameterized types are expected; a wildcard or type variable would
     * fail the cast.
     */
    private static Class<?> rawType(Type type) {
        return (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
    }

    /**
     * First splits a lower-case letter or digit from a following capital, then the last capital of
     * a run from a capitalised word: maxHTTPSize becomes max-HTTPSize, then max-HTTP-Size, then
     * max-http-size.
     */
    private static String hyphenate(String name) {
        return name.replaceAll("([a-z0-9])([A-Z])", "$1-$2").replaceAll("([A-Z])([A-Z][a-z])", "$1-$2").toLowerCase();
    }
}
