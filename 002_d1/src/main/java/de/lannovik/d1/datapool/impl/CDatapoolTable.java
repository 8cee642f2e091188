/*
 * Maps datapool records onto one SQL table named datapool, keyed by (path, key), running one
 * prepared statement per call on the connection taken from the ICookie. The static create builds
 * the table, and adapt adds the temporary column to a table that lacks it; both use a connection
 * passed in. Reads bind path and key as parameters and turn rows into CDatapoolRecord objects or
 * strings. Writes run a single INSERT, UPDATE or DELETE and commit at once. Prefix queries escape
 * LIKE wildcards through escapeLike, so only the appended trailing % acts as a wildcard.
 */
package de.lannovik.d1.datapool.impl;

import de.lannovik.d1.datapool.IDatapoolRecord;
import de.lannovik.d1.util.CUtilString;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CDatapoolTable {

    /**
     * Every statement is logged at trace level through this logger just before or after it runs.
     */
    private static final Logger LOG = LoggerFactory.getLogger("d1.datapool.db");
    private static final String TABLE_NAME = "datapool";
    private static final String COL_NAME_PATH = "path";
    private static final String COL_TYPE_PATH = "VARCHAR";
    private static final String COL_NAME_KEY = "key";
    private static final String COL_TYPE_KEY = "VARCHAR";
    private static final String COL_NAME_VALUE = "value";
    private static final String COL_TYPE_VALUE = "VARCHAR";
    private static final String COL_NAME_DESC = "description";
    private static final String COL_TYPE_DESC = "VARCHAR";
    private static final String COL_NAME_READONLY = "readonly";
    private static final String COL_TYPE_READONLY = "BOOLEAN";
    private static final String COL_NAME_TEMP = "temporary";
    private static final String COL_TYPE_TEMP = "BOOLEAN";
    /**
     * These are 1-based JDBC indexes, and their meaning differs per statement: they follow the
     * placeholder order or the SELECT column order of the query at hand, so reordering a column
     * list means changing every index that reads it.
     */
    private static final int COL1 = 1;
    private static final int COL2 = 2;
    private static final int COL3 = 3;
    private static final int COL4 = 4;
    private static final int COL5 = 5;
    private static final int COL6 = 6;

    /**
     * Adds the temporary column to a table that does not have it yet and leaves an existing column
     * alone. Unlike create, the column is added without NOT NULL, so rows that were already there
     * hold NULL in it.
     */
    static void adapt(final Connection aConnection) throws SQLException {
        final StringBuilder sb = new StringBuilder(100);
        sb.append("ALTER TABLE PUBLIC.");
        sb.append(TABLE_NAME);
        sb.append(" ADD COLUMN IF NOT EXISTS ");
        sb.append(COL_NAME_TEMP);
        sb.append(" ");
        sb.append(COL_TYPE_TEMP);
        final String sql = sb.toString();
        final Statement stm = aConnection.createStatement();
        stm.execute(sql);
        stm.close();
    }

    /**
     * Value and description may be NULL, while both flags are NOT NULL. The primary key allows at
     * most one row per (path, key), which getRecord and getValue rely on when they read only the
     * first row.
     */
    static void create(final Connection aConnection) throws SQLException {
        final StringBuilder sb = new StringBuilder(100);
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE_NAME);
        sb.append("(");
        sb.append(COL_NAME_PATH);
        sb.append(" ");
        sb.append(COL_TYPE_PATH);
        sb.append(" NOT NULL, ");
        sb.append(COL_NAME_KEY);
        sb.append(" ");
        sb.append(COL_TYPE_KEY);
        sb.append(" NOT NULL, ");
        sb.append(COL_NAME_VALUE);
        sb.append(" ");
        sb.append(COL_TYPE_VALUE);
        sb.append(", ");
        sb.append(COL_NAME_DESC);
        sb.append(" ");
        sb.append(COL_TYPE_DESC);
        sb.append(", ");
        sb.append(COL_NAME_READONLY);
        sb.append(" ");
        sb.append(COL_TYPE_READONLY);
        sb.append(" NOT NULL");
        sb.append(", ");
        sb.append(COL_NAME_TEMP);
        sb.append(" ");
        sb.append(COL_TYPE_TEMP);
        sb.append(" NOT NULL");
        sb.append(", ");
        sb.append("PRIMARY KEY (");
        sb.append(COL_NAME_PATH);
        sb.append(", ");
        sb.append(COL_NAME_KEY);
        sb.append("))");
        final String sql = sb.toString();
        final Statement stm = aConnection.createStatement();
        stm.execute(sql);
        stm.close();
    }

    /**
     * Supplies the connection for every instance method and the delimiter for getSubDirectories;
     * it is fetched again on each call rather than kept here.
     */
    private final ICookie mCookie;

    CDatapoolTable(final ICookie aCookie) {
        mCookie = aCookie;
    }

    /**
     * Delegates with a null namespace, which counts the whole table whenever CUtilString.isValid
     * rejects null.
     */
    int getCount() throws SQLException {
        return getCount(null);
    }

    /**
     * Counts rows whose path equals aNamespace exactly, not rows below it. When isValid rejects
     * the namespace, the WHERE clause is left out and every row is counted. The hasParam flag
     * keeps the binding in step with the SQL text, and the result stays 0 if no result set comes
     * back.
     */
    int getCount(final String aNamespace) throws SQLException {
        PreparedStatement statement = null;
        int count = 0;
        try {
            boolean hasParam = false;
            final StringBuilder sb = new StringBuilder(100);
            sb.append("SELECT COUNT(*) FROM ");
            sb.append(TABLE_NAME);
            if (CUtilString.isValid(aNamespace)) {
                sb.append(" WHERE ");
                sb.append(COL_NAME_PATH);
                sb.append(" = ?");
                hasParam = true;
            }
            final String sql = sb.toString();
            statement = mCookie.getConnection().prepareStatement(sql);
            if (hasParam) {
                statement.setString(COL1, aNamespace);
            }
            // By JDBC, execute returns true only when the statement produced a ResultSet; closing
            // the statement in finally also closes that result set.
            final boolean result = statement.execute();
            LOG.trace(statement.toString());
            if (result) {
                final ResultSet resultSet = statement.getResultSet();
                if (resultSet.next()) {
                    count = resultSet.getInt(COL1);
                }
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return count;
    }

    /**
     * Renders every row as "path/key: value", sorted by path and then key. For example, path
     * "a/b", key "k" and value "v" give "a/b/k: v"; a NULL value is appended as "null".
     */
    Collection<String> getDump() throws SQLException {
        PreparedStatement statement = null;
        final List<String> list = new ArrayList<String>();
        try {
            final StringBuilder sb = new StringBuilder(1000);
            sb.append("SELECT ");
            sb.append(COL_NAME_PATH);
            sb.append(", ");
            sb.append(COL_NAME_KEY);
            sb.append(", ");
            sb.append(COL_NAME_VALUE);
            sb.append(" FROM ");
            sb.append(TABLE_NAME);
            sb.append(" ORDER BY ");
            sb.append(COL_NAME_PATH);
            sb.append(", ");
            sb.append(COL_NAME_KEY);
            final String sql = sb.toString();
            statement = mCookie.getConnection().prepareStatement(sql);
            final boolean result = statement.execute();
            LOG.trace(statement.toString());
            if (result) {
                final ResultSet resultSet = statement.getResultSet();
                while (resultSet.next()) {
                    final String path = resultSet.getString(COL1);
                    final String key = resultSet.getString(COL2);
                    final String value = resultSet.getString(COL3);
                    // Reusing the builder is possible because the SQL text was already copied into
                    // sql before the query ran.
                    sb.setLength(0);
                    sb.append(path);
                    sb.append('/');
                    sb.append(key);
                    sb.append(": ");
                    sb.append(value);
                    list.add(sb.toString());
                }
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return list;
    }

    /**
     * Lists the keys stored at exactly aPath in key order; keys under deeper paths are not
     * included.
     */
    Collection<String> getKeys(final String aPath) throws SQLException {
        final List<String> list = new ArrayList<String>();
        PreparedStatement statement = null;
        try {
            final StringBuilder sb = new StringBuilder(200);
            sb.append("SELECT DISTINCT ");
            sb.append(COL_NAME_KEY);
            sb.append(" FROM ");
            sb.append(TABLE_NAME);
            sb.append(" WHERE ");
            sb.append(COL_NAME_PATH);
            sb.append(" = ? ");
            sb.append(" ORDER BY ");
            sb.append(COL_NAME_KEY);
            final String sql = sb.toString();
            statement = mCookie.getConnection().prepareStatement(sql);
            statement.setString(COL1, aPath);
            final boolean result = statement.execute();
            LOG.trace(statement.toString());
            if (result) {
                final ResultSet resultSet = statement.getResultSet();
                while (resultSet.next()) {
                    final String path = resultSet.getString(COL1);
                    list.add(path);
                }
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return list;
    }

    /**
     * Returns null when no row matches. The record is built from aPath as passed, so its path goes
     * through CDatapoolRecord's normalization, and a NULL value or description becomes an empty
     * string.
     */
    IDatapoolRecord getRecord(final String aPath, final String aKey) throws SQLException {
        PreparedStatement statement = null;
        IDatapoolRecord record = null;
        try {
            final StringBuilder sb = new StringBuilder(200);
            sb.append("SELECT ");
            sb.append(COL_NAME_VALUE);
            sb.append(", ");
            sb.append(COL_NAME_DESC);
            sb.append(", ");
            sb.append(COL_NAME_READONLY);
            sb.append(", ");
            sb.append(COL_NAME_TEMP);
            sb.append(" FROM ");
            sb.append(TABLE_NAME);
            sb.append(" WHERE ");
            sb.append(COL_NAME_PATH);
            sb.append(" = ? AND ");
            sb.append(COL_NAME_KEY);
            sb.append(" = ?");
            final String sql = sb.toString();
            statement = mCookie.getConnection().prepareStatement(sql);
            statement.setString(COL1, aPath);
            statement.setString(COL2, aKey);
            final boolean result = statement.execute();
            LOG.trace(statement.toString());
            if (result) {
                final ResultSet resultSet = statement.getResultSet();
                if (resultSet.next()) {
                    final String value = resultSet.getString(COL1);
                    final String desc = resultSet.getString(COL2);
                    final boolean readonly = resultSet.getBoolean(COL3);
                    final boolean temp = resultSet.getBoolean(COL4);
                    record = new CDatapoolRecord(aPath, aKey, value, desc, readonly, temp);
                }
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return record;
    }

    /**
     * Returns all records stored at exactly aPath, ordered by key, or an empty list when there are
     * none.
     */
    Collection<IDatapoolRecord> getRecords(final String aPath) throws SQLException {
        final List<IDatapoolRecord> list = new ArrayList<IDatapoolRecord>();
        PreparedStatement statement = null;
        try {
            final StringBuilder sb = new StringBuilder(200);
            sb.append("SELECT ");
            sb.append(COL_NAME_KEY);
            sb.append(", ");
            sb.append(COL_NAME_VALUE);
            sb.append(", ");
            sb.append(COL_NAME_DESC);
            sb.append(", ");
            sb.append(COL_NAME_READONLY);
            sb.append(", ");
            sb.append(COL_NAME_TEMP);
            sb.append(" FROM ");
            sb.append(TABLE_NAME);
            sb.append(" WHERE ");
            sb.append(COL_NAME_PATH);
            sb.append(" = ? ");
            sb.append(" ORDER BY ");
            sb.append(COL_NAME_KEY);
            final String sql = sb.toString();
            statement = mCookie.getConnection().prepareStatement(sql);
            statement.setString(COL1, aPath);
            final boolean result = statement.execute();
            LOG.trace(statement.toString());
            if (result) {
                final ResultSet resultSet = statement.getResultSet();
                while (resultSet.next()) {
                    final String key = resultSet.getString(COL1);
                    final String value = resultSet.getString(COL2);
                    final String desc = resultSet.getString(COL3);
                    final boolean readOnly = resultSet.getBoolean(COL4);
                    final boolean temp = resultSet.getBoolean(COL5);
                    final CDatapoolRecord record = new CDatapoolRecord(aPath, key, value, desc, readOnly, temp);
                    list.add(record);
                }
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return list;
    }

    /**
     * Returns the names of the first path level below aPath. Example with delimiter '/': aPath
     * "a/b" becomes "a/b/"; stored paths "a/b/c", "a/b/c/d" and "a/b/e" give the set {"c", "e"}.
     */
    Collection<String> getSubDirectories(final String aPath) throws SQLException {
        // A HashSet removes duplicates such as the two "c" above, but it drops the ORDER BY
        // ordering.
        final Set<String> list = new HashSet<String>();
        PreparedStatement statement = null;
        // The trailing delimiter makes the prefix match children only ("a/b/" does not match
        // "a/bc") and fixes pathLength, which cuts the prefix off each result.
        String path = CUtilString.ensureLastChar(aPath, mCookie.getPathDelimiter());
        try {
            final StringBuilder sb = new StringBuilder(200);
            sb.append("SELECT ");
            sb.append(COL_NAME_PATH);
            sb.append(" FROM ");
            sb.append(TABLE_NAME);
            sb.append(" WHERE ");
            sb.append(COL_NAME_PATH);
            sb.append(" like ? ESCAPE '\\' ");
            sb.append(" ORDER BY ");
            sb.append(COL_NAME_PATH);
            final String sql = sb.toString();
            statement = mCookie.getConnection().prepareStatement(sql);
            // Escaping comes before the % is appended, so a literal % or _ in the path does not
            // widen the match.
            statement.setString(COL1, escapeLike(path) + '%');
            final boolean result = statement.execute();
            LOG.trace(statement.toString());
            if (result) {
                final int pathLength = path.length();
                final ResultSet resultSet = statement.getResultSet();
                while (resultSet.next()) {
                    final String path1 = resultSet.getString(COL1);
                    // For "a/b/c/d" with pathLength 4, the tail is "c/d".
                    String tail = path1.substring(pathLength).trim();
                    final int index = tail.indexOf(mCookie.getPathDelimiter());
                    // The check needs index > 0 rather than >= 0: a tail that starts with the
                    // delimiter, as in "a/b//x", is kept whole as "/x", and a tail with no
                    // delimiter is kept as it is.
                    if (index > 0) {
                        tail = tail.substring(0, index).trim();
                    }
                    // The parent path "a/b/" itself, if stored, yields an empty tail and is
                    // skipped.
                    if (!CUtilString.isEmpty(tail)) {
                        list.add(tail);
                    }
                }
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return list;
    }

    /**
     * Returns records at aPath and at every stored path that begins with it, ordered by path and
     * then key. Each record takes its own path from the sixth selected column instead of aPath.
     */
    Collection<IDatapoolRecord> getSubRecords(final String aPath) throws SQLException {
        final List<IDatapoolRecord> list = new ArrayList<IDatapoolRecord>();
        PreparedStatement statement = null;
        try {
            final StringBuilder sb = new StringBuilder(200);
            sb.append("SELECT ");
            sb.append(COL_NAME_KEY);
            sb.append(", ");
            sb.append(COL_NAME_VALUE);
            sb.append(", ");
            sb.append(COL_NAME_DESC);
            sb.append(", ");
            sb.append(COL_NAME_READONLY);
            sb.append(", ");
            sb.append(COL_NAME_TEMP);
            sb.append(", ");
            sb.append(COL_NAME_PATH);
            sb.append(" FROM ");
            sb.append(TABLE_NAME);
            sb.append(" WHERE ");
            sb.append(COL_NAME_PATH);
            sb.append(" like ? ESCAPE '\\' ");
            sb.append(" ORDER BY ");
            sb.append(COL_NAME_PATH);
            sb.append(", ");
            sb.append(COL_NAME_KEY);
            final String sql = sb.toString();
            statement = mCookie.getConnection().prepareStatement(sql);
            statement.setString(COL1, escapeLike(aPath) + '%');
            final boolean result = statement.execute();
            LOG.trace(statement.toString());
            if (result) {
                final ResultSet resultSet = statement.getResultSet();
                while (resultSet.next()) {
                    final String key = resultSet.getString(COL1);
                    final String value = resultSet.getString(COL2);
                    final String desc = resultSet.getString(COL3);
                    final boolean readOnly = resultSet.getBoolean(COL4);
                    final boolean temp = resultSet.getBoolean(COL5);
                    final String path = resultSet.getString(COL6);
                    final CDatapoolRecord record = new CDatapoolRecord(path, key, value, desc, readOnly, temp);
                    list.add(record);
                }
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return list;
    }

    /**
     * Returns null both when no row exists and when the stored value is SQL NULL, so a caller
     * cannot tell the two apart from the result.
     */
    String getValue(final String aPath, final String aKey) throws SQLException {
        PreparedStatement statement = null;
        String value = null;
        try {
            final StringBuilder sb = new StringBuilder(200);
            sb.append("SELECT ");
            sb.append(COL_NAME_VALUE);
            sb.append(" FROM ");
            sb.append(TABLE_NAME);
            sb.append(" WHERE ");
            sb.append(COL_NAME_PATH);
            sb.append(" = ? AND ");
            sb.append(COL_NAME_KEY);
            sb.append(" = ?");
            final String sql = sb.toString();
            statement = mCookie.getConnection().prepareStatement(sql);
            statement.setString(COL1, aPath);
            statement.setString(COL2, aKey);
            final boolean result = statement.execute();
            LOG.trace(statement.toString());
            if (result) {
                final ResultSet resultSet = statement.getResultSet();
                if (resultSet.next()) {
                    value = resultSet.getString(COL1);
                }
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return value;
    }

    /**
     * Writes all six columns of a new row. A second row with the same (path, key) violates the
     * primary key, so executeUpdate throws and the commit is never reached.
     */
    void insert(final IDatapoolRecord aRecord) throws SQLException {
        PreparedStatement statement = null;
        try {
            final StringBuilder sb = new StringBuilder(100);
            sb.append("INSERT INTO ");
            sb.append(TABLE_NAME);
            sb.append(" (");
            sb.append(COL_NAME_PATH);
            sb.append(", ");
            sb.append(COL_NAME_KEY);
            sb.append(", ");
            sb.append(COL_NAME_VALUE);
            sb.append(", ");
            sb.append(COL_NAME_DESC);
            sb.append(", ");
            sb.append(COL_NAME_READONLY);
            sb.append(", ");
            sb.append(COL_NAME_TEMP);
            sb.append(") VALUES (?, ?, ?, ?, ?, ?)");
            final String sql = sb.toString();
            statement = mCookie.getConnection().prepareStatement(sql);
            statement.setString(COL1, aRecord.getPath());
            statement.setString(COL2, aRecord.getKey());
            statement.setString(COL3, aRecord.getValue());
            statement.setString(COL4, aRecord.getDescription());
            statement.setBoolean(COL5, aRecord.isReadOnly());
            statement.setBoolean(COL6, aRecord.isTemporary());
            LOG.trace(statement.toString());
            statement.executeUpdate();
            // Committing right after the single statement makes each write persist on its own
            // instead of waiting for a later commit.
            mCookie.getConnection().commit();
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Deletes aPath and everything stored below it by prefix: "a/b" removes rows at "a/b" and
     * "a/b/c".
     */
    void remove(final String aPath) throws SQLException {
        PreparedStatement statement = null;
        try {
            final StringBuilder sb = new StringBuilder(100);
            sb.append("DELETE FROM ");
            sb.append(TABLE_NAME);
            sb.append(" WHERE ");
            sb.append(COL_NAME_PATH);
            sb.append(" like ? ESCAPE '\\'");
            final String sql = sb.toString();
            statement = mCookie.getConnection().prepareStatement(sql);
            statement.setString(COL1, escapeLike(aPath) + "%");
            LOG.trace(statement.toString());
            statement.executeUpdate();
            mCookie.getConnection().commit();
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Backslashes are doubled first so the escapes added afterwards are not doubled again. For
     * example, "5%_\x" becomes "5\%\_\\x", which matches the SQL ESCAPE '\' clause used in the
     * prefix queries.
     */
    private static String escapeLike(final String aValue) {
        return aValue.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /**
     * Deletes at most one row, because (path, key) is the primary key; a missing row deletes
     * nothing and raises no error.
     */
    void remove(final String aPath, final String aKey) throws SQLException {
        PreparedStatement statement = null;
        try {
            final StringBuilder sb = new StringBuilder(100);
            sb.append("DELETE FROM ");
            sb.append(TABLE_NAME);
            sb.append(" WHERE ");
            sb.append(COL_NAME_PATH);
            sb.append(" = ? AND ");
            sb.append(COL_NAME_KEY);
            sb.append(" = ?");
            final String sql = sb.toString();
            statement = mCookie.getConnection().prepareStatement(sql);
            statement.setString(COL1, aPath);
            statement.setString(COL2, aKey);
            LOG.trace(statement.toString());
            statement.executeUpdate();
            mCookie.getConnection().commit();
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Uses the same condition as remove(String, String), with the namespace bound as path and the
     * key type as key.
     */
    void removeKeyType(final String aNamespace, final String aKeyType) throws SQLException {
        PreparedStatement statement = null;
        try {
            final StringBuilder sb = new StringBuilder(100);
            sb.append("DELETE FROM ");
            sb.append(TABLE_NAME);
            sb.append(" WHERE ");
            sb.append(COL_NAME_PATH);
            sb.append(" = ?");
            sb.append(" AND ");
            sb.append(COL_NAME_KEY);
            sb.append(" = ?");
            final String sql = sb.toString();
            statement = mCookie.getConnection().prepareStatement(sql);
            statement.setString(COL1, aNamespace);
            statement.setString(COL2, aKeyType);
            LOG.trace(statement.toString());
            statement.executeUpdate();
            mCookie.getConnection().commit();
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Exact match only, unlike remove(String): removing "a/b" leaves rows at "a/b/c".
     */
    void removePath(final String aPath) throws SQLException {
        PreparedStatement statement = null;
        try {
            final StringBuilder sb = new StringBuilder(100);
            sb.append("DELETE FROM ");
            sb.append(TABLE_NAME);
            sb.append(" WHERE ");
            sb.append(COL_NAME_PATH);
            sb.append(" = ?");
            final String sql = sb.toString();
            statement = mCookie.getConnection().prepareStatement(sql);
            statement.setString(COL1, aPath);
            LOG.trace(statement.toString());
            statement.executeUpdate();
            mCookie.getConnection().commit();
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Deletes every row flagged temporary. Rows whose temporary column is NULL, which adapt can
     * leave in older rows, do not satisfy "= true" and are kept.
     */
    void removeTemp() throws SQLException {
        PreparedStatement statement = null;
        try {
            final StringBuilder sb = new StringBuilder(100);
            sb.append("DELETE FROM ");
            sb.append(TABLE_NAME);
            sb.append(" WHERE ");
            sb.append(COL_NAME_TEMP);
            sb.append(" = true");
            final String sql = sb.toString();
            statement = mCookie.getConnection().prepareStatement(sql);
            LOG.trace(statement.toString());
            statement.executeUpdate();
            mCookie.getConnection().commit();
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Rewrites only value and description for the row found by path and key, leaving both flags
     * unchanged. If no row matches, zero rows change and no exception is raised, because the
     * update count is ignored.
     */
    void update(final IDatapoolRecord aRecord) throws SQLException {
        PreparedStatement statement = null;
        try {
            final StringBuilder sb = new StringBuilder(100);
            sb.append("UPDATE ");
            sb.append(TABLE_NAME);
            sb.append(" SET ");
            sb.append(COL_NAME_VALUE);
            sb.append(" = ?");
            sb.append(", ");
            sb.append(COL_NAME_DESC);
            sb.append(" = ?");
            sb.append(" WHERE ");
            sb.append(COL_NAME_PATH);
            sb.append(" = ?");
            sb.append(" AND ");
            sb.append(COL_NAME_KEY);
            sb.append(" = ?");
            final String sql = sb.toString();
            statement = mCookie.getConnection().prepareStatement(sql);
            statement.setString(COL1, aRecord.getValue());
            statement.setString(COL2, aRecord.getDescription());
            statement.setString(COL3, aRecord.getPath());
            statement.setString(COL4, aRecord.getKey());
            LOG.trace(statement.toString());
            statement.executeUpdate();
            mCookie.getConnection().commit();
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

}
