/*
 * Hosts the login and sign-up screens as fragments inside one container, starting with FragLogin
 * and swapping others in through switchFragment. setUpToolBar hides the back control only for the
 * login fragment. onBackPressed inspects the visible fragment to choose between popping the stack
 * and leaving for ActHome. The activity also sends a device token to the server asynchronously
 * through Retrofit, and it can show a maintenance dialog that ends the process when closed.
 */
package com.jalrefen.ordinaeasy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.fragment.FragLogin;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.listners.AppMaintenanceDialogListener;
import com.jalrefen.ordinaeasy.model.UserModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActLoginSignup extends AppCompatActivity {

    private LinearLayout layoutBack;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_signup);

        mContext=this;
        // initToolbar runs before the login fragment is loaded so layoutBack is assigned before
        // any fragment can reach setUpToolBar.
        initToolbar();
        loadLoginFragment();
    }

    private void initToolbar() {
        layoutBack=findViewById(R.id.layoutActBack);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    public void setUpToolBar(Fragment fragment) {
        Log.e("ActLoginSignup", fragment + "======");
        // A null fragment leaves the back control as it was.
        if (fragment != null) {

            if (fragment instanceof FragLogin) {
                layoutBack.setVisibility(View.GONE);
            } else {
                layoutBack.setVisibility(View.VISIBLE);
            }
        }
    }
    private void loadLoginFragment() {
       // The first fragment is placed with replace but without addToBackStack, so it is the bottom
       // screen that back never pops.
       getSupportFragmentManager().beginTransaction().replace(R.id.login_container,new FragLogin(),"FragLogin").commit();
    }

    public void switchFragment(Fragment fragment, String tag) {
        // Each switch is pushed onto the back stack under tag, so pressing back undoes it and
        // shows the previous fragment again.
        getSupportFragmentManager().beginTransaction().replace(R.id.login_container, fragment).addToBackStack(tag).commit();

    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getVisibleFragment();
        if (fragment != null) {
            // On the login screen, back closes this activity and opens ActHome; any other visible
            // fragment is popped by the default handling.
            if (fragment instanceof FragLogin) {
                finish();
                startActivity(new Intent(mContext, ActHome.class));
            }else
            super.onBackPressed();
        }else
        super.onBackPressed();
    }


    /**
     * This method retrieves the currently in use Fragment
     * @return Visible Fragment
     */
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null){
            // Returns the first visible fragment in the manager's list order, or null when none is
            // visible, for example before the first commit has run.
            for(Fragment fragment : fragments){
                if(fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    //callUpdateUserTokenApi
    public void callUpdateUserTokenApi(String deviceToken, String userId) {
        // The manager id comes from the application singleton and the platform is sent as the
        // fixed string "Android"; enqueue runs the call off the main thread and returns at once.
        Call<JsonArrayResponse<UserModel>> call = ApiClient.getClient().callUpdateUserTokenApi(MyAndroidApp.getInstance().managerId, userId,"Android", deviceToken);
        call.enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                // Retrofit gives a null body for non-2xx replies as well as empty ones, so those
                // stop here before getRESULT is read.
                if (response.body() == null) {
                    return;
                }
                Log.e("response ===== ", response.body().getRESULT());
                if (response.code() == 200) {
                    // RESULT is compared ignoring case, so "YES" and "yes" both count as success;
                    // any other value is dropped without telling the user.
                    if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                        JsonArrayResponse<UserModel> resObj = response.body();
                        Log.e("response ===== ", new Gson().toJson(response.body().getData()));

                        resObj.Data.size();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                // Network or conversion failures are only logged.
                Log.e("ActHome", "Error : " + t.getMessage());
            }
        });
    }

    public void showMaintanenceDialog() {
        AppDialogHelper.showAppInMaintenanceDialog(mContext, new AppMaintenanceDialogListener() {
            @Override
            public void onCloseBtnClick() {
                // Closing the maintenance dialog ends the whole process with status 0, not just
                // this activity.
                System.exit(0);
            }
        });
    }
}
