package com.norvarel.qukan.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.qukan.lib.datasource.db.entities.UserLikeCommentModel;

import java.util.List;

@Dao
public interface UserLikeCommentDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(UserLikeCommentModel model);

    @Query("DELETE FROM user_like_comment where member_id = :memberId and content_id = :contentId and comment_id = :commentId")
    int deleteLikedComment(String memberId, String contentId, String commentId);

    @Query("select * from user_like_comment where member_id = :memberId and content_id = :contentId")
    List<UserLikeCommentModel> getLikedCommentList(String memberId, String contentId);

    @Query("select * from user_like_comment where member_id = :memberId and content_id = :contentId and comment_id = :commentId")
    UserLikeCommentModel getLikedComment(String memberId, String contentId, String commentId);
}
