/*
 * Base SQLite helper for a single entity table whose first column is a text id, optionally
 * followed by a name column, then by columns the subclass supplies. Subclasses provide the table
 * name, the column SQL, a fresh entity, and the code that writes and reads their own fields.
 * usesNameColumn switches the name column on for table creation, writes and reads at once, so all
 * three stay aligned. Static helpers build WHERE clauses and the argument arrays that go with
 * them, column lists, and ALTER TABLE statements for upgrades. onCreate runs createStatements,
 * insert and update go through fillValues, and findById reads rows through readEntity under a
 * private lock.
 */
package db.helper;

import com.fenvolia.common.action.Action;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Pair;

import com.fenvolia.common.entities.ArrayListAdapterItem;
import com.fenvolia.common8.AndroidVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class SqlFilters extends SQLiteOpenHelper {
        /**
         * Within this class, only findById synchronizes on this lock.
         */
        private Object lock;
        private String databaseName;
        protected Context context;

        protected SqlFilters(Context context, String databaseName, int databaseVersion) {
            super(context, databaseName, null, databaseVersion);
            this.lock = new Object();
            this.context = context;
            this.databaseName = databaseName;
        }

        /**
         * A null map returns null and an empty map returns an empty string. Order follows HashMap
         * key iteration, not insertion order. For example, {"age":"INTEGER"} gives "age INTEGER",
         * and entries are joined by a comma with no space.
         */
        public static String toColumnDefinitions(HashMap<String, String> columns) {
            if (columns != null) {
                StringBuilder columnDefinitions = new StringBuilder();
                Set<String> columnNames = columns.keySet();
                int count = 0;
                for (String columnName : columnNames) {
                    if (count > 0) {
                        columnDefinitions.append(",");
                    }
                    columnDefinitions.append(columnName);
                    columnDefinitions.append(" ");
                    columnDefinitions.append(columns.get(columnName));
                    count++;
                }
                return columnDefinitions.toString();
            }

            return null;
        }

        /**
         * Pairs whose value is null are skipped, matching buildWhereClause, which writes IS NULL
         * with no placeholder for them, so each ? gets exactly one argument. For example,
         * like=true with (title,"ab") and (owner,null) gives ["%ab%"]. A null array gives an empty
         * array.
         */
        public static String[] buildArgs(boolean like, Pair<String, String>... args) {
            List<String> queryArgs = new ArrayList<String>();
            if (args != null) {
                for (Pair<String, String> arg : args) {
                    String value = arg.second;
                    if (value != null) {
                        if (like) {
                            queryArgs.add("%" + value + "%");
                        } else {
                            queryArgs.add(value);
                        }
                    }
                }
            }
            return queryArgs.toArray(new String[queryArgs.size()]);
        }

        public static String[] buildSimpleArgs(Pair<String, String>... args) {
            return buildArgs(false, args);
        }

        protected static void appendIntegerColumn(StringBuilder stringBuilder, String column) {
            // The leading comma is needed because every extra column follows the id column written
            // by createTableSql.
            stringBuilder.append("," + column + " INTEGER");
        }

        public static String buildWhere(boolean like, boolean nocase, Pair<String, String>... pairs) {
            return buildWhereClause(like, nocase, null, pairs);
        }

        /**
         * For example, like=false and nocase=false with (a,"x") and (b,null) gives "a = ? AND b IS
         * NULL", and buildArgs on the same pairs gives ["x"]. Terms from additionalEquals come
         * after args and share the same AND counter.
         */
        public static String buildWhereClause(boolean like, boolean nocase, Pair<String, String>[] additionalEquals, Pair<String, String>... args) {
            StringBuilder where = new StringBuilder();
            int count = 0;
            if (args != null) {
                for (Pair<String, String> pair : args) {
                    if (count > 0) {
                        where.append(" AND ");
                    }
                    count++;
                    where.append(pair.first);
                    // A null value becomes IS NULL and consumes no argument; otherwise one
                    // placeholder is written, compared with = or LIKE.
                    if (pair.second != null) {
                        if (!like) {
                            where.append(" = ?");
                        } else {
                            where.append(" LIKE ?");
                        }
                    } else {
                        where.append(" IS NULL");
                    }

                }
            }

            if (additionalEquals != null) {
                for (Pair<String, String> additionalEqual : additionalEquals) {
                    String second = additionalEqual.second;
                    // The value is written straight into the SQL text instead of as a placeholder,
                    // so these terms add no entry to the argument array, and a null value drops
                    // the term entirely.
                    if (second != null) {
                        if (count > 0) {
                            where.append(" AND ");
                        }
                        count++;
                        where.append(additionalEqual.first + " = " + additionalEqual.second);
                    }
                }
            }

            // Appended once, after every term of the clause.
            if (nocase) {
                where.append("  COLLATE NOCASE");
            }
            return where.toString();
        }

        public static String buildSimpleWhere(Pair<String, String>... args) {
            return buildWhere(false, false, args);
        }

        protected static void appendTextColumn(StringBuilder stringBuilder, String column) {
            stringBuilder.append("," + column + " TEXT");
        }

        public static void addColumn(SQLiteDatabase db, String newColumnName, String tableName, String columnType) {
            // For example, ("age","users","INTEGER") runs "ALTER TABLE users ADD COLUMN age
            // INTEGER;".
            String sql = "ALTER TABLE " + tableName + " " + "ADD COLUMN " + newColumnName + " " + columnType + ";";
            db.execSQL(sql);
        }

        public static void addColumnIfOlder(SQLiteDatabase db, String newColumnName, String tableName, int lastVersion, int previousVersion, String columnType) {
            // For example, previousVersion 2 with lastVersion 3 adds the column, while
            // previousVersion 3 leaves the table unchanged.
            if (previousVersion < lastVersion) {
                addColumn(db, newColumnName, tableName, columnType);
            }
        }

        /**
         * For example, table "t" with withName=true and appendExtra writing ",x INTEGER" gives
         * "CREATE TABLE t (id TEXT,name TEXT,x INTEGER);".
         */
        protected static String createTableSql(String tableName, Action<StringBuilder> appendExtra, Action<StringBuilder> appendExtra2, boolean withName) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("CREATE TABLE ");
            stringBuilder.append(tableName);
            stringBuilder.append(" (");
            stringBuilder.append("id");
            stringBuilder.append(" TEXT");
            // The name column is added only when withName is true.
            if (withName) {
                appendTextColumn(stringBuilder, "name");
            }

            // appendExtra is called without a null check, so callers must supply it; only
            // appendExtra2 is optional.
            appendExtra.run(stringBuilder);

            if (appendExtra2 != null) {
                appendExtra2.run(stringBuilder);
            }

            stringBuilder.append(");");
            return stringBuilder.toString();
        }

        protected static String createSimpleTableSql(String tableName, Action<StringBuilder> appendExtra, boolean withName) {
            return createTableSql(tableName, appendExtra, null, withName);
        }

        /**
         * The default list holds one create-table statement; onCreate executes whatever this
         * returns, in list order.
         */
        protected ArrayList<String> createStatements() {
            ArrayList<String> statements = new ArrayList<String>();
            statements.add(createTableStatement());
            return statements;
        }

        protected abstract ArrayListAdapterItem newEntity();

        protected abstract String getTableName();

        /**
         * The output goes directly after the id and name columns, so each column should begin with
         * a comma, as appendTextColumn and appendIntegerColumn do.
         */
        protected abstract void appendColumns(StringBuilder builder);

        /**
         * Returning true adds the name column in createTableStatement, writes it in fillValues and
         * reads it in readEntity.
         */
        protected boolean usesNameColumn() {
            return false;
        }

        /**
         * Called after fillValues has set the name key when that column is in use.
         */
        protected abstract void putValues(ContentValues values, ArrayListAdapterItem entity);

        public void insert(ArrayListAdapterItem entity) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The id is written here rather than in fillValues, so update never changes it.
            values.put("id", entity.getId().toString());
            this.fillValues(entity, values);
            db.insert(this.getTableName(), null, values);
        }

        public void onConfigure(SQLiteDatabase db) {
            super.onConfigure(db);
            // Guards a SQLiteDatabase method that the platform provides only from JELLY_BEAN on.
            if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                db.disableWriteAheadLogging();
            }

        }

        public void onCreate(SQLiteDatabase db) {
            ArrayList<String> createStatements = this.createStatements();
            Iterator<String> iterator = createStatements.iterator();

            while (iterator.hasNext()) {
                String statement = iterator.next();
                db.execSQL(statement);
            }

        }

        /**
         * Shared by insert and update; it never sets the id column.
         */
        public void fillValues(ArrayListAdapterItem entity, ContentValues values) {
            if (this.usesNameColumn()) {
                values.put("name", entity.getName());
            }

            this.putValues(values, entity);
        }

        public ArrayListAdapterItem findById(String id) {
            // A null id returns null without opening the database.
            if (id == null) {
                return null;
            } else {
                synchronized (this.lock) {
                    Cursor c = null;
                    ArrayListAdapterItem entity = null;

                    try {
                        // A null projection returns every column, so readEntity and
                        // readExtraFields can look up id, name and their own columns by name.
                        c = this.getReadableDatabase().query(this.getTableName(), null, "id = ?", new String[]{id}, null, null, null, null);
                        // On an empty result, isAfterLast is true, so the loop is skipped and null
                        // is returned.
                        c.moveToFirst();
                        // readEntity advances the cursor, so this keeps the last matching row
                        while (!c.isAfterLast()) {
                            entity = this.readEntity(c);
                        }
                    } catch (SQLiteException e) {
                        throw e;
                    } finally {
                        // Runs even when readEntity throws, so the cursor is always released.
                        if (c != null) {
                            c.close();
                        }

                    }

                    return entity;
                }
            }
        }

        /**
         * Reads the current row, then moves the cursor one row forward; loops such as findById's
         * rely on that step to end.
         */
        public ArrayListAdapterItem readEntity(Cursor c) {
            ArrayListAdapterItem entity = this.newEntity();
            entity.setId(c.getString(c.getColumnIndex("id")));
            if (this.usesNameColumn()) {
                entity.setName(c.getString(c.getColumnIndex("name")));
            }

            // The cursor is still on the same row here, because moveToNext comes after.
            this.readExtraFields(entity, c);
            c.moveToNext();
            return entity;
        }

        public void update(ArrayListAdapterItem entity) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            this.fillValues(entity, values);
            // The id only selects the row, since fillValues leaves it out of the updated values.
            db.update(this.getTableName(), values, "id = ?", new String[]{entity.getId().toString()});
        }

        protected abstract void readExtraFields(ArrayListAdapterItem entity, Cursor cursor);

        /**
         * The anonymous Action defers to the subclass's appendColumns, and the name column follows
         * usesNameColumn, matching fillValues and readEntity.
         */
        protected String createTableStatement() {
            return createSimpleTableSql(this.getTableName(), new Action<StringBuilder>() {
                public void run(StringBuilder stringBuilder) {
                    SqlFilters.this.appendColumns(stringBuilder);
                }
            }, this.usesNameColumn());
        }
    }
