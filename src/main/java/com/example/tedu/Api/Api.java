package com.example.tedu.Api;

import com.example.tedu.Dto.BookDetailDto;
import com.example.tedu.Dto.BookDto;
import com.example.tedu.Dto.CategoryDto;
import com.example.tedu.Dto.ClassInfoDto;
import com.example.tedu.Dto.CredDto;
import com.example.tedu.Dto.DistDto;
import com.example.tedu.Dto.MusicDto;
import com.example.tedu.Dto.OpenScreenDto;
import com.example.tedu.Dto.StudentQuanxianDto;
import com.example.tedu.Dto.VersionDto;
import com.library.http.Http;
import com.library.http.JsonResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 服务器接口
 */
public interface Api {
    /**
     * Built when Api is first used. MyApplication.onCreate sets Http.baseUrl at startup.
     */
    Api mApi = Http.create(Api.class);

    /**
     * Every call is a POST to the same path, chosen by the method query. All parameters travel in
     * the query string.
     */
    @POST("user/?method=h5.checkDist")
    Call<JsonResult<DistDto>> checkDist();

    @POST("user/?method=app.openScreen")
    Call<JsonResult<OpenScreenDto>> getOpenScreen(@Query("type") String type);

    @POST("user/?method=evaluating.dataRecord")
    Call<JsonResult<CredDto>> getDataRecord();

    @POST("user/?method=app.checkVersion")
    Call<JsonResult<VersionDto>> checkVersion(@Query("platform") String platform);

    @POST("user/?method=book.levels")
    Call<JsonResult<List<CategoryDto>>> getBookTitle();

    /**
     * Signed calls always send sdk_token, sign and time together. Paging values are passed as
     * strings.
     */
    @POST("user/?method=book.list")
    Call<JsonResult<List<BookDto>>> getBookList(@Query("sdk_token") String sdkToken, @Query("sign") String sign, @Query("time") String time,
                                                @Query("levels_id") String levelsId, @Query("page") String page, @Query("perPage") String perPage);

    @POST("user/?method=book.detail")
    Call<JsonResult<BookDetailDto>> getBookDetail(@Query("sdk_token") String sdkToken, @Query("sign") String sign, @Query("time") String time,
                                                  @Query("book_id") String bookId);

    @POST("user/?method=evaluating.submitWorks")
    Call<JsonResult<String>> submitWorks(@Query("sdk_token") String sdkToken, @Query("sign") String sign, @Query("time") String time,
                                         @Query("book_id") String bookId, @Query("answer") String answer);

    @POST("user/?method=evaluating.worksList")
    Call<JsonResult<List<BookDto>>> getWorksList(@Query("sdk_token") String sdkToken, @Query("sign") String sign, @Query("time") String time,
                                                 @Query("page") String page, @Query("perPage") String perPage, @Query("levels_id") String levelsId);

    @POST("user/?method=music.list")
    Call<JsonResult<List<MusicDto>>> getMusicList(@Query("sdk_token") String sdkToken, @Query("sign") String sign, @Query("time") String time,
                                                  @Query("type") String type, @Query("page") String page, @Query("perPage") String perPage);

    @POST("user/?method=class.infoList")
    Call<JsonResult<ClassInfoDto>> getClassInfo(@Query("class_hour_id") String classHourId, @Query("sdk_token") String sdkToken,
                                                @Query("sign") String sign, @Query("time") String time);

    @POST("user/?method=class.configList")
    Call<JsonResult<List<StudentQuanxianDto>>> getClassConfigList(@Query("class_hour_id") String classHourId, @Query("sign") String sign,
                                                                  @Query("sdk_token") String sdkToken, @Query("time") String time);
}
