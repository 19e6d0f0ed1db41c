package serial.adapter;

import java.io.IOException;

import stream.ValueReader;
import stream.ValueToken;
import stream.ValueWriter;
import tree.TreeElementWriter;

public abstract class ValueAdapter {
  public final ValueAdapter nullSafe() {
    // Returns this when it is already a NullSafeAdapter, so repeated calls never nest wrappers; a
    // new wrapper delegates to this instance.
    return !(this instanceof NullSafeAdapter) ? new NullSafeAdapter() : this;
  }

  public final TreeElement toJson(Object src) {
    try {
      // write() declares no IOException; this keeps the catch below legal
      if (false) {
        throw (IOException) null;
      }
      // Any IOException raised while writing is rethrown unchecked as WrappedIoException.
      TreeElementWriter jsonSrc = new TreeElementWriter();
      this.write(jsonSrc, src);
      return jsonSrc.getResult();
    } catch (IOException e) {
      throw new WrappedIoException(e);
    }
  }

  public abstract Object read(ValueReader in) throws IOException;

  public abstract void write(ValueWriter out, Object value);

  // Passes nulls through and delegates everything else to the enclosing adapter
  public final class NullSafeAdapter extends ValueAdapter {
    @Override
    public Object read(ValueReader in) throws IOException {
      // The null token is consumed before returning, so the reader moves past it.
      if (in.peek() == ValueToken.NULL) {
        in.nextNull();
        return null;
      } else {
        return ValueAdapter.this.read(in);
      }
    }

    @Override
    public void write(ValueWriter out, Object value) {
      if (value == null) {
        out.writeNull();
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
