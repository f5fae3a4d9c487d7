/*
 * Stand-in for Firebase's options: the values set on the builder, in order.
 */
package com.google.firebase;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseOptions {
	private final Map<String, String> values;

	private FirebaseOptions(Map<String, String> values) {
		this.values = values;
	}

	@Override
	public String toString() {
		return values.toString();
	}

	public static final class Builder {
		private final Map<String, String> values = new LinkedHashMap<>();

		private Builder set(String name, String value) {
			values.put(name, value);
			return this;
		}

		public Builder setApiKey(String apiKey) {
			return set("apiKey", apiKey);
		}

		public Builder setApplicationId(String applicationId) {
			return set("applicationId", applicationId);
		}

		public Builder setDatabaseUrl(String databaseUrl) {
			return set("databaseUrl", databaseUrl);
		}

		public Builder setGcmSenderId(String gcmSenderId) {
			return set("gcmSenderId", gcmSenderId);
		}

		public Builder setStorageBucket(String storageBucket) {
			return set("storageBucket", storageBucket);
		}

		/**
		 * Builds without the applicationId check that Firebase's builder makes.
		 */
		public FirebaseOptions build() {
			return new FirebaseOptions(new LinkedHashMap<>(values));
		}
	}
}
