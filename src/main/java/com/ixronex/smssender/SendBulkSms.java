package com.ixronex.smssender;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/********************************************************************************************************
 * This Class will send an SMS through the server
 * to the recipients (comma-separated)
 * and return the first line of the response: the balance left, or the error
 ********************************************************************************************************/

public class SendBulkSms extends CheckBal {


    String recipients="";
    String message="";


    public SendBulkSms(String username,String password,String selectedSmsOption,String recipients,String message){
        super(username,password,selectedSmsOption);
        this.recipients=recipients;
        this.message=message;
    }

    @Override
    protected String requestUrl() throws UnsupportedEncodingException {
        return super.requestUrl().replace("/requestBal.php?","/sendSms.php?")+"&recipients="+URLEncoder.encode(recipients,"UTF-8")+"&message="+URLEncoder.encode(message,"UTF-8");
    }
}
