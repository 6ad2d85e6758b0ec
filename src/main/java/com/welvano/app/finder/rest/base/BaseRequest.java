package com.welvano.app.finder.rest.base;

import android.content.Context;
import android.os.AsyncTask;

import com.welvano.app.finder.utils.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One call to the service named by its tag: the background part sends the token, and for a post
 * the data as a JSON body, and hands the response body to onPostExecute. On an I/O failure the
 * result is null, which the requests report through their fail callbacks.
 */
public abstract class BaseRequest extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final Type type;
    private final String tag;
    private final String data;
    private String token;

    public BaseRequest(Context context, Type type, String tag, String data, String token) {
        this.context = context;
        this.type = type;
        this.tag = tag;
        this.data = data;
        this.token = token;
    }

    public Context getContext() {
        return context;
    }

    public String getData() {
        return data;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Config.serverUrl + tag).openConnection();
            connection.setRequestMethod(type.name());
            if (token != null) {
                connection.setRequestProperty("token", token);
            }
            if (type == Type.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream body = connection.getOutputStream()) {
                    body.write(data.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    response.write(buffer, 0, read);
                }
                return response.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public enum Type {
        GET,
        POST
    }
}
