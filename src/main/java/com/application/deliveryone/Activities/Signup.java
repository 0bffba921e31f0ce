/*
 * Sign-up form that checks its fields when the button is pressed and closes once they all pass;
 * this code sends the entered data nowhere. allocateMemory binds the views before listener
 * attaches the handlers and before the header gets the day name and date, which use the same
 * format as the login screen.
 */
package com.application.deliveryone.Activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.application.deliveryone.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Signup extends AppCompatActivity {
    ImageView back;
    EditText fname, Lname, emailid, pass, mobno;
    Button btn_signup;
    TextView  date;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Keeps the soft keyboard hidden when the window gains focus until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        allocateMemory();
        listener();
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());
        String dateText = formatter.format(new Date());

        // Day of the week followed by the date
        DateFormat dateFormat = new SimpleDateFormat("EEEE");
        String dayOfTheWeek = dateFormat.format(new Date());
        date.setText(dayOfTheWeek + "," + dateText);
    }

    private void listener() {
        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked top to bottom: first name, last name, mobile, email,
                // password. Only the first failing field gets an error and focus, so the user
                // fixes them one at a time.
                if (TextUtils.isEmpty(fname.getText().toString().trim())){
                    fname.setError("Please Enter First Name");
                    fname.requestFocus();
                }else if (TextUtils.isEmpty(Lname.getText().toString().trim())) {
                    Lname.setError("Please Enter Last Name");
                    Lname.requestFocus();
                }else if (TextUtils.isEmpty(mobno.getText().toString().trim()) || !Patterns.PHONE.matcher(mobno.getText().toString().trim()).matches()) {
                    mobno.setError("Please Enter Mobile Number");
                    mobno.requestFocus();
                }else if (!Patterns.EMAIL_ADDRESS.matcher(emailid.getText().toString().trim()).matches() || TextUtils.isEmpty(emailid.getText().toString().trim())) {
                    emailid.setError("Please Enter Valid Email");
                    emailid.requestFocus();
                }else if (TextUtils.isEmpty(pass.getText().toString().trim())) {
                    pass.setError("Please Enter Password");
                    pass.requestFocus();
                }
              else {
                    // All fields are valid, so the screen just closes and returns to the previous
                    // activity.
                    finish();

                }

            }
        });
        // The back icon closes the form without any validation.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private void allocateMemory() {
        back = findViewById(R.id.sback);
        fname = findViewById(R.id.ed_first_name);
        Lname = findViewById(R.id.ed_last_name);
        emailid = findViewById(R.id.ed_email);
        pass = findViewById(R.id.ed_password);
        mobno = findViewById(R.id.ed_mobile_no);
        btn_signup = findViewById(R.id.btn_signup);
        date = findViewById(R.id.date);
    }
}
