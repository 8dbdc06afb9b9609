package com.norvarel.qukan.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A comment the member liked under one content. An id of 0 lets the database assign one.
 */
@Entity(tableName = "user_like_comment")
public class UserLikeCommentModel {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "member_id")
    public String memberId;

    @ColumnInfo(name = "content_id")
    public String contentId;

    @ColumnInfo(name = "comment_id")
    public String commentId;
}
