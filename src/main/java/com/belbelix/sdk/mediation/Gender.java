package com.belbelix.sdk.mediation;

/**
 * Enum for the user's gender.
 */
public enum Gender {

	/**
	 * user is male.
	 */
	MALE,

	/**
	 * user is female.
	 */
	FEMALE,

	/**
	 * gender is undefined.
	 */
	OTHER;
}
