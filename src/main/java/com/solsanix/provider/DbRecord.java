package com.solsanix.provider;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 
 * Class DbRecord. Base of the database records: holds the record's connection,
 * either handed in or opened from a JDBC URL that carries the account.
 *
 */
public abstract class DbRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	/** JDBC URL with the account, e.g. jdbc:oracle:thin:user/password@host:port:sid */
	private String urlAndAccount;
	/** The record's connection, opened on first use unless handed in */
	private transient Connection connection;

	public DbRecord(String urlAndAccount) {
		this.urlAndAccount = urlAndAccount;
	}

	public DbRecord(Connection conn) {
		this.connection = conn;
	}

	/** Populates this record from the current row of the given ResultSet. */
	public abstract void loadFromResultSet(ResultSet rs) throws SQLException;

	/**
	 * Returns the record's connection; the first call opens it from the account string,
	 * later calls get the same one.
	 */
	protected Connection getConnection() throws SQLException {
		// The connection is transient, so a deserialized record reopens it here from the account
		// string. A record built from a Connection has no account string to reopen from.
		if (null == connection) connection = DriverManager.getConnection( urlAndAccount );
		return connection;
	}

	/**
	 * Called when a method is done with the connection. It stays open: a FOR UPDATE load keeps
	 * its ResultSet on it until update(), and the records a find builds go on using it.
	 */
	protected void releaseConnection(Connection conn) {
	}

	protected void closeStatement(Statement stmt) throws SQLException {
		// The null check lets callers close in a finally block even when the statement was never
		// created.
		if (null != stmt) stmt.close();
	}

}
