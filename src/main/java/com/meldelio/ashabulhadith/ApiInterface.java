/*
 * Declares Retrofit HTTP endpoints, each returning an unexecuted Call that the caller runs with
 * execute or enqueue. Paths are relative, so they resolve against the base URL of the Retrofit
 * instance that builds the interface. Methods typed with VideosResponse need a converter on that
 * instance to parse the body, while those typed with ResponseBody hand back the raw body for the
 * caller to parse.
 */
package com.meldelio.ashabulhadith;

import com.meldelio.ashabulhadith.objs.VideosResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {
    /**
     * The id argument replaces the {id} segment of the path, and apiKey is sent as a query
     * parameter.
     */
    @GET("movie/{id}")
    Call<VideosResponse> getMovieDetails(@Path("id") int id, @Query("api_key") String apiKey);

    @GET("search")
    Call<VideosResponse> getYoutubeFeeds(@Query("key") String key,
                                         @Query("channelId") String id,
                                         @Query("part") String part);

    /**
     * maxResults is sent as a string, so the caller must format any numeric limit itself.
     */
    @GET("playlists")
    Call<ResponseBody> getYoutubePlaylistsInChannel(@Query("part") String part,
                                                    @Query("maxResults") String maxResults,
                                                    @Query("channelId") String id,
                                                    @Query("key") String key);

    @GET("playlistItems")
    Call<ResponseBody> getYoutubePlaylistFeedR(@Query("part") String part,
                                               @Query("maxResults") String maxResults,
                                               @Query("playlistId") String id,
                                               @Query("key") String key);

    /**
     * Same request as getYoutubePlaylistFeedR plus a pageToken, which fetches a page after the
     * first.
     */
    @GET("playlistItems")
    Call<ResponseBody> getYoutubePlaylistFeedRPage(@Query("part") String part,
                                               @Query("maxResults") String maxResults,
                                               @Query("playlistId") String id,
                                               @Query("key") String key,
                                               @Query("pageToken") String pageToken);

    /**
     * q carries the search text; passing null to any Query parameter makes Retrofit leave that
     * parameter out of the URL.
     */
    @GET("search")
    Call<ResponseBody> getYoutubePlaylistFeedSearch(@Query("part") String part,
                                                    @Query("maxResults") String maxResults,
                                                    @Query("channelId") String id,
                                                    @Query("key") String key,
                                                    @Query("q") String q);

    @GET("playlistItems")
    Call<VideosResponse> getYoutubePlaylistFeed(@Query("part") String part,
                                                @Query("maxResults") String maxResults,
                                                @Query("playlistId") String id,
                                                @Query("key") String key);

    @GET("playlistItems")
    Call<VideosResponse> getUploadedVideos(@Query("playlistId") String id, @Query("key") String key);

    @GET("search")
    Call<VideosResponse> getYouTubeVideos(@Query("key") String key, @Query("channelId") String channelId, @Query("part") String part);



}
