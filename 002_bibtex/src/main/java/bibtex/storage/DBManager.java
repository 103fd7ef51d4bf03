package bibtex.storage;

import com.sleepycat.bind.serial.StoredClassCatalog;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.DatabaseException;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Opens the Berkeley DB environment in homeDir with the class catalog and the bibliography
 * database that BibViews maps. The environment is transactional, since all writes go through a
 * TransactionRunner.
 */
public class DBManager {

	private static final String CLASS_CATALOG = "java_class_catalog";
	private static final String BIB_STORE = "bib_store";

	private Environment env;
	private StoredClassCatalog classCatalog;
	private Database bibDB;

	/**
	 * The directory must exist already.
	 */
	public DBManager(String homeDir) throws DatabaseException, FileNotFoundException {
		File home = new File(homeDir);
		// Environment needs an existing home; setAllowCreate creates the environment files, not
		// the folder.
		if (!home.isDirectory()) {
			throw new FileNotFoundException(homeDir + " is not a directory");
		}
		EnvironmentConfig envConfig = new EnvironmentConfig();
		envConfig.setTransactional(true);
		envConfig.setAllowCreate(true);
		env = new Environment(home, envConfig);

		DatabaseConfig dbConfig = new DatabaseConfig();
		dbConfig.setTransactional(true);
		dbConfig.setAllowCreate(true);
		// Opened with a null transaction, so each open auto-commits; both stores are transactional
		// like the environment.
		classCatalog = new StoredClassCatalog(env.openDatabase(null, CLASS_CATALOG, dbConfig));
		bibDB = env.openDatabase(null, BIB_STORE, dbConfig);
	}

	public Environment getEnvironment() {
		return env;
	}

	public StoredClassCatalog getClassCatalog() {
		return classCatalog;
	}

	public Database getBibDB() {
		return bibDB;
	}

	/**
	 * Databases close before the environment, which JE requires of open handles.
	 */
	public void close() {
		bibDB.close();
		classCatalog.close();
		env.close();
	}
}
