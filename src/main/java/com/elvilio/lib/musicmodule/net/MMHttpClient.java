/*
 * Static factory for the module's server requests. Each public method builds a string parameter
 * map, picks an MMHttpType and passes both to request. request creates an MMHttpRequest at the URL
 * MMHttpConfig gives for that type, sets non-POST and UTF-8 encoding, attaches the callback,
 * starts it and returns it. A process-wide sign value, default 1, fills the sign parameter of the
 * platform, channel and banner calls that don't take one explicitly.
 */
package com.elvilio.lib.musicmodule.net;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MMHttpClient
{
    public static final String SOFTWARETYPE = "CloudMusicZenvaria";
    private static final String ENCODE = "UTF-8";
    public static final String EQUTYPE = "phone";
    public static final String PHONE_TYPE = "android";

    /**
     * 请求参数sign的默认值
     */
    private static int sign = 1;

    public static void setSign(int sign) {
        MMHttpClient.sign = sign;
    }

    private MMHttpClient(){}

    private static MMHttpRequest request(Context context, MMHttpCallback callback,
                                         MMHttpType type, Map<String, String> params,
                                         String threadName, boolean isPost){

        // Stays null only when params is null; every public method here passes a non-null map, so
        // each one returns a started request.
        MMHttpRequest request = null;

        if(params!=null)
        {
            // A null or empty thread name falls back to the constructor without a name, so
            // threadName is optional.
            if((threadName!=null) && (threadName.length()!=0))
                request = new MMHttpRequest(threadName, MMHttpConfig.url(type), type, params);
            else {
                request = new MMHttpRequest(MMHttpConfig.url(type), type, params);
            }
            // Every caller in this class passes false, so all requests go out as non-POST.
            request.setPost(isPost);
            request.setEncode(ENCODE);
            request.setHttpCallback(callback);
            request.start();
        }
        return request;
    }

    public static MMHttpRequest getColumnList(Context context, MMHttpCallback callback,String threadName)
    {
        Map<String, String> params = new HashMap<>();
        // The column list takes no parameters, so an empty map is sent.
        return request(context, callback, MMHttpType.GET_COLUMLIST, params, threadName, false);
    }

    public static MMHttpRequest getSpecialByname(Context context, MMHttpCallback callback, String name, int page,int pageSize){
        // Page and size go in as page and limit, with name added; for page 2 and pageSize 20 the
        // map holds page=2, limit=20 and the given name.
        Map<String,String> params = createParams(page,pageSize,name);

        return request(context, callback, MMHttpType.GET_SPECIALBYNAME, params, null, false);
    }

    public static MMHttpRequest getMusicByname(Context context, MMHttpCallback callback, String name, int page,int pageSize){
        Map<String,String> params = createParams(page,pageSize,name);
        return request(context, callback, MMHttpType.GET_MUSICBYNAME, params, null, false);
    }

    public static MMHttpRequest getSpecialList(Context context, MMHttpCallback callback, String code, int page, int pageSize, String threadName)
    {
        Map<String,String> params = createParams(page,pageSize);
        // Code is added after the paging entries; a null code is stored as a null value in the
        // HashMap.
        params.put("code", code);
        return request(context, callback, MMHttpType.GET_SPECIALLIST, params, threadName, false);
    }

    public static MMHttpRequest searchMusicBySpecial(Context context, MMHttpCallback callback, String type, String name, int page, int pageSize)
    {
        Map<String,String> params = createParams(type,page,pageSize);
        params.put("name", name);
        return request(context, callback, MMHttpType.SEARCH_MUSICBYSPECIAL, params, null, false);
    }

    public static MMHttpRequest searchMusicByname(Context context, MMHttpCallback callback, String type, String name, int page, int pageSize)
    {
        Map<String,String> params = createParams(type,page,pageSize);
        params.put("name", name);
        return request(context, callback, MMHttpType.SEARCH_MUSICBYNAME, params, null, false);
    }

    public static MMHttpRequest getMusicBySpecial(Context context, MMHttpCallback callback, String type, String specialId, int page, int pageSize, String threadName)
    {
        Map<String,String> params = createParams(type,page,pageSize);
        params.put("special_id", specialId);
        return request(context, callback, MMHttpType.GET_MUSICBYSPECIAL, params, threadName, false);
    }

    /**
     * The overloads differ only in argument order: a leading String is stored as type, a trailing
     * String as name.
     */
    private static Map<String,String> createParams(String type,int page,int pageSize){
        Map<String,String> params = createParams(page,pageSize);
        params.put("type", type);
        return params;
    }

    private static Map<String,String> createParams(int page,int pageSize,String name){
        Map<String,String> params = createParams(page , pageSize);
        params.put("name", name);
        return params;
    }

    /**
     * Base map for the other builders; values are decimal strings, so zero or negative pages pass
     * through unchanged.
     */
    private static Map<String,String> createParams(int page,int pageSize){
        Map<String,String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(pageSize));
        return params;
    }

    public static MMHttpRequest getMusicPlatform(Context context,MMHttpCallback callback,int sign){
        Map<String,String> params = new HashMap<>();
        // Concatenating with an empty string turns the int into its decimal text, the same as
        // String.valueOf.
        params.put("sign",sign+"");
        return request(context, callback, MMHttpType.GET_MUSIC_PLATFORMS,params,null, false);
    }

    public static MMHttpRequest getMusicPlatform(Context context,MMHttpCallback callback){
        // Falls back to the class-wide sign set through setSign.
        return getMusicPlatform(context,callback,sign);
    }

    public static MMHttpRequest getSearchChannels(Context context,MMHttpCallback callback,int sign){
        Map<String,String> params = new HashMap<>();
        params.put("sign",sign+"");
        return request(context, callback, MMHttpType.GET_SEARCH_CHANNELS,params,null, false);
    }

    public static MMHttpRequest getSearchChannels(Context context,MMHttpCallback callback){
        return getSearchChannels(context,callback,sign);
    }

    public static MMHttpRequest getBanners(Context context,MMHttpCallback callback,int sign){
        Map<String,String> params = new HashMap<>();
        params.put("sign",sign+"");
        return request(context, callback, MMHttpType.GET_BANNER,params,null, false);
    }

    public static MMHttpRequest getBanners(Context context,MMHttpCallback callback){
        return getBanners(context,callback,sign);
    }

    public static MMHttpRequest getSearchResult(Context context,MMHttpCallback callback,String platformId,String keyword){
        Map<String,String> params = new HashMap<>();
        // Unlike the paged queries, search results take only the platform id and keyword, with no
        // page or limit.
        params.put("id",platformId);
        params.put("keyword",keyword);
        return request(context,callback,MMHttpType.GET_SEARCH_RESULT,params,null,false);
    }
}
