package io.git.zjoker.gj_diary.cloud;

import io.git.zjoker.gj_diary.bean.OneDrive;
import io.git.zjoker.gj_diary.bean.OneDriveList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Retrofit endpoints for the Microsoft Graph OneDrive API. Paths are relative to the client's base
 * URL.
 */
public interface OneDriveApi {
    /**
     * Get the drive.
     */
    @GET("me/drive")
    Call<OneDrive> getDrive();

    /**
     * Get list of children given an item path.
     */
    @GET("me/drive/root:/{itemPath}:/children")
    Call<OneDriveList> listChildren(@Path("itemPath") String itemPath);

    /**
     * Get the next page of a list, given its @odata.nextLink.
     */
    @GET
    Call<OneDriveList> listNext(@Url String nextLink);

    /**
     * Get drive item (file / directory) by item id.
     */
    @GET("me/drive/items/{itemId}")
    Call<OneDriveList.DriveItem> getDriveItem(@Path("itemId") String itemId);

    /**
     * Get content of a drive item by item id.
     */
    @GET("me/drive/items/{itemId}/content")
    Call<ResponseBody> downloadContent(@Path("itemId") String itemId);

    /**
     * Upload content to a drive item.
     */
    @PUT("me/drive/items/{parentItemId}:/{filename}:/content")
    Call<OneDriveList.DriveItem> putContent(@Path("parentItemId") String parentItemId, @Path("filename") String filename, @Body RequestBody body);

    /**
     * Create a drive item / folder under a parent item.
     */
    @POST("me/drive/items/{parentItemId}/children")
    Call<OneDriveList.DriveItem> createChild(@Path("parentItemId") String parentItemId, @Body RequestBody body);

    /**
     * Same as createChild, but the parent is the drive root, which needs no item id.
     */
    @POST("me/drive/root/children")
    Call<OneDriveList.DriveItem> createRootChild(@Body RequestBody body);

    /**
     * Delete a file, folder, etc.
     */
    @DELETE("me/drive/items/{itemId}")
    Call<Void> delete(@Path("itemId") String itemId);
}
