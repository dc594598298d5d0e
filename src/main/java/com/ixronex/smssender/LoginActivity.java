/*
 * Runs the login screen of the SMS sender. It restores saved credentials from a local Database
 * table, checks the entered credentials through CheckBal on a worker thread, and stores them on
 * success. onCreate calls init first, which loads the saved row and sets rowCount, username,
 * password and selectedElement; the button listeners then read and update those fields. The
 * sign-in path turns CheckBal's text reply into a code from 0 to 3 in isUsernamePasswordValid,
 * then posts a matching dialog to the main thread through a Handler. A confirmed login opens
 * Homescreen via launchIntent with the balance reply as an extra, while logout blanks the saved
 * row and marks it with "-1".
 */
package com.ixronex.smssender;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LoginActivity extends Activity implements AdapterView.OnItemSelectedListener {

    private EditText editTextUsername;
    private EditText editTextPassword;
    private View mLoginFormView;
    private TextView mLoginStatusMessageView;
    private View mLoginStatusView;
    /**
     * Opened and closed around each use, with openSms before and closeSms after, rather than held
     * open for the life of the activity.
     */
    Database dbs = new Database(this);
    /**
     * Spinner position recorded by onItemSelected; a successful login saves it with the
     * credentials in string form, so position 2 is stored as "2".
     */
    int selectedSpinnerElement = 0;
    /**
     * Only balValue gets a starting value here; the other three stay null until init finds a row.
     * balValue holds CheckBal's trimmed reply and is shared by isUsernamePasswordValid, which
     * classifies it, and launchIntent, which adds it to the balance message.
     */
    String selectedElement, username, password, balValue = "";
    Spinner spin;
    Button btSignin, btRegist, btLogout;
    AlertDialog alertDialog;
    ProgressDialog mDialog;
    /**
     * Number of saved rows found by init, raised to 1 after the first successful login creates a
     * row; the login and logout paths use it to choose between creating, updating or skipping the
     * stored row.
     */
    int rowCount = 0;

    /**
     * Holds column 3 of the saved row, which is "-1" once logout has cleared it; onCreate checks
     * for that value to disable the logout button.
     */
    public String getSelectedElement() {
        return selectedElement;
    }

    public void setSelectedElement(String selectedElement) {
        this.selectedElement = selectedElement;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logindesign);

        // One dialog object serves logout and every sign-in outcome; each use sets its title,
        // message and OK button again before showing it.
        alertDialog = new AlertDialog.Builder(this).create();
        mDialog = new ProgressDialog(this);
        // Created on the main thread in onCreate, so runnables posted to it from the sign-in
        // worker thread run on the main thread, where the dialogs are shown.
        final Handler handler = new Handler();

        // Ad Load
        AdView mAdView = findViewById(R.id.adViewRegis);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        spin = findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);
        btSignin = findViewById(R.id.sign_in_button);
        btRegist = findViewById(R.id.register_button);
        btLogout = findViewById(R.id.sign_out_button);
        editTextUsername = findViewById(R.id.email);
        editTextPassword = findViewById(R.id.password);

        // Must run before the checks below, since it sets rowCount and the saved values they read.
        init();

        // With no saved row the fields stay blank and the logout button keeps its default state;
        // getSelectedElement is only read once init has found a row.
        if (rowCount > 0) {
            editTextUsername.setText(getUsername());
            editTextPassword.setText(getPassword());
            if (getSelectedElement().equals("-1")) {
                btLogout.setEnabled(false);
            }
        }

        btRegist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // launchIntent also finishes this activity for this action.
                launchIntent("com.ixronex.smssender.webView");
            }
        });

        btLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Logout only acts when init or an earlier login has put a row in the table, and
                // it overwrites row id 1 rather than deleting it.
                if (rowCount > 0) {

                    dbs.openSms();
                    // Writes a blank username and password with the "-1" marker; on the next start
                    // init reads this row back, fills the fields with empty text and disables
                    // logout. The fields and the dialog change only when updatesms reports
                    // success.
                    if (dbs.updatesms(1, "", "", "-1")) {
                        editTextUsername.setText("");
                        editTextPassword.setText("");

                        // Create a alert dialog
                        try {
                            alertDialog.setTitle("Logout");
                            alertDialog.setMessage("You have been logged out of this system, login back to continue using this service!!! See yaa..");
                            // The OK listener does nothing, so tapping it only closes the dialog.
                            alertDialog.setButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                        }
                                    });
                            alertDialog.show();

                        } catch (Exception e) {
                            Log.e("btLogout",
                                    "com.ixronex.LoginActivity.btLogout"
                                            + e.toString());
                        }
                    }
                    // Closed whether or not the update succeeded.
                    dbs.closeSms();

                }

            }
        });

        btSignin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    // The username is trimmed before the empty check but the password is not, so a
                    // password of three spaces passes here and is then trimmed to nothing in
                    // isUsernamePasswordValid.
                    if (editTextUsername.getText().toString().trim().equals("")) {

                        Toast.makeText(getApplicationContext(),
                                "Username Field cannot be empty ",
                                Toast.LENGTH_SHORT).show();

                    } else if (editTextPassword.getText().toString().equals("")) {

                        Toast.makeText(getApplicationContext(),
                                "Password Field cannot be empty",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        mDialog.setMessage("Please wait...");
                        mDialog.show();
                        // isUsernamePasswordValid blocks while it waits for CheckBal's result, so
                        // it runs on this new thread to keep the main thread free while the
                        // progress dialog shows.
                        new Thread(new Runnable() {

                            // Starts at 0, so if the check throws, the attempt is handled like the
                            // connection-failure case and the first error dialog is shown.
                            int isUser = 0;

                            @Override
                            public void run() {

                                try {

                                    isUser = isUsernamePasswordValid();
                                    Log.d("Username value",
                                            String.valueOf(isUser));

                                } catch (Exception e2) {
                                    Log.d("Exception here",
                                            String.valueOf(e2));
                                }

                                mDialog.dismiss();

                                // The codes come from isUsernamePasswordValid: 0 and 1 are error
                                // replies, 2 means rejected credentials and 3 means accepted.
                                if (isUser == 0) {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                alertDialog.setTitle("Error");
                                                alertDialog
                                                        .setMessage("Opps. Please, do check your internet connection and try again");
                                                alertDialog.setButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int id) {
                                                            }
                                                        });
                                                alertDialog.show();

                                            } catch (Exception e) {
                                                Log.e("createAlert",
                                                        "com.ixronex.LoginActivity.createAlert"
                                                                + e.toString());
                                            }
                                        }
                                    });

                                } else if (isUser == 1) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                alertDialog.setTitle("Error");
                                                alertDialog
                                                        .setMessage("Ooops. Unknown error. I guess your internet connection is not enable, please do turn it on, and try again later");
                                                alertDialog.setButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int id) {
                                                            }
                                                        });
                                                alertDialog.show();

                                            } catch (Exception e) {
                                                Log.e("createAlert1",
                                                        "com.ixronex.LoginActivity.createAlert"
                                                                + e.toString());
                                            }
                                        }
                                    });

                                } else if (isUser == 2) {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                alertDialog.setTitle("Incorrect");
                                                alertDialog.setMessage("Either the username or password is incorrect, please do contact your SMS vendor for more information");
                                                alertDialog.setButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int id) {
                                                            }
                                                        });
                                                alertDialog.show();

                                            } catch (Exception e) {
                                                Log.e("createAlert2",
                                                        "com.ixronex.LoginActivity.createAlert2"
                                                                + e.toString());
                                            }
                                        }
                                    });

                                } else if (isUser == 3) {

                                    // Runs on the worker thread before the welcome dialog is
                                    // posted, so the credentials are stored even if the user never
                                    // taps OK.
                                    dbs.openSms();
                                    // A first login with an empty table creates the row and sets
                                    // rowCount to 1, so later logins in this session update row id
                                    // 1; with more than one saved row, neither branch writes.
                                    if (rowCount == 0) {
                                        dbs.createsms(editTextUsername.getText().toString(),
                                                editTextPassword.getText().toString(),
                                                String.valueOf(selectedSpinnerElement));
                                        rowCount++;

                                    } else if (rowCount == 1) {
                                        dbs.updatesms(1, editTextUsername.getText().toString(),
                                                editTextPassword.getText().toString(),
                                                String.valueOf(selectedSpinnerElement));
                                    }
                                    dbs.closeSms();

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                alertDialog.setTitle("Welcome");
                                                alertDialog.setMessage("The username and password is Correct, click OK to proceed");
                                                alertDialog.setButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int id) {
                                                                // Only this outcome's OK button moves on;
                                                                // launchIntent falls through to its last branch for
                                                                // this action and attaches the balance text.
                                                                launchIntent("com.ixronex.smssender.Homescreen");
                                                            }
                                                        }
                                                );
                                                alertDialog.show();
                                            } catch (Exception e) {
                                                Log.e("createAlert3",
                                                        "com.ixronex.LoginActivity.createAlert 3"
                                                                + e.toString());
                                            }
                                        }
                                    });
                                }

                            }

                        }).start();
                    }
                } catch (Exception e) {
                    Log.e("Exception", "Smssender.LoginActivity.submit.Exception:>>>" + e.toString());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // Opens the about screen and closes the login screen.
            case R.id.aboutUs:
                startActivity(new Intent("com.ixronex.smssender.aboutUs"));
                finish();
                return true;

            case R.id.exitlogin:
                finish();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the trimmed username, password and spinner position to CheckBal, waits on get() for
     * its reply, then maps the reply text to a result code. For example, "UnknownHostException"
     * gives 0 and "Exception" gives 1. "2905", "1803", "-2905" or an empty reply give 2, and any
     * other text, such as "150", gives 3, which the caller treats as a successful login.
     */
    public int isUsernamePasswordValid() {

        try {
            balValue = new CheckBal(editTextUsername.getText().toString().trim(),
                    editTextPassword.getText().toString().trim(),
                    String.valueOf(spin.getSelectedItemPosition())).execute().get().trim();
        } catch (Exception e) {
            Toast.makeText(null, "Error Logging into the system Check your internet service, or Server is down", Toast.LENGTH_LONG);
        }

        // If CheckBal failed, balValue keeps whatever it held before this call, and that older
        // value is what gets classified.
        if (balValue.equals("UnknownHostException")) {
            return 0;
        } else if (balValue.equals("Exception")) {
            return 1;
        } else {
            if (balValue.equals("2905") || balValue.equals("1803")
                    || balValue.equals("-2905") || balValue.equals("")) {
                return 2;
            } else {
                return 3;
            }
        }

    }

    /**
     * Counts every saved row into rowCount and copies each row's columns into the fields, so with
     * several rows the last row read is what remains. Column 1 is the username, 2 the password,
     * and 3 the spinner value or "-1". rowCount is added to and never reset here, so a second call
     * would count the rows again on top of the first total.
     */
    public void init() {
        try {

            dbs.openSms();
            Cursor cursor = dbs.fetchAllsmss();

            // With a null cursor nothing is counted and rowCount stays as it was.
            if (cursor != null) {

                while (cursor.moveToNext()) {
                    rowCount++;
                    setSelectedElement(cursor.getString(3));

                    setUsername(cursor.getString(1));
                    setPassword(cursor.getString(2));

                }
                cursor.close();

            }

            dbs.closeSms();

        } catch (Exception er) {

            // A failure is only printed, and the fields keep whatever rows were read before it.
            er.printStackTrace();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // Items from this menu are handled in onOptionsItemSelected; returning true lets the menu
        // be shown.
        inflater.inflate(R.menu.login, menu);

        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Kept only for storage; the credential check reads the position directly from spin.
        selectedSpinnerElement = position;
        Log.d("Selected Item:", "Parent:" + parent.getContext() + " Position Element: " + parent.getItemAtPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

        // nothing
    }

    /**
     * Builds an implicit Intent from an action string. The Welcome action, and every other action
     * except webView, gets an "acctbal" extra with the balance text, so a balValue of "150"
     * becomes "Your account balance is: 150". The webView action starts without the extra and
     * finishes this activity. A failure to start is logged rather than thrown.
     */
    public void launchIntent(String intentName) {
        try {
            Intent callIntent = new Intent(intentName);

            if (intentName.contains("com.ixronex.smssender.Welcome")) {
                callIntent.putExtra("acctbal",
                        "Your account balance is: " + balValue);
                startActivity(callIntent);

            } else if (intentName.contains("com.ixronex.smssender.webView")) {
                startActivity(callIntent);
                finish();

            } else {
                callIntent.putExtra("acctbal",
                        "Your account balance is: " + balValue);
                startActivity(callIntent);
            }
        } catch (Exception e) {
            Log.e("LoginError:", "LoginActivity.launchIntent>>>" + e.toString());
        }
    }

    @Override
    protected void onPause() {
        // Only defers to the superclass; credentials are saved at login and logout, not when the
        // screen pauses.
        super.onPause();

    }
}
