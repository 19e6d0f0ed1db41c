/*
 * Single-method factory that builds a ValueAdapter for a given Gson instance and type token.
 */
package serial.adapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public interface AdapterFactory {
  ValueAdapter create(Gson helper, TypeToken type);
}
