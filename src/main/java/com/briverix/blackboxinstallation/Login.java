/*
 * Gates the app behind a login. onCreate either goes straight to the Dashboard when the saved
 * FIRST_LOGIN value is "1", or shows the form, whose button checks both fields and sends one
 * request through Retrofit2. The reply comes back in onServiceResponse. On Status "1" it saves the
 * user name, employee id and the flag through PreferenceFile and then opens the Dashboard;
 * otherwise it shows the server's Message.
 */
package com.briverix.blackboxinstallation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.retrofit.PreferenceFile;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The launcher: the engineer logs in with user name and password. The login name, the engineer's
 * id and the logged-in flag are saved for the other screens; a saved login goes straight on to
 * the Dashboard.
 */
public class Login extends AppCompatActivity implements RetrofitResponse {

    EditText edUserName, edPassword;
    Button btLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs before setContentView, and the return skips inflating and wiring the
        // form for a user who is already logged in.
        if ("1".equals(PreferenceFile.getInstance().getPreferenceData(this, PreferenceFile.FIRST_LOGIN))) {
            openDashboard();
            return;
        }
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("Login");

        edUserName = (EditText) findViewById(R.id.edUserName);
        edPassword = (EditText) findViewById(R.id.edPassword);
        btLogin = (Button) findViewById(R.id.btLogin);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed; the password is checked and sent exactly as
                // typed, so a password of spaces passes the empty check.
                String userName = edUserName.getText().toString().trim();
                String password = edPassword.getText().toString();
                if (userName.equals("")) {
                    Constant.alertDialog(Login.this, "Please enter user name.");
                } else if (password.equals("")) {
                    Constant.alertDialog(Login.this, "Please enter password.");
                } else {
                    // The credentials are appended as query parameters; Uri.encode escapes
                    // reserved characters, so "a&b" becomes "a%26b" and cannot split the query.
                    // REQ_LOGIN is the code onServiceResponse checks to recognise this reply.
                    new Retrofit2(Login.this, Login.this, Constant.REQ_LOGIN, Constant.LOGIN + "username="
                            + Uri.encode(userName) + "&password=" + Uri.encode(password)).callPumaService(true);
                }
            }
        });
    }

    @Override
    public void onServiceResponse(int serviceCode, Response<ResponseBody> response) {
        // A reply carrying any other service code is ignored.
        if (serviceCode == Constant.REQ_LOGIN) {
            try {
                // The whole body is read as a string and parsed. A body that is not JSON or lacks
                // a key read below ends in the catch, which only logs, so the user gets no
                // message.
                JSONObject reply = new JSONObject(response.body().string());
                if (reply.getString("Status").equals("1")) {
                    PreferenceFile preferences = PreferenceFile.getInstance();
                    preferences.saveData(this, PreferenceFile.USERNAME, reply.getString("UserName"));
                    preferences.saveData(this, PreferenceFile.ID, reply.getString("EmpId"));
                    // Storing "1" here is what makes onCreate skip this screen on later launches.
                    preferences.saveData(this, PreferenceFile.FIRST_LOGIN, "1");
                    openDashboard();
                } else {
                    Constant.alertDialog(this, reply.getString("Message"));
                }
            } catch (JSONException | IOException e) {
                Log.e("Login", "Unreadable login reply", e);
            }
        }
    }

    /**
     * finish() takes Login off the back stack, so Back from the Dashboard does not return to the
     * form.
     */
    private void openDashboard() {
        startActivity(new Intent(this, Dashboard.class));
        finish();
    }
}
