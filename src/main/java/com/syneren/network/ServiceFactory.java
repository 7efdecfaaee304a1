package com.syneren.network;

import android.app.Application;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the @ApiService interfaces on Retrofit. Service methods return an Rx Observable, or an
 * HttpResultBean directly; the latter run the call at once and must be called off the main thread.
 * <p>
 * Every request goes to the host of NetworkConfig.getBaseUrl(), read anew for each request, or to
 * the host of its "base_url" header. The user id, access token, device id and push ids go with it
 * as headers. An answer 401 means the access token has expired: it is refreshed and the request
 * sent once more, unless the request carries "do_not_refresh_token". A request marked
 * "requires_user" fails without being sent when nobody is signed in.
 */
public class ServiceFactory {

    private static final ServiceFactory INSTANCE = new ServiceFactory();
    private static final String PLACEHOLDER_URL = "http://localhost/";

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private NetworkConfig config;
    private Retrofit retrofit;

    public static ServiceFactory getInstance() {
        return INSTANCE;
    }

    public void init(Application application, NetworkConfig config) {
        this.config = config;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(PLACEHOLDER_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(new ResultCallAdapterFactory())
                .build();
        services.clear();
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null) {
            service = retrofit.create(serviceClass);
            services.put(serviceClass, service);
        }
        return (T) service;
    }

    private class RequestInterceptor implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            if ("true".equals(original.header("requires_user")) && config.getUserId() == -1) {
                throw new IOException("No user is signed in for " + original.url().encodedPath());
            }
            boolean mayRefresh = original.header("do_not_refresh_token") == null;
            Request request = prepare(original);
            track(request);
            okhttp3.Response response = chain.proceed(request);
            if (response.code() == 401 && mayRefresh && config.refreshAccessToken()) {
                response.close();
                response = chain.proceed(prepare(original));
            }
            return response;
        }

        private Request prepare(Request original) throws IOException {
            String baseUrl = original.header("base_url");
            HttpUrl host = HttpUrl.parse(TextUtils.isEmpty(baseUrl) ? config.getBaseUrl() : baseUrl);
            if (host == null) {
                throw new IOException("No server is set for " + original.url().encodedPath());
            }
            Request.Builder builder = original.newBuilder()
                    .url(original.url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build())
                    .removeHeader("base_url")
                    .removeHeader("do_not_refresh_token")
                    .removeHeader("requires_user");
            addHeader(builder, original, "uid", String.valueOf(config.getUserId()));
            addHeader(builder, original, "access_token", config.getAccessToken());
            addHeader(builder, original, "did", config.getDeviceId());
            addHeader(builder, original, "push_client_id", config.getPushClientId());
            addHeader(builder, original, "push_channel", config.getPushChannel());
            return builder.build();
        }

        private void addHeader(Request.Builder builder, Request original, String name, String value) {
            if (original.header(name) == null && value != null) {
                builder.header(name, value);
            }
        }

        private void track(Request request) {
            HttpUrl url = request.url();
            Map<String, String> params = new HashMap<>();
            for (String name : url.queryParameterNames()) {
                params.put(name, url.queryParameter(name));
            }
            config.trackRequest(url.encodedPath(), url.host(), params);
        }
    }

    /**
     * Serves service methods that return HttpResultBean: the call runs at once. A failed HTTP
     * answer becomes a bean that is not successful, with the HTTP code; no answer at all throws.
     */
    private static class ResultCallAdapterFactory extends CallAdapter.Factory {

        @Override
        public CallAdapter<?, ?> get(final Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != HttpResultBean.class) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return returnType;
                }

                @Override
                public Object adapt(Call<Object> call) {
                    try {
                        retrofit2.Response<Object> response = call.execute();
                        if (response.isSuccessful() && response.body() != null) {
                            return response.body();
                        }
                        return new HttpResultBean<>(response.code(), response.message());
                    } catch (IOException e) {
                        throw new IllegalStateException(e.getMessage(), e);
                    }
                }
            };
        }
    }
}
