package app.json.adapter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import t2.n_2;

final class TypeAdapterRuntimeTypeWrapper extends n_2 {
  private final t2.d_2 context;
  private final n_2 delegate;
  private final Type declaredType;

  TypeAdapterRuntimeTypeWrapper(t2.d_2 context, n_2 delegate, Type declaredType) {
    this.context = context;
    this.delegate = delegate;
    this.declaredType = declaredType;
  }

  @Override public Object b(a3.a_2 in) throws IOException {
    return this.delegate.b(in);
  }

  @Override public void d(a3.c_2 out, Object value) throws IOException {
    n_2 chosen = this.delegate;

    Type runtimeType = getRuntimeTypeIfMoreSpecific(this.declaredType, value);
    // A reference comparison is enough here, because the declared type comes back unchanged
    // whenever the value's class is not used.
    if (runtimeType != this.declaredType) {
      n_2 runtimeTypeAdapter = this.context.l(z2.a_2.b(
          runtimeType));
      // The runtime-type adapter wins unless it is an h_2.b_2 while the delegate is not.
      if (!(runtimeTypeAdapter instanceof h_2.b_2)
          || this.delegate instanceof h_2.b_2) {
        chosen = runtimeTypeAdapter;
      }
    }

    chosen.d(out, value);
  }

  private Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
    // A null value keeps the declared type, so the delegate writes it.
    if (value == null) {
      return type;
    }

    // Parameterized and other non-Class types keep the declared type.
    if (type == Object.class || (type instanceof TypeVariable) || (type instanceof Class<?>)) {
      return value.getClass();
    }

    return type;
  }
}
