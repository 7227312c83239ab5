package com.solsanix.provider.model;

/**
 * 
 * Class ProviderStatus. A provider status, the stored text of the STATUS column.
 *
 */
public final class ProviderStatus {

	public static final ProviderStatus ONLINE = new ProviderStatus("ONLINE");

	private final String text;

	private ProviderStatus(String text) {
		this.text = text;
	}

	/** Returns the ProviderStatus for the given text, null for null. */
	public static ProviderStatus fromString(String text) {
		// fromString("ONLINE") gives a new instance, not the ONLINE constant. equals is not
		// overridden, so compare statuses by toString().
		return null == text ? null : new ProviderStatus( text );
	}

	@Override
	public String toString() {
		return text;
	}

}
