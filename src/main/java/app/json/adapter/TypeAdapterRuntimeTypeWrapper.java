/*
 * Wraps a delegate adapter: reading always uses the delegate, while writing may switch to the
 * adapter Gson gives for the value's runtime class.
 */
package app.json.adapter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;

final class TypeAdapterRuntimeTypeWrapper extends TypeAdapter {
  private final com.google.gson.Gson context;
  private final TypeAdapter delegate;
  private final Type declaredType;

  TypeAdapterRuntimeTypeWrapper(com.google.gson.Gson context, TypeAdapter delegate, Type declaredType) {
    this.context = context;
    this.delegate = delegate;
    this.declaredType = declaredType;
  }

  @Override public Object read(com.google.gson.stream.JsonReader in) throws IOException {
    return this.delegate.read(in);
  }

  @Override public void write(com.google.gson.stream.JsonWriter out, Object value) throws IOException {
    TypeAdapter chosen = this.delegate;

    Type runtimeType = getRuntimeTypeIfMoreSpecific(this.declaredType, value);
    if (runtimeType != this.declaredType) {
      TypeAdapter runtimeTypeAdapter = this.context.getAdapter(com.google.gson.reflect.TypeToken.get(
          runtimeType));
      // The runtime-type adapter wins unless it is a ReflectiveTypeAdapterFactory.Adapter while the delegate is not.
      if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)
          || this.delegate instanceof ReflectiveTypeAdapterFactory.Adapter) {
        chosen = runtimeTypeAdapter;
      }
    }

    chosen.write(out, value);
  }

  /**
   * Null values keep the declared type. Object, type variables and any plain Class are replaced by
   * the value's class, and any other Type, such as a parameterized one, is kept. When the value's
   * class equals the declared Class, the same Class object comes back and write keeps the
   * delegate.
   */
  private Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
    if (value == null) {
      return type;
    }

    if (type == Object.class || (type instanceof TypeVariable) || (type instanceof Class<?>)) {
      return value.getClass();
    }

    return type;
  }
}
