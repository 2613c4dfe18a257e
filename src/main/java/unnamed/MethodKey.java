/*
 * Hash key for a method and its parameter type; equality compares a lazily built signature and
 * ignores the invoker.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodKey {
	public final Invoker invoker;
	public final Method method;
	public final Class<?> parameterType;
	public String signature;

	public MethodKey(Method method, Invoker invoker, Class<?> parameterType) {
		this.method = method;
		this.invoker = invoker;
		this.parameterType = parameterType;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof MethodKey) {
			this.buildSignature();
			MethodKey otherKey = (MethodKey) other;
			otherKey.buildSignature();
			boolean same;
			if (this.signature.equals(otherKey.signature)) {
				same = true;
			} else {
				same = false;
			}

			return same;
		} else {
			return false;
		}
	}

	/**
	 * Built once under this key's lock; for Object.equals with a String parameter it is
	 * "java.lang.Object#equals(java.lang.String".
	 */
	private void buildSignature() {
		synchronized (this) {
			if (this.signature == null) {
				this.signature = (new StringBuilder(64)).append(this.method.getDeclaringClass().getName()).append('#').append(this.method.getName()).append('(').append(this.parameterType.getName()).toString();
			}

		}
	}

	@Override
	public int hashCode() {
		// Method.hashCode combines the declaring-class and method names, both part of the
		// signature, so keys that are equal always share a hash.
		return this.method.hashCode();
	}
}
