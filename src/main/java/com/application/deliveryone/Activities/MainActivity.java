/*
 * Login screen: creating it resets the stored login state, requests runtime permissions, binds the
 * layout's views and shows the current day name and date. Tapping login checks the fields locally,
 * then sends the username, password and Firebase token through RetrofitRestClient. A JSON array
 * reply stores the driver's ids and name and opens Home. Error text, HTTP errors and network
 * failures are shown in customDialog. Other taps open Signup, ForgotPassword, or a help panel
 * whose email and call options launch system intents, and allocateMemory must bind the views
 * before listener or the date line use them.
 */
package com.application.deliveryone.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.application.deliveryone.BuildConfig;
import com.application.deliveryone.R;
import com.application.deliveryone.Retrofit.RetrofitRestClient;
import com.application.deliveryone.Utils.CheckNetwork;
import com.application.deliveryone.Utils.CustomDialog;
import com.application.deliveryone.Utils.DataStorage;
import com.application.deliveryone.Utils.GeneralFunction;
import com.google.firebase.iid.FirebaseInstanceId;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    EditText userid, password;
    Button Blogin;
    /**
     * Holds the reason ValidateLogin last returned false; a successful check does not clear it, so
     * it is only meaningful right after a false result.
     */
    public String ValidateMsg = "";
    TextView Fpassword, date, click_here;
    public CustomDialog customDialog;
    Context context;
    /**
     * Firebase token sent as AndroidTokenid; it is read once in onCreate, so a token issued later
     * is not picked up while this screen stays open.
     */
    String fcm_id = "";
    ImageView help;
    DataStorage dataStorage;
    RelativeLayout rl_cancle, rl_main;
    RelativeLayout rl_help;
    TextView tv_email, tv_call;
    /**
     * Raw body of the last login response, stored in onResponse before any status check.
     */
    public String reply = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Forces the light theme for the whole app; Splash sets the same mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        customDialog = new CustomDialog(this);
        customDialog.setTitle("Delivery One");
        context = this;
        // context must already be set here, because this store and the permission callback in
        // checkPermission both use it.
        dataStorage = new DataStorage(getResources().getString(R.string.sharedpreference), context);
        checkPermission();
        allocateMemory();
        listener();
        fcm_id = FirebaseInstanceId.getInstance().getToken();
        Log.e("mytag", "flocm_id:" + fcm_id);
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());
        String dateText = formatter.format(new Date());

        // Day of the week followed by the date
        DateFormat dateFormat = new SimpleDateFormat("EEEE");
        String dayOfTheWeek = dateFormat.format(new Date());
        date.setText(dayOfTheWeek + "," + dateText);

        // Every creation of this screen marks the user as logged out, so Splash routes to login on
        // the next launch unless a later login writes isLogin back to true.
        dataStorage.write("isLogin", false);
        dataStorage.write("DriverId", "0");

    }

    private void listener() {
        Blogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked before the fields. ValidateLogin may run twice; each run
                // rewrites ValidateMsg.
                if (CheckNetwork.isInternetAvailable(MainActivity.this) && ValidateLogin()) {
                    App_ValidateLogin();
                } else if (!ValidateLogin()) {
                    GeneralFunction.DisplayMessage(customDialog, ValidateMsg);
                } else {
                    GeneralFunction.DisplayMessage(customDialog, "Please check your internet connection");
                }
            }
        });
        click_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Signup.class);
                startActivity(intent);

            }
        });
        Fpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ForgotPassword.class);
                startActivity(intent);

            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_help.setVisibility(View.VISIBLE);
                // These two listeners are attached anew on each tap of help, replacing the earlier
                // ones, so the email and call options respond only after the panel has been opened
                // once.
                tv_email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("plain/text");
                        String[] ToAddr = {"support@deliveryapp.example"};
                        String subj = "Email Subject";
                        String text = "Sent from Androi";
                        email.putExtra(Intent.EXTRA_EMAIL, ToAddr);
                        email.putExtra(Intent.EXTRA_SUBJECT, subj);
                        email.putExtra(Intent.EXTRA_TEXT, text);
                        // The chooser lets the user pick any app that handles ACTION_SEND for this
                        // message.
                        startActivity(Intent.createChooser(email, "Send mail..."));
                    }
                });
                tv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL dials directly and needs CALL_PHONE, which checkPermission
                        // requests; without it the dialer opens with the number.
                        Intent callIntent = new Intent(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:00-00000000"));
                        startActivity(callIntent);
                    }
                });
            }
        });
        // Closes the help panel; onBackPressed also closes it when it is open.
        rl_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_help.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Called only after ValidateLogin passes; it shows a progress dialog that each callback hides
     * before handling the result, and the request runs asynchronously through enqueue.
     */
    public void App_ValidateLogin() {
        GeneralFunction.showProgressDialog(this, "Please Wait...", false);
        HashMap<String, String> parameter = new HashMap<String, String>();

        // Username and password are sent exactly as typed, with no trimming.
        parameter.put("Username", userid.getText().toString());
        parameter.put("Passcode", password.getText().toString());
        // getToken() is null until Firebase has a token, and Retrofit refuses a null query value.
        parameter.put("AndroidTokenid", fcm_id == null ? "" : fcm_id);
        parameter.put("IphoneTokenId", "");

        // If the client returns no call, nothing is sent and neither callback runs.
        Call<String> call = RetrofitRestClient.getInstance().login(parameter);
        if (call != null) {
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The response's text holds the request URL, and with it the password.
                    if (BuildConfig.DEBUG) Log.e("mytag", "resposne===" + response);

                    reply = response.body();
                    GeneralFunction.hideProgressDialog();
                    if (response.isSuccessful()) {

                        // An "Error" prefix, the literal anyType{} or an empty body all count as a
                        // failed login even though the HTTP request succeeded.
                        if (reply.equals("anyType{}") || reply.startsWith("Error") || reply.equals("")) {
                            // Error replies look like "Error:<message>"; other replies have no
                            // message part and show that the login failed.
                            String[] errorParts = reply.split(":");
                            // Example: "Error:Invalid user" splits into two parts and shows
                            // "Invalid user"; "Error:a:b" shows only "a"; "anyType{}" has no
                            // colon, so it yields one part and the default text.
                            String errorString = errorParts.length > 1 ? errorParts[1] : "Login failed. Please try again.";
                            customDialog.setMessage(errorString);
                            customDialog.show();


                            customDialog.okButton.setOnClickListener(view -> customDialog.dismiss());


                        } else {
                            try {
                                // Each array element writes the same keys, so with several objects
                                // the last one wins; isLogin becomes true only when at least one
                                // element exists, while Home opens after the loop whatever the
                                // element count.
                                JSONArray arr = new JSONArray(reply);
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jsonObject = arr.getJSONObject(i);
                                    dataStorage.write("isLogin", true);
                                    dataStorage.write("DriverId", jsonObject.get("DriverId").toString());
                                    dataStorage.write("FirstName", jsonObject.get("FirstName").toString());
                                    dataStorage.write("ClientId", jsonObject.get("ClientId").toString());
                                }
                                // finish removes the login screen, so pressing back in Home does
                                // not return here.
                                startActivity(new Intent(MainActivity.this, Home.class));
                                finish();
                            } catch (JSONException e) {
                                GeneralFunction.DisplayMessage(customDialog, e.getMessage());
                            }
                        }

                    } else {
                        GeneralFunction.DisplayMessage(customDialog, response.message());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    GeneralFunction.hideProgressDialog();
                    // A timeout shows the connection_timeout string resource; any other failure
                    // shows the throwable's own message.
                    if (t instanceof SocketTimeoutException) {
                        GeneralFunction.DisplayMessage(customDialog, getString(R.string.connection_timeout));
                    } else {
                        t.printStackTrace();
                        GeneralFunction.DisplayMessage(customDialog, t.getMessage());
                    }
                }
            });
        }

    }


    private void allocateMemory() {
        userid = findViewById(R.id.ed_email);
        password = findViewById(R.id.ed_password);
        Blogin = findViewById(R.id.Blogin);
        Fpassword = findViewById(R.id.Fpassword);
        date = findViewById(R.id.date);
        click_here = findViewById(R.id.tx2);
        help = findViewById(R.id.help);
        rl_help = findViewById(R.id.rl_help);
        rl_cancle = findViewById(R.id.rl_cancle);
        rl_main = findViewById(R.id.rl_main);
        tv_email = findViewById(R.id.tv_email);
        tv_call = findViewById(R.id.tv_call);
    }

    @Override
    public void onBackPressed() {
        if (rl_help.getVisibility() == View.VISIBLE) {
            rl_help.setVisibility(View.GONE);
            return;
        } else if (rl_main.getVisibility() == View.VISIBLE) {
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Checks run in order: empty username, empty password, then a password shorter than five
     * characters; the first failure sets ValidateMsg. Example: "abcd" has length 4 and gets the
     * valid-password message, while "abcde" passes.
     */
    public boolean ValidateLogin() {
        if (GeneralFunction.isEmpty(userid.getText().toString())) {
            ValidateMsg = "Please enter Email Id";
            return false;
        } else if (GeneralFunction.isEmpty(password.getText().toString())) {
            ValidateMsg = "Please enter Password";
            return false;
        } else if (password.length() >= 5) {
            return true;
        } else {
            ValidateMsg = "Please enter valid Password";
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 99 || grantResults.length != 3) {
            checkPermission();
        }
    }

    /**
     * Requests location, camera, storage read and write, and phone-call permissions through
     * Dexter. Only when all five are granted, on API level R and above, it also opens the
     * all-files-access settings page for this package if that access is missing. If any permission
     * is denied, nothing further happens here.
     */
    private void checkPermission() {
        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CALL_PHONE

                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }

                }
            }


            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();

            }
        }).check();


    }
}
