/*
 * Shows and edits the signed-in user's profile. Fields are first filled from stored preferences,
 * then refreshed from the server, and edits are validated and sent either as plain fields or as a
 * multipart upload that carries a new profile picture. The picture comes from the gallery or the
 * camera once the runtime permissions are granted. For a camera photo, the EXIF orientation is
 * read and its complement is sent as image_rotation. The Places autocomplete screen supplies the
 * address and coordinates kept in location, latitute and longitute. Those fields are shared by
 * setData, onActivityResult, validateProfile and both update calls.
 */
package com.jalrefen.ordinaeasy.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.R;
import com.jalrefen.ordinaeasy.activity.ActHome;
import com.jalrefen.ordinaeasy.api.ApiClient;
import com.jalrefen.ordinaeasy.app.MyAndroidApp;
import com.jalrefen.ordinaeasy.helpers.AppDialogHelper;
import com.jalrefen.ordinaeasy.helpers.CommonUtils;
import com.jalrefen.ordinaeasy.helpers.MessageStatusCode;
import com.jalrefen.ordinaeasy.helpers.PreferenceConnector;
import com.jalrefen.ordinaeasy.model.UserModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

public class FragMyAccount extends Fragment implements View.OnClickListener {
    /**
     * Request codes that onActivityResult matches to route a result; GALLERY, CAMERA and
     * AUTOCOMPLETE_REQUEST_CODE must stay distinct from one another.
     */
    private static final int GALLERY = 1965;
    private static final int CAMERA = 1966;
    /**
     * Request code that onRequestPermissionsResult matches before it opens the picture dialog.
     */
    private static final int PERMISSION_SYSTEM_CODE = 100;

    /**
     * Set on every onCreateView, so getInstance returns the most recently created view owner, or
     * null before any view was created.
     */
    private static FragMyAccount mInstance;
    /**
     * Inflated only once per fragment object, so returning to the fragment reuses the same view
     * together with whatever the fields held.
     */
    private View rootView;
    private Context mContext;
    /**
     * Guards initViews so that binding, listener setup and the profile fetch run once per fragment
     * object, even if onActivityCreated runs again.
     */
    private boolean mAlreadyLoaded;
    private FrameLayout frameProfile;
    private ImageView imgProfileMenu;
    private CircleImageView imgProfileInfo;
    private TextView txtUserName;
    private EditText edtFirstNameUpdate, edtLastNameUpdate, edtEmailUpdate, edtPhoneUpdate,edtLocationUpdate;
    private Button btnSubmitUpdate, btnChangePasswordUpdate;
    private ImageView imgPinAddress;
    
    /**
     * Sent as the first argument of both update calls; nothing here changes it from "profile".
     */
    private String type = "profile";
    /**
     * Degrees sent with the multipart upload: 0 for a gallery pick, or the complement of the EXIF
     * angle for a camera photo.
     */
    private int image_rotation = 0;

    public static FragMyAccount getInstance() {
        return mInstance;
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflator.inflate(R.layout.frag_my_account, container, false);
        }

        mInstance = this;
        return rootView;
    }

    /**
     * mContext is the host activity and is cast to ActHome throughout, so the host must be an
     * ActHome. The toolbar title is set on every call, including after the first load.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        if (mContext != null)
            ((ActHome) mContext).setUpToolBar(new FragMyAccount(), mContext.getResources().getString(R.string.my_account_title));
    }

    /**
     * Views are bound first. setData then shows cached values at once, and callGetUserDetailApi
     * refreshes them asynchronously, calling setData again on success.
     */
    private void initViews() {
        frameProfile = rootView.findViewById(R.id.frame_profile);
        imgProfileMenu = rootView.findViewById(R.id.img_profile_menu);
        imgProfileInfo = rootView.findViewById(R.id.img_profile_info);
        imgPinAddress = rootView.findViewById(R.id.imgPinAddress);
        txtUserName = rootView.findViewById(R.id.txtUserName);
        edtFirstNameUpdate = rootView.findViewById(R.id.edtFirstNameUpdate);
        edtLastNameUpdate = rootView.findViewById(R.id.edtLastNameUpdate);
        edtEmailUpdate = rootView.findViewById(R.id.edtEmailUpdate);
        edtPhoneUpdate = rootView.findViewById(R.id.edtPhoneUpdate);
        edtLocationUpdate = rootView.findViewById(R.id.edtLocationUpdate);
        btnSubmitUpdate = rootView.findViewById(R.id.btnSubmitUpdate);
        btnChangePasswordUpdate = rootView.findViewById(R.id.btnChangePasswordUpdate);

        setData();
        callGetUserDetailApi();

        imgProfileInfo.setOnClickListener(this);
        btnSubmitUpdate.setOnClickListener(this);
        btnChangePasswordUpdate.setOnClickListener(this);
        imgPinAddress.setOnClickListener(this);
        
    }

    /**
     * Every preference read defaults to "", so with both names missing the header shows a single
     * space. The profile image loads only when a stored URL exists; otherwise the layout's default
     * image stays.
     */
    private void setData() {
        txtUserName.setText(String.format("%s %s", PreferenceConnector.readString(mContext, "KEY_USER_FIRST_NAME", ""), PreferenceConnector.readString(mContext, "KEY_USER_LAST_NAME", "")));
        edtFirstNameUpdate.setText(PreferenceConnector.readString(mContext, "KEY_USER_FIRST_NAME", ""));
        edtLastNameUpdate.setText(PreferenceConnector.readString(mContext, "KEY_USER_LAST_NAME", ""));
        edtEmailUpdate.setText(PreferenceConnector.readString(mContext, "KEY_USER_EMAIL", ""));
        edtPhoneUpdate.setText(PreferenceConnector.readString(mContext, "KEY_USER_PHONE", ""));
        edtLocationUpdate.setText(location);
        // The stored address and coordinates overwrite the shared fields, so an autocomplete pick
        // that was not yet submitted is replaced whenever setData runs, for example after a
        // rejected update.
        location = PreferenceConnector.readString(mContext, "KEY_USER_ADDRESS", "");
        latitute = PreferenceConnector.readString(mContext, "KEY_USER_LATITUTE", "");
        longitute = PreferenceConnector.readString(mContext, "KEY_USER_LONGITUTE", "");
        edtLocationUpdate.setText(location);
        if (!(PreferenceConnector.readString(mContext, "KEY_USER_PROFILE_IMAGE", "").equals(""))) {
            CommonUtils.loadImageWithGlideAccount(imgProfileInfo, PreferenceConnector.readString(mContext, "KEY_USER_PROFILE_IMAGE", ""), mContext);
        }
    }

    /**
     * Without a network connection only a snackbar appears. Otherwise the loader is shown before
     * the call and dismissed first in both callbacks.
     */
    private void callGetUserDetailApi() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            ApiClient.getClient().getUserDetail(MyAndroidApp.getInstance().managerId,userId).enqueue(new Callback<JsonArrayResponse<UserModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                    CommonUtils.dismissLoader();
                    // A non-200 code or an empty body only dismisses the loader, and the cached
                    // values stay on screen.
                    if (response.code() == 200 && response.body() != null) {

                        // A systemUpdate of "2" clears the stored user, shows the host's
                        // maintenance dialog and skips the rest of the handling.
                        if(response.body().getSystemUpdate().equals("2"))
                        {
                            CommonUtils.clearUserDetail(mContext);
                            ((ActHome) mContext).showMaintanenceDialog();
                            return;
                        }

                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            // The first user in the data list is saved to preferences before
                            // setData runs, because setData reads only from preferences; reversing
                            // these two calls would show stale values.
                            CommonUtils.setUserDetail(mContext, response.body().getData().get(0));
                            setData();
                        } else
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    // getString needs an attached fragment, so a failure that arrives after the
                    // fragment has left shows nothing.
                    if (!isAdded()) return;
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each branch hides the keyboard before it opens a
        // dialog, a screen or a message.
        switch (v.getId()) {
            case R.id.img_profile_info:
                CommonUtils.hideKeyboard(mContext);
                checkPermission();
                break;
            case R.id.btnSubmitUpdate:
                CommonUtils.hideKeyboard(mContext);
                validateProfile();
                break;
            case R.id.btnChangePasswordUpdate:
                CommonUtils.hideKeyboard(mContext);
                ((ActHome) mContext).switchContent(new FragChangePassword(), "FragChangePassword", true);
                break;

            case R.id.imgPinAddress:
                // The place picker opens only when CommonUtils reports GPS as connected; otherwise
                // the GPS alert dialog is shown instead.
                if ((CommonUtils.isGpsConnected(mContext))) {
                    CommonUtils.hideKeyboard(mContext);
                    openPlaceAutocomplete();
                } else
                    AppDialogHelper.showGpsAlertDialog(mContext);
                break;
        }
    }
    /**
     * Request code that identifies the autocomplete result in onActivityResult.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * Places is initialized at most once per process. The four requested fields are what
     * onActivityResult later reads through getAddress and getLatLng.
     */
    private void openPlaceAutocomplete() {

        // Initialize the SDK
        if (!Places.isInitialized()) {
            Places.initialize(mContext, "YOUR_PLACES_API_KEY");
        }

        // Set the fields to specify which types of place data to return.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields).build(mContext);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);

        // Runs right after launch, before any result arrives, so after 100 ms it writes whatever
        // location holds at that moment.
        setLocationToLabel();

    }

    /**
     * Checks run in a fixed order: email present, email format, first name present and digit-free,
     * last name present and digit-free, location, phone present, phone length, then network. The
     * first failure shows its message and stops.
     */
    private void validateProfile() {
        String fname = edtFirstNameUpdate.getText().toString();
        String lname = edtLastNameUpdate.getText().toString();
        String email = edtEmailUpdate.getText().toString();
        String phone = edtPhoneUpdate.getText().toString();
        // The text box replaces the shared location, so a typed address is sent together with
        // whatever coordinates were last stored or picked.
        location = edtLocationUpdate.getText().toString();

        if (email.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_email_error), mContext, 0);
        } else if (!CommonUtils.isEmailValid(email.trim()))
            CommonUtils.showSnackbarWithoutView(getString(R.string.valid_email_error), mContext, 0);

        else if (fname.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_name_error), mContext, 0);
        } else if (CommonUtils.hasNumber(fname)) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.val_err_apha_char_fname), mContext, 0);
        } else if (lname.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_last_name_error), mContext, 0);
        } else if (CommonUtils.hasNumber(lname)) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.val_err_apha_char_lname), mContext, 0);
        } else if (location.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_location_error), mContext, 0);
        }  else if (phone.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_phone_error), mContext, 0);
        } else if (phone.length()<8) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_phone_length_error), mContext, 0);
        } else if (CommonUtils.isConnectingToInternet(mContext)) {
            // file is set only by a gallery or camera result and is never cleared here, so every
            // later submit also takes the multipart path and sends that image again.
            if (file != null)
                callProfileEditWithProfileApi(fname, lname, email, phone);
            else
                callProfileEditApi(fname, lname, email, phone);
        } else
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
    }

    /**
     * Sends the profile fields, the shared location and its coordinates as ordinary parameters,
     * with no image.
     */
    private void callProfileEditApi(String fname, String lname, String email, String phone) {
        CommonUtils.showLoader(mContext);
        String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
        ApiClient.getClient().updateUserDetail(type, userId,MyAndroidApp.getInstance().managerId, fname, lname, email, phone,location, latitute, longitute).enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                CommonUtils.dismissLoader();
                // With an empty body only the loader is dismissed. The maintenance check that
                // follows runs before the status code is looked at.
                if (response.body() == null)
                    return;
                Log.e("response ===== ", response.body().getRESULT());

                if(response.body().getSystemUpdate().equals("2"))
                {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActHome) mContext).showMaintanenceDialog();
                    return;
                }

                // On success the returned user is stored, but the header name and fields are not
                // refreshed here; they show the new values the next time setData runs.
                if (response.code() == 200) {
                    if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                        Log.e("response ===== ", new Gson().toJson(response.body().getData()));
                        CommonUtils.setUserDetail(mContext, response.body().getData().get(0));
                        if (!isAdded()) return;
                        CommonUtils.showSnackbarWithoutView(getString(R.string.success_profile), mContext, 1);
                    } else {
                        MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        // On a server rejection the fields revert to the stored values, which
                        // discards the user's edits.
                        setData();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                CommonUtils.dismissLoader();
                // getString needs an attached fragment, so a failure that arrives after detachment
                // is dropped without a message.
                if (!isAdded()) return;
                CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                setData();
            }
        });
    }

    /**
     * Every text value is wrapped as a text/plain part, and the image goes in a part named
     * "user_profile_image" under its own file name. image_rotation is sent as a decimal string,
     * for example "270".
     */
    private void callProfileEditWithProfileApi(String fname, String lname, String email, String phone) {
        CommonUtils.showLoader(mContext);
        String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part Multifile = MultipartBody.Part.createFormData("user_profile_image", file.getName(), requestFile);
        RequestBody requestUserId = RequestBody.create(MediaType.parse("text/plain"), userId);
        RequestBody requestUserManager = RequestBody.create(MediaType.parse("text/plain"), MyAndroidApp.getInstance().managerId);
        RequestBody requestUserType = RequestBody.create(MediaType.parse("text/plain"), type);
        RequestBody requestUserLname = RequestBody.create(MediaType.parse("text/plain"), lname);
        RequestBody requestUserFname = RequestBody.create(MediaType.parse("text/plain"), fname);
        RequestBody requestUserEmail = RequestBody.create(MediaType.parse("text/plain"), email);
        RequestBody requestUserPhone = RequestBody.create(MediaType.parse("text/plain"), phone);
        RequestBody requestImgRotation = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(image_rotation));
        RequestBody requestLocatoin = RequestBody.create(MediaType.parse("text/plain"), location);
        RequestBody requestLatitude = RequestBody.create(MediaType.parse("text/plain"), latitute);
        RequestBody requestLongitude = RequestBody.create(MediaType.parse("text/plain"), longitute);

        ApiClient.getClient().updateUserDetailWithProfile(Multifile, requestUserType, requestUserId, requestUserManager, requestUserFname, requestUserLname, requestUserEmail, requestUserPhone, requestImgRotation,requestLocatoin,requestLatitude,requestLongitude).enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                CommonUtils.dismissLoader();
                if (response.body() == null)
                    return;
                Log.e("response ===== ", response.body().getRESULT());

                if(response.body().getSystemUpdate().equals("2"))
                {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActHome) mContext).showMaintanenceDialog();
                    return;
                }

                if (response.code() == 200) {
                    if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                        Log.e("response ===== ", new Gson().toJson(response.body().getData()));
                        CommonUtils.setUserDetail(mContext, response.body().getData().get(0));
                        if (!isAdded()) return;
                        CommonUtils.showSnackbarWithoutView(getString(R.string.success_profile), mContext, 1);
                    } else {
                        MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        setData();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                CommonUtils.dismissLoader();
                if (!isAdded()) return;
                CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                System.out.println("==error message===" + t.getMessage());
                setData();
            }
        });
    }

    /**
     * The picture dialog opens only when camera, write and read storage are all granted. Otherwise
     * all three are requested together on API 23 and above, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (permissionForCamera() == PackageManager.PERMISSION_GRANTED && permissionForExternal() == PackageManager.PERMISSION_GRANTED && permissionForReadExternal() == PackageManager.PERMISSION_GRANTED) {
            System.out.println("yes");
            showPictureDialog();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                        , PERMISSION_SYSTEM_CODE);
            System.out.println("no");
        }
    }

    private int permissionForCamera() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
    }

    private int permissionForExternal() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private int permissionForReadExternal() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Item 0 is gallery and item 1 is camera, so the order of pictureDialogItems must match the
     * switch below.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(mContext);
        pictureDialog.setTitle(mContext.getResources().getString(R.string.str_select_action_for_camera));
        String[] pictureDialogItems = {
                mContext.getResources().getString(R.string.str_select_photo_from_gallery),
                mContext.getResources().getString(R.string.str_select_photo_from_camera)};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }


    /**
     * Picks from the external image store; the chosen Uri arrives in onActivityResult under
     * GALLERY.
     */
    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    /**
     * file is the image the next submit uploads, and null means no image. currentTakePic is where
     * the camera writes its photo. count grows with each camera launch and goes into the temp file
     * name.
     */
    private File file;
    private File currentTakePic;
    private int count;

    /**
     * Creates a jpg in the app's private files/shared folder and hands the camera a FileProvider
     * Uri for it. The camera writes the full-size photo there, and onActivityResult then reads it
     * back through currentTakePic.
     */
    public void takePhotoFromCamera() {
        File tempDir = new File(mContext.getFilesDir(), "shared");
        tempDir.mkdirs();

        try {
            count++;
            // createTempFile needs a prefix of at least three characters, which "ordinaeasy" plus
            // count always meets, and it creates the empty file with a unique name.
            currentTakePic = File.createTempFile("ordinaeasy" + count, ".jpg", tempDir);
            currentTakePic.createNewFile();

            System.out.println(currentTakePic.getAbsolutePath());
            Uri imageUri = FileProvider.getUriForFile(
                    mContext,
                    "com.jalrefen.ordinaeasy.myfileprovider",
                    currentTakePic);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // On API 19 and below, the target moves to the public Pictures/shared folder and a
            // plain file Uri is used instead of the FileProvider Uri.
            if (Build.VERSION.SDK_INT <= 19) {
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/shared";
                new File(dir).mkdirs();

                // The name joins count, a random UUID and "ordinaeasy", so repeated captures never
                // reuse a path.
                String filepath = dir + "/" + count + UUID.randomUUID().toString() + "ordinaeasy" + ".jpg";
                currentTakePic = new File(filepath);
                try {
                    currentTakePic.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageUri = Uri.fromFile(currentTakePic);
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // This line is reached only if the temp file was created; an IOException from
            // createTempFile skips the camera launch entirely.
            startActivityForResult(cameraIntent, CAMERA);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Path of the public pictures folder, set only on API 19 and below.
     */
    private String dir;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED)
            return;
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // The decoded bitmap is shown at once, then the Glide load from the resolved
                    // path replaces it. If decoding fails, a toast appears and file keeps its
                    // previous value.
                    Bitmap bm = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                    imgProfileInfo.setImageBitmap(bm);
                    file = new File(CommonUtils.getPath(uri, mContext));
                    // A gallery picture is sent and shown unrotated.
                    image_rotation = 0;
                    imgProfileInfo.setRotation(0);
                    System.out.println("Currtn Path===========" + file.getAbsolutePath());
                    CommonUtils.loadImageWithGlideAccount(imgProfileInfo, CommonUtils.getPath(uri, mContext), mContext);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == CAMERA && resultCode == RESULT_OK) {
            // Stays 0 if the EXIF read fails or the tag is anything other than the three rotations
            // below.
            int orientation = 0;
            String path = currentTakePic.getAbsolutePath();
            try {
                ExifInterface exif = new ExifInterface(currentTakePic.getAbsolutePath());
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // Map the EXIF orientation tag to degrees; other tags mean no rotation
                switch (exifOrientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                }



            } catch (IOException e) {
                e.printStackTrace();
            }
            if (orientation > 0) {
                // Rotation sent to the server is the complement of the EXIF angle. For example,
                // ORIENTATION_ROTATE_90 gives orientation 90 and image_rotation 270, and
                // ROTATE_270 gives 90. An unrotated photo sends 0.
                image_rotation = 360 - orientation;
            } else {
                image_rotation = 0;
            }
            Log.e("FragMyAccount", "orientation ==== " + orientation);
            System.out.println("Real Path Of Image " + path);
            Log.e("Real Path", "======" + path);
            // file points to the path resolved from the Uri returned for the decoded bitmap, not
            // to currentTakePic, so the upload sends that decoded copy.
            Bitmap bm = CommonUtils.decodeFile(currentTakePic);

            Uri imageuri = CommonUtils.getImageUri(mContext, bm);

            imgProfileInfo.setImageBitmap(bm);
            file = new File(CommonUtils.getPath(imageuri, mContext));
            CommonUtils.loadImageWithGlideAccount(imgProfileInfo, CommonUtils.getPath(imageuri, mContext), mContext);
            // The preview is turned by the EXIF angle itself, for example 90, while the server
            // receives the complement held in image_rotation.
            imgProfileInfo.setRotation(orientation);

        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The address goes both to the text box and to location, and the coordinates
                // become decimal strings, for example a latitude of 12.5 becomes "12.5".
                Place place = Autocomplete.getPlaceFromIntent(data);
                edtLocationUpdate.setText(place.getAddress());
                LatLng latLng = place.getLatLng();
                location = place.getAddress();
                latitute = String.valueOf(latLng.latitude);
                longitute = String.valueOf(latLng.longitude);

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // An autocomplete error is only logged, and the shared location and coordinates
                // stay as they were.
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("FragMyAccount", status.getStatusMessage());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_SYSTEM_CODE && grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)
            showPictureDialog();
    }

    /**
     * Shared between setData, onActivityResult, validateProfile and both update calls. Each starts
     * as "" and is sent as-is to the server.
     */
    public String location = "";
    public String latitute = "";
    public String longitute = "";

    /**
     * Logs the shared values and then schedules setLocation after 100 ms on the calling thread's
     * looper, which here is the main thread.
     */
    public void setLocationToLabel() {
        System.out.println("location :: " + location);
        System.out.println("latitute :: " + latitute);
        System.out.println("longitute :: " + longitute);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setLocation();
            }
        }, 100);
    }

    /**
     * Copies the shared location into the text box, overwriting anything typed there.
     */
    private void setLocation() {
        edtLocationUpdate.setText(location);
    }
}
