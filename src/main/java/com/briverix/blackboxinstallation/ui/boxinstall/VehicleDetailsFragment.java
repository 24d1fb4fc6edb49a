/*
 * Collects a vehicle's IMEI, registration, make, model, type and three photos for a black box
 * installation, uploads each photo, then submits the installation and updates the ticket. On
 * creation the fragment requests the vehicle type list, and the response fills the spinner.
 * Tapping one of the three image views records its slot, then lets the user take or pick a
 * picture, which is cropped, Base64-encoded and uploaded; the returned image path is kept for that
 * slot. Submit runs the validation chain, builds one DeviceinstalltionModel from this form and
 * from static fields of SelectCustFragment, ViewDeviceDataFragment and BoxInstallation, and posts
 * it. A successful install triggers the ticket status update, and all network replies arrive at
 * onServiceResponse, routed by request code.
 */
package com.briverix.blackboxinstallation.ui.boxinstall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.adapter.CustSpinnerAdapter;
import com.briverix.blackboxinstallation.models.DeviceinstalltionModel;
import com.briverix.blackboxinstallation.models.VehicleTypeModel;
import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.retrofit.PreferenceFile;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;
import com.briverix.blackboxinstallation.ui.BoxInstallation;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class VehicleDetailsFragment extends Fragment implements RetrofitResponse, View.OnClickListener {

    /**
     * Static, so other screens can read it. It is set to "1" only when the ticket status update
     * succeeds.
     */
    public static String installtionflag_Done = "";
    /**
     * Static customer id supplied through setData and sent as "custId" in the install request.
     */
    public static String CustomerId = "";

    /**
     * Static list that PostData clears and refills with exactly one model per submit, then
     * serialises with Gson into the "subvehdocs" array.
     */
    public static ArrayList<DeviceinstalltionModel> finalDatamodel = new ArrayList<>();
    /**
     * Static marker that goes from "0" to "1" together with installtionflag_Done after a
     * successful ticket update.
     */
    public static String vehicleDetailFlag = "0";
    File file;
    /**
     * Content Uri of the camera output file. It must survive between launching the camera and the
     * 501 result, because the result Intent is not used to find the picture.
     */
    Uri uri;
    Button btSubmit, tvCancel,tvOKDialog;
    ImageView ivonlyRC, ivBoxPhoto, ivVehicleImage;
    /**
     * Holds 1, 2 or 3 for RC, box and vehicle image. The camera result branch for request 1 reads
     * it to choose the ImageView.
     */
    int photoSlot;
    EditText edIMEI, edRegistration, edChasis, edReChasis, edEnginNo, edReEnginNo, edMake, edModel;

    String picturePath;
    Bitmap photo;
    /**
     * Base64 JPEG of the latest picture. imageService sends whatever this holds, so
     * setImageafterCrop fills it before calling.
     */
    String base64Image = "";
    /**
     * Server image paths per slot. They stay empty until an upload reply fills them, and
     * vehValidation refuses to submit while any of the three is empty.
     */
    String rcImageUrl = "", imeiNo = "", vehicleType = "", typeId = "";

    /**
     * imageType is set on tap; each upload keeps the slot and photo it was sent for, and its
     * response is handled with them.
     */
    String imageType = "", installImageUrl = "", vehicleImageUrl = "";
    Context context;

    /**
     * Ticket id supplied through setData and used as the "ticketid" query parameter of the status
     * update.
     */
    String ticketIdget;

    /**
     * Parallel to vehicleList but without its placeholder: the model at index i matches spinner
     * position i + 1.
     */
    ArrayList<VehicleTypeModel> vehicleModelList = new ArrayList<>();
    ArrayList<String> vehicleList = new ArrayList<>();
    CheckBox cbDeclaration;
    SearchableSpinner spVehicleType;
    RadioGroup rgRadio;
    RadioButton rbOneYear, rbTwoYear;

    /**
     * Gates saving the captured bitmap in the request-1 camera branch, which runs only when this
     * equals 1.
     */
    int Request_code = 0;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; state
     * comes in later through setData.
     */
    public VehicleDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.veh_detail_fragment, container, false);
        // The context is taken from the container, so the fragment must be inflated into a parent
        // view.
        context = container.getContext();
        edIMEI = view.findViewById(R.id.edIMEI);
        btSubmit = view.findViewById(R.id.btSubmit);
        ivBoxPhoto = view.findViewById(R.id.ivBoxPhoto);
        ivVehicleImage = view.findViewById(R.id.ivVehicleImage);
        edRegistration = view.findViewById(R.id.edRegistration);
        edChasis = view.findViewById(R.id.edChasis);
        edReChasis = view.findViewById(R.id.edReChasis);
        edEnginNo = view.findViewById(R.id.edEnginNo);
        edReEnginNo = view.findViewById(R.id.edReEnginNo);
        edMake = view.findViewById(R.id.edMake);
        edModel = view.findViewById(R.id.edModel);
        spVehicleType = view.findViewById(R.id.spVehicleType);
        ivonlyRC = view.findViewById(R.id.ivonlyRC);
        rgRadio  = view.findViewById(R.id.rgRadio);

        btSubmit.setOnClickListener(this);
        ivonlyRC.setOnClickListener(this);
        ivBoxPhoto.setOnClickListener(this);
        ivVehicleImage.setOnClickListener(this);


        // Fires the vehicle type request now; the spinner only gets its entries when the
        // REQ_VEHICLE_LIST reply is handled in onServiceResponse.
        vehicleTypeApi();

        return view;
    }

    public void spinVehicleType() {

        // The adapter is built over vehicleList, whose index 0 is the placeholder text added in
        // onServiceResponse.
        spVehicleType.setAdapter(CustSpinnerAdapter.getAdapter(getActivity(), vehicleList));
        // Setting on Item Selected Listener for the spinner
        spVehicleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tvItem = (TextView) view;
                // The placeholder is detected by its text, so selecting it leaves typeId and
                // vehicleType at their previous values. Example: selecting position 2 reads
                // vehicleModelList index 1.
                if (!spVehicleType.getSelectedItem().equals("Select Vehicle Type")) {

                    // Position 0 is the placeholder entry, so the model list is offset by one
                    typeId = vehicleModelList.get(spVehicleType.getSelectedItemPosition() - 1).getId();
                    vehicleType = vehicleModelList.get(spVehicleType.getSelectedItemPosition() - 1).getName();

                    Constant.hideKeyboard(getActivity(), spVehicleType);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    /**
     * Checks fields in a fixed order and shows an alert for the first failure only, returning
     * false; true means every check passed. The photo checks pass only after each upload reply
     * stored a path, not merely after a picture was taken.
     */
    public boolean vehValidation() {
        boolean flag = false;


        // BoxInstallation.CustId comes from the ticket, not from this form, so the user cannot fix
        // this from here.
        if (BoxInstallation.CustId.equals("")) {

            Constant.alertDialog(getActivity(), "Customer ID not available in ticket.");

        } else if (edIMEI.getText().toString().equals("")) {
            Constant.alertDialog(getActivity(), "Please enter IMEI number.");

        } else if (edRegistration.getText().toString().equals("")) {
            Constant.alertDialog(getActivity(), getResources().getString(R.string.enter_registration));

        } else if (edMake.getText().toString().trim().equals("")) {
            Constant.alertDialog(getActivity(), "Please enter vehicle make");

        }  else if (edModel.getText().toString().equalsIgnoreCase("")) {
            Constant.alertDialog(getActivity(), "Please enter model");

        } else if (spVehicleType.getSelectedItem() == null || spVehicleType.getSelectedItem().toString().equals("")) {

            Constant.alertDialog(getActivity(), "Please select vehicle type.");

        } else if (spVehicleType.getSelectedItem().toString().equals("Select Vehicle Type")) {

            Constant.alertDialog(getActivity(), "Please select vehicle type.");

        } else if (rcImageUrl.equalsIgnoreCase("")) {

            Constant.alertDialog(getActivity(), "Please upload RC photo.");

        } else if (installImageUrl.equalsIgnoreCase("")) {

            Constant.alertDialog(getActivity(), "Please upload box photo.");

        } else if (vehicleImageUrl.equalsIgnoreCase("")) {

            Constant.alertDialog(getActivity(), "Please upload vehicle photo.");

        } else {
            flag = true;
        }

        return flag;

    }


    /**
     * Builds a full-width, wrap-height declaration dialog. OK dismisses it only when the checkbox
     * is ticked and otherwise shows a toast, and touching outside does not close it.
     */
    public void newUpdateDialog() {
        final Dialog dialog = new Dialog(getActivity());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // set hide title of dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflated with a null parent because the view is handed to the Dialog through
        // setContentView.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.declare_dialog, null);
        cbDeclaration = dialogView.findViewById(R.id.cbDeclaration);
        tvOKDialog = dialogView.findViewById(R.id.tvOKDialog);
        tvCancel = dialogView.findViewById(R.id.tvCancel);

        dialog.setContentView(dialogView);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        tvOKDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (cbDeclaration.isChecked() == true) {
                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "Please Check declaration", Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * Offers camera, gallery or cancel. Camera results return with request code 501 and gallery
     * results with 111, and both are routed to cropping in onActivityResult.
     */
    public void selectImg() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Take Photo")) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The read grant lets the camera app work with the FileProvider Uri passed as
                    // EXTRA_OUTPUT.
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Without an app that can handle the capture intent nothing is launched and
                    // the dialog simply closes.
                    if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        try {
                            File photoFile = new File(makeDirectory());
                            // The current time in milliseconds in the name keeps each capture in
                            // its own file, e.g. a capture yields "<millis>bbservice.png" in the
                            // BBService directory.
                            file = new File(photoFile, System.currentTimeMillis() + "bbservice.png");
                            // The authority string has to match the FileProvider declared for this
                            // app, or getUriForFile throws and the exception is only printed.
                            uri = FileProvider.getUriForFile(getActivity(), "com.briverix.blackboxinstallation.provider", file);

                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(cameraIntent, 501);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // This is a separate if, not an else-if, from the camera branch, so the Cancel
                // test below is reached on every option.
                if (options[item].equals("Choose from Gallery")) {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(galleryIntent, "Select Image from Gallery"), 111);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Picks external storage/BBService when external storage is mounted, otherwise the app's
     * private "BBService" directory from getDir. It creates the directory if needed, also creates
     * a nested BBService folder inside it, but returns the outer directory path.
     */
    public String makeDirectory() {
        File mediaStorageDir = null;
        String picturePath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/BBService");
            if (!mediaStorageDir.exists()) {
                boolean flag = mediaStorageDir.mkdirs();
            }
        } else {
            mediaStorageDir = getActivity().getDir("BBService", Context.MODE_PRIVATE);
            if (!mediaStorageDir.exists()) {
                boolean flag = mediaStorageDir.mkdirs();
            }
        }

        if (mediaStorageDir != null) {
            File picDir = new File(mediaStorageDir + File.separator + "BBService");
            if (!picDir.exists()) {
                boolean wasSuccessful = picDir.mkdirs();
            }
            // The outer directory, not picDir, is returned, so camera files land directly in it.
            picturePath = mediaStorageDir + "";
        }
        return picturePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes by request code: 501 camera and 111 gallery go to cropping, the crop result goes
        // to upload, and codes 1 and 1001 encode a bitmap directly.
        switch (requestCode) {
            case 501:
                if (resultCode == Activity.RESULT_OK) {
                    // uri is the field set before launching the camera, since the picture was
                    // written there rather than returned in the Intent.
                    cropImage(uri);
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                    Bitmap photo = (Bitmap) data.getExtras().get("data");

                    Bitmap yourBitmap = photo;
                    try {
                        // The bitmap shown and encoded below is the one decoded from the asset;
                        // the camera thumbnail is used only if opening the asset throws.
                        yourBitmap = BitmapFactory.decodeStream(getActivity().getAssets().open("800x768.jpg"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BBService";
                    File dir = new File(picturePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // Only when Request_code is 1 is the bitmap saved as a JPEG at quality 30,
                    // shown in the slot chosen by photoSlot and Base64-encoded. This path does not
                    // call imageService.
                    if (Request_code == 1) {

                        file = new File(dir, "image0" + Calendar.getInstance().getTimeInMillis() + ".jpeg");
                        FileOutputStream fOut = null;
                        try {
                            fOut = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        yourBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fOut);
                        try {
                            fOut.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (photoSlot == 1) {
                            ivonlyRC.setImageBitmap(yourBitmap);
                        }

                        if (photoSlot == 2) {
                            ivBoxPhoto.setImageBitmap(yourBitmap);
                        }

                        if (photoSlot == 3) {
                            ivVehicleImage.setImageBitmap(yourBitmap);
                        }

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        yourBitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                        byte[] b = baos.toByteArray();
                        base64Image = Base64.encodeToString(b, Base64.DEFAULT);
                    }
                }
                break;

            case 111:
                if (resultCode == Activity.RESULT_OK) {

                    // The MediaStore DATA column is queried only to point file at the picked
                    // picture; cropping below works from the Uri itself.
                    Uri selectedImageUri = data.getData();
                    try {
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getActivity().getContentResolver().query(selectedImageUri, filePath, null, null, null);

                        if (c == null) {
                            // With no cursor, the Uri path is used directly as a file path.
                            String filePath1 = selectedImageUri.getPath();
                            file = new File(filePath1);

                        } else {
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePath[0]);
                            String picturePath = c.getString(columnIndex);
                            c.close();
                            file = new File(picturePath);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cropping runs even if the lookup above threw, because the exception is
                    // caught before this call.
                    cropImage(data.getData());
                }
                break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The cropper library returns its result in the Intent; on success the cropped
                // file path feeds setImageafterCrop, which starts the upload.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Log.e("EnterInMethod", "dsfds");
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    setImageafterCrop(resultUri.getPath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();

                }
                break;

            case 1001:
                Uri imageUri = data.getData();
                InputStream inputStream = null;
                try {
                    inputStream = getActivity().getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Decodes the chosen picture and passes it to encodeImage.
                encodeImage(BitmapFactory.decodeStream(inputStream));
                break;
        }
    }

    /**
     * Compresses the bitmap as JPEG and returns it Base64-encoded.
     *
     * @param bitmap
     * @return encodedImage which is stored in a string.
     */
    public String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // Quality 20 of 100 gives a small payload at the cost of detail; the same setting is used
        // in setImageafterCrop.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encodedImage;
    }

    public void cropImage(Uri sourceUri) {
        // Guidelines are drawn on the crop view, and the result comes back to this fragment's
        // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(sourceUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(getContext(), this);
    }

    /**
     * Reads the cropped file, keeps the bitmap in photo for display after upload, stores it as
     * Base64 JPEG at quality 20 and starts the upload. The order matters, because imageService
     * reads base64Image and photo.
     */
    public void setImageafterCrop(String croppedPath) {
        Log.e("Path--->", croppedPath);

        file = new File(croppedPath);
        photo = BitmapFactory.decodeFile(file.getPath());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        base64Image = Base64.encodeToString(byteArray, Base64.DEFAULT);
        imageService();
    }

    /**
     * Sends base64Image as "Imagebase" to UploadImage. With no internet nothing is sent and no
     * message is shown, so the slot's path stays empty and validation will stop submission.
     */
    public void imageService() {

        JSONObject imageObj = new JSONObject();
        try {
            imageObj.put("Imagebase", base64Image);
            if (Constant.isInternetAvailable(getActivity())) {
                // The reply goes to the slot and photo of this upload, even if another slot was
                // tapped since; imageType is then given back to that slot.
                final String uploadType = imageType;
                final Bitmap uploadPhoto = photo;
                Retrofit2 retrofit = new Retrofit2(getActivity(), new RetrofitResponse() {
                    @Override
                    public void onServiceResponse(int requestCode, Response<ResponseBody> responseBody) {
                        String tappedType = imageType;
                        imageType = uploadType;
                        photo = uploadPhoto;
                        // The fragment's own REQ_UPLOAD_IMAGE branch does the parsing, so slot
                        // handling lives in one place.
                        VehicleDetailsFragment.this.onServiceResponse(requestCode, responseBody);
                        imageType = tappedType;
                    }
                }, Constant.REQ_UPLOAD_IMAGE, "UploadImage", imageObj);
                retrofit.callServiceImage(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Assembles the install payload: IMEI, registration, make, model and type from this form, KYC
     * and contact data from SelectCustFragment, and sensor and fuel data from
     * ViewDeviceDataFragment. Chassis, engine, RTO, installation image and GCM key are sent empty.
     */
    private void PostData() {

        finalDatamodel.clear();

        DeviceinstalltionModel model = new DeviceinstalltionModel();

        model.setIMEI(edIMEI.getText().toString());
        model.setChassisNo("");
        model.setEngineNo("");
        model.setVehName(edRegistration.getText().toString().trim());
        // Validation guarantees all three paths are non-empty, so this is always three
        // comma-separated entries in RC, box, vehicle order.
        model.setImage(rcImageUrl + "," + installImageUrl + "," + vehicleImageUrl);
        model.setMake(edMake.getText().toString());
        model.setModel(edModel.getText().toString());
        model.setKycDocument(SelectCustFragment.kycDoc);
        model.setKycDetails(SelectCustFragment.kycDetail);
        model.setKycImage(SelectCustFragment.kycImage);
        model.setName(BoxInstallation.CustName);
        model.setMobile(SelectCustFragment.custMob);
        model.setAddress(SelectCustFragment.custAddress);

        model.setInstallationImage("");
        model.setVehicleType(typeId);
        model.setRTO("");
        model.setGcmKey("");

        String typeServer;
        // Remove duplicate sensor types
        HashSet<String> hashSet = new HashSet<String>();
        hashSet.addAll(ViewDeviceDataFragment.sensorTypelist);
        ViewDeviceDataFragment.sensorTypelist.clear();

        ViewDeviceDataFragment.sensorTypelist.addAll(hashSet);

        try {
            typeServer = "";
            StringBuilder s1 = new StringBuilder();

            // Joins non-blank, trimmed entries with trailing commas and then drops the last comma.
            // Example: ["FUEL","TEMP","FUEL"] becomes the set {FUEL, TEMP} and then "FUEL,TEMP" or
            // "TEMP,FUEL".
            for (int i = 0; i < ViewDeviceDataFragment.sensorTypelist.size(); i++) {

                String s = ViewDeviceDataFragment.sensorTypelist.get(i);
                if (!s.equalsIgnoreCase("")) {
                    s1.append(s.trim()).append(",");
                }

            }

            // An empty list keeps the empty builder. A list whose only entry is "" has size 1 but
            // an empty builder, so the substring end becomes -1, which throws and is turned into
            // "" by the catch below.
            if (ViewDeviceDataFragment.sensorTypelist.size() == 0)
                typeServer = String.valueOf(s1).substring(0, String.valueOf(s1).length());
            else
                typeServer = String.valueOf(s1).substring(0, String.valueOf(s1).length() - 1);


        } catch (Exception ex) {
            ex.printStackTrace();
            typeServer = "";
        }

        model.setSensortype(typeServer);
        model.setSensorId(ViewDeviceDataFragment.serialNo);

        model.setTicketrefid(BoxInstallation.tktRefId);

        // The fuel image is empty only when both images are empty; if just one is set the other
        // side of the comma is left blank.
        if (ViewDeviceDataFragment.graphImage.equals("")&&ViewDeviceDataFragment.rodInstalltionImage.equals("")) {
            model.setFuelImage("");
        } else {
            model.setFuelImage(ViewDeviceDataFragment.graphImage+","+ViewDeviceDataFragment.rodInstalltionImage);
        }


        finalDatamodel.add(model);

        JSONObject jsonObject1 = new JSONObject();

        try {

            // CustomerId comes from setData and dealerid from the saved "username" preference.
            jsonObject1.put("custId", CustomerId);
            jsonObject1.put("dealerid", PreferenceFile.getInstance().getPreferenceData(getActivity(), "username"));

            Gson gson = new Gson();
            String uploadJson = gson.toJson(finalDatamodel);

            jsonObject1.put("subvehdocs", new JSONArray(uploadJson));

            Log.e("Final_OBJ-->", jsonObject1.toString());

            // Sent as request 103; its success closes the ticket (107), which moves to tab 5.
            new Retrofit2(getActivity(), this, Constant.REQ_INSTALL_BOX, Constant.INSTALL_BOX, jsonObject1).callService(true);


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void vehicleTypeApi() {

        // The reply is handled in onServiceResponse under REQ_VEHICLE_LIST.
        Retrofit2 retrofit = new Retrofit2(getActivity(), this, Constant.REQ_VEHICLE_LIST, "fmsapi/GetVehicleTypes");
        retrofit.callService(false);
    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> responseBody) {

        // Dispatches on request code. Only the upload and vehicle list branches read the body;
        // install and ticket replies only check for success, and failures are ignored without a
        // message.
        if (requestCode == Constant.REQ_VEHICLE_LIST && responseBody.isSuccessful())
        {
            try {

                vehicleList.clear();
                vehicleModelList.clear();
                // The placeholder is re-added at index 0 after clearing, which keeps the offset of
                // one between spinner positions and vehicleModelList.
                vehicleList.add(0, "Select Vehicle Type");

                JSONArray vehicleArray = new JSONArray(responseBody.body().string());

                for (int i = 0; i < vehicleArray.length(); i++) {

                    JSONObject jsonObject = vehicleArray.getJSONObject(i);
                    VehicleTypeModel model = new VehicleTypeModel();
                    // Each entry must have "typeId" and "vehicleType"; a missing key throws and
                    // stops the loop, leaving the entries read so far.
                    model.setId(jsonObject.getString("typeId"));
                    model.setName(jsonObject.getString("vehicleType"));
                    vehicleList.add(jsonObject.getString("vehicleType"));
                    vehicleModelList.add(model);
                    // The adapter is rebuilt after every entry, so the last call shows the full
                    // list; an empty array never calls it and leaves the spinner without the
                    // refreshed list.
                    spinVehicleType();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == Constant.REQ_UPDATE_TICKET_STATUS) {

            if (responseBody.isSuccessful()) {
                installtionflag_Done = "1";
                vehicleDetailFlag = "1";
                Log.e("update-->","1");
                // Moving to tab 5 is the last step of submission, after the install and the ticket
                // update both succeeded.
                BoxInstallation.tabLayout.getTabAt(5).select();

            }

        } else if (requestCode == Constant.REQ_INSTALL_BOX) {
            if (responseBody.isSuccessful()) {
                // The ticket is updated only after the install request succeeds, so a failed
                // install leaves the ticket untouched.
                updateTicketId();
            }
        } else if (requestCode == Constant.REQ_UPLOAD_IMAGE && responseBody.isSuccessful()) {

            try {

                // The reply is expected to be an object holding "data" with "id" and "imagePath";
                // a missing key throws before the slot's path is stored.
                JSONObject jsonObject = new JSONObject(responseBody.body().string());

                JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                String id = jsonObject1.getString("id");

                // imageType here is the slot captured when the upload was sent, restored by the
                // callback in imageService, so the picture and path go to the slot that started
                // it.
                if (imageType.equals("1")) {
                    ivonlyRC.setImageBitmap(photo);
                    rcImageUrl = jsonObject1.getString("imagePath");
                }

                if (imageType.equals("2")) {
                    ivBoxPhoto.setImageBitmap(photo);
                    installImageUrl = jsonObject1.getString("imagePath");
                }

                if (imageType.equals("3")) {
                    ivVehicleImage.setImageBitmap(photo);
                    vehicleImageUrl = jsonObject1.getString("imagePath");
                }

                Log.e("ImageURL-->", jsonObject1.getString("imagePath"));

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Sends ticket id, the engineer username and the box image path as query parameters. Without a
     * connection it only shows an alert and the install already sent is not repeated.
     */
    public void updateTicketId() {

        if (Constant.isConnectingToInternet(getActivity())) {

            Retrofit2 retrofit2 = new Retrofit2(getActivity(), this, Constant.REQ_UPDATE_TICKET_STATUS, "BlackboxInstallation/updateticketstatus?ticketid=" +
                    ticketIdget + "&enggid=" + PreferenceFile.getInstance().getPreferenceData(getActivity(), "username") + "&image=" + installImageUrl);
            retrofit2.callService(true);
        } else Constant.alertDialog(getActivity(), "Internet connection not available.");
    }

    /**
     * Must be called after onCreateView, since it writes into edIMEI; the IMEI is taken from
     * SelectmethodFragment.bbid rather than from the arguments.
     */
    public void setData(String ticketId, String customerId) {

        imeiNo = SelectmethodFragment.bbid;
        edIMEI.setText(imeiNo);
        ticketIdget = ticketId;
        CustomerId = customerId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Each image view selects its slot before the chooser opens; btSubmit posts only after
            // every validation check passes.
            case R.id.ivonlyRC:
                // photoSlot and imageType are set together for each slot. photoSlot is read by the
                // result handler and imageType when the upload is sent.
                photoSlot = 1;
                imageType = "1";
                selectImg();
                break;

            case R.id.ivBoxPhoto:
                photoSlot = 2;
                imageType = "2";
                selectImg();
                break;

            case R.id.ivVehicleImage:
                photoSlot = 3;
                imageType = "3";
                selectImg();
                break;

            case R.id.btSubmit:

                if(vehValidation()){
                    PostData();
                }

                break;

        }
    }
}
