/*
 * Tree value node wrapping an arbitrary object and reporting itself as an embedded-object token.
 * serialize picks one of three paths depending on the wrapped value. equals and hashCode both
 * follow the wrapped value's own equals and hashCode, with two null values counting as equal.
 */
package tree.node;

import mapper.JsonSerializable;
import mapper.SerializerProvider;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Value node that holds a reference to an arbitrary object.
 */
public class PojoNode
    extends ValueNode
{
    protected final Object value;
    
    public PojoNode(Object v) { value = v; }

    @Override
    public JsonToken getTokenType() { return JsonToken.VALUE_EMBEDDED_OBJECT; }
    
    @Override
    public final void serialize(JsonGenerator g, SerializerProvider provider)
    {
        // Null, a JsonSerializable value that writes itself, and any other object each take a
        // separate call.
        if (value == null) {
            provider.E(g);
        } else if (value instanceof JsonSerializable) {
            ((JsonSerializable) value).a(g, provider);
        } else {
            provider.F(value, g);
        }
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o == null) return false;
        if (o instanceof PojoNode) {
            return valueEquals((PojoNode) o);
        }
        return false;
    }

    protected boolean valueEquals(PojoNode other)
    {
        // Null-safe: two nodes both wrapping null are equal, and a null value never equals a
        // non-null one.
        if (value == null) {
            return other.value == null;
        }
        return value.equals(other.value);
    }

    @Override
    public int hashCode() { return (value == null) ? 0 : value.hashCode(); }
}
