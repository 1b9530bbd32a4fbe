/*
 * Stand-in for the JDK's JDBC-ODBC bridge, gone since Java 8. GeneratorGUI only loads it by name.
 */
package sun.jdbc.odbc;

public class JdbcOdbc {
}
