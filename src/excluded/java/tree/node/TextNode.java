/*
 * Tree value node holding a string and reporting itself as a VALUE_STRING token. valueOf gives no
 * node for null, the shared EMPTY instance for the empty string, and a new node for anything else.
 * The public constructor always builds a new node and does not check for null. equals and hashCode
 * both go by the held string.
 */
package tree.node;

import mapper.SerializerProvider;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

public class TextNode
    extends ValueNode
{
    /**
     * Shared instance for the empty string
     */
    static final TextNode EMPTY = new TextNode("");
    
    protected final String _value;
    
    /*
    /**********************************************************
    /* Construction, initialization
    /**********************************************************
     */

    public TextNode(String v) { _value = v; }

    /**
     * For example, valueOf(null) returns null, valueOf("") returns EMPTY, and valueOf("a") returns
     * a fresh node.
     */
    public static TextNode valueOf(String v) {
        if (v == null) {
            return null;
        }
        if (v.length() == 0) {
            return EMPTY;
        }
        return new TextNode(v);
    }

    /*
    /**********************************************************
    /* Serialization
    /**********************************************************
     */
    
    @Override
    public final void serialize(JsonGenerator g, SerializerProvider provider)
    {
        // Handles a node built through the constructor with a null string, which valueOf never
        // produces.
        if (_value == null) {
            g.B0();
        } else {
            g.Y0(_value);
        }
    }

    /*
    /**********************************************************
    /* Introspection
    /**********************************************************
     */
    
    @Override
    public JsonToken getTokenType() { return JsonToken.VALUE_STRING; }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o == null) return false;
        if (o instanceof TextNode) {
            // Only other TextNode instances can be equal; new TextNode("a") equals valueOf("a")
            // because the strings are compared by content.
            return ((TextNode) o)._value.equals(_value);
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        return _value.hashCode();
    }

}
