package com.dralania.network;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.dralania.BaytApp;
import com.dralania.model.AppUser;
import com.dralania.utils.SerializableCookie;
import com.dralania.utils.UserUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base of every API request, on android-query. A subclass sets the URL and parameters in its
 * constructor; callers override onCallBack (and optionally onPreExecute) and call execute(). The
 * result arrives later on the main thread, parsed by Gson into T, or null when the status is not
 * 2xx or the body does not parse.
 */
public abstract class AbstractRequest<T> {

    protected static final String BASE_URL = "https://api.jobportal.example";

    /**
     * When this system property is set (e.g. http://127.0.0.1:8089), it replaces the scheme and
     * host of every request URL.
     */
    private static final String API_PROPERTY = "dralania.api";
    private static final String[] API_HOSTS = {"https://api.jobboard.example", "https://api.jobportal.example", BASE_URL};

    private Context context;
    private Class<T> type;
    private Object progress;
    private String url;
    private List<NameValuePair> parameters = new ArrayList<>();
    private HttpEntity entity;
    private long expireTime;

    /**
     * Created here so that subclass constructors can tune it (for example the timeout).
     */
    protected AjaxCallback<String> callback = new AjaxCallback<String>() {
        @Override
        public void callback(String url, String body, AjaxStatus status) {
            onCallBack(url, parse(body, status), status);
        }
    };

    public AbstractRequest(Context context, Class<T> type, Object progress) {
        this.context = context;
        this.type = type;
        this.progress = progress;
    }

    public Context getContext() {
        return context;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    /**
     * Null values are skipped. A List sends one key=value pair per element. The key "%entity"
     * (AQuery.POST_ENTITY) takes an HttpEntity, sent as the whole POST body.
     */
    protected void addParameter(String key, Object value) {
        if (value == null)
            return;
        if (AQuery.POST_ENTITY.equals(key)) {
            entity = (HttpEntity) value;
        } else if (value instanceof List) {
            for (Object item : (List<?>) value)
                parameters.add(new BasicNameValuePair(key, String.valueOf(item)));
        } else {
            parameters.add(new BasicNameValuePair(key, String.valueOf(value)));
        }
    }

    /**
     * Caches GET responses in AQuery's file cache for the given time in ms; -1 skips the cached
     * copy and stores the fresh response. Without a call nothing is cached.
     */
    protected void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Runs on the raw body before it is parsed.
     */
    protected String onPreprocessResult(String result) {
        return result;
    }

    public void execute() {
        get();
    }

    public void get() {
        send(AQuery.METHOD_GET);
    }

    public void post() {
        send(AQuery.METHOD_POST);
    }

    public void put() {
        send(AQuery.METHOD_PUT);
    }

    public void delete() {
        send(AQuery.METHOD_DELETE);
    }

    /**
     * Called on the UI thread just before the request is sent.
     */
    public void onPreExecute() {
    }

    /**
     * Delivered on the main thread once the call ends; result is null unless the status is 2xx
     * and the body parsed.
     */
    public void onCallBack(String url, T result, AjaxStatus status) {
    }

    /**
     * Deletes every response in AQuery's file cache.
     */
    public static void clearCache() {
        AQUtility.cleanCache(AQUtility.getCacheDir(BaytApp.getAppContext()), 0, 0);
    }

    private void send(int method) {
        onPreExecute();
        String sendUrl = url;
        String api = System.getProperty(API_PROPERTY);
        if (api != null && sendUrl != null) {
            for (String host : API_HOSTS) {
                if (sendUrl.startsWith(host)) {
                    sendUrl = api + sendUrl.substring(host.length());
                    break;
                }
            }
        }
        if ((method == AQuery.METHOD_GET || method == AQuery.METHOD_DELETE) && !parameters.isEmpty())
            sendUrl = sendUrl + (sendUrl.contains("?") ? "&" : "?") + queryString();

        AppUser appUser = UserUtils.getAppUser(context);
        if (appUser != null) {
            for (SerializableCookie cookie : appUser.getCookies(context))
                callback.cookie(cookie.getName(), cookie.getValue());
        }
        callback.params(null);
        callback.progress(progress);
        callback.fileCache(method == AQuery.METHOD_GET && expireTime != 0);
        callback.expire(expireTime);
        callback.refresh(expireTime < 0);

        AQuery aq = new AQuery(context);
        if (method == AQuery.METHOD_PUT) {
            HttpEntity body = formEntity();
            aq.put(sendUrl, body.getContentType().getValue(), body, String.class, callback);
        } else if (method == AQuery.METHOD_DELETE) {
            aq.delete(sendUrl, String.class, callback);
        } else {
            callback.url(sendUrl).type(String.class).method(method);
            if (method == AQuery.METHOD_POST)
                callback.param(AQuery.POST_ENTITY, formEntity());
            aq.ajax(callback);
        }
    }

    private String queryString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair pair : parameters) {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /**
     * The "%entity" body when one was given, otherwise the parameters form-encoded.
     */
    private HttpEntity formEntity() {
        if (entity != null)
            return entity;
        try {
            return new UrlEncodedFormEntity(parameters, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private T parse(String body, AjaxStatus status) {
        if (body == null || status.getCode() < 200 || status.getCode() >= 300)
            return null;
        body = onPreprocessResult(body);
        if (type == String.class)
            return type.cast(body);
        try {
            return new Gson().fromJson(body, type);
        } catch (Exception e) {
            return null;
        }
    }

    public enum RequestType {
        GET, POST, PUT, DELETE, EXECUTE
    }
}
