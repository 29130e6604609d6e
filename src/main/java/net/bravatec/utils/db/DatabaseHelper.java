/*
 * Creates and hands out the ORMLite table of OAuth2Member rows in its own SQLite file, separate
 * from AppMakerDB. onCreate builds the table from the class's ORMLite mapping. Any version change
 * drops the table and creates it again, so all stored members are lost. The DAO is built on first
 * request and reused after that.
 */
package net.bravatec.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.bravatec.api1.entities.OAuth2Member;
import net.bravatec.utils.Log;

/**
 * ORMLite database of the members logged in through the v1 API.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "appmaker_members.db";
    private static final int DATABASE_VERSION = 1;

    private Dao<OAuth2Member, Integer> mOAuth2MemberDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, OAuth2Member.class);
        } catch (SQLException e) {
            Log.e(TAG, "Cannot create tables", e);
            // Rethrown unchecked because this callback does not declare SQLException, so a failure
            // aborts opening the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // true makes ORMLite ignore errors here, so a missing table does not stop the upgrade.
            TableUtils.dropTable(connectionSource, OAuth2Member.class, true);
        } catch (SQLException e) {
            Log.e(TAG, "Cannot drop tables", e);
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    public Dao<OAuth2Member, Integer> getOAuth2MemberDao() throws SQLException {
        if (mOAuth2MemberDao == null) {
            mOAuth2MemberDao = getDao(OAuth2Member.class);
        }
        return mOAuth2MemberDao;
    }

    /**
     * Removes every stored member.
     */
    public void clear() {
        try {
            TableUtils.clearTable(getConnectionSource(), OAuth2Member.class);
        } catch (SQLException e) {
            // Unlike create and drop, a failure here is only logged, so callers see no error.
            Log.e(TAG, "Cannot clear tables", e);
        }
    }
}
