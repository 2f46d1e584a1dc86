/*
 * Retrofit callback that unwraps a JsonResult and routes each outcome to one of two abstract
 * hooks: success with the payload when isOk holds, fail with a code and message otherwise.
 */
package com.library.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CallBack<T> implements Callback<JsonResult<T>> {

	@Override
	public void onResponse(Call<JsonResult<T>> call, Response<JsonResult<T>> response) {
		try {

			JsonResult<T> result = response.body();
			if (result == null) {
				fail("500001", "网络错误");

			} else {
				if (result.isOk()) {
					success(result.data);
				} else {
					// On a non-ok result the message is the payload's toString, or empty when
					// there is no payload.
					fail(result.code, result.data!=null?result.data.toString():"");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Call<JsonResult<T>> call, Throwable t) {
		try {
			if (null != t && t.toString().contains("JsonSyntaxException")) {
				fail("-10001", "数据错误");
			} else {
				fail("500001", "网络错误");
			}
			t.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public abstract void fail(final String code, String msg);

	public abstract void success(T t);
}
