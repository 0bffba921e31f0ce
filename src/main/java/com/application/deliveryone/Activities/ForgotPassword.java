/*
 * Lets a driver ask for a password reset. The send button checks the email field and the network,
 * then posts the trimmed address under "Email" through RetrofitRestClient and shows the reply in
 * the screen's CustomDialog. The call runs asynchronously: a progress dialog covers the screen
 * from the send until onResponse or onFailure hides it. An empty field shows a prompt and sends
 * nothing; with no connection the click does nothing.
 */
package com.application.deliveryone.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.application.deliveryone.R;
import com.application.deliveryone.Retrofit.RetrofitRestClient;
import com.application.deliveryone.Utils.CheckNetwork;
import com.application.deliveryone.Utils.CustomDialog;
import com.application.deliveryone.Utils.GeneralFunction;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the typed email to App_ForgorPassword and shows the server's reply.
 */
public class ForgotPassword extends AppCompatActivity {
    ImageView back;
    EditText email;
    Button btn_send;
    CustomDialog customDialog;
    /**
     * Holds the body of the last reply; it is null when the server answered with a non-2xx code.
     */
    String reply = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        customDialog = new CustomDialog(this);
        customDialog.setTitle("Delivery One");
        back = findViewById(R.id.fback);
        email = findViewById(R.id.ed_email);
        btn_send = findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty trims, so a field holding only spaces counts as empty.
                if (GeneralFunction.isEmpty(email.getText().toString())) {
                    GeneralFunction.DisplayMessage(customDialog, "Please enter Email Id");
                } else if (CheckNetwork.isInternetAvailable(ForgotPassword.this)) {
                    App_ForgotPassword();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void App_ForgotPassword() {
        // Not cancelable, so the user cannot dismiss it while the call is pending;
        // showProgressDialog first closes any earlier one.
        GeneralFunction.showProgressDialog(this, "Please Wait...", false);
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("Email", email.getText().toString().trim());

        RetrofitRestClient.getInstance().callForgotPassword(parameter).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                reply = response.body();
                GeneralFunction.hideProgressDialog();
                // The HTTP status is checked before reply is read because reply is null on a
                // failed response. A body of "Error:No such driver" shows "No such driver", while
                // "anyType{}" and "" reach DisplayError, which finds no ':' in them and shows no
                // dialog.
                if (!response.isSuccessful()) {
                    GeneralFunction.DisplayMessage(customDialog, response.message());
                } else if (reply.equals("anyType{}") || reply.startsWith("Error") || reply.equals("")) {
                    GeneralFunction.DisplayError(customDialog, reply);
                } else {
                    GeneralFunction.DisplayMessage(customDialog, reply);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                GeneralFunction.hideProgressDialog();
                GeneralFunction.DisplayFailure(customDialog, t);
            }
        });
    }
}
