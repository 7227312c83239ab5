package com.solsanix.provider.database;

import com.solsanix.provider.model.ProviderStatus;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * 
 * Class ProviderDaoExample. Does the host's part on H2 in Oracle mode, the stand-in for
 * the Oracle database: opens it, runs the shipped schema, then uses ProviderDao.
 *
 */
public class ProviderDaoExample {

	public static void main(String[] args) throws Exception {
		// Each ProviderDao opens its own connection from this URL, so all of them see the same
		// in-memory database.
		String url = "jdbc:h2:mem:example;MODE=Oracle";
		// this connection keeps the in-memory database open while the records use it
		Connection conn = DriverManager.getConnection( url );
		// The schema has to exist before any record connects and inserts.
		conn.createStatement().execute( "RUNSCRIPT FROM 'classpath:providers.sql'" );

		String[] nodeIds = { "node-1", "node-2" };
		for (String nodeId : nodeIds) {
			ProviderDao dao = new ProviderDao( url );
			dao.setNodeId( nodeId );
			dao.setMachineName( "host of " + nodeId );
			// Only node-1 is ONLINE, so the count printed below is 1.
			dao.setStatus( "node-1".equals( nodeId ) ? ProviderStatus.ONLINE : ProviderStatus.fromString( "OFFLINE" ) );
			System.out.println( "inserted " + nodeId + ": " + dao.insert() + " row" );
		}

		ProviderDao loaded = new ProviderDao( url );
		loaded.loadByNodeId( "node-1" );
		System.out.println( "loaded: " + loaded.getNodeId() + ", " + loaded.getMachineName() + ", " + loaded.getStatus() );

		// The records found here go on using the connection of the record that ran the find. The
		// list is raw, hence the cast.
		for (Object found : loaded.findByNodeIdPrefix( "node" )) {
			ProviderDao dao = (ProviderDao) found;
			System.out.println( "found: " + dao.getNodeId() + ", " + dao.getStatus() );
		}

		System.out.println( "online: " + loaded.countByStatus() );
		conn.close();
	}

}
