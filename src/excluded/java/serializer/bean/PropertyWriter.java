/*
 * Writes the value an any-getter accessor yields for a bean. serializeAnyGetter obtains that value
 * from the accessor, writes nothing for null, reports a non-Map value to the provider, then passes
 * the value to a serializer. The constructor and resolve keep mapSerializer as a typed view of
 * serializer whenever serializer is a MapSerializer, so the map path can skip the general call.
 * resolve swaps a contextual serializer for the one the provider returns for this property.
 */
package serializer.bean;

import mapper.AnnotatedMember;
import mapper.BeanProperty;
import mapper.JsonSerializer;
import mapper.SerializerProvider;
import members.PropertyAccessor;
import container.MapSerializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.MapperFeature;

import java.util.Map;

/**
 * Writes the map returned by an any-getter accessor.
 */
public class PropertyWriter
{
    protected final PropertyAccessor accessor;

    protected final BeanProperty property;

    /**
     * Not final because resolve may replace it with a contextualized serializer.
     */
    protected JsonSerializer serializer;

    /**
     * Set when the serializer is a map serializer, so that it can be called directly.
     */
    protected MapSerializer mapSerializer;

    public PropertyWriter(BeanProperty property, PropertyAccessor accessor,
            JsonSerializer serializer)
    {
        this.accessor = accessor;
        this.property = property;
        this.serializer = serializer;
        // The cast is done once here so that serializeAnyGetter only needs a null check to choose
        // the map path.
        if (this.serializer instanceof MapSerializer) {
            this.mapSerializer = (MapSerializer) this.serializer;
        }
    }

    public void fixAccess(AnnotatedMember serializationType) {
        accessor.i(serializationType.D(MapperFeature.OVERRIDE_PUBLIC_ACCESS_MODIFIERS));
    }

    public void serializeAnyGetter(Object bean, JsonGenerator gen,
            SerializerProvider provider)
    {
        final Object value = accessor.n(bean);
        // A null result produces no output at all for this property.
        if (value == null) {
            return;
        }
        // The message names the accessor and the runtime class of the value it returned.
        if (!(value instanceof Map<?,?>)) {
            provider.q(property.getType(),
                    String.format("Value returned by 'any-getter' %s() not java.util.Map but %s",
                            accessor.d(), value.getClass().getName()));
        }

        // Call the map serializer directly when there is one
        if (mapSerializer != null) {
            mapSerializer.I((Map<?,?>)value, gen, provider);
            return;
        }
        // Reached only when serializer is not a MapSerializer.
        serializer.f(value, gen, provider);
    }

    /**
     * Resolves the contextual serializer for the property.
     */
    public void resolve(SerializerProvider provider)
    {
        // Non-contextual serializers are kept as they are.
        if (serializer instanceof ContextualSerializer) {
            serializer = provider.e0(serializer, property);
            // Refreshes the cached map view so serializeAnyGetter uses the replacement serializer.
            if (serializer instanceof MapSerializer) {
                mapSerializer = (MapSerializer) serializer;
            }
        }
    }
}
