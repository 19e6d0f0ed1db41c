/*
 * Base for converters between objects and JSON streams: subclasses supply read and write, and the
 * final methods are built on them. toJson runs write against an in-memory tree writer to get a
 * JsonElement. nullSafe wraps the adapter in an inner class that handles JSON null itself and
 * delegates every other value.
 */
package serial.adapter;

import java.io.IOException;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public abstract class ValueAdapter {
  /**
   * Returns this when it is already a wrapper, so calling nullSafe repeatedly never stacks
   * wrappers.
   */
  public final ValueAdapter nullSafe() {
    return !(this instanceof NullSafeAdapter) ? new NullSafeAdapter() : this;
  }

  public final JsonElement toJson(Object src) {
    try {
      // Any IOException raised while writing is rethrown unchecked as JsonIOException.
      JsonTreeWriter jsonSrc = new JsonTreeWriter();
      this.write(jsonSrc, src);
      return jsonSrc.get();
    } catch (IOException e) {
      throw new JsonIOException(e);
    }
  }

  public abstract Object read(JsonReader in) throws IOException;

  public abstract void write(JsonWriter out, Object value) throws IOException;

  // Passes nulls through and delegates everything else to the enclosing adapter
  public final class NullSafeAdapter extends ValueAdapter {
    @Override
    public Object read(JsonReader in) throws IOException {
      // The null token is consumed, so the reader has advanced past it even though the wrapped
      // adapter never runs.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      } else {
        return ValueAdapter.this.read(in);
      }
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        ValueAdapter.this.write(out, value);
      }
    }

    @Override
    public String toString() {
      return "NullSafeTypeAdapter[" + ValueAdapter.this + "]";
    }
  }
}
