/*
 * Holds a request policy, a timeout and a retry count, copied once from a Builder into final
 * fields. Any value never set on the builder stays null or zero.
 */
package unnamed;

/**
 * Immutable settings created through {@link Builder}.
 */
public class ClientConfig {

	public final RequestPolicy policy;
	public final int timeout;
	public final int retries;

	/**
	 * Reads the builder through its static accessors, so later builder changes don't reach this
	 * instance. The same builder can build further configs.
	 */
	public ClientConfig(Builder builder) {
		policy = Builder.getPolicy(builder);
		timeout = Builder.getTimeout(builder);
		retries = Builder.getRetries(builder);
	}

	public RequestPolicy getPolicy() {

		return policy;
	}

	public int getTimeout() {

		return timeout;
	}

	public int getRetries() {

		return retries;
	}

	public static class Builder {

		public RequestPolicy policy;
		public int timeout;
		public int retries;

		public Builder setPolicy(RequestPolicy policy) {

			this.policy = policy;
			return this;
		}

		public Builder setTimeout(int timeout) {

			this.timeout = timeout;
			return this;
		}

		public Builder setRetries(int retries) {

			this.retries = retries;
			return this;
		}

		public static RequestPolicy getPolicy(Builder builder) {

			return builder.policy;
		}

		public static int getTimeout(Builder builder) {

			return builder.timeout;
		}

		public static int getRetries(Builder builder) {

			return builder.retries;
		}

		/**
		 * Each call makes a new ClientConfig from the builder's current values.
		 */
		public ClientConfig build() {

			return new ClientConfig(this);
		}
	}

}
