package com.belbelix.sdk.mediation;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.user.UserData;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * Container class for all the needed data for an {@link MediationAdapter} to load a new
 * advertisement.
 */
public class AdRequestData {

	/**
	 * The user's profile.
	 */
	@NonNull
	public final UserProfile userProfile;

	/**
	 * The detected user's location.
	 */
	@Nullable
	public final Location location;

	/**
	 * The requested banner size.
	 */
	@NonNull
	public final BannerSize bannerSize;

	/**
	 * The custom server parameters.
	 */
	@NonNull
	public final Map<String, String> serverParameters;

	/**
	 * Private, so instances come only from Builder.build(), which guarantees a non-null banner
	 * size and server parameters.
	 */
	private AdRequestData(@NonNull UserProfile userProfile, @Nullable Location location,
						  @NonNull BannerSize size, @NonNull Map<String, String> params) {
		this.userProfile = userProfile;
		this.location = location;
		this.bannerSize = size;
		this.serverParameters = params;
	}

	/**
	 * User's profile.
	 */
	public static final class UserProfile {

		/**
		 * User's birthday, or null if user's birthday wasn't provided.
		 */
		@Nullable
		public final Date birthday;

		/**
		 * User's gender, or null if user's gender wasn't provided.
		 */
		@Nullable
		public final Gender gender;

		/**
		 * Constructor for the {@link UserProfile}.
		 *
		 * @param birthday user's birthday
		 * @param gender   user's gender
		 */
		public UserProfile(@Nullable Date birthday, @Nullable Gender gender) {
			// Date is mutable, so it is copied; later changes to the caller's Date do not reach
			// the profile.
			this.birthday = birthday == null ? null : new Date(birthday.getTime());
			this.gender = gender;
		}

		/**
		 * Creates a profile from the given {@link UserData}.
		 *
		 * @param userData the original user data.
		 * @return instance of the new profile.
		 */
		public static @NonNull UserProfile from(@Nullable UserData userData) {
			// Missing user data gives a profile with both fields null rather than a null profile,
			// so userProfile is never null.
			if (userData == null) {
				return new UserProfile(null, null);
			} else {
				return new UserProfile(userData.getBirthday(), userData.getGender());
			}
		}
	}

	/**
	 * Builder class for the {@link AdRequestData}.
	 */
	public static class Builder {

		/**
		 * These fields are public and may be set directly instead of through the setters; build()
		 * applies the same checks either way.
		 */
		@Nullable
		public UserData userData;

		@Nullable
		public Location location;

		@Nullable
		public BannerSize bannerSize;

		@Nullable
		public Map<String, String> serverParameters;

		/**
		 * Sets the user's profile.
		 *
		 * @param userProfile user's profile.
		 * @return the builder.
		 */
		public @NonNull Builder setUserProfile(@Nullable UserData userProfile) {
			this.userData = userProfile;
			return this;
		}

		/**
		 * Sets the user's location.
		 *
		 * @param location detected user's location.
		 * @return the builder.
		 */
		public @NonNull Builder setLocation(@Nullable Location location) {
			this.location = location;
			return this;
		}

		/**
		 * Sets the banner size.
		 *
		 * @param bannerSize requested banner size.
		 * @return the builder.
		 */
		public @NonNull Builder setBannerSize(@Nullable BannerSize bannerSize) {
			this.bannerSize = bannerSize;
			return this;
		}

		/**
		 * Sets the given server parameters.
		 *
		 * @param serverParameters custom server parameters.
		 * @return the builder.
		 */
		public @NonNull Builder setServerParameters(@Nullable Map<String, String> serverParameters) {
			this.serverParameters = serverParameters;
			return this;
		}

		/**
		 * Builds the instance.
		 *
		 * @return {@link AdRequestData} instance.
		 * @throws InvalidConfigurationException if no banner size was set.
		 */
		public @NonNull AdRequestData build() throws InvalidConfigurationException {
			// A missing map becomes an immutable empty map. The default is written back into the
			// builder, so a later build() reuses it.
			if (serverParameters == null) {
				serverParameters = Collections.emptyMap();
			}
			// Banner size is the only required value; user data and location may stay unset.
			if (bannerSize == null) {
				throw new InvalidConfigurationException("BannerSize");
			}

			// The profile is derived from userData at build time, not when setUserProfile was
			// called.
			return new AdRequestData(
					UserProfile.from(userData), location, bannerSize, serverParameters);
		}
	}
}
