package serial.adapter;

import types.TypeInfo;

public interface AdapterFactory {
  /**
   * Receives the helper along with each requested type and returns the adapter for that type.
   */
  ValueAdapter create(JsonHelper helper, TypeInfo type);
}
