/*
 * Runs one balance request off the UI thread and returns the first line of the server's reply. The
 * constructor stores the username, password and SMS option, and doInBackground builds the query
 * URL from them. On failure it returns a fixed marker string instead of throwing. GeneralMethods
 * runs it through execute().get() and then classifies the returned string.
 */
package com.ixronex.smssender;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

/********************************************************************************************************
 * This Class will send a request to the server
 * to get the account balance
 * and return the first line of the response
 ********************************************************************************************************/

public class CheckBal extends AsyncTask<String, Void, String> {


    /**
     * Default to empty strings; a null passed to the constructor still reaches requestUrl, where
     * String.valueOf turns it into the text "null".
     */
    String username="";
    String password="";
    String selectedSmsOption="";


    public CheckBal(String username,String password,String selectedSmsOption){
        this.username=username;
        this.password=password;
        this.selectedSmsOption=selectedSmsOption;
    }

    /**
     * Pass-through hook; the caller reads the result through get(), not here.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /* the request's URL; SendBulkSms asks another page of the server */
    protected String requestUrl() throws UnsupportedEncodingException {
        // Each value is URL-encoded as UTF-8, so a username "a b&c" is sent as "a+b%26c" and
        // cannot break the query string.
        return "http://sms-gateway.example/bulksmsroute/requestBal.php?"+"username="+URLEncoder.encode(String.valueOf(username),"UTF-8")+"&password="+ URLEncoder.encode(String.valueOf(password),"UTF-8")+"&selectOption="+URLEncoder.encode(String.valueOf(selectedSmsOption),"UTF-8");
    }

    /**
     * params is never read; all inputs come from the constructor.
     */
    @Override
    protected String doInBackground(String... params) {
        String value;

        try {
            String requrl= requestUrl();
            requrl=requrl.trim();
            URL url = new URL(requrl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();

            // getInputStream below throws on an HTTP error status, which lands in the generic
            // catch and yields "Exception".
            conn.connect();

            InputStream inputStream = conn.getInputStream();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));

            String line;
            StringBuffer stringbuffer = new StringBuffer("");

            // Only the first line is kept and the rest of the body is ignored; an empty body
            // leaves value as "", which GeneralMethods treats as invalid credentials.
            line = bufferedReader.readLine();
            if(line!=null){
                stringbuffer.append(line);
            }

            bufferedReader.close();

            value=stringbuffer.toString();

            // the query holds the credentials, so only host and path are logged
            Log.d("","Sms.CheckBal.Content value>>>"+url.getHost()+url.getPath());

        }
        catch(UnknownHostException unknownex){
            // isUsernamePasswordValid matches this marker with contains and maps it to 0.
            value="UnknownHostException";
            Log.e("","Sms.CheckBal.doInBackgroud UnknownHostException>>>"+unknownex.toString());
        }
        catch( Exception e ) {
            // This marker is matched exactly and maps to 1.
            value="Exception";
            Log.e("","Sms.CheckBal.doInBackgroud Exception>>>"+e.toString());
        }
        Log.d("","Sms.CheckBal.doInBackgroud value>>>"+value);
       return value;
    }
}
