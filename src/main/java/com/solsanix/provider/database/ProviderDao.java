package com.solsanix.provider.database;

import com.solsanix.provider.DbRecord;
import com.solsanix.provider.RecordNotFoundException;
import com.solsanix.provider.model.NodeState;
import com.solsanix.provider.model.ProviderStatus;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * Class ProviderDao. Database record of the Providers table,
 * joined with its scheduler notes.
 *
 */
public class ProviderDao extends DbRecord {
	
	private static final long serialVersionUID = -1L;
	static final Logger LOG = Logger.getLogger("com.solsanix.database");
	private ResultSet lastResultSet = null;

//fields
/** Table column NODEID */
protected String nodeId;
/** Table column PROVIDERACCOUNTID */
protected long providerAccountId;
/** Table column AFFILIATEID */        
protected String affiliateId;
/** Table column MACHINENAME */   
protected String machineName;
/** Table column SYSTEMID */    
protected String systemId;
/** Table column CPUTYPE */   
protected String cpuType;
/** Table column CPUSPEED */   
protected double cpuSpeed;
/** Table column CPUCORES */   
protected int cpuCores;
/** Table column CLUSTERNODES */   
protected int clusterNodes;
/** Table column CLUSTERINTERCONNECTSPEED */   
protected double clusterInterconnectSpeed;
/** Table column ACTUALDISK */ 
protected double actualDisk;
/** Table column ACTUALMEMORY */ 
protected double actualMemory;
/** Table column DISKQUOTA */ 
protected double diskQuota;
/** Table column MEMORYQUOTA */ 
protected double memoryQuota;
/** Table column CONNECTIONSPERDAY */ 
protected long connectionsPerDay;
/** Table column CONNECTIONTHEORETICALSPEED */ 
protected double connectionTheoreticalSpeed;
/** Table column CONNECTIONMEASUREDSPEED */ 
protected double connectionMeasuredSpeed;
/** Table column CONNECTIONDIALUP */ 
protected short  connectionDialup;
/** Table column CONNECTIVITYFRACTION */ 
protected double connectivityFraction;
/** Table column AVECONNECTIONDURATION */ 
protected long aveConnectionDuration;
/** Table column ACTIVATIONDELAY */ 
protected int activationDelay;
/** Table column NODESTATE */ 
protected String nodeState;
/** Table column STATUS */  
protected String status;
/** Table column DATESTAMP */ 
protected Timestamp dateStamp;
/** Table column LASTCOMMTIME */ 
protected Timestamp lastCommTime;
/** Table column PROXYUSED */ 
protected short proxyUsed;
/** Table column PROXYPORT */ 
protected int proxyPort;
/** Table column PROXYADDRESS */ 
protected String proxyAddress;
/** Table column ENABLED */ 
protected short enabled;
/** Table column  VISIBLE*/ 
protected short  visible;
/** Table column IDLEONLY */ 
protected short  idleOnly;
/** Table column DISTRIBUTIONVERSION */ 
protected String distributionVersion;
/** Table column UPDATESERVICEVERSION */ 
protected String updateServiceVersion;
/** Table column PROTOCOLVERSION */ 
protected String protocolVersion;
/** Table column DISPLAYCONTENTCLASS */ 
protected String displayContentClass;
/** Table column CONFIGCLASS */ 
protected String  configClass;
/** Table column UPGRADECLASS */ 
protected String upgradeClass;
/** Table column LASTSENTDISPLAYCONTENTCLASS */ 
protected String  lastSentDisplayContentClass;
/** Table column LASTSENTDISPLAYCONTENTREVISION */ 
protected int lastSentDisplayContentRevision;
/** Table column LASTSENTCONFIGCLASS */ 
protected String  lastSentConfigClass;
/** Table column LASTSENTCONFIGREVISION */ 
protected int lastSentConfigRevision;
/** Table column   LASTSENTUPGRADEPATH*/ 
protected String  lastSentUpgradePath;
/** Table column LASTSENTUPGRADEVERSION */ 
protected String lastSentUpgradeVersion;
/** Table column LASTSENTUPGRADETIME */ 
protected Timestamp  lastSentUpgradeTime;
/** Table column PROVIDERSESSIONID */ 
protected String providerSessionId;
/** Table column OSNAME */ 
protected String osName;
/** Table column OSDISTRO */ 
protected String osDistro;
/** Table column OSARCH */ 
protected String osArch;
/** Table column OSVERSION */ 
protected String osVersion;
/** Table column OSKERNELVERSION */ 
protected String osKernelVersion;
/** Table column ALLOWNATIVE */ 
protected int allowNative;
/** Table column RUNNINGASSERVICE */ 
protected int runningAsService;
/** Table column RESETSESSIONONSTARTUP */ 
protected int resetSessionOnStartup;
/** Table column LASTUPGRADEPROCESSED */ 
protected String lastUpgradeProcessed;
/** Table column ENGINEPASSWORD */ 
protected String enginePassword;
/** Table column NSCHEDULERNOTES */ 
protected byte[] schedulerNotes;
/** Table column REGISTRATIONDATE */ 
protected Timestamp registrationDate;
/** Table column CREATIONDATE */ 
protected Timestamp creationDate;
/** Table column LASTUPDATE */ 
protected Timestamp lastUpdate;
/** Table column  VERSION*/ 
protected long version;


/** SQL statement to select recs by NODEID */
private static String selectByNodeIdSql = null;
/** Same as above, but builds "... FOR UPDATE" part 
 */
private static String selectByNodeIdForUpdateSql = null;
/** SQL statement to select recs by NODEID */
private static String selectByNodeIdAndSystemIdSql = null;
/** SQL statement to select recs by NODEID and SYSTEMID */
private static String selectByNodeIdAndSystemIdWithSystemSql = null;
/** SQL statement to select recs by PROVIDERSESSIONID */
private static String selectBySessionIdSql = null;
/** SQL statement to select recs by AFFILIATEID */
private static String selectByAffiliateIdSql = null;

/** SQL statement to select recs by NODEID prefix (StartsWith) */
private static String selectByNodeIdPrefixSql = null;
/** SQL statement to select recs by SESSIONID prefix (StartsWith) */
private static String selectBySessionIdPrefixSql = null;

/** SQL statement to select COUNT(*) by STATUS */
private static String countByStatusSql = null;

/** SQL statement to delete recs by NODEID */
private static String deleteByNodeIdSql = null;

/** SQL statement to insert a rec */
private static String insertSql = null;

/** SQL statement to update entire rec by NODEID
 */
private static String updateAllSql = null;

/** SQL statement to update NODESTATE and DATESTAMP by NODEID 
 */
private static String updateNodeStateSql = null;
/** SQL statement to update PROVIDERSESSIONID and DATESTAMP by NODEID 
 */
private static String updateSessionIdSql = null;
/** SQL statement to update STATUS and DATESTAMP by NODEID 
 */
private static String updateStatusSql = null;
/** SQL statement to update ENGINEPASSWORD
 */
private static String updateEnginePasswordSql = null;
/** SQL statement to update
 * LASTSENTDISPLAYCONTENTCLASS, LASTSENTDISPLAYCONTENTREVISION
 * in DataBase.
 */
private static String updateLastSentDisplayContentSql = null;
/** SQL statement to update
 * LASTSENTCONFIGCLASS, LASTSENTCONFIGREVISION
 * in DataBase.
 */
private static String updateLastSentConfigSql = null;
/** SQL statement to update
 * LASTSENTUPGRADEPATH, LASTSENTUPGRADEVERSION, 
 * LASTSENTUPGRADETIME, LASTUPGRADEPROCESSED 
 * in DataBase.
 */
private static String updateLastSentUpgradeSql = null;
/** SQL statement to update
 * LASTCOMMTIME
 * in DataBase.
 */
private static String updateLastCommTimeSql = null;

/**
 * The record gets its connections from the account string through DbRecord.
 */
public ProviderDao(String urlAndAccount) {
	super(urlAndAccount);
}

/**
 * The record works on the given connection through DbRecord. Records built by the find methods
 * share their creator's connection this way.
 */
public ProviderDao(Connection conn) {
	super(conn);
}

/**
 * Populates this record from the current row of the given ResultSet.
 * Does not close the ResultSet afterwards.
 */
@Override
public void loadFromResultSet(ResultSet rs) throws SQLException {
	populateFrom(this, rs);
}

/** call-back that populates a Bean from a ResultSet */
public void populateFrom(ProviderDao bean, ResultSet rs) throws SQLException {
	// Columns are read by name, so their order here does not matter. Primitive fields get 0 when
	// the column is SQL NULL, as with getLong, getInt, getDouble and getShort.
	bean.nodeId = rs.getString("NODEID");
	bean.providerAccountId = rs.getLong("PROVIDERACCOUNTID");
	bean.affiliateId = rs.getString("AFFILIATEID");
	bean.machineName = rs.getString("MACHINENAME");
	bean.systemId = rs.getString("SYSTEMID");
	bean.cpuType = rs.getString("CPUTYPE");	
	bean.cpuSpeed = rs.getDouble("CPUSPEED");
	bean.cpuCores = rs.getInt("CPUCORES");
	bean.clusterNodes = rs.getInt("CLUSTERNODES");
	bean.clusterInterconnectSpeed = rs.getDouble("CLUSTERINTERCONNECTSPEED");
	bean.actualDisk = rs.getDouble("ACTUALDISK");
	bean.actualMemory = rs.getDouble("ACTUALMEMORY");
	bean.diskQuota = rs.getDouble("DISKQUOTA");
	bean.memoryQuota = rs.getDouble("MEMORYQUOTA");
	bean.connectionsPerDay = rs.getLong("CONNECTIONSPERDAY");
	bean.connectionTheoreticalSpeed = rs.getDouble("CONNECTIONTHEORETICALSPEED");
	bean.connectionMeasuredSpeed = rs.getDouble("CONNECTIONMEASUREDSPEED");
	bean.connectionDialup = rs.getShort("CONNECTIONDIALUP");
	bean.connectivityFraction = rs.getDouble("CONNECTIVITYFRACTION");
	bean.aveConnectionDuration = rs.getLong("AVECONNECTIONDURATION");
	bean.activationDelay = rs.getInt("ACTIVATIONDELAY");
	bean.nodeState = rs.getString("NODESTATE");
	bean.status = rs.getString("STATUS");
	bean.dateStamp = rs.getTimestamp("DATESTAMP");
	bean.lastCommTime = rs.getTimestamp("LASTCOMMTIME");
	bean.proxyUsed = rs.getShort("PROXYUSED");
	bean.proxyPort = rs.getInt("PROXYPORT");
	bean.proxyAddress = rs.getString("PROXYADDRESS");
	bean.enabled = rs.getShort("ENABLED");
	bean.visible = rs.getShort("VISIBLE");
	bean.idleOnly = rs.getShort("IDLEONLY");
	bean.distributionVersion = rs.getString("DISTRIBUTIONVERSION");
	bean.updateServiceVersion = rs.getString("UPDATESERVICEVERSION");
	bean.protocolVersion = rs.getString("PROTOCOLVERSION");
	bean.displayContentClass = rs.getString("DISPLAYCONTENTCLASS");
	bean.configClass = rs.getString("CONFIGCLASS");
	bean.upgradeClass = rs.getString("UPGRADECLASS");
	bean.lastSentDisplayContentClass = rs.getString("LASTSENTDISPLAYCONTENTCLASS");
	bean.lastSentDisplayContentRevision = rs.getInt("LASTSENTDISPLAYCONTENTREVISION");
	bean.lastSentConfigRevision = rs.getInt("LASTSENTCONFIGREVISION"); 
	bean.lastSentConfigClass = rs.getString("LASTSENTCONFIGCLASS");
	bean.lastSentUpgradePath = rs.getString("LASTSENTUPGRADEPATH");
	bean.lastSentUpgradeVersion = rs.getString("LASTSENTUPGRADEVERSION");
	bean.lastSentUpgradeTime = rs.getTimestamp("LASTSENTUPGRADETIME");
	bean.providerSessionId = rs.getString("PROVIDERSESSIONID");
	bean.osName = rs.getString("OSNAME");
	bean.osDistro = rs.getString("OSDISTRO");
	bean.osArch = rs.getString("OSARCH");
	bean.osVersion = rs.getString("OSVERSION");
	bean.osKernelVersion = rs.getString("OSKERNELVERSION"); 
	bean.allowNative = rs.getInt("ALLOWNATIVE"); 
	bean.runningAsService = rs.getInt("RUNNINGASSERVICE"); 
	bean.resetSessionOnStartup = rs.getInt("RESETSESSIONONSTARTUP"); 
	bean.lastUpgradeProcessed = rs.getString("LASTUPGRADEPROCESSED"); 
	bean.enginePassword = rs.getString("ENGINEPASSWORD"); 
	bean.creationDate = rs.getTimestamp("CREATIONDATE"); 
	bean.lastUpdate = rs.getTimestamp("LASTUPDATE"); 
	bean.version = rs.getLong("VERSION");
	bean.registrationDate = rs.getTimestamp("REGISTRATIONDATE"); 
	
	// NSchedulerNotes is the alias from the joined notes table, not a Providers column. Every
	// SELECT used with populateFrom must supply that alias.
	Blob notes = rs.getBlob("NSCHEDULERNOTES");
	// A missing or zero-length blob both leave schedulerNotes null, so getSchedulerNotes() then
	// returns null. Blob.getBytes positions are 1-based, hence the 1.
	if (  null != notes && notes.length()!=0 )
		bean.schedulerNotes = notes.getBytes( 1, (int) notes.length() );
	else
		bean.schedulerNotes = null;

}


/**
 * Fetches a record by the primary key. <p>
 * 
 * The fields of the Bean are set from the retrieved values.
 */
public void loadByNodeId(String id) throws SQLException {
	loadByNodeIdWithLock( id, false );
}

/**
 * Same as above, but builds "... FOR UPDATE" part 
 */
public void loadByNodeIdForUpdate(String id) throws SQLException {
    loadByNodeIdWithLock( id, true );
}

/**
 * Fetches a record by the primary key. <p>
 * 
 * The fields of the Bean are set from the retrieved values.
 * @param lock - flag if we have to use "FOR UPDATE" implementation of select statement;
 * the ResultSet is then kept open until {@link #update()}
 */
public void loadByNodeIdWithLock(String id, boolean lock) throws SQLException {

	//setup connection
	Connection conn = super.getConnection();
	//PreparedStatements for this method
	PreparedStatement select = null;	
	ResultSet rs      = null;
	try {
		// get SQL statement
		if (selectByNodeIdSql == null) {

			  // The Oracle-style (+) makes this an outer join on ProviderSchedulerNotes. A
			  // provider with no notes row is still returned, with NSchedulerNotes null.
			  selectByNodeIdSql = " SELECT P.*, N.SchedulerNotes AS NSchedulerNotes"
								+ " FROM   Providers P, ProviderSchedulerNotes N"
								+ " WHERE  P.NodeID = ?"
								+ "   AND  P.NodeID = N.NodeID(+)"; 
		}
		if (selectByNodeIdForUpdateSql == null) {
			 // The only difference from selectByNodeIdSql is the trailing FOR UPDATE. The SELECT
			 // lists must stay identical, because populateFrom reads both by column name.
			 selectByNodeIdForUpdateSql = " SELECT P.*, N.SchedulerNotes AS NSchedulerNotes"
			 							+ " FROM   Providers P, ProviderSchedulerNotes N"
										+ " WHERE  P.NodeID = ?" 
										+ "   AND  P.NodeID = N.NodeID(+)"
										+ " FOR UPDATE";
		}
		String selectSql = selectByNodeIdSql;
		if (lock) selectSql = selectByNodeIdForUpdateSql;
		
		
		select = conn.prepareStatement( selectSql );

		// select bind
		int index = 1;
		select.setString( index++, id );

		rs = select.executeQuery();
		// Only the first row is used, so any later rows are not read.
		if (rs.next()) {
			populateFrom(this, rs);
			if (lock) {
				// Keeping the ResultSet in lastResultSet is what ties a FOR UPDATE load to a later
				// update(). That is why the finally block skips rs.close() when lock is true, and
				// update() closes it and clears the field.
				lastResultSet = rs;
			}
		} else {			
			// Not finding the row throws RecordNotFoundException, and the record's fields are left
			// as they were.
			throw new RecordNotFoundException("No rows found for Primary Key <" + id + ">");
		}

	} finally {
		// close resources
		if (!lock) 	try {rs.close();} catch (Exception e) {}
		try { closeStatement( select ); } catch (Exception e) {}
		//release connection
		super.releaseConnection( conn );
	}
	
}

/**
 * Fetches a record by the primary key, optionally restricted by SYSTEMID. <p>
 * 
 * The fields of the Bean are set from the retrieved values.
 */
public void loadByNodeIdAndSystemId(String id, String systemId) throws SQLException {


	//setup connection
	Connection conn = super.getConnection();
	//PreparedStatements for this method
	PreparedStatement select = null;	
	ResultSet rs      = null;
	boolean withSystem = false;
	// A null or empty systemId drops the SystemID condition, so the lookup is by NODEID alone.
	if (null!=systemId && systemId.length()>0) withSystem = true; 
	try {
		// get SQL statement
		if (selectByNodeIdAndSystemIdSql == null) {

			  selectByNodeIdAndSystemIdSql = " SELECT P.*, N.SchedulerNotes AS NSchedulerNotes"
								+ " FROM   Providers P, ProviderSchedulerNotes N"
								+ " WHERE  P.NodeID = ?"
								+ "   AND  P.NodeID =  N.NodeID(+)"; 
		}
		if (selectByNodeIdAndSystemIdWithSystemSql == null) {
			selectByNodeIdAndSystemIdWithSystemSql = " SELECT P.*, N.SchedulerNotes AS NSchedulerNotes"
			 					+ " FROM   Providers P, ProviderSchedulerNotes N"
								+ " WHERE  P.NodeID   = ?" 
								+ " AND    P.SystemID = ?" 
								+ "   AND  P.NodeID   =  N.NodeID(+)";
		}
		String selectSql = selectByNodeIdAndSystemIdSql;
		if (withSystem) selectSql = selectByNodeIdAndSystemIdWithSystemSql;
		
		
		select = conn.prepareStatement( selectSql );

		// select bind
		int index = 1;
		select.setString( index++, id );
		// The second parameter exists only in the with-system SQL. The bind count must follow
		// withSystem.
		if (withSystem) {
			select.setString( index++, systemId );
		}

		rs = select.executeQuery();
		if (rs.next()) {
			populateFrom(this, rs);
		} else {			
			// The message shows the systemId even when it was not used as a filter.
			throw new RecordNotFoundException("No rows found for NodeID/SystemID <" + id + "/" + systemId + ">");
		}

	} finally {
		// close resources
		try {rs.close();} catch (Exception e) {}
		try { closeStatement( select ); } catch (Exception e) {}
		//release connection
		super.releaseConnection( conn );
	}
	
}

/**
 * Fetches a record by PROVIDERSESSIONID. <p>
 * 
 * The fields of the Bean are set from the retrieved values.
 */
public void loadByProviderSessionId(String providerSessionId) throws SQLException {
	//setup connection
	Connection conn = super.getConnection();
	//PreparedStatements for this method
	PreparedStatement select = null;	
	ResultSet rs      = null;
	try {
		// get SQL statement
		if (selectBySessionIdSql == null) {

			  selectBySessionIdSql = " SELECT P.*, N.SchedulerNotes AS NSchedulerNotes"
								+ " FROM   Providers P, ProviderSchedulerNotes N"
								+ " WHERE  P.ProviderSessionID = ?" 
								+ "   AND  P.NodeID = N.NodeID(+)"; 
		}
		select = conn.prepareStatement( selectBySessionIdSql );
		

		// select bind
		select.setString( 1, providerSessionId );

		rs = select.executeQuery();
		// Only the first row with this session ID is loaded.
		if (rs.next()) {
			populateFrom(this, rs);
		} else {			
			throw new RecordNotFoundException("No rows found for ProviderSessionID <" + providerSessionId + ">");
		}

	} finally {
		// close resources
		try {rs.close();} catch (Exception e) {}
		try { closeStatement( select ); } catch (Exception e) {}
		//release connection
		super.releaseConnection( conn );
	}
	
}

/**
 * Fetches a record by AFFILIATEID. <p>
 * 
 * The fields of the Bean are set from the retrieved values.
 */
public void loadByAffiliateId(String affiliate) throws SQLException {
	//setup connection
	Connection conn = super.getConnection();
	//PreparedStatements for this method
	PreparedStatement select = null;	
	ResultSet rs      = null;
	try {
		// get SQL statement
		if (selectByAffiliateIdSql == null) {
		
			selectByAffiliateIdSql = " SELECT   P.*, N.SchedulerNotes AS NSchedulerNotes"
				+ " FROM   Providers P, ProviderSchedulerNotes N"
				+ " WHERE  P.NodeID = N.NodeID(+)"
				+ "    AND  P.AffiliateID = ?";
		}

		select = conn.prepareStatement( selectByAffiliateIdSql );

		// select bind
		select.setString( 1, affiliate );

		rs = select.executeQuery();
		// Only the first provider with this AffiliateID is loaded. Others are ignored.
		if (rs.next()) {
			populateFrom(this, rs);
		} else {			
			throw new RecordNotFoundException("No rows found for AffiliateID <" + affiliate + ">");
		}

	} finally {
		// close resources
		try {rs.close();} catch (Exception e) {}
		try { closeStatement( select ); } catch (Exception e) {}
		//release connection
		super.releaseConnection( conn );
	}
	
}

/**
 * Finds records by NODEID prefix. <p>
 * 
 * Returns a new record for each row found.
 */
public List findByNodeIdPrefix(String nodeId) throws SQLException {

	//setup connection
	Connection conn = super.getConnection();
	//PreparedStatements for this method
	PreparedStatement select = null;	
	
	//prepare passed string
	ResultSet rs      = null;
	ArrayList<ProviderDao> list       = new ArrayList<ProviderDao>();
	
	try {
		// A null prefix becomes "" and then "%", which matches every provider row. Any '%' or '_'
		// in the given prefix also acts as a LIKE wildcard.
		if  ( null == nodeId ) nodeId = "";
		nodeId = nodeId + "%";

		if (selectByNodeIdPrefixSql == null) {
			selectByNodeIdPrefixSql = " SELECT P.*, N.SchedulerNotes AS NSchedulerNotes"
			+ " FROM   Providers P, ProviderSchedulerNotes N"
			+ " WHERE  P.NodeID = N.NodeID(+)"
			+ "    AND  P.NodeID LIKE ?";
		}

		select = conn.prepareStatement( selectByNodeIdPrefixSql );

		// select bind
		select.setString( 1, nodeId );

		rs = select.executeQuery();
		while (rs.next()) {
			// Each returned record is built on this method's connection. It does not hold the
			// rows' ResultSet.
			ProviderDao dao = new ProviderDao( conn );
			populateFrom(dao,rs);
			list.add( dao ); 
		}
		// An empty result throws RecordNotFoundException rather than returning an empty list.
		// Callers must catch it to handle "no match".
		if ( 0 == list.size() ) {
			throw new RecordNotFoundException("No rows found for NodeID substring<" + nodeId + ">");
		}

	} finally {
		// close resources
		try {rs.close();} catch (Exception e) {}
		try { closeStatement( select ); } catch (Exception e) {}
		//release connection
		super.releaseConnection( conn );
	}

	return list;
	
}


/**
 * Finds records by ProviderSessionID prefix. <p>
 * 
 * Returns a new record for each row found.
 */
public List findBySessionIdPrefix(String providerSessionId) throws SQLException {

	//setup connection
	Connection conn = super.getConnection();
	//PreparedStatements for this method
	PreparedStatement select = null;	
	
	//prepare passed string
	ResultSet rs      = null;
	ArrayList<ProviderDao> list       = new ArrayList<ProviderDao>();
	
	try {
		// Same rule as findByNodeIdPrefix: null becomes "%" and matches every session ID.
		if  ( null == providerSessionId ) providerSessionId = "";
		providerSessionId += "%";

		if (selectBySessionIdPrefixSql == null) {
			selectBySessionIdPrefixSql = " SELECT P.*, N.SchedulerNotes AS NSchedulerNotes"
			+ " FROM   Providers P, ProviderSchedulerNotes N"
			+ " WHERE  P.ProviderSessionID LIKE ?" 
			+ "   AND  P.NodeID = N.NodeID(+)";
		}

		select = conn.prepareStatement( selectBySessionIdPrefixSql );

		// select bind
		select.setString( 1, providerSessionId );
		
		rs = select.executeQuery();
		while (rs.next()) {
			ProviderDao dao = new ProviderDao( conn );
			populateFrom(dao,rs);
			list.add( dao ); 
		}
		// No matches throws instead of returning an empty list.
		if ( 0 == list.size() ) {
			throw new RecordNotFoundException("No rows found for ProviderSessionID substring<" + providerSessionId + ">");
		}

	} finally {
		// close resources
		try {rs.close();} catch (Exception e) {}
		try { closeStatement( select ); } catch (Exception e) {}
		//release connection
		super.releaseConnection( conn );
	}

	return list;
	
}



/**
 * Returns count of records which have STATUS = ProviderStatus.ONLINE. <p>
 * 
 */
public int countByStatus() throws SQLException {

	//setup connection
	Connection conn = super.getConnection();
	//PreparedStatements for this method
	PreparedStatement select = null;	
	
	ResultSet rs      = null;
	int count = 0;
	try {
		if (countByStatusSql == null) {
			// The status filter is fixed to ProviderStatus.ONLINE, despite the method name.
			countByStatusSql = " SELECT COUNT(*)"
			+ " FROM   Providers"
			+ " WHERE  Status = ?";
		}

		select = conn.prepareStatement( countByStatusSql );

		// select bind
		select.setString( 1, ProviderStatus.ONLINE.toString() );
		
		rs = select.executeQuery();
		if (rs.next()) {
			// COUNT(*) gives a single row, with 0 when no provider matches.
			count = rs.getInt(1);
		} else	{
			throw new RecordNotFoundException("No rows found");	
		}
		
	} finally {
		// close resources
		try {rs.close();} catch (Exception e) {}
		try { closeStatement( select ); } catch (Exception e) {}
		//release connection
		super.releaseConnection( conn );
	}

	return count;
	
}



/**
 * Deletes a single record by NODEID. <p>
 */
public int deleteByNodeId(String nodeId) throws SQLException {

	//setup connection
	Connection conn = super.getConnection();

	//create SQL clause
	PreparedStatement delete = null;
	int count  = 0;
	try {
		// get SQL statement
		if (deleteByNodeIdSql == null) {
			// This removes only the Providers row. The ProviderSchedulerNotes row for the node is
			// left in place.
			deleteByNodeIdSql = " DELETE FROM   Providers"
							  + " WHERE  nodeID = ?";

		}
		delete = conn.prepareStatement( deleteByNodeIdSql );
		// delete bind
		delete.setString( 1, nodeId );				
		// 0 means no row had that NodeID, and no exception is thrown.
		count = delete.executeUpdate();
	} finally {
		// close resources
		try { closeStatement( delete ); } catch (Exception e) {}
		//release connection
		super.releaseConnection( conn );
	}
	
	return count;

}

/**
 * Inserts a new PROVIDERS record. <p>
 */
public int insert() throws SQLException {

	//setup connection
	Connection conn = super.getConnection();	
		
	//create SQL clause
	PreparedStatement insert = null;
	int count = 0;
	try {
		// timestamps
		
		setDateStamp(null);
		// CreationDate is always the insert time. A value set through setCreationDate is
		// overwritten.
		creationDate = new Timestamp(System.currentTimeMillis());

		// get SQL statement
		if (insertSql == null) {
			insertSql = " INSERT INTO "
				+ "  Providers (   "


				+ "NodeID"
				+ " , ProviderAccountID"
				+ " , AffiliateID"
				+ " , MachineName"
				+ " , SystemID"

				+ " , CpuType"
				+ " , CpuSpeed"
				+ " , CpuCores"
				+ " , ClusterNodes"
				+ " , ClusterInterconnectSpeed"

				+ " , ActualDisk"
				+ " , ActualMemory"
				+ " , DiskQuota"
				+ " , MemoryQuota"
				+ " , ConnectionsperDay"

				+ " , ConnectionTheoreticalSpeed"
				+ " , ConnectionMeasuredSpeed"
				+ " , ConnectionDialup"
				+ " , ConnectivityFraction"
				+ " , AveConnectionDuration"

				+ " , ActivationDelay"
				+ " , NodeState"
				+ " , Status"
				+ " , DateStamp"
				+ " , LastCommTime"

				+ " , ProxyUsed"
				+ " , ProxyPort"
				+ " , ProxyAddress"
				+ " , Enabled"
				+ " , Visible"
				
				+ " , IdleOnly"
				+ " , DistributionVersion"
				+ " , UpdateServiceVersion"
				+ " , ProtocolVersion"
				+ " , DisplayContentClass"
				
				+ " , ConfigClass"
				+ " , UpgradeClass"
				+ " , LastSentDisplayContentClass"
				+ " , LastSentDisplayContentRevision"
				+ " , LastSentConfigClass"
				
				+ " , LastSentConfigRevision"
				+ " , LastSentUpgradePath"
				+ " , LastSentUpgradeVersion"
				+ " , LastSentUpgradeTime"
				+ " , ProviderSessionID"

				+ " , OSName"
				+ " , OSDistro"
				+ " , OSArch"
				+ " , OSVersion"
				+ " , OSKernelVersion"
				
				+ " , AllowNative"
				+ " , RunningAsService"
				+ " , ResetSessionOnStartup"
				+ " , LastUpgradeProcessed"
				+ " , EnginePassword"

				+ " , CreationDate"
				+ " , LastUpdate"
				+ " , Version"
				+ " , RegistrationDate" 

				+" ) VALUES (  "   
				
				+ " ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"
				
				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"

				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"

				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"

				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"
				
				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"
				
				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"

				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"
				
				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"

				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"

				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"
				+ " , ?"

				+ " , ?"	
				+ " , ?"	
				+ " , ?"	
				+ " , ?"	
				+ " )";
		}

		insert = conn.prepareStatement( insertSql );
		
		// insert bind
		int index = 1;
		
		// Binding order must match the INSERT column list exactly. There are 59 columns and 59
		// placeholders, and index runs from 1 to 59. Adding a column means changing the column
		// list, the placeholder list and this sequence together.
		insert.setString( index++, nodeId );
		insert.setLong( index++, providerAccountId );
		insert.setString( index++, affiliateId );
		insert.setString( index++, machineName );
		insert.setString( index++, systemId );

		insert.setString( index++, cpuType );
		insert.setDouble( index++, cpuSpeed);
		insert.setInt( index++, cpuCores);
		insert.setInt( index++, clusterNodes);
		insert.setDouble( index++, clusterInterconnectSpeed);

		insert.setDouble( index++, actualDisk);
		insert.setDouble( index++, actualMemory);
		insert.setDouble( index++, diskQuota);
		insert.setDouble( index++, memoryQuota);
		insert.setLong( index++, connectionsPerDay);

		insert.setDouble( index++, connectionTheoreticalSpeed);
		insert.setDouble( index++, connectionMeasuredSpeed);
		insert.setShort( index++, connectionDialup);
		insert.setDouble( index++, connectivityFraction);
		insert.setLong( index++, aveConnectionDuration);

		insert.setInt( index++, activationDelay);		
		insert.setString( index++, nodeState );
		insert.setString( index++, status );
		insert.setTimestamp( index++, dateStamp);
		insert.setTimestamp( index++, lastCommTime);

		insert.setShort( index++, proxyUsed);
		insert.setInt( index++, proxyPort);
		insert.setString( index++, proxyAddress);
		insert.setShort( index++, enabled);
		insert.setShort( index++, visible);

		insert.setShort( index++, idleOnly);
		insert.setString( index++, distributionVersion);
		insert.setString( index++, updateServiceVersion);
		insert.setString( index++, protocolVersion);
		insert.setString( index++, displayContentClass);

		insert.setString( index++, configClass);
		insert.setString( index++, upgradeClass);
		insert.setString( index++, lastSentDisplayContentClass);
		insert.setInt( index++, lastSentDisplayContentRevision);
		insert.setString( index++, lastSentConfigClass);

		insert.setInt( index++, lastSentConfigRevision);
		insert.setString( index++, lastSentUpgradePath);
		insert.setString( index++, lastSentUpgradeVersion);
		insert.setTimestamp( index++, lastSentUpgradeTime);
		insert.setString( index++, providerSessionId);
		
		insert.setString( index++, osName );
		insert.setString( index++, osDistro );
		insert.setString( index++, osArch );
		insert.setString( index++, osVersion );
		insert.setString( index++, osKernelVersion );
		
		insert.setInt( index++, allowNative );
		insert.setInt( index++, runningAsService );
		insert.setInt( index++, resetSessionOnStartup );
		insert.setString( index++, lastUpgradeProcessed );
		insert.setString( index++, enginePassword );
		
		insert.setTimestamp( index++, creationDate);
		// LastUpdate is written as currently held on the record. insert() does not set it.
		insert.setTimestamp( index++, lastUpdate);
		insert.setLong( index++, version);
		insert.setTimestamp( index++, registrationDate); 


		count = insert.executeUpdate();
	} finally {
		// close resources
		try { closeStatement( insert ); } catch (Exception e) {}
		//release connection
		super.releaseConnection( conn );
	}
	
	return count;
}

/**
 * Snapshot update of entire PROVIDERS record by NODEID. <p>
 * If Bean is associated with a ResultSet, closes the ResultSet.
 */
public int update() throws SQLException {

	//setup connection
	Connection conn = super.getConnection();
	
	//create SQL clause
	PreparedStatement update = null;
	int count = 0;
	try {
		// timestamps
		
		setDateStamp(null);
		// LastUpdate is always the update time. CreationDate is written back as loaded or set, so
		// a record not loaded first can overwrite it.
		lastUpdate = new Timestamp(System.currentTimeMillis());
		
		// get SQL statement
		if (updateAllSql == null) {
			updateAllSql = " UPDATE Providers"
				+ " SET     "
				+ " NodeID                         = ?"
				+ "        , ProviderAccountID              = ?"
				+ "        , AffiliateID                    = ?"
				+ "        , MachineName                    = ?"
				+ "        , SystemID                       = ?"

				+ "        , CpuType                        = ?"
				+ "        , CpuSpeed                       = ?"
				+ "        , CpuCores                       = ?"
				+ "        , ClusterNodes                   = ?"
				+ "        , ClusterInterconnectSpeed       = ?"

				+ "        , ActualDisk                     = ?"
				+ "        , ActualMemory                   = ?"
				+ "        , DiskQuota                      = ?"
				+ "        , MemoryQuota                    = ?"
				+ "        , ConnectionsperDay              = ?"

				+ "        , ConnectionTheoreticalSpeed     = ?"
				+ "        , ConnectionMeasuredSpeed        = ?"
				+ "        , ConnectionDialup               = ?"
				+ "        , ConnectivityFraction           = ?"
				+ "        , aveConnectionDuration          = ?"

				+ "        , ActivationDelay                = ?"
				+ "        , NodeState                      = ?"
				+ "        , Status                         = ?"
				+ "        , DateStamp                      = ?"
				+ "        , LastCommTime                   = ?"

				+ "        , ProxyUsed                      = ?"
				+ "        , ProxyPort                      = ?"
				+ "        , ProxyAddress                   = ?"
				+ "        , Enabled                        = ?"
				+ "        , Visible                        = ?"
		
				+ "        , IdleOnly                       = ?"
				+ "        , DistributionVersion            = ?"
				+ "        , UpdateServiceVersion           = ?"
				+ "        , ProtocolVersion                = ?"
				+ "        , DisplayContentClass            = ?"

				+ "        , ConfigClass                    = ?"
				+ "        , UpgradeClass                   = ?"
				+ "        , LastSentDisplayContentClass    = ?"
				+ "        , LastSentDisplayContentRevision = ?"
				+ "        , LastSentConfigClass            = ?"
				
				+ "        , LastSentConfigRevision         = ?"
				+ "        , LastSentUpgradePath            = ?"
				+ "        , LastSentUpgradeVersion         = ?"
				+ "        , LastSentUpgradeTime            = ?"
				+ "        , ProviderSessionID              = ?"

				+ "        , OSName                         = ?"
				+ "        , OSDistro                       = ?"
				+ "        , OSArch                         = ?"
				+ "        , OSVersion                      = ?"
				+ "        , OSKernelVersion                = ?"
				
				+ "        , AllowNative                    = ?"
				+ "        , RunningAsService               = ?"
				+ "        , ResetSessionOnStartup          = ?"
				+ "        , LastUpgradeProcessed           = ?"
				+ "        , EnginePassword                 = ?"

				+ "        , CreationDate                   = ?"
				+ "        , LastUpdate                     = ?"
				+ "        , Version                        = ?"
				+ "        , RegistrationDate               = ?" 
				
				+ " WHERE  NodeID                           = ?";
		}

		update = conn.prepareStatement( updateAllSql );

		// update bind
		int index = 1;
		
		// The bind order mirrors the SET list: 59 values, followed by the NodeID key as parameter
		// 60. NodeID is also assigned to itself in SET, so the key cannot be changed through this
		// method.
		update.setString( index++, nodeId );
		update.setLong( index++, providerAccountId );
		update.setString( index++, affiliateId );
		update.setString( index++, machineName );
		update.setString( index++, systemId );

		update.setString( index++, cpuType );
		update.setDouble( index++, cpuSpeed);
		update.setInt( index++, cpuCores);
		update.setInt( index++, clusterNodes);
		update.setDouble( index++, clusterInterconnectSpeed);

		update.setDouble( index++, actualDisk);
		update.setDouble( index++, actualMemory);
		update.setDouble( index++, diskQuota);
		update.setDouble( index++, memoryQuota);
		update.setLong( index++, connectionsPerDay);

		update.setDouble( index++, connectionTheoreticalSpeed);
		update.setDouble( index++, connectionMeasuredSpeed);

		update.setShort( index++, connectionDialup);
		update.setDouble( index++, connectivityFraction);
		update.setLong( index++, aveConnectionDuration);

		update.setInt( index++, activationDelay);		
		update.setString( index++, nodeState );
		update.setString( index++, status );
		update.setTimestamp( index++, dateStamp);
		update.setTimestamp( index++, lastCommTime);

		update.setShort( index++, proxyUsed);
		update.setInt( index++, proxyPort);
		update.setString( index++, proxyAddress);
		update.setShort( index++, enabled);
		update.setShort( index++, visible);
	
		update.setShort( index++, idleOnly);
		update.setString( index++, distributionVersion);
		update.setString( index++, updateServiceVersion);
		update.setString( index++, protocolVersion);
		update.setString( index++, displayContentClass);

		update.setString( index++, configClass);
		update.setString( index++, upgradeClass);
		update.setString( index++, lastSentDisplayContentClass);
		update.setInt( index++, lastSentDisplayContentRevision);
		update.setString( index++, lastSentConfigClass);

		update.setInt( index++, lastSentConfigRevision);
		update.setString( index++, lastSentUpgradePath);
		update.setString( index++, lastSentUpgradeVersion);
		update.setTimestamp( index++, lastSentUpgradeTime);

		update.setString( index++, providerSessionId);

		update.setString( index++, osName );
		update.setString( index++, osDistro );
		update.setString( index++, osArch );
		update.setString( index++, osVersion );
		update.setString( index++, osKernelVersion );
		
		update.setInt( index++, allowNative );
		update.setInt( index++, runningAsService );
		update.setInt( index++, resetSessionOnStartup );
		update.setString( index++, lastUpgradeProcessed );
		update.setString( index++, enginePassword );
		
		update.setTimestamp( index++, creationDate);
		update.setTimestamp( index++, lastUpdate);
		update.setLong( index++, version);
		update.setTimestamp( index++, registrationDate); 

		// The WHERE key is the current nodeId field. If no row has it, count is 0 and no exception
		// is raised.
		update.setString( index++, nodeId );

		count = update.executeUpdate();

		} finally {
			// close supporting ResultSet (if any)
			try { if (null != lastResultSet )
					{  lastResultSet.close();
					   lastResultSet = null;
					}
				} catch (Exception e) {}
			// close resources
			try { closeStatement( update ); } catch (Exception e) {}
			//release connection
			super.releaseConnection( conn );
		}

		return count;

}

/**
 * update NodeState
 */
public int updateNodeState(String nodeId,NodeState nState) throws SQLException {

	//setup connection
	Connection conn = super.getConnection();
	
	//create SQL clause
	PreparedStatement update = null;
	int count = 0;
	try {
		// timestamps
		setDateStamp(null);
		
		// get SQL statement
		if (updateNodeStateSql == null) {
			updateNodeStateSql = " UPDATE Providers SET"
				+ "      NodeState = ?"
				+ "        , DateStamp = ?"
				+ " WHERE  NodeID      = ?";
		}

		update = conn.prepareStatement( updateNodeStateSql );

		// update bind
		update.setString( 1, nState.toString() );
		// dateStamp was just refreshed by setDateStamp(null), so DateStamp gets the call time. The
		// nodeId parameter, not the field, picks the row.
		update.setTimestamp( 2, dateStamp );
		update.setString( 3, nodeId );

		count = update.executeUpdate();

		} finally {

			// close resources
			try { closeStatement( update ); } catch (Exception e) {}
			//release connection
			super.releaseConnection( conn );
		}

		return count;

}

/**
 * update sessionId
 */
public int updateSessionId(String nodeId, String sessionId) throws SQLException {

	//setup connection
	Connection conn = super.getConnection();
	
	//create SQL clause
	PreparedStatement update = null;
	int count = 0;
	try {
		// timestamps

		setDateStamp(null);

		// get SQL statement
		if (updateSessionIdSql == null) {
			updateSessionIdSql = " UPDATE Providers SET"
				+ "      ProviderSessionID = ?"
				+ "        , DateStamp         = ?"
				+ " WHERE  NodeID              = ?";
		}

		update = conn.prepareStatement( updateSessionIdSql );

		// update bind
		update.setString( 1, sessionId );
		// The nodeId and sessionId parameters are used. The record's own providerSessionId field
		// is left unchanged.
		update.setTimestamp( 2, dateStamp );
		update.setString( 3, nodeId );

		count = update.executeUpdate();

		} finally {
			// close resources
			try { closeStatement( update ); } catch (Exception e) {}
			//release connection
			super.releaseConnection( conn );
		}

		return count;

}

/**
 * update Status
 */
public void updateStatus(String nodeId,ProviderStatus status) throws SQLException {

	//setup connection
	Connection conn = super.getConnection();
	
	//create SQL clause
	PreparedStatement update = null;
	try {
		// timestamps
		setDateStamp(null);
		
		// get SQL statement
		if (updateStatusSql == null) {
			updateStatusSql = " UPDATE Providers SET"
				+ "      Status    = ?"
				+ "        , DateStamp = ?"
				+ " WHERE  NodeID      = ?";
		}

		update = conn.prepareStatement( updateStatusSql );

		// update bind
		update.setString( 1, status.toString() );
		update.setTimestamp( 2, dateStamp );
		update.setString( 3, nodeId );

		// The affected row count is dropped, so a missing NodeID goes unnoticed by the caller.
		update.executeUpdate();

		} finally {
			// close resources
			try { closeStatement( update ); } catch (Exception e) {}
			//release connection
			super.releaseConnection( conn );
		}

}


/**
 * update EnginePassword
 */
public int updateEnginePassword() throws SQLException {

	//setup connection
	Connection conn = super.getConnection();
	
	//create SQL clause
	PreparedStatement update = null;
	int count = 0;
	try {
		// timestamps
		setDateStamp(null);
		
		// get SQL statement
		if (updateEnginePasswordSql == null) {
			updateEnginePasswordSql = 
		           " UPDATE Providers SET"
				+ "      EnginePassword = ?"
				+ "        , DateStamp      = ?"
				+ " WHERE  NodeID           = ?";
		}

		update = conn.prepareStatement( updateEnginePasswordSql );

		// update bind
		update.setString( 1, enginePassword);
		update.setTimestamp( 2, dateStamp );
		update.setString( 3, nodeId );

		count = update.executeUpdate();

		} finally {
			// close resources
			try { closeStatement( update ); } catch (Exception e) {}
			//release connection
			super.releaseConnection( conn );
		}

		return count;

}

/**
 * update LASTSENTDISPLAYCONTENTCLASS, LASTSENTDISPLAYCONTENTREVISION
 * in DataBase. <p>
 */
public int updateLastSentDisplayContent() throws SQLException {

	//setup connection
	Connection conn = super.getConnection();
	
	//create SQL clause
	PreparedStatement update = null;
	int count = 0;
	try {
		// timestamps
		setDateStamp(null);
		
		// get SQL statement
		if (updateLastSentDisplayContentSql == null) {
			updateLastSentDisplayContentSql = 
		           " UPDATE Providers SET"
				+ "      LastSentDisplayContentClass    = ?"
				+ "        , LastSentDisplayContentRevision = ?"
				+ "        , DateStamp                      = ?"
				+ " WHERE  NodeID                           = ?";
		}

		update = conn.prepareStatement( updateLastSentDisplayContentSql );

		// update bind
		update.setString( 1, lastSentDisplayContentClass);
		update.setInt( 2, lastSentDisplayContentRevision);
		update.setTimestamp( 3, dateStamp );
		update.setString( 4, nodeId );

		count = update.executeUpdate();


		} finally {
			// close resources
			try { closeStatement( update ); } catch (Exception e) {}
			//release connection
			super.releaseConnection( conn );
		}

		return count;

}

/**
 * update LASTSENTCONFIGCLASS, LASTSENTCONFIGREVISION
 * in DataBase. <p>
 */
public int updateLastSentConfig() throws SQLException {

	//setup connection
	Connection conn = super.getConnection();
	
	//create SQL clause
	PreparedStatement update = null;
	int count = 0;
	try {
		// timestamps
		setDateStamp(null);
		
		// get SQL statement
		if (updateLastSentConfigSql == null) {
			updateLastSentConfigSql = 
		           " UPDATE Providers SET"
				+ "      LastSentConfigClass    = ?"
				+ "        , LastSentConfigRevision = ?"
				+ "        , DateStamp              = ?"
				+ " WHERE  NodeID                   = ?";
		}

		update = conn.prepareStatement( updateLastSentConfigSql );

		// update bind
		update.setString( 1, lastSentConfigClass);
		update.setInt( 2, lastSentConfigRevision);
		update.setTimestamp( 3, dateStamp );
		update.setString( 4, nodeId );

		count = update.executeUpdate();

		} finally {
			// close resources
			try { closeStatement( update ); } catch (Exception e) {}
			//release connection
			super.releaseConnection( conn );
		}

		return count;

}

/**
 * update 
 * LASTSENTUPGRADEPATH, LASTSENTUPGRADEVERSION, LASTSENTUPGRADETIME, 
 * LASTUPGRADEPROCESSED 
 * in DataBase. <p>
 */
public int updateLastSentUpgrade() throws SQLException {

	//setup connection
	Connection conn = super.getConnection();
	
	//create SQL clause
	PreparedStatement update = null;
	int count = 0;
	try {
		// timestamps
		setDateStamp(null);
		
		// get SQL statement
		if (updateLastSentUpgradeSql == null) {
			updateLastSentUpgradeSql = 
                   " UPDATE Providers SET"
				+ "      LastSentUpgradePath    = ?"
				+ "        , LastSentUpgradeVersion = ?"
				+ "        , LastUpgradeProcessed   = ?"
				+ "        , LastSentUpgradeTime    = ?"
				+ "        , DateStamp              = ?"
				+ " WHERE  NodeID                   = ?";
		}

		update = conn.prepareStatement( updateLastSentUpgradeSql );

		// update bind; the upgrade time is the current date stamp
		int index = 1;
		update.setString( index++, lastSentUpgradePath );
		update.setString( index++, lastSentUpgradeVersion );
		update.setString( index++, lastUpgradeProcessed );
		// LastSentUpgradeTime and DateStamp both receive the same fresh dateStamp. The
		// lastSentUpgradeTime field on this record is not changed to match.
		update.setTimestamp( index++, dateStamp );
		update.setTimestamp( index++, dateStamp );
		update.setString( index++, nodeId );

		count = update.executeUpdate();

		} finally {
			// close resources
			try { closeStatement( update ); } catch (Exception e) {}
			//release connection
			super.releaseConnection( conn );
		}

		return count;

}


/**
 * Update LastCommTime
 * in DataBase. <p>
 */
public int updateLastCommTime( String nodeId, Timestamp time ) throws SQLException {

	//setup connection
	Connection conn = super.getConnection();
	
	//create SQL clause
	PreparedStatement update = null;
	int count = 0;
	try {
		// get SQL statement
		if (updateLastCommTimeSql == null) {
			// Unlike the other narrow updates, this one leaves DateStamp alone.
			updateLastCommTimeSql = 
			" UPDATE Providers SET"
			+ "    LastCommTime = ?"
			+ " WHERE  NodeID       = ?";
		}

		update = conn.prepareStatement( updateLastCommTimeSql );

		// update bind
		update.setTimestamp( 1, time );
		update.setString( 2, nodeId );

		count = update.executeUpdate();


		} finally {
			// close resources
			try { closeStatement( update ); } catch (Exception e) {}
			//release connection
			super.releaseConnection( conn );
		}

		return count;

}


//setters
public void setNodeId(String nodeId) {
	this.nodeId = nodeId;
}

public void setProviderAccountId(long providerAccountId) {
	this.providerAccountId = providerAccountId;
}

public void setAffiliateId(String affiliateId) {
	this.affiliateId = affiliateId;
}

public void setMachineName(String machineName) {
	this.machineName = machineName;
}

public void setSystemId(String systemId) {
	this.systemId = systemId;
}

public void setCpuType(String cputype) {
	this.cpuType = cputype;
}

public void setCpuSpeed(double cpuspeed) {
	this.cpuSpeed = cpuspeed;
}

public void setCpuCores(int cpuCores) {
	this.cpuCores = cpuCores;
}

public void setClusterNodes(int clusterNodes) {
	this.clusterNodes = clusterNodes;
}

public void setClusterInterconnectSpeed(double clusterInterconnectSpeed) {
	this.clusterInterconnectSpeed = clusterInterconnectSpeed;
}

public void setActualDisk(double disk) {
	actualDisk = disk;
}

public void setActualMemory(double mem) {
	actualMemory = mem;
}

public void setDiskQuota(double quota) {
	diskQuota = quota;
}

public void setMemoryQuota(double mem) {
	memoryQuota = mem;
}

public void setConnectionsPerDay(long cpd) {
	connectionsPerDay = cpd;
}

public void setConnectionTheoreticalSpeed(double s) {
	connectionTheoreticalSpeed = s;
}

public void setConnectionMeasuredSpeed(double s) {
	connectionMeasuredSpeed = s;
}

/**
 * Sets whether the node is connected via dialup. Below are acceptable values:
 * <table cellspacing="0" border="0">
 *   <tr><td>isKnown</td><td>isDialup</td><td>Actual DB value</td></tr>
 *   <tr><td>false</td><td>false</td><td>-1</td></tr>
 *   <tr><td>false</td><td>true</td><td>-1</td></tr>
 *   <tr><td>true</td><td>false</td><td>0</td></tr>
 *   <tr><td>true</td><td>true</td><td>1</td></tr>
 * </table>
 */
public void setConnectionDialup(boolean isKnown, boolean isDialup) {
	// Encoding: unknown maps to -1, known dialup to 1, and known non-dialup to 0. For example,
	// setConnectionDialup(true, false) stores 0, and any call with isKnown false stores -1
	// whatever isDialup is.
	connectionDialup = (short)(!isKnown ? -1 : (isDialup ? 1 : 0));
}

public void setConnectivityFraction(double d) {
	connectivityFraction = d;
}

public void setAveConnectionDuration(long aveDuration) {
	aveConnectionDuration = aveDuration;
}

public void setActivationDelay(int d) {
	activationDelay = d;
}

public void setNodeState(NodeState state) {
	// A null state leaves the previous nodeState in place rather than clearing it.
	if (null!=state) nodeState = state.toString();
}

public void setStatus(ProviderStatus status) {
	// A null status is ignored and the previous value is kept.
	if (null!=status) this.status = status.toString();
}

/**
 * Sets the date stamp; null means the current time.
 */
public void setDateStamp(Timestamp tms) {
	// Every write path calls this with null to stamp the current time.
	if ( null == tms ) dateStamp = new Timestamp(System.currentTimeMillis());
	else dateStamp = tms;
}

public void setLastCommTime(Timestamp lastCommTime) {
	this.lastCommTime = lastCommTime;
}

public void setProxyUsed(boolean use) {
	// Boolean flags are stored as 1 or 0 and read back as "not 0".
	proxyUsed = (short)(use?1:0);
}

public void setProxyPort(int port) {
	proxyPort = port;
}

public void setProxyAddress(String proxyAddress) {
	this.proxyAddress = proxyAddress;
}

public void setEnabled(boolean enabled) {
	this.enabled = (short)(enabled?1:0);
}

public void setVisible(boolean visible) {
	this.visible = (short)(visible?1:0);
}

public void setIdleOnly(boolean idleOnly) {
	this.idleOnly = (short)(idleOnly?1:0);
}

public void setDistributionVersion(String distributionVersion) {
	this.distributionVersion = distributionVersion;
}

public void setUpdateServiceVersion(String updateServiceVersion) {
	this.updateServiceVersion = updateServiceVersion;
}

public void setProtocolVersion(String protocolVersion) {
	this.protocolVersion = protocolVersion;
}

public void setDisplayContentClass(String displayContentClass) {
	this.displayContentClass = displayContentClass;
}

public void setConfigClass(String configClass) {
	this.configClass = configClass;
}

public void setUpgradeClass(String upgradeClass) {
	this.upgradeClass = upgradeClass;
}

public void setLastSentDisplayContentClass(String lastSentDisplayContentClass) {
	this.lastSentDisplayContentClass = lastSentDisplayContentClass;
}

public void setLastSentDisplayContentRevision(int lastSentDisplayContentRevision) {
	this.lastSentDisplayContentRevision = lastSentDisplayContentRevision;
}

public void setLastSentConfigRevision(int rev) {
	this.lastSentConfigRevision = rev;
}

public void setLastSentConfigClass(String className) {
	lastSentConfigClass = className;
}

public void setLastSentUpgradePath(String path) {
	this.lastSentUpgradePath = path;
}

public void setLastSentUpgradeVersion(String version) {
	this.lastSentUpgradeVersion = version;
}

public void setLastSentUpgradeTime(Timestamp upgradeTime) {
	this.lastSentUpgradeTime = upgradeTime;
}

public void setProviderSessionId(String providerSessionId) {
	this.providerSessionId = providerSessionId;
}

public void setOsName(String osName) {
	this.osName = osName;
}

public void setOsDistro(String osDistro) {
	this.osDistro = osDistro;
}

public void setOsArch(String osArch) {
	this.osArch = osArch;
}

public void setOsKernelVersion(String osKernelVersion) {
	//truncate to 128 characters
	if( null != osKernelVersion && osKernelVersion.length()>128 )
			this.osKernelVersion = osKernelVersion.substring(0,128);
    else
		this.osKernelVersion = osKernelVersion;
}

public void setOsVersion(String osVersion) {
	//truncate to 64 characters
	if( null != osVersion && osVersion.length()>64 )
		this.osVersion = osVersion.substring(0,64);
    else
		this.osVersion = osVersion;
}




public void setAllowNative(int allowNative) {
	this.allowNative = allowNative;
}

public void setRunningAsService(int runningAsService) {
	this.runningAsService = runningAsService;
}

public void setResetSessionOnStartup(int resetSessionOnStartup) {
	this.resetSessionOnStartup = resetSessionOnStartup;
}

public void setLastUpgradeProcessed(String lastUpgradeProcessed) {
	this.lastUpgradeProcessed = lastUpgradeProcessed;
}

public void setEnginePassword(String enginePassword) {
	this.enginePassword = enginePassword;
}

public void setRegistrationDate(Timestamp registrationDate) {
	this.registrationDate = registrationDate; 
}

public void setCreationDate(Timestamp creationDate) {
	this.creationDate = creationDate;
}

public void setLastUpdate(Timestamp lastUpdate) {
	this.lastUpdate = lastUpdate;
}

public void setVersion(long version) {
	this.version = version;
}


//getters
public String getNodeId() {
	return nodeId;
}

public long getProviderAccountId() {
	return providerAccountId;
}

public String getAffiliateId() {
	return affiliateId;
}

public String getMachineName() {
	return machineName;
}

public String getSystemId() {
	return systemId;
}

public String getCpuType() {
	return cpuType;
}

public double getCpuSpeed() {
	return cpuSpeed;
}

public int getCpuCores() {
	return cpuCores;
}

public int getClusterNodes() {
	return clusterNodes;
}

public double getClusterInterconnectSpeed() {
	return clusterInterconnectSpeed;
}

public double getActualDisk() {
	return actualDisk;
}

public double getActualMemory() {
	return actualMemory;
}

public double getDiskQuota() {
	return diskQuota;
}

public double getMemoryQuota() {
	return memoryQuota;
}

public long getConnectionsPerDay() {
	return connectionsPerDay;
}

public double getConnectionTheoreticalSpeed() {
	return connectionTheoreticalSpeed;
}

public double getConnectionMeasuredSpeed() {
	return connectionMeasuredSpeed;
}

/** 
 * @return false if known not to be a dialup
 */
public boolean isDialup() {
	// Any value other than 0, including the unknown -1, reads as dialup. Check isDialupKnown()
	// first when the difference matters.
	return connectionDialup != 0;
}

/**
 * @return if it is known whether the node is connected via dialup 
 */
public boolean isDialupKnown() {
	// Only -1 means unknown. Values 0 and 1, and any other stored value, count as known.
	return connectionDialup != -1;
}

public double getConnectivityFraction() {
	return connectivityFraction;
}

public long getAveConnectionDuration() {
	return aveConnectionDuration;
}

public int getActivationDelay() {
	return activationDelay;
}

public NodeState getNodeState() {
	// The stored text is turned back into a NodeState by NodeState.fromString.
	return NodeState.fromString( nodeState );
}

public ProviderStatus getStatus() {
	// The stored text is turned back into a ProviderStatus by ProviderStatus.fromString.
	return ProviderStatus.fromString( status );
}

public Timestamp getDateStamp() {
	return dateStamp;
}

public Timestamp getLastCommTime() {
	return lastCommTime;
}

public boolean isProxyUsed() {
	return proxyUsed != 0;
}

public boolean isEnabled() {
	return enabled != 0;
}

public boolean isVisible() {
	return visible != 0;
}

public boolean isIdleOnly() {
	return idleOnly != 0;
}

public int getProxyPort() {
	return proxyPort;
}

public String getProxyAddress() {
	return proxyAddress;
}

public String getDistributionVersion() {
	return distributionVersion;
}

public String getUpdateServiceVersion() {
	return updateServiceVersion;
}

public String getProtocolVersion() {
	return protocolVersion;
}

public String getDisplayContentClass() {
	return displayContentClass;
}

public String getConfigClass() {
	return configClass;
}

public String getUpgradeClass() {
	return upgradeClass;
}

public String getLastSentDisplayContentClass() {
	return lastSentDisplayContentClass;
}

public int getLastSentDisplayContentRevision() {
	return lastSentDisplayContentRevision;
}

public String getLastSentConfigClass() {
	return lastSentConfigClass;
}

public int getLastSentConfigRevision() {
	return lastSentConfigRevision;
}

public String getLastSentUpgradePath() {
	return lastSentUpgradePath;
}

public String getLastSentUpgradeVersion() {
	return lastSentUpgradeVersion;
}

public Timestamp getLastSentUpgradeTime() {
	return lastSentUpgradeTime;
}

public String getProviderSessionId() {
	return providerSessionId;
}

public String getOsName() {
	return osName;
}

public String getOsDistro() {
	return osDistro;
}

public String getOsArch() {
	return osArch;
}

public String getOsKernelVersion() {
	return osKernelVersion;
}

public String getOsVersion() {
	return osVersion;
}

public int getAllowNative() {
	return allowNative;
}

public int getRunningAsService() {
	return runningAsService;
}

public int getResetSessionOnStartup() {
	return resetSessionOnStartup;
}

public String getLastUpgradeProcessed() {
	return lastUpgradeProcessed;
}

public String getEnginePassword() {
	return enginePassword;
}

/**
 * Deserializes the scheduler notes; returns null if there are none or reading fails.
 */
public Serializable getSchedulerNotes() {
	
	// Empty notes were already turned into null by populateFrom, so both cases return null here.
	if( null == schedulerNotes ) return null;
		
	Object toReturn = null;
	
	try{ 
		ByteArrayInputStream baip = new ByteArrayInputStream( schedulerNotes );
		ObjectInputStream oip = new ObjectInputStream( baip);
		toReturn = oip.readObject();
		oip.close();
		baip.close();
	}
	catch (Exception e) {
		LOG.error(
				"Exception caught while reading object from object input stream - " + e);
				LOG.error(e);
	}
	
	// The cast fails with ClassCastException if the stored object is not Serializable. That error
	// is thrown, not caught above.
	return (Serializable)toReturn;
	
}

public Timestamp getRegistrationDate() {
	return registrationDate;
}

public Timestamp getCreationDate() {
	return creationDate;
}

public Timestamp getLastUpdate() {
	return lastUpdate;
}

public long getVersion() {
	return version;
}



@Override
public String toString() {

	// The initial capacity of 2048 only sizes the buffer and does not limit output. Field order
	// differs from the column order: cpuType comes after the OS fields.
	StringBuilder sb = new StringBuilder(2048);
	sb.append(ProviderDao.class.getName()).append(" = ")
	.append("{ ").append(nodeId)
	.append(", ").append(providerAccountId)

	.append(", ").append(affiliateId)
	.append(", ").append(machineName)
	.append(", ").append(systemId)
	.append(", ").append(cpuSpeed)
	.append(", ").append(cpuCores)
	.append(", ").append(clusterNodes)
	.append(", ").append(clusterInterconnectSpeed)
	.append(", ").append(actualDisk)
	.append(", ").append(actualMemory)
	.append(", ").append(diskQuota)
	.append(", ").append(memoryQuota)

	.append(", ").append(connectionsPerDay)
	.append(", ").append(connectionTheoreticalSpeed)
	.append(", ").append(connectionMeasuredSpeed)
	.append(", ").append(connectionDialup)
	.append(", ").append(connectivityFraction)
	
	.append(", ").append(aveConnectionDuration)
	.append(", ").append(activationDelay)
	.append(", ").append(nodeState)
	.append(", ").append(status)
	.append(", ").append(dateStamp)

	.append(", ").append(proxyUsed)
	.append(", ").append(proxyPort)
	.append(", ").append(proxyAddress)
	.append(", ").append(enabled)
	.append(", ").append(visible)
	
	.append(", ").append(idleOnly)
	.append(", ").append(distributionVersion)
	.append(", ").append(updateServiceVersion)
	.append(", ").append(protocolVersion)
	.append(", ").append(displayContentClass)
	
	.append(", ").append(configClass)
	.append(", ").append(upgradeClass)
	.append(", ").append(lastSentDisplayContentClass)
	.append(", ").append(lastSentDisplayContentRevision)
	.append(", ").append(lastSentConfigClass)
	
	.append(", ").append(lastSentConfigRevision)
	.append(", ").append(lastSentUpgradePath)
	.append(", ").append(lastSentUpgradeVersion)
	.append(", ").append(lastSentUpgradeTime)
	.append(", ").append(providerSessionId)

	.append(", ").append(osName)
	.append(", ").append(osDistro)
	.append(", ").append(osArch)
	.append(", ").append(osVersion)
	.append(", ").append(osKernelVersion)

	.append(", ").append(cpuType)
	
	.append(", ").append(allowNative)
	.append(", ").append(runningAsService)
	.append(", ").append(resetSessionOnStartup)
	.append(", ").append(lastUpgradeProcessed)
	.append(", ").append(enginePassword)

	.append(", ").append(registrationDate)
	.append(", ").append(creationDate)
	.append(", ").append(lastUpdate)
	.append(", ").append(version)

	.append(" }");
	return sb.toString();

	
}

}
