/*
 * OkHttp interceptor that adds a sessionId header when Http.sessionId is set and logs each
 * request's method, URL and body before passing the rebuilt request down the chain.
 */
package com.library.http;

import com.library.utils.CheckUtil;
import com.library.utils.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class RequestHeaderInterceptor  implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        RequestBody oldBody = request.body();
        Request.Builder newRequestBuilder = request.newBuilder();
        if(!CheckUtil.isNull(Http.sessionId)) {
             newRequestBuilder.addHeader("sessionId", Http.sessionId);
        }


        String bodyString = request.method() + " " + request.url();
        if (oldBody != null){
            Buffer requestBuffer = new Buffer();
            oldBody.writeTo(requestBuffer);
            // Body text is read as UTF-8 and joined after a question mark, so a form post logs as
            // its method, URL, a question mark, then the encoded fields.
            bodyString += "?" + requestBuffer.readString(Charset.forName("UTF-8"));
        }
        LogUtil.i(bodyString);

        return chain.proceed(newRequestBuilder.build());
    }
}
