/*
 * Base for leaf tree nodes that report their own token type. typeSerialize runs serialize between
 * the TypeSerializer's g and h calls, passes h the WritableTypeId returned by g, and builds that
 * id with d from this node and getTokenType().
 */
package tree.node;

import mapper.SerializerProvider;
import typing.TypeSerializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.WritableTypeId;

/**
 * Base class for simple value nodes.
 */
public abstract class ValueNode
    extends BaseNode
{
    protected ValueNode() { super(); }

    public abstract JsonToken getTokenType();

    @Override
    public void typeSerialize(JsonGenerator g, SerializerProvider provider, TypeSerializer typeSer) {
        WritableTypeId typeIdDef = typeSer.g(g, typeSer.d(this, getTokenType()));
        serialize(g, provider);
        typeSer.h(g, typeIdDef);
    }
}
