/*
 * Declares the HTTP endpoints as a Retrofit interface. Each method maps to a GET or POST path and
 * returns an RxJava Observable wrapping the server's result envelope: WPApiResult for single
 * objects or pages, WPApiListResult for plain lists. Paged lists take page and page_size query
 * parameters, and detail and member lookups take string ids. POST methods send their arguments as
 * form fields.
 */
package com.lanmerio.wallpaper.api;

import com.google.gson.JsonObject;
import com.lanmerio.wallpaper.api.dto.ContentCategoryDTO;
import com.lanmerio.wallpaper.api.dto.ContentDetailDTO;
import com.lanmerio.wallpaper.api.dto.FeedDataDTO;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.api.dto.GlobalConfigDTO;
import com.lanmerio.wallpaper.api.dto.PageResultDTO;
import com.lanmerio.wallpaper.api.dto.VideoFeedItemDTO;
import com.lanmerio.wallpaper.api.dto.WallpaperDetailDTO;
import com.lanmerio.wallpaper.common.api.WPApiListResult;
import com.lanmerio.wallpaper.common.api.WPApiResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {

    /**
     * Page size for the page_size parameters; as an interface field it is implicitly public,
     * static and final.
     */
    int PAGE_SIZE = 10;

    /**
     * Cold-start call returning the global config, including the ad switches and upgrade info.
     */
    @GET("/v1/app/cold/start")
    Observable<WPApiResult<GlobalConfigDTO>> getGlobalConfig();

    @FormUrlEncoded
    @POST("/v1/test")
    Observable<WPApiResult<Object>> test(@Field("test") String test);

    /**
     * Sends the three feed values as a form body; the overload below also takes query parameters
     * with the same names, filled from separate arguments.
     */
    @FormUrlEncoded
    @POST("/v1/feed")
    Observable<WPApiResult<FeedDataDTO>> getFeedData(@Field("content_type") int contentType,
                                                   @Field("category_id") long categoryId, @Field("load_type") int loadType);

    /**
     *
     * @param contentType 内容类型
     * @param categoryId 分类id
     * @param loadType 加载类型
     */
    @FormUrlEncoded
    @POST("/v1/feed")
    Observable<WPApiResult<FeedDataDTO>> getFeedData(@Field("content_type") int contentType,
                                                       @Field("category_id") long categoryId, @Field("load_type") int loadType,@Query("content_type") int content_typequery,
                                                       @Query("category_id") long category_idquery,@Query("load_type") int load_typequery);
    /**
     * 获取视频分类
     */
    @GET("/v1/video/category")
    Observable<WPApiListResult<ContentCategoryDTO>> getVideoCategory();

    /**
     * 获取视频列表
     */
    @GET("/v1/video/list")
    Observable<WPApiResult<PageResultDTO<VideoFeedItemDTO>>> getVideoList(@Query("category_id") long categoryId, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * 获取视频详情
     */
    @GET("/v1/video/detail")
    Observable<WPApiResult<ContentDetailDTO>> getVideoDetail(@Query("content_id") String contentId);

    /**
     * 获取红人的视频
     */
    @GET("/v1/video/member")
    Observable<WPApiResult<PageResultDTO<FeedItemDTO>>> getMemberVideo(@Query("member_id") String memberID, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * 获取壁纸分类
     */
    @GET("/v1/wallpaper/category")
    Observable<WPApiListResult<ContentCategoryDTO>> getWallpaperCategory();

    /**
     * 获取壁纸列表
     */
    @GET("/v1/wallpaper/list")
    Observable<WPApiResult<PageResultDTO<WallpaperDetailDTO>>> getWallpaperList(@Query("category_id") long categoryId, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * 获取壁纸详情
     */
    @GET("/v1/wallpaper/detail")
    Observable<WPApiResult<ContentDetailDTO>> getWallpaperDetail(@Query("content_id") String contentId);

    /**
     * 获取红人的壁纸
     */
    @GET("/v1/wallpaper/member")
    Observable<WPApiResult<PageResultDTO<FeedItemDTO>>> getMemberWallpaper(@Query("member_id") String memberID, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * Takes a long content id, unlike the detail endpoints that take a String, and leaves the
     * response as a raw JsonObject with no DTO.
     */
    @GET("/v1/feed/view")
    Observable<WPApiResult<JsonObject>> feedView(@Query("content_id") long contentId);
}
