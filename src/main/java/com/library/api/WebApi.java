/*
 * Retrofit service posting to a URL supplied per call, sending map entries as query parameters,
 * returning a WebDto list.
 */
package com.library.api;

import com.library.dto.WebDto;
import com.library.http.JsonResult;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface WebApi {

	@POST
	Call<JsonResult<List<WebDto>>> loadUrlContent(@Url String url, @QueryMap Map<String, String> map);

}
