/*
 * Implements the Room database that opens, creates, drops and checks the schema of six tables at
 * schema version 12, and hands out one DAO instance per table. createOpenHelper wraps a
 * RoomOpenHelper delegate in a SupportSQLiteOpenHelper built from the supplied configuration. On a
 * new file that helper runs createAllTables and then onCreate. When the stored version differs it
 * runs the migration hooks and onValidateSchema. On every open it runs onOpen.
 * createInvalidationTracker names the same six tables so observers are told of writes, and the DAO
 * getters build their DAOs lazily under a lock on this object.
 */
package trivia.library.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import trivia.library.database.dao.AutoPopupEntityDao;
import trivia.library.database.dao.AutoPopupEntityDao_Impl;
import trivia.library.database.dao.CalendarEventEntityDao;
import trivia.library.database.dao.CalendarEventEntityDao_Impl;
import trivia.library.database.dao.LocalNotificationEntityDao;
import trivia.library.database.dao.LocalNotificationEntityDao_Impl;
import trivia.library.database.dao.MutedUserEntityDao;
import trivia.library.database.dao.MutedUserEntityDao_Impl;
import trivia.library.database.dao.ProfileEntityDao;
import trivia.library.database.dao.ProfileEntityDao_Impl;
import trivia.library.database.dao.TokenEntityDao;
import trivia.library.database.dao.TokenEntityDao_Impl;

/**
 * Room database with six tables, one DAO per table. The table definitions here, the validation in
 * onValidateSchema and the identity hash must all stay in step with one another.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field is volatile because the getters read it without holding the lock, so a thread
   * that sees a non-null value also sees a fully constructed DAO; each field stays null until its
   * getter is first called.
   */
  public volatile TokenEntityDao _tokenEntityDao;

  public volatile ProfileEntityDao _profileEntityDao;

  public volatile MutedUserEntityDao _mutedUserEntityDao;

  public volatile AutoPopupEntityDao _autoPopupEntityDao;

  public volatile LocalNotificationEntityDao _localNotificationEntityDao;

  public volatile CalendarEventEntityDao _calendarEventEntityDao;

  /**
   * The returned helper is what Room opens the file through. The first hash passed to
   * RoomOpenHelper must equal the value written into room_master_table below. The second is a
   * legacy hash that Room also accepts when it checks an existing file.
   */
  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 12 is the schema version. If a file holds a different version, Room looks in the
    // configuration for a migration path, and if destructive fallback is allowed it calls
    // dropAllTables and then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(12) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Every column here is NOT NULL. Because id is declared INTEGER PRIMARY KEY, SQLite uses
        // it as the rowid alias.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TokenEntity` (`id` INTEGER NOT NULL, `accessToken` TEXT NOT NULL, `refreshToken` TEXT NOT NULL, `accessTokenExpiresAt` INTEGER NOT NULL, `refreshTokenExpiresAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Five columns (email, referralUser, country, countryCode, walletAddress,
        // withdrawableDepositAmount after username, profileId and sex) have no NOT NULL; the
        // notNull flags in onValidateSchema must mark exactly these columns as nullable, or
        // validation fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ProfileEntity` (`id` TEXT NOT NULL, `username` TEXT NOT NULL, `profileId` TEXT NOT NULL, `email` TEXT, `sex` TEXT NOT NULL, `referralUser` TEXT, `country` TEXT, `countryCode` TEXT, `walletAddress` TEXT, `withdrawableDepositAmount` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `MutedUserEntity` (`username` TEXT NOT NULL, `expireDate` INTEGER NOT NULL, PRIMARY KEY(`username`))");
        // The primary key is name, not id, so id values may repeat across rows while each name
        // appears once.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AutoPopupEntity` (`name` TEXT NOT NULL, `id` TEXT NOT NULL, `shownCount` INTEGER NOT NULL, `lastShownAt` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `LocalNotificationEntity` (`id` TEXT NOT NULL, `tag` TEXT NOT NULL, `notificationId` INTEGER NOT NULL, `notificationData` TEXT NOT NULL, `notificationTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The key spans two columns, so one eventId can hold several rows as long as each row has
        // a different reminderId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CalendarEventEntity` (`eventId` INTEGER NOT NULL, `reminderId` INTEGER NOT NULL, `calendarId` INTEGER NOT NULL, `tag` TEXT NOT NULL, `reminderTime` INTEGER NOT NULL, PRIMARY KEY(`eventId`, `reminderId`))");
        // A single row with id 42 holds the schema's identity hash. RoomOpenHelper compares it
        // with the expected hash when it opens an existing file, and INSERT OR REPLACE keeps that
        // row unique.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '18fac0dde14cfd1e41716c530e2ab99a')");
      }

      // Drops the same six tables that createAllTables makes. No table declares foreign keys, so
      // the drop order does not matter. The registered callbacks are told of the destructive
      // migration only after every table is gone.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `TokenEntity`");
        db.execSQL("DROP TABLE IF EXISTS `ProfileEntity`");
        db.execSQL("DROP TABLE IF EXISTS `MutedUserEntity`");
        db.execSQL("DROP TABLE IF EXISTS `AutoPopupEntity`");
        db.execSQL("DROP TABLE IF EXISTS `LocalNotificationEntity`");
        db.execSQL("DROP TABLE IF EXISTS `CalendarEventEntity`");
        // mCallbacks is null when no database callbacks were registered, so each hook checks it
        // before walking the list by index.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs only for a newly created file, after createAllTables, so callbacks can seed data into
      // tables that already exist.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // mDatabase is assigned before the invalidation tracker is initialised and before callbacks
      // run. The tracker sets itself up against that open database, and callbacks may query
      // through this object.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // No work is needed before migrations run.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // None of the six tables is an FTS table. This call removes any leftover FTS sync triggers
      // once a migration has finished.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // For each table in turn, builds the expected TableInfo, reads the actual one from the file
      // with TableInfo.read and compares the two. The first mismatch returns an invalid result
      // that includes both descriptions, so only one faulty table is reported per run. Room treats
      // an invalid result as a failed migration.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsTokenEntity = new HashMap<String, TableInfo.Column>(5);
        // The Column arguments are name, SQL type, notNull, primary-key position and default
        // value. A position of 1 means the first key column and 0 means the column is not in the
        // key, so here id is the sole key.
        _columnsTokenEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTokenEntity.put("accessToken", new TableInfo.Column("accessToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTokenEntity.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTokenEntity.put("accessTokenExpiresAt", new TableInfo.Column("accessTokenExpiresAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTokenEntity.put("refreshTokenExpiresAt", new TableInfo.Column("refreshTokenExpiresAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets mean that any foreign key or index added to the real
        // table by hand would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTokenEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTokenEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTokenEntity = new TableInfo("TokenEntity", _columnsTokenEntity, _foreignKeysTokenEntity, _indicesTokenEntity);
        final TableInfo _existingTokenEntity = TableInfo.read(db, "TokenEntity");
        if (!_infoTokenEntity.equals(_existingTokenEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "TokenEntity(trivia.library.database.entity.TokenEntity).\n"
                  + " Expected:\n" + _infoTokenEntity + "\n"
                  + " Found:\n" + _existingTokenEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsProfileEntity = new HashMap<String, TableInfo.Column>(10);
        _columnsProfileEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileEntity.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileEntity.put("profileId", new TableInfo.Column("profileId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false here because email has no NOT NULL in the CREATE statement; the same
        // holds for the other nullable profile columns.
        _columnsProfileEntity.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileEntity.put("sex", new TableInfo.Column("sex", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileEntity.put("referralUser", new TableInfo.Column("referralUser", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileEntity.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileEntity.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileEntity.put("walletAddress", new TableInfo.Column("walletAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileEntity.put("withdrawableDepositAmount", new TableInfo.Column("withdrawableDepositAmount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfileEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProfileEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProfileEntity = new TableInfo("ProfileEntity", _columnsProfileEntity, _foreignKeysProfileEntity, _indicesProfileEntity);
        final TableInfo _existingProfileEntity = TableInfo.read(db, "ProfileEntity");
        if (!_infoProfileEntity.equals(_existingProfileEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ProfileEntity(trivia.library.database.entity.ProfileEntity).\n"
                  + " Expected:\n" + _infoProfileEntity + "\n"
                  + " Found:\n" + _existingProfileEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsMutedUserEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsMutedUserEntity.put("username", new TableInfo.Column("username", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMutedUserEntity.put("expireDate", new TableInfo.Column("expireDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMutedUserEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMutedUserEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMutedUserEntity = new TableInfo("MutedUserEntity", _columnsMutedUserEntity, _foreignKeysMutedUserEntity, _indicesMutedUserEntity);
        final TableInfo _existingMutedUserEntity = TableInfo.read(db, "MutedUserEntity");
        if (!_infoMutedUserEntity.equals(_existingMutedUserEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "MutedUserEntity(trivia.library.database.entity.MutedUserEntity).\n"
                  + " Expected:\n" + _infoMutedUserEntity + "\n"
                  + " Found:\n" + _existingMutedUserEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsAutoPopupEntity = new HashMap<String, TableInfo.Column>(4);
        // name has key position 1 and id has 0, which matches PRIMARY KEY(`name`) in the CREATE
        // statement.
        _columnsAutoPopupEntity.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoPopupEntity.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoPopupEntity.put("shownCount", new TableInfo.Column("shownCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoPopupEntity.put("lastShownAt", new TableInfo.Column("lastShownAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAutoPopupEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAutoPopupEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAutoPopupEntity = new TableInfo("AutoPopupEntity", _columnsAutoPopupEntity, _foreignKeysAutoPopupEntity, _indicesAutoPopupEntity);
        final TableInfo _existingAutoPopupEntity = TableInfo.read(db, "AutoPopupEntity");
        if (!_infoAutoPopupEntity.equals(_existingAutoPopupEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "AutoPopupEntity(trivia.library.database.entity.AutoPopupEntity).\n"
                  + " Expected:\n" + _infoAutoPopupEntity + "\n"
                  + " Found:\n" + _existingAutoPopupEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsLocalNotificationEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsLocalNotificationEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalNotificationEntity.put("tag", new TableInfo.Column("tag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalNotificationEntity.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalNotificationEntity.put("notificationData", new TableInfo.Column("notificationData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalNotificationEntity.put("notificationTime", new TableInfo.Column("notificationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalNotificationEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalNotificationEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalNotificationEntity = new TableInfo("LocalNotificationEntity", _columnsLocalNotificationEntity, _foreignKeysLocalNotificationEntity, _indicesLocalNotificationEntity);
        final TableInfo _existingLocalNotificationEntity = TableInfo.read(db, "LocalNotificationEntity");
        if (!_infoLocalNotificationEntity.equals(_existingLocalNotificationEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "LocalNotificationEntity(trivia.library.database.entity.LocalNotificationEntity).\n"
                  + " Expected:\n" + _infoLocalNotificationEntity + "\n"
                  + " Found:\n" + _existingLocalNotificationEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsCalendarEventEntity = new HashMap<String, TableInfo.Column>(5);
        // eventId has position 1 and reminderId has position 2, which match the column order in
        // PRIMARY KEY(`eventId`, `reminderId`). Swapping the two positions would make an otherwise
        // correct table fail validation.
        _columnsCalendarEventEntity.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventEntity.put("reminderId", new TableInfo.Column("reminderId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventEntity.put("calendarId", new TableInfo.Column("calendarId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventEntity.put("tag", new TableInfo.Column("tag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventEntity.put("reminderTime", new TableInfo.Column("reminderTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarEventEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalendarEventEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCalendarEventEntity = new TableInfo("CalendarEventEntity", _columnsCalendarEventEntity, _foreignKeysCalendarEventEntity, _indicesCalendarEventEntity);
        final TableInfo _existingCalendarEventEntity = TableInfo.read(db, "CalendarEventEntity");
        if (!_infoCalendarEventEntity.equals(_existingCalendarEventEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CalendarEventEntity(trivia.library.database.entity.CalendarEventEntity).\n"
                  + " Expected:\n" + _infoCalendarEventEntity + "\n"
                  + " Found:\n" + _existingCalendarEventEntity);
        }
        // Reached only when all six tables matched their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "18fac0dde14cfd1e41716c530e2ab99a", "92e57e455968e009abea3d3b64377542");
    // The helper's file name comes from the Room configuration; a null name gives an in-memory
    // database. The callback built above is what drives creation, migration and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the caller chooses the SQLite backend.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views. The table
    // names listed must match the created tables, or writes to an unlisted table would not notify
    // observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TokenEntity","ProfileEntity","MutedUserEntity","AutoPopupEntity","LocalNotificationEntity","CalendarEventEntity");
  }

  /**
   * Maps each DAO interface to the type-converter classes its implementation reports, so Room can
   * check that they were supplied when the database was built.
   */
  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TokenEntityDao.class, TokenEntityDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProfileEntityDao.class, ProfileEntityDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MutedUserEntityDao.class, MutedUserEntityDao_Impl.getTypeConverters());
    _typeConvertersMap.put(AutoPopupEntityDao.class, AutoPopupEntityDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocalNotificationEntityDao.class, LocalNotificationEntityDao_Impl.getTypeConverters());
    _typeConvertersMap.put(CalendarEventEntityDao.class, CalendarEventEntityDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * No auto-migration specs are needed, so an empty mutable set is returned.
   */
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // The returned list is fixed-size and empty, so any version change must be handled by
    // migrations from the configuration or by destructive fallback.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  /**
   * Uses double-checked locking. The unlocked read serves every call after the first. When two
   * threads both see null, the check repeated inside synchronized(this) lets only the first
   * construct the DAO, and the second returns that same instance. All six getters share this lock.
   */
  @Override
  public AutoPopupEntityDao getAutoPopupEntityDao() {
    if (_autoPopupEntityDao != null) {
      return _autoPopupEntityDao;
    } else {
      synchronized(this) {
        if(_autoPopupEntityDao == null) {
          _autoPopupEntityDao = new AutoPopupEntityDao_Impl(this);
        }
        return _autoPopupEntityDao;
      }
    }
  }

  /**
   * Follows the same locking pattern as the getter above; the calendar-event DAO is built once and
   * then reused.
   */
  @Override
  public CalendarEventEntityDao getCalendarEventEntityDao() {
    if (_calendarEventEntityDao != null) {
      return _calendarEventEntityDao;
    } else {
      synchronized(this) {
        if(_calendarEventEntityDao == null) {
          _calendarEventEntityDao = new CalendarEventEntityDao_Impl(this);
        }
        return _calendarEventEntityDao;
      }
    }
  }

  /**
   * Builds the local-notification DAO once under the shared lock; later calls return it without
   * locking.
   */
  @Override
  public LocalNotificationEntityDao getLocalNotificationEntityDao() {
    if (_localNotificationEntityDao != null) {
      return _localNotificationEntityDao;
    } else {
      synchronized(this) {
        if(_localNotificationEntityDao == null) {
          _localNotificationEntityDao = new LocalNotificationEntityDao_Impl(this);
        }
        return _localNotificationEntityDao;
      }
    }
  }

  /**
   * Builds the muted-user DAO once under the shared lock; later calls return the cached instance.
   */
  @Override
  public MutedUserEntityDao getMutedUserEntityDao() {
    if (_mutedUserEntityDao != null) {
      return _mutedUserEntityDao;
    } else {
      synchronized(this) {
        if(_mutedUserEntityDao == null) {
          _mutedUserEntityDao = new MutedUserEntityDao_Impl(this);
        }
        return _mutedUserEntityDao;
      }
    }
  }

  /**
   * Builds the profile DAO once under the shared lock; later calls return the cached instance.
   */
  @Override
  public ProfileEntityDao getProfileEntityDao() {
    if (_profileEntityDao != null) {
      return _profileEntityDao;
    } else {
      synchronized(this) {
        if(_profileEntityDao == null) {
          _profileEntityDao = new ProfileEntityDao_Impl(this);
        }
        return _profileEntityDao;
      }
    }
  }

  /**
   * Builds the token DAO once under the same lock on this object and keeps it for the life of the
   * database instance.
   */
  @Override
  public TokenEntityDao getTokenEntityDao() {
    if (_tokenEntityDao != null) {
      return _tokenEntityDao;
    } else {
      synchronized(this) {
        if(_tokenEntityDao == null) {
          _tokenEntityDao = new TokenEntityDao_Impl(this);
        }
        return _tokenEntityDao;
      }
    }
  }
}
