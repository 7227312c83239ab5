package com.solsanix.provider;

import java.sql.SQLException;

/**
 * 
 * Class RecordNotFoundException. Thrown when a load or find matches no row.
 *
 */
public class RecordNotFoundException extends SQLException {

	private static final long serialVersionUID = 1L;

	/**
	 * Being an SQLException, a missing row is caught by any caller that already handles
	 * SQLException from a load or find.
	 */
	public RecordNotFoundException(String message) {
		super(message);
	}

}
