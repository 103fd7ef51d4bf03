/*
 * Manages an embedded Derby database through JDBC. init loads the embedded driver class so
 * DriverManager can resolve jdbc:derby: URLs, and so it is meant to run before the connection
 * methods. createDB then makes a database, createQuestionTable adds the QUESTION table to an
 * existing one, and shutdownAll stops the engine.
 */
package db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DerbyUtil {
    public static final String driver = "org.apache.derby.jdbc.EmbeddedDriver";
    // the Derby driver, with embedded protocol
    public static final String protocol = "jdbc:derby:";

    public static void init() {
        try {
            // Loading the class registers the driver with DriverManager. Failures are logged at
            // SEVERE and swallowed, so they only show up later, when getConnection finds no
            // suitable driver.
            Class.forName(driver).newInstance();
            
        } catch (InstantiationException ex) {
            Logger.getLogger(DerbyUtil.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(DerbyUtil.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(DerbyUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public static void createDB(String dbName) throws SQLException{
        
        Properties props = new Properties(); // connection properties

        // For dbName "qdb" the URL is jdbc:derby:qdb;create=true. create=true makes Derby build
        // the database when it is absent and simply connect when it exists.
        String dbURL = DerbyUtil.protocol + dbName
            + ";create=true";

        // The connection is closed at once; its only purpose here is the creation side effect.
        DriverManager.getConnection(dbURL, props).close();
    }
    
    public static void createQuestionTable(String dbName){
        try {
            Properties props = new Properties(); // connection properties

            // No create attribute here, so the database must already exist; otherwise the
            // SQLException is only logged.
            String dbURL = DerbyUtil.protocol + dbName;

            Connection conn = DriverManager.getConnection(dbURL, props);
            String sql="create table QUESTION ("
                    + "   ID NUMERIC(5) not null primary key,"
                    + "TYPE NUMERIC(5),"
                    + "CONTENT VARCHAR(1000) not null,"
                    + "ANSWERABLE SMALLINT,"
                    + "TRUE_TYPE NUMERIC(5))";
            // Binding conn as a resource closes both the statement and the connection even when
            // execute fails. A second call fails because QUESTION already exists, and that error
            // is also only logged.
            try (Connection c = conn; Statement st = c.createStatement()) {
                st.execute(sql);
            }
        } catch (SQLException ex) {
            Logger.getLogger(DerbyUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    //stop derby's easy way
    public static void shutdownAll() throws SQLException{
        // Without a database name this stops the whole Derby engine. Derby reports a successful
        // shutdown by throwing SQLException, so callers see an exception even on success.
        DriverManager.getConnection("jdbc:derby:;shutdown=true");
    }
    
}
