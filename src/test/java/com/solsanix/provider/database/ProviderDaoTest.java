/*
 * Checks ProviderDao against a new H2 database for each test. openDatabase builds a uniquely named
 * in-memory database and runs the schema script on the test's own connection. Each test then
 * writes through records created from the account string and reads back through new records made
 * by load, so every check sees what reached the database. The helpers insert providers with
 * derived ids, write notes rows straight on the test connection, serialize objects to bytes and
 * pull node ids out of find results. The test connection is opened before any record is used and
 * closed only after the test.
 */
package com.solsanix.provider.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solsanix.provider.RecordNotFoundException;
import com.solsanix.provider.model.NodeState;
import com.solsanix.provider.model.ProviderStatus;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 
 * Class ProviderDaoTest. Each job of ProviderDao against H2 in Oracle mode, a new
 * in-memory database with the shipped schema for each test.
 *
 */
public class ProviderDaoTest {

	/**
	 * Static counter shared by every test in the run; openDatabase increments it so each test gets
	 * its own database name, e.g. providers1 then providers2, and rows from one test never show up
	 * in another.
	 */
	private static int databases = 0;
	/** account string of this test's database; records open their own connections from it */
	private String url;
	/** the test's own connection: runs the schema and keeps the database open */
	private Connection conn;

	@Before
	public void openDatabase() throws SQLException {
		// The pre-increment makes the first name end in 1, and MODE=Oracle lets H2 accept the
		// Oracle-style SQL of the schema and of the record's queries.
		url = "jdbc:h2:mem:providers" + (++databases) + ";MODE=Oracle";
		conn = DriverManager.getConnection( url );
		// RUNSCRIPT loads providers.sql from the classpath into the database just created by the
		// connection above.
		conn.createStatement().execute( "RUNSCRIPT FROM 'classpath:providers.sql'" );
	}

	@After
	public void closeDatabase() throws SQLException {
		// Closes only the connection opened in openDatabase; the records keep their own
		// connections.
		conn.close();
	}

	/** Inserts a provider through a new record */
	private ProviderDao insert(String nodeId, String sessionId, ProviderStatus status) throws SQLException {
		// Each provider gets system and affiliate ids derived from its node id, e.g. n1 gives
		// sys-n1 and aff-n1, which the lookup tests search for.
		ProviderDao dao = new ProviderDao( url );
		dao.setNodeId( nodeId );
		dao.setSystemId( "sys-" + nodeId );
		dao.setAffiliateId( "aff-" + nodeId );
		dao.setProviderSessionId( sessionId );
		dao.setStatus( status );
		// insert reports its row count, and one row is the only result accepted here.
		assertEquals( 1, dao.insert() );
		return dao;
	}

	private ProviderDao load(String nodeId) throws SQLException {
		// A new record for every load, so the values checked come from the database and not from
		// the object that wrote them; a missing node id throws RecordNotFoundException.
		ProviderDao dao = new ProviderDao( url );
		dao.loadByNodeId( nodeId );
		return dao;
	}

	/** Writes a notes row as the scheduler does */
	private void writeNotes(String nodeId, byte[] notes) throws SQLException {
		// Notes rows are written here directly because ProviderDao is only used to read them.
		PreparedStatement insert = conn.prepareStatement(
				"INSERT INTO ProviderSchedulerNotes (NodeID, SchedulerNotes) VALUES (?, ?)" );
		insert.setString( 1, nodeId );
		insert.setBytes( 2, notes );
		insert.executeUpdate();
		insert.close();
	}

	private static byte[] serialize(Serializable object) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Java serialization, the format the scheduler notes are read back from; close flushes the
		// stream before toByteArray.
		ObjectOutputStream out = new ObjectOutputStream( bytes );
		out.writeObject( object );
		out.close();
		return bytes.toByteArray();
	}

	private static List<String> nodeIds(List found) {
		List<String> ids = new ArrayList<String>();
		// The finders return a raw List, so each element is cast to ProviderDao.
		for (Object dao : found) ids.add( ((ProviderDao) dao).getNodeId() );
		return ids;
	}

	@Test
	public void insertStampsCreationDateAndDateStamp() throws SQLException {
		// Taken before the insert, so timestamps stamped by insert must be at or after it.
		long before = System.currentTimeMillis();
		ProviderDao dao = insert( "n1", "s1", ProviderStatus.ONLINE );
		assertTrue( dao.getCreationDate().getTime() >= before );
		assertTrue( dao.getDateStamp().getTime() >= before );

		ProviderDao loaded = load( "n1" );
		// Equal values after a fresh load show insert stored exactly the timestamps it set on the
		// record.
		assertEquals( dao.getCreationDate(), loaded.getCreationDate() );
		assertEquals( dao.getDateStamp(), loaded.getDateStamp() );
		assertEquals( "ONLINE", loaded.getStatus().toString() );
	}

	@Test
	public void loadByNodeIdReadsSchedulerNotesThroughOuterJoin() throws Exception {
		insert( "n1", "s1", ProviderStatus.ONLINE );
		insert( "n2", "s2", ProviderStatus.ONLINE );
		writeNotes( "n1", serialize( "run at night" ) );

		assertEquals( "run at night", load( "n1" ).getSchedulerNotes() );
		// n2 has no notes row, yet still loads, with null notes, which shows the notes come
		// through an outer join.
		ProviderDao withoutNotes = load( "n2" );
		assertEquals( "n2", withoutNotes.getNodeId() );
		assertNull( withoutNotes.getSchedulerNotes() );
	}

	@Test
	public void updateWritesBackTheWholeRowLoadedForUpdate() throws SQLException {
		insert( "n1", "s1", ProviderStatus.ONLINE );
		long before = System.currentTimeMillis();

		ProviderDao dao = new ProviderDao( url );
		// The for-update load keeps its row open on this record's connection until update writes
		// it back.
		dao.loadByNodeIdForUpdate( "n1" );
		dao.setMachineName( "host" );
		dao.setCpuSpeed( 2.5 );
		dao.setStatus( ProviderStatus.fromString( "OFFLINE" ) );
		dao.setVersion( 7 );
		assertEquals( 1, dao.update() );

		ProviderDao loaded = load( "n1" );
		assertEquals( "host", loaded.getMachineName() );
		assertEquals( 2.5, loaded.getCpuSpeed(), 0 );
		assertEquals( "OFFLINE", loaded.getStatus().toString() );
		assertEquals( 7, loaded.getVersion() );
		// SystemID was never set on this record, so it keeps sys-n1 only because update writes
		// back the whole row as loaded.
		assertEquals( "sys-n1", loaded.getSystemId() );
		assertTrue( loaded.getLastUpdate().getTime() >= before );
	}

	@Test
	public void loadByNodeIdAndSystemIdFiltersOnlyByAGivenSystemId() throws SQLException {
		insert( "n1", "s1", ProviderStatus.ONLINE );
		ProviderDao dao = new ProviderDao( url );

		dao.loadByNodeIdAndSystemId( "n1", "sys-n1" );
		assertEquals( "n1", dao.getNodeId() );
		try {
			new ProviderDao( url ).loadByNodeIdAndSystemId( "n1", "other" );
			fail( "loaded with a wrong SystemID" );
		} catch (RecordNotFoundException e) {
		}
		// Both a null and an empty SystemID load n1, so the SystemID filter applies only when a
		// non-empty value is given.
		for (String systemId : new String[] { null, "" }) {
			dao = new ProviderDao( url );
			dao.loadByNodeIdAndSystemId( "n1", systemId );
			assertEquals( "n1", dao.getNodeId() );
		}
	}

	@Test
	public void loadByProviderSessionId() throws SQLException {
		insert( "n1", "s1", ProviderStatus.ONLINE );
		insert( "n2", "s2", ProviderStatus.ONLINE );
		ProviderDao dao = new ProviderDao( url );
		dao.loadByProviderSessionId( "s2" );
		assertEquals( "n2", dao.getNodeId() );
	}

	@Test
	public void loadByAffiliateId() throws SQLException {
		insert( "n1", "s1", ProviderStatus.ONLINE );
		insert( "n2", "s2", ProviderStatus.ONLINE );
		ProviderDao dao = new ProviderDao( url );
		dao.loadByAffiliateId( "aff-n2" );
		assertEquals( "n2", dao.getNodeId() );
	}

	@Test
	public void findByNodeIdPrefixBuildsRecordsOnTheCreatorsConnection() throws SQLException {
		insert( "east-1", "s1", ProviderStatus.ONLINE );
		insert( "east-2", "s2", ProviderStatus.ONLINE );
		insert( "west-1", "s3", ProviderStatus.ONLINE );
		ProviderDao finder = new ProviderDao( url );

		List found = finder.findByNodeIdPrefix( "east" );
		List<String> ids = nodeIds( found );
		assertEquals( 2, ids.size() );
		assertTrue( ids.contains( "east-1" ) && ids.contains( "east-2" ) );
		try {
			// No match throws RecordNotFoundException rather than returning an empty list.
			finder.findByNodeIdPrefix( "north" );
			fail( "found a provider with no match" );
		} catch (RecordNotFoundException e) {
		}

		// This record came from a find, not a for-update load, and its update still succeeds on
		// the finder's connection.
		ProviderDao first = (ProviderDao) found.get( 0 );
		first.setMachineName( "found" );
		assertEquals( 1, first.update() );
		assertEquals( "found", load( first.getNodeId() ).getMachineName() );
	}

	@Test
	public void findBySessionIdPrefix() throws SQLException {
		insert( "n1", "abc-1", ProviderStatus.ONLINE );
		insert( "n2", "abc-2", ProviderStatus.ONLINE );
		insert( "n3", "xyz-1", ProviderStatus.ONLINE );
		List<String> ids = nodeIds( new ProviderDao( url ).findBySessionIdPrefix( "abc" ) );
		assertEquals( 2, ids.size() );
		assertTrue( ids.contains( "n1" ) && ids.contains( "n2" ) );
	}

	@Test
	public void countByStatusCountsOnlineProviders() throws SQLException {
		ProviderDao dao = new ProviderDao( url );
		// On an empty table the count is zero; afterwards two of the three rows are ONLINE, and
		// only those are counted.
		assertEquals( 0, dao.countByStatus() );
		insert( "n1", "s1", ProviderStatus.ONLINE );
		insert( "n2", "s2", ProviderStatus.fromString( "OFFLINE" ) );
		insert( "n3", "s3", ProviderStatus.ONLINE );
		assertEquals( 2, dao.countByStatus() );
	}

	@Test
	public void deleteByNodeIdRemovesTheRowOnce() throws SQLException {
		insert( "n1", "s1", ProviderStatus.ONLINE );
		ProviderDao dao = new ProviderDao( url );
		assertEquals( 1, dao.deleteByNodeId( "n1" ) );
		// Deleting a row that is already gone returns zero rather than throwing.
		assertEquals( 0, dao.deleteByNodeId( "n1" ) );
		try {
			load( "n1" );
			fail( "deleted provider still loads" );
		} catch (RecordNotFoundException e) {
		}
	}

	@Test
	public void narrowUpdatesChangeOnlyTheirColumnsOfThatNode() throws SQLException {
		insert( "n1", "s1", ProviderStatus.ONLINE );
		insert( "n2", "s2", ProviderStatus.ONLINE );
		// A fixed timestamp, so the loaded value can be compared exactly.
		Timestamp commTime = Timestamp.valueOf( "2026-01-02 03:04:05" );

		ProviderDao dao = load( "n1" );
		assertEquals( 1, dao.updateNodeState( "n1", NodeState.fromString( "IDLE" ) ) );
		assertEquals( 1, dao.updateSessionId( "n1", "s9" ) );
		dao.updateStatus( "n1", ProviderStatus.fromString( "OFFLINE" ) );
		assertEquals( 1, dao.updateLastCommTime( "n1", commTime ) );
		dao.setEnginePassword( "secret" );
		dao.setLastSentDisplayContentClass( "display" );
		dao.setLastSentDisplayContentRevision( 3 );
		dao.setLastSentConfigClass( "config" );
		dao.setLastSentConfigRevision( 4 );
		dao.setLastSentUpgradePath( "/upgrade" );
		dao.setLastSentUpgradeVersion( "2.0" );
		dao.setLastUpgradeProcessed( "1.9" );
		dao.setMachineName( "not written" );
		// These four take their values from the record's fields, while the updates above take a
		// node id and a value as arguments.
		assertEquals( 1, dao.updateEnginePassword() );
		assertEquals( 1, dao.updateLastSentDisplayContent() );
		assertEquals( 1, dao.updateLastSentConfig() );
		assertEquals( 1, dao.updateLastSentUpgrade() );

		ProviderDao changed = load( "n1" );
		assertEquals( "IDLE", changed.getNodeState().toString() );
		assertEquals( "s9", changed.getProviderSessionId() );
		assertEquals( "OFFLINE", changed.getStatus().toString() );
		assertEquals( commTime, changed.getLastCommTime() );
		assertEquals( "secret", changed.getEnginePassword() );
		assertEquals( "display", changed.getLastSentDisplayContentClass() );
		assertEquals( 3, changed.getLastSentDisplayContentRevision() );
		assertEquals( "config", changed.getLastSentConfigClass() );
		assertEquals( 4, changed.getLastSentConfigRevision() );
		assertEquals( "/upgrade", changed.getLastSentUpgradePath() );
		assertEquals( "2.0", changed.getLastSentUpgradeVersion() );
		assertEquals( "1.9", changed.getLastUpgradeProcessed() );
		// After the updates both the upgrade time and the date stamp in the row equal this
		// record's date stamp.
		assertEquals( dao.getDateStamp(), changed.getLastSentUpgradeTime() );
		assertEquals( dao.getDateStamp(), changed.getDateStamp() );
		assertNull( changed.getMachineName() );

		// n2 keeps its inserted values and nulls, so each narrow update changed only the row of
		// the node it named.
		ProviderDao other = load( "n2" );
		assertNull( other.getNodeState() );
		assertEquals( "s2", other.getProviderSessionId() );
		assertEquals( "ONLINE", other.getStatus().toString() );
		assertNull( other.getLastCommTime() );
		assertNull( other.getEnginePassword() );
		assertNull( other.getLastSentDisplayContentClass() );
		assertNull( other.getLastSentConfigClass() );
		assertNull( other.getLastSentUpgradePath() );
	}

	@Test
	public void loadFromResultSetReadsTheCallersRow() throws SQLException {
		insert( "n1", "s1", ProviderStatus.ONLINE );
		ResultSet rs = conn.createStatement().executeQuery(
				"SELECT P.*, NULL AS NSchedulerNotes FROM Providers P WHERE P.NodeID = 'n1'" );
		assertTrue( rs.next() );
		// Built on the test's connection, so this record opens no connection of its own.
		ProviderDao dao = new ProviderDao( conn );
		dao.loadFromResultSet( rs );
		rs.close();
		assertEquals( "n1", dao.getNodeId() );
		assertEquals( "s1", dao.getProviderSessionId() );
	}

	@Test
	public void eachLoadOfAMissingKeyThrowsRecordNotFound() throws SQLException {
		insert( "n1", "s1", ProviderStatus.ONLINE );
		ProviderDao dao = new ProviderDao( url );
		int thrown = 0;
		try { dao.loadByNodeId( "none" ); } catch (RecordNotFoundException e) { thrown++; }
		try { dao.loadByNodeIdForUpdate( "none" ); } catch (RecordNotFoundException e) { thrown++; }
		try { dao.loadByNodeIdAndSystemId( "none", "sys-n1" ); } catch (RecordNotFoundException e) { thrown++; }
		try { dao.loadByProviderSessionId( "none" ); } catch (RecordNotFoundException e) { thrown++; }
		try { dao.loadByAffiliateId( "none" ); } catch (RecordNotFoundException e) { thrown++; }
		try { dao.findBySessionIdPrefix( "none" ); } catch (RecordNotFoundException e) { thrown++; }
		// All six lookups of a missing key throw, and the record's node id is still null
		// afterwards, so a failed load sets no fields.
		assertEquals( 6, thrown );
		assertNull( dao.getNodeId() );
	}

	@Test
	public void dialupTruncationAndFlagsSurviveInsertAndLoad() throws SQLException {
		// 200 copies of k and 100 of o; after the round trip only the first 128 and 64 characters
		// come back, so longer values are cut to those lengths.
		String kernel = new String( new char[200] ).replace( '\0', 'k' );
		String os = new String( new char[100] ).replace( '\0', 'o' );
		// Pairs of (known, dialup); the expected isDialup is !known || dialup, so {false,true}
		// gives true, {true,false} false and {true,true} true.
		boolean[][] dialups = { { false, true }, { true, false }, { true, true } };
		for (int i = 0; i < dialups.length; i++) {
			ProviderDao dao = new ProviderDao( url );
			dao.setNodeId( "n" + i );
			dao.setConnectionDialup( dialups[i][0], dialups[i][1] );
			dao.setOsKernelVersion( kernel );
			dao.setOsVersion( os );
			// The flag alternates with i, true for 0 and 2 and false for 1, so each boolean column
			// is stored both true and false.
			boolean flag = i % 2 == 0;
			dao.setProxyUsed( flag );
			dao.setEnabled( !flag );
			dao.setVisible( flag );
			dao.setIdleOnly( !flag );
			dao.insert();

			ProviderDao loaded = load( "n" + i );
			assertEquals( dialups[i][0], loaded.isDialupKnown() );
			assertEquals( !dialups[i][0] || dialups[i][1], loaded.isDialup() );
			assertEquals( kernel.substring( 0, 128 ), loaded.getOsKernelVersion() );
			assertEquals( os.substring( 0, 64 ), loaded.getOsVersion() );
			assertEquals( flag, loaded.isProxyUsed() );
			assertEquals( !flag, loaded.isEnabled() );
			assertEquals( flag, loaded.isVisible() );
			assertEquals( !flag, loaded.isIdleOnly() );
		}
	}

	@Test
	public void notesThatAreNoSerializedObjectGiveNull() throws SQLException {
		insert( "n1", "s1", ProviderStatus.ONLINE );
		// Three bytes that are not a Java serialization stream; loading gives null notes instead
		// of throwing.
		writeNotes( "n1", new byte[] { 1, 2, 3 } );
		assertNull( load( "n1" ).getSchedulerNotes() );
	}

}
