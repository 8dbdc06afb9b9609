/*
 * Persists statistic report events in a per-process SQLite database and reads them back in
 * batches. saveLocal buffers events in a shared in-memory queue, and a worker on
 * EventConstants.DB_SCHEDULER drains that queue into the table. query reads rows that share one
 * version name, lowest ids first, and deleteLocal later removes rows by database id. Writes and
 * deletes run on that scheduler, while query runs on the caller's thread. Each operation opens the
 * database through the helper and closes it before returning.
 */
package com.norvarel.qukan.lib.statistic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.ProcessUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class StatisticDatabaseManager {

    /**
     * Lazily created single instance; volatile so the double-checked locking in instance(Context)
     * publishes a fully constructed object to other threads.
     */
    private volatile static StatisticDatabaseManager instance;

    /**
     * Only the context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static StatisticDatabaseManager instance(Context context) {
        if (instance == null) {
            synchronized (StatisticDatabaseManager.class) {
                if (instance == null) {
                    instance = new StatisticDatabaseManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Shared no-op returned by getDeleteAction for a null or empty list, so callers can always
     * schedule or run the result without a null check.
     */
    private static Runnable EMPTY_ACTION = new Runnable() {
        @Override
        public void run() {

        }
    };
    private StatisticDatabaseHelper databaseHelper;

    /**
     * Events waiting to be written; both callers and the scheduler thread touch it, so every
     * access synchronizes on the list itself.
     */
    private final List<NewReportEvent> saveQueue = new LinkedList<>();

    private StatisticDatabaseManager(Context context) {
        this.databaseHelper = new StatisticDatabaseHelper(context, getDbName(context));
    }

    /**
     * The main process uses DB_NAME as is; other processes get DB_NAME plus an underscore and the
     * text after the last colon of the process name, e.g. a process named app:push gets
     * DB_NAME_push, so each process has its own file. An empty process name or empty suffix falls
     * back to the shared default name.
     */
    private String getDbName(Context context) {
        String dbName = StatisticDatabaseHelper.DB_NAME;
        boolean runInMainProcess = ProcessUtil.runInMainProcess(context);
        if (!runInMainProcess) {
            String processName = App.getProcessName(context);
            if (TextUtils.isEmpty(processName)) {
                return dbName;
            }
            String processNameSuffix = getProcessNameSuffix(processName);
            if (!TextUtils.isEmpty(processNameSuffix)) {
                return dbName + "_" + processNameSuffix;
            }
        }
        return dbName;
    }

    /**
     * Returns the text after the last colon, or an empty string when the name is empty, has no
     * colon, or ends with one; never null.
     */
    @NonNull
    private String getProcessNameSuffix(String processName) {
        String processNameSuffix = "";
        if (!TextUtils.isEmpty(processName) && processName.contains(":")) {
            try {
                processNameSuffix = processName.substring(processName.lastIndexOf(":") + 1, processName.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processNameSuffix;
    }

    /**
     * Can be called from any thread: the event is queued under the lock and one task is scheduled
     * per call. Whichever task runs first drains everything queued so far as one batch, so later
     * tasks for already drained events find the queue empty and return.
     */
    void saveLocal(final NewReportEvent newReportEvent) {
        synchronized (saveQueue) {
            saveQueue.add(newReportEvent);
        }
        EventConstants.DB_SCHEDULER.createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                List<NewReportEvent> list;
                synchronized (saveQueue) {
                    if (saveQueue.isEmpty()) {
                        return;
                    }

                    // Copying and clearing under the same lock hands the batch to this task alone;
                    // the inserts then run outside the lock, so callers of saveLocal are not
                    // blocked by disk I/O.
                    list = new LinkedList<>(saveQueue);
                    saveQueue.clear();
                }
                if (list.isEmpty()) {
                    return;
                }
                internalSaveLocal(list);
            }
        });
    }


    /**
     * Inserts one row per event, putting the event's fields in their own columns and its full JSON
     * form in COLUMN_DATA. If the database is null or not open, it returns without writing or
     * forwarding the batch.
     */
    private void internalSaveLocal(List<NewReportEvent> newReportEvents) {

        if (newReportEvents == null || newReportEvents.isEmpty()) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            for (NewReportEvent reportEvent : newReportEvents) {
                ContentValues values = new ContentValues();
                values.put(StatisticDatabaseHelper.COLUMN_LOG_ID, reportEvent.getLogId());
                values.put(StatisticDatabaseHelper.COLUMN_CMD, reportEvent.getCmd());
                values.put(StatisticDatabaseHelper.COLUMN_ACTION_TIME, reportEvent.getActionTime());
                values.put(StatisticDatabaseHelper.COLUMN_VERSION_NAME, reportEvent.getVersionName());
                // The version code is stored as text; query reads it back with getString.
                values.put(StatisticDatabaseHelper.COLUMN_VERSION_CODE, String.valueOf(reportEvent.getVersionCode()));
                values.put(StatisticDatabaseHelper.COLUMN_NETWORK_TYPE, reportEvent.getNetworkType());
                values.put(StatisticDatabaseHelper.COLUMN_DATA, reportEvent.toJson());
                long rowId = db.insert(StatisticDatabaseHelper.TABLE_NAME, null, values);

                Logger.d("zzzzz", "添加元素成功" + rowId);
            }
        } catch (Exception e) {
            Logger.d("zzzzz", "video finish new new error");
            // On any exception while opening or inserting, every event of the batch is passed to
            // StatisticService.NOW.onEvent.
            postToImmediate(newReportEvents);
        } finally {
            safeClose((SQLiteStatement) null);
            safeClose(db);
        }
    }

    private void postToImmediate(List<NewReportEvent> newReportEvents) {
        for (NewReportEvent newReportEvent : newReportEvents) {
            StatisticService.NOW.onEvent(newReportEvent);
        }
    }

    /**
     * Returns up to count rows, ordered by id, whose version name equals the first one under
     * SQLite's ascending ORDER BY, so one batch holds a single version name. For example, rows
     * with version names 1.0, 1.0 and 2.0 and count 10 give the two 1.0 rows. Returns null rather
     * than an empty list when the table is empty, the database cannot be opened, or any error
     * occurs.
     */
    List<NewReportEvent> query(int count) {

        List<NewReportEvent> newReportEventList = null;

        // Subquery picking the lowest version name; it becomes the right-hand side of the WHERE
        // condition built below.
        StringBuffer sqlStringBuffer = new StringBuffer();
        sqlStringBuffer.append("select ")
                .append(StatisticDatabaseHelper.COLUMN_VERSION_NAME)
                .append(" from ")
                .append(StatisticDatabaseHelper.TABLE_NAME)
                .append(" order by ")
                .append(StatisticDatabaseHelper.COLUMN_VERSION_NAME)
                .append(" limit 1");

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StatisticDatabaseHelper.COLUMN_VERSION_NAME)
                .append("=")
                .append("(")
                .append(sqlStringBuffer.toString())
                .append(")");

        String conditions = stringBuilder.toString();
        String orderBy = StatisticDatabaseHelper.COLUMN_ID;
        // count becomes the LIMIT clause; in SQLite a negative limit means no limit.
        String limit = String.valueOf(count);

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getReadableDatabase();
            if (db == null || !db.isOpen()) {
                return null;
            }

            cursor = db.query(StatisticDatabaseHelper.TABLE_NAME, null, conditions, null, null, null, orderBy, limit);
            if (cursor == null || cursor.isClosed() || !cursor.moveToFirst()) {
                return null;
            }
            newReportEventList = new ArrayList<>(32);
            do {
                long id = cursor.getLong(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_ID));
                String logId = cursor.getString(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_LOG_ID));
                int cmd = cursor.getInt(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_CMD));
                long actionTime = cursor.getLong(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_ACTION_TIME));
                String versionName = cursor.getString(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_VERSION_NAME));
                String versionCode = cursor.getString(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_VERSION_CODE));
                String networkType = cursor.getString(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_NETWORK_TYPE));
                String data = cursor.getString(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_DATA));
                String realLogId = getRealLogId(logId, id);// 使用logId与id保证唯一性
                // The combined id goes only into the JSON data; the event constructor still
                // receives the plain stored logId and the row id as separate arguments.
                data = addLogIdToData(realLogId, data);

                NewReportEvent newReportEvent = new NewReportEvent(id, cmd, logId, versionName, versionCode, actionTime, networkType, data);
                newReportEventList.add(newReportEvent);

            } while (cursor.moveToNext());
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure discards the rows read so far and yields null.
            newReportEventList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            safeClose(db);
        }
        return newReportEventList;
    }

    /**
     * Parses data as a JSON object and sets its logId field; if data is not valid JSON, the
     * original string is returned unchanged.
     */
    private String addLogIdToData(String logId, String data) {
        String result = data;
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject.putOpt("logId", logId);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Joins the stored log id and the row id with a pipe, e.g. abc and 42 give abc|42.
     */
    private String getRealLogId(String logId, long id) {
        return logId + "|" + id;
    }

    /**
     * Deletion runs later on the scheduler; a null or empty list schedules nothing.
     */
    void deleteLocal(final List<NewReportEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        EventConstants.DB_SCHEDULER.createWorker().schedule(getDeleteAction(events));
    }

    /**
     * Builds, without running, a task that deletes each event's row by database id, one delete
     * statement per id; callers may run it directly or schedule it.
     */
    Runnable getDeleteAction(final List<NewReportEvent> events) {
        if (events == null || events.isEmpty()) {
            return EMPTY_ACTION;
        }
        return new Runnable() {
            @Override
            public void run() {
                long[] idSet = idSet(events);
                if (idSet == null || idSet.length == 0) {
                    return;
                }
                SQLiteDatabase db = null;
                try {
                    db = databaseHelper.getWritableDatabase();
                    if (db == null || !db.isOpen()) {
                        return;
                    }
                    String[] ids = new String[idSet.length];
                    for (int i = 0; i < idSet.length; i++) {
                        ids[i] = String.valueOf(idSet[i]);
                    }
                    // An exception ends this loop and is only logged, so rows not yet reached stay
                    // in the table.
                    for (int i = 0; i < ids.length; i++) {
                        int delete = db.delete(StatisticDatabaseHelper.TABLE_NAME, StatisticDatabaseHelper.COLUMN_ID + " = ? ", new String[]{ids[i]});
                        Logger.d("zzzzz", "delete:" + delete);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    safeClose(db);
                }

            }

            // Collects each event's database id in list order; a null first element yields an
            // empty array, so nothing is deleted.
            private long[] idSet(List<NewReportEvent> events) {
                if (events == null || events.isEmpty() || events.get(0) == null) {
                    return new long[0];
                }
                long[] longs = new long[events.size()];
                for (int i = 0; i < events.size(); i++) {
                    longs[i] = events.get(i).getDbId();
                }
                return longs;
            }
        };
    }

    /**
     * Closes the database and swallows any exception, so cleanup in finally blocks cannot replace
     * the outcome of the operation.
     */
    private static void safeClose(SQLiteDatabase db) {
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the database overload, for a compiled statement; null is ignored.
     */
    private static void safeClose(SQLiteStatement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
