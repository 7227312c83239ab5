package com.solsanix.provider.model;

/**
 * 
 * Class NodeState. A node state, the stored text of the NODESTATE column.
 *
 */
public final class NodeState {

	private final String text;

	private NodeState(String text) {
		this.text = text;
	}

	/** Returns the NodeState for the given text, null for null. */
	public static NodeState fromString(String text) {
		// Each call makes a new instance and equals is not overridden, so compare states by
		// toString().
		return null == text ? null : new NodeState( text );
	}

	@Override
	public String toString() {
		return text;
	}

}
