/*
 * Sends a JSON array to a URL as a natively signed binary body. It reports success only when
 * NativeApi, checking with the same nonce, decodes the server's reply to "OK". Each postSigned
 * call builds a new HttpPost and DefaultHttpClient and stores them in fields, so cancel aborts and
 * shuts down only the most recent call's request and client.
 */
package com.brivovia.payment.lib.network;

import android.content.Context;

import com.brivovia.payment.sdk.NativeApi;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.IllegalBlockSizeException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * 使用签名数据发送 POST 请求的客户端。
 *
 */
public class SignedHttpClient {

    /**
     * Both timeouts are in milliseconds, 30 seconds each.
     */
    public static final int CONNECT_TIMEOUT_MS = 30000;
    public static final int READ_TIMEOUT_MS = 30000;

    private HttpClient httpClient = null;
    private HttpPost postRequest = null;
    private HttpGet getRequest = null;
    public SignedHttpClient(Context context) {

    }

    public SignedHttpClient() {

    }

    /**
     * Cancel any ongoing network requests.
     */
    public void cancel() {
        try {
            if (postRequest != null && !postRequest.isAborted()) {
                postRequest.abort();
            }
            if (getRequest != null && !getRequest.isAborted()) {
                getRequest.abort();
            }
            // Before any postSigned call, httpClient is null; the resulting exception is caught,
            // so cancel then does nothing more.
            httpClient.getConnectionManager().shutdown();
        }catch (Exception e){
            // ignore
        }
    }

    /**
     * POST Operation
     *
     * @param url
     * @param data
     * @return
     * @throws IllegalBlockSizeException
     */
    public boolean postSigned(String url, JSONArray data) throws IllegalBlockSizeException {
        try {
            postRequest = new HttpPost(url);
            SecureRandom r = new SecureRandom();
            // The nonce lies in 0 to 10,000,000 inclusive; the same value goes to signData and to
            // vaildData, so the reply must validate against this request's nonce.
            int nonce = r.nextInt(10000001);
            // The request body is the signData output, not the JSON text; null or empty output
            // returns false before any network call.
            byte[] sign = NativeApi.signData(nonce, data.toString().getBytes("UTF-8"), 1);
            if (sign == null || sign.length <1) {
                return false;
            }
            ByteArrayEntity requestEntity = new ByteArrayEntity(sign);
            requestEntity.setContentType("binary/octet-stream");
            postRequest.setEntity(requestEntity);
            // set timeout
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT_MS);
            // http protocol version parameter
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_0);
            // http charset name
            String charSet = "ISO-8859-1";
            // Sets the default charset for request parameters; the response below is still decoded
            // explicitly as UTF-8.
            HttpProtocolParams.setContentCharset(httpParams, charSet);
            httpClient = new DefaultHttpClient(httpParams);
            HttpResponse res = httpClient.execute(postRequest);
            int statusCode = res.getStatusLine().getStatusCode();
            // Any status other than 200 skips the body and ends in false.
            if (statusCode == 200) {
                String responseString = EntityUtils.toString(res.getEntity(), "UTF-8");
                if (responseString == null || responseString.length() < 1) {
                    return false;
                }
                // The reply text is re-encoded as UTF-8 bytes and checked against the nonce; a
                // null or empty result means it did not validate.
                byte[] validData = NativeApi.vaildData(nonce, responseString.getBytes("UTF-8"), 1);
                if (validData == null || validData.length <1) {
                    return false;
                }
                String ret = new String(validData,"UTF-8");
                // The comparison ignores case, so "ok" also counts as success; any other payload
                // returns false.
                if (ret != null && ret.equalsIgnoreCase("OK")) {
                    return true;
                }
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        } catch (ClientProtocolException cpx) {
            cpx.printStackTrace();
        } catch (IOException iox) {
            iox.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every failure path ends here: exceptions are printed and swallowed, so callers see only
        // false.
        return false;
    }

}
