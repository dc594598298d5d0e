/*
 * Turns a balance lookup into text for the user. checkBalValue runs a CheckBal request and waits
 * for it, isUsernamePasswordValid sorts the reply into a code from 0 to 3, and getMessage maps
 * that code and the reply to a message.
 */
package com.ixronex.smssender;

import android.util.Log;

public class GeneralMethods {



    /**********************************************************
     * This method classifies the server result. It returns 0
     * if the host was unknown, 1 for any other exception,
     * 2 if the username or password was invalid, else 3.
     *********************************************************/
    public int isUsernamePasswordValid(String result){

        if(result.contains("UnknownHostException")){
            return 0;
        }
        else if(result.equals("Exception")){
            return 1;
        }
        else if(result.equals("2905")||result.equals("1803")||result.equals("-2905")||result.equals("")){
            // The empty string counts as a rejection. For example, "150" falls through to 3, while
            // "" or "2905" gives 2.
            return 2;
        }
        else{
            return 3;
        }
    }

    public String checkBalValue(String usernameDb,String passwordDb,String selectedOption){
        return requestValue(new CheckBal(usernameDb,passwordDb,selectedOption));
    }

    /* runs the request (CheckBal or SendBulkSms) and returns its answer, trimmed */
    public String requestValue(CheckBal request){
        try{
            // get() blocks the calling thread until doInBackground returns, so this must not run
            // on the UI thread.
            String result=request.execute().get();
            return result.trim();

        }
        catch(Exception ex){
            Log.d("Reading content",ex.toString());
            // The exception text becomes the result; if it contains "UnknownHostException", it is
            // classified as 0.
            return ex.toString();
        }
    }

    public String getMessage(int isUsernamePasswordValid,String acctBal){
        String message;
       // Codes 0 and 1 share the no-connection text. A reply of "150" with code 3 gives "Your
       // account balance is :150".
       if(isUsernamePasswordValid==0||isUsernamePasswordValid==1){
           Log.d("Error","Acct Bal 0");
            message="Oops!! Sorry dude, you got no Internet Connection";
       }
       else if(isUsernamePasswordValid==2){
            Log.d("Error","Acct Bal 2");
           message="Ooop!! Invalid username or password. So so sowie!!!";
         }
        else if(isUsernamePasswordValid==3){
           Log.d("Yes boss","Acct Bal 3");
            message="Your account balance is :"+acctBal;
        }
        else{
           message="Ooops!!! This is so so embarrasing!! Looking into this ASAP!";
        }
        return message;

    }

    public void sendLogToIxronex(String message){

    }



}
