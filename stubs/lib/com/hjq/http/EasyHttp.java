// Stand-in for EasyHttp (com.hjq.http): a form POST through OkHttp with the api object's fields as the form.
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class EasyHttp {

    private EasyHttp() {
    }

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }

    public static final class PostRequest {

        // Kept only; the stand-in does not bind requests to the lifecycle.
        private final LifecycleOwner mOwner;
        private IRequestApi mApi;

        PostRequest(LifecycleOwner owner) {
            mOwner = owner;
        }

        public PostRequest api(IRequestApi api) {
            mApi = api;
            return this;
        }

        /**
         * onStart on the main thread, the POST on OkHttp's threads, then onSucceed (2xx) or onFail,
         * then onEnd, on the main thread.
         */
        public void request(OnHttpListener<String> listener) {
            EasyConfig config = EasyConfig.getInstance();
            IRequestServer server = config.getServer();
            Call call;
            try {
                // The host is read now, so a base URL changed after start-up is used.
                String url = server.getHost() + server.getPath() + mApi.getApi();
                Request request = new Request.Builder().url(url).post(formOf(mApi)).build();
                call = config.getClient().newCall(request);
            } catch (IllegalArgumentException | IllegalAccessException e) {
                onMain(() -> listener.onFail(e));
                return;
            }
            onMain(() -> listener.onStart(call));
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    finish(listener, call, null, e);
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try (ResponseBody body = response.body()) {
                        // Any non-2xx status fails with an IOException and the body goes on as raw
                        // text; EasyHttp itself hands the response to the configured request
                        // handler, which decides and parses.
                        if (response.isSuccessful()) {
                            finish(listener, call, body == null ? "" : body.string(), null);
                        } else {
                            finish(listener, call, null,
                                    new IOException("HTTP " + response.code() + " " + response.message()));
                        }
                    } catch (IOException e) {
                        finish(listener, call, null, e);
                    }
                }
            });
        }

        private static void finish(OnHttpListener<String> listener, Call call, String body, Exception error) {
            onMain(() -> {
                if (error == null) {
                    listener.onSucceed(body);
                } else {
                    listener.onFail(error);
                }
                listener.onEnd(call);
            });
        }

        /** The api object's non-static fields, this class's and its superclasses', null values left out. */
        private static FormBody formOf(IRequestApi api) throws IllegalAccessException {
            FormBody.Builder form = new FormBody.Builder();
            for (Class<?> type = api.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                // EasyHttp's @HttpIgnore and @HttpRename field annotations have no effect here:
                // each non-static, non-synthetic field is sent under its own name.
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(api);
                    if (value != null) {
                        form.add(field.getName(), String.valueOf(value));
                    }
                }
            }
            return form.build();
        }

        private static void onMain(Runnable runnable) {
            Looper main = Looper.getMainLooper();
            if (Looper.myLooper() == main) {
                runnable.run();
            } else {
                new Handler(main).post(runnable);
            }
        }
    }
}
