/*
 * Implements UserLikeCommentDao over a Room database for the user_like_comment table, whose rows
 * hold an id plus member, content and comment id strings. The constructor builds one reusable
 * insertion adapter and one shared delete statement. insert and deleteLikedComment run inside a
 * transaction that commits only once setTransactionSuccessful is reached, while both selects run
 * without one. Every query binds arguments by 1-based position in the order of its ? placeholders,
 * and every acquired statement, query or cursor is released in a finally block.
 */
package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.db.entities.UserLikeCommentModel;

import java.util.ArrayList;
import java.util.List;

public class UserLikeCommentDao_Impl implements UserLikeCommentDao {
    /**
     * The database that opens the transactions and runs the two select queries.
     */
    private final RoomDatabase __db;
    /**
     * Builds and binds the INSERT statement for one model. It is created once, so every insert
     * reuses it.
     */
    private final EntityInsertionAdapter __insertionAdapterOfUserLikeCommentModel;
    /**
     * Pooled DELETE statement: acquire hands out a compiled statement and release returns it, so
     * each use must pair the two.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteLikedComment;

    public UserLikeCommentDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfUserLikeCommentModel = new EntityInsertionAdapter<UserLikeCommentModel>(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends an id of 0 as NULL rather than 0. OR REPLACE removes any
                // existing row that conflicts on a unique or primary key before inserting, so
                // re-saving the same key overwrites that row instead of failing.
                return "INSERT OR REPLACE INTO `user_like_comment`(`id`,`member_id`,`content_id`,`comment_id`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, UserLikeCommentModel likeCommentModel) {
                // Positions 1 to 4 follow the column list in createQuery. id is bound with
                // bindLong and has no null branch. Each string field is bound as NULL when it is
                // absent, because bindString is given only non-null values.
                supportSQLiteStatement.bindLong(1, likeCommentModel.id);
                if (likeCommentModel.memberId == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, likeCommentModel.memberId);
                }
                if (likeCommentModel.contentId == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, likeCommentModel.contentId);
                }
                if (likeCommentModel.commentId == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, likeCommentModel.commentId);
                }
            }
        };
        this.__preparedStmtOfDeleteLikedComment = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM user_like_comment where member_id = ? and content_id = ? and comment_id = ?";
            }
        };
    }

    @Override
    public long insert(UserLikeCommentModel userLikeCommentModel) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
        // the finally block rolls the insert back. On success the return value is computed first,
        // and then finally commits.
        this.__db.beginTransaction();
        try {
            // Yields the row id of the newly inserted row.
            long insertAndReturnId = this.__insertionAdapterOfUserLikeCommentModel.insertAndReturnId(userLikeCommentModel);
            this.__db.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteLikedComment(String memberId, String contentId, String commentId) {
        // The statement is acquired before the transaction opens and released only after it ends,
        // so it is not handed to another caller while in use.
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteLikedComment.acquire();
        this.__db.beginTransaction();
        try {
            // In SQL, member_id = NULL is never true. A null argument here therefore matches no
            // rows, and the delete removes nothing.
            if (memberId == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, memberId);
            }
            if (contentId == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, contentId);
            }
            if (commentId == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, commentId);
            }
            // Returns how many rows the DELETE removed, for example 0 when no liked record matches
            // all three ids.
            int executeUpdateDelete = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteLikedComment.release(statement);
        }
    }

    @Override
    public List<UserLikeCommentModel> getLikedCommentList(String memberId, String contentId) {
        // The 2 is the number of arguments to bind. The pooled query object must be released,
        // which the finally block below does.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("select * from user_like_comment where member_id = ? and content_id = ?", 2);
        if (memberId == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, memberId);
        }
        if (contentId == null) {
            roomQuery.bindNull(2);
        } else {
            roomQuery.bindString(2, contentId);
        }
        // Unlike the two writes, this read runs outside a transaction.
        Cursor cursor = this.__db.query(roomQuery);
        try {
            // Column positions are looked up once by name before the loop. A missing column throws
            // instead of silently reading the wrong field.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("member_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("content_id");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("comment_id");
            // Presized to the row count. An empty result yields an empty list, never null; for
            // example, a null memberId matches nothing and returns an empty list.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                UserLikeCommentModel userLikeCommentModel = new UserLikeCommentModel();
                userLikeCommentModel.id = cursor.getLong(columnIndexOrThrow);
                userLikeCommentModel.memberId = cursor.getString(columnIndexOrThrow2);
                userLikeCommentModel.contentId = cursor.getString(columnIndexOrThrow3);
                userLikeCommentModel.commentId = cursor.getString(columnIndexOrThrow4);
                arrayList.add(userLikeCommentModel);
            }
            return arrayList;
        } finally {
            // The cursor and the pooled query are both freed even if mapping a row throws.
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    public UserLikeCommentModel getLikedComment(String memberId, String contentId, String commentId) {
        // The same lookup with comment_id added; the 3 matches the three placeholders.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("select * from user_like_comment where member_id = ? and content_id = ? and comment_id = ?", 3);
        if (memberId == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, memberId);
        }
        if (contentId == null) {
            roomQuery.bindNull(2);
        } else {
            roomQuery.bindString(2, contentId);
        }
        if (commentId == null) {
            roomQuery.bindNull(3);
        } else {
            roomQuery.bindString(3, commentId);
        }
        Cursor cursor = this.__db.query(roomQuery);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("member_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("content_id");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("comment_id");
            UserLikeCommentModel userLikeCommentModel = null;
            // Only the first matching row is read and any further rows are ignored. null is
            // returned when nothing matches, which includes the case where any argument is null.
            if (cursor.moveToFirst()) {
                userLikeCommentModel = new UserLikeCommentModel();
                userLikeCommentModel.id = cursor.getLong(columnIndexOrThrow);
                userLikeCommentModel.memberId = cursor.getString(columnIndexOrThrow2);
                userLikeCommentModel.contentId = cursor.getString(columnIndexOrThrow3);
                userLikeCommentModel.commentId = cursor.getString(columnIndexOrThrow4);
            }
            return userLikeCommentModel;
        } finally {
            // Closing the cursor before releasing the query matches the order used by
            // getLikedCommentList.
            cursor.close();
            roomQuery.release();
        }
    }
}
