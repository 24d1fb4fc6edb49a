/*
 * Shows a six-step installation form as six scroll views in one layout, with a tab row whose
 * selection leaves only the chosen step's view visible. Tapping the RC image opens a photo dialog.
 * A camera shot is written to a new file through a FileProvider URI, a gallery pick is resolved to
 * a file path, and either image goes to the cropper. The cropped file comes back through
 * onActivityResult, is shown on the RC view and is kept as a Base64 JPEG in base64Image, which
 * imageService posts as JSON when the device is online. The file, uri and status fields carry the
 * picker's state from the dialog to the later results.
 */
package com.briverix.blackboxinstallation.ui;

import android.app.AlertDialog;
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
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.briverix.blackboxinstallation.R;
import com.briverix.blackboxinstallation.retrofit.Constant;
import com.briverix.blackboxinstallation.retrofit.Retrofit2;
import com.briverix.blackboxinstallation.retrofit.RetrofitResponse;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class InstallDevices extends AppCompatActivity implements View.OnClickListener, RetrofitResponse {
    TabLayout mTabLayout;
    private ScrollView svStep1, svStep2, svStep3,
            svStep4, svStep5, svStep6;
    /**
     * Image file from the latest camera, gallery or crop step; each of those paths reassigns it.
     */
    private File file;
    private ImageView ivonlyRC;
    /**
     * Content URI the camera is told to write to. The result for request 501 crops from this field
     * rather than from the returned intent.
     */
    Uri uri;
    /**
     * Base64 of the current image as a JPEG at quality 30, or "" until one is set; imageService
     * sends whatever it holds.
     */
    private String base64Image = "";
    private String picturePath;
    int Request_code = 0;
    /**
     * Says which image view a picked image belongs to. onClick sets it to 1 for the RC view, and
     * both display paths show the bitmap only when it is 1, though base64Image is updated either
     * way.
     */
    int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_devices);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        initMainViews();
    }

    private void initMainViews() {
        svStep1 = (ScrollView) findViewById(R.id.svStep1);
        svStep2 = (ScrollView) findViewById(R.id.svStep2);
        svStep3 = (ScrollView) findViewById(R.id.svStep3);
        svStep4 = (ScrollView) findViewById(R.id.svStep4);
        svStep5 = (ScrollView) findViewById(R.id.svStep5);
        svStep6 = (ScrollView) findViewById(R.id.svStep6);

        setupTabLayout();

        ivonlyRC = (ImageView) findViewById(R.id.ivonlyRC);
        ivonlyRC.setOnClickListener(this);
    }

    private void setupTabLayout() {
        // Reselecting a tab also reapplies its visibility. Until any tab is selected, the
        // visibility set in the layout stands.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                OnTabTapped(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                OnTabTapped(tab.getPosition());
            }
        });
    }

    /**
     * Tab position p shows svStep(p+1) and hides the other five, so position 2 leaves only svStep3
     * visible. A position above 5 matches no case and changes nothing.
     */
    private void OnTabTapped(int position)
    {

        switch (position)
        {
            case 0:
                svStep1.setVisibility(View.VISIBLE);
                svStep2.setVisibility(View.GONE);
                svStep3.setVisibility(View.GONE);
                svStep4.setVisibility(View.GONE);
                svStep5.setVisibility(View.GONE);
                svStep6.setVisibility(View.GONE);
                break;
            case 1:
                svStep1.setVisibility(View.GONE);
                svStep2.setVisibility(View.VISIBLE);
                svStep3.setVisibility(View.GONE);
                svStep4.setVisibility(View.GONE);
                svStep5.setVisibility(View.GONE);
                svStep6.setVisibility(View.GONE);
                break;
            case 2:
                svStep1.setVisibility(View.GONE);
                svStep2.setVisibility(View.GONE);
                svStep3.setVisibility(View.VISIBLE);
                svStep4.setVisibility(View.GONE);
                svStep5.setVisibility(View.GONE);
                svStep6.setVisibility(View.GONE);
                break;
            case 3:
                svStep1.setVisibility(View.GONE);
                svStep2.setVisibility(View.GONE);
                svStep3.setVisibility(View.GONE);
                svStep4.setVisibility(View.VISIBLE);
                svStep5.setVisibility(View.GONE);
                svStep6.setVisibility(View.GONE);
                break;
            case 4:
                svStep1.setVisibility(View.GONE);
                svStep2.setVisibility(View.GONE);
                svStep3.setVisibility(View.GONE);
                svStep4.setVisibility(View.GONE);
                svStep5.setVisibility(View.VISIBLE);
                svStep6.setVisibility(View.GONE);
                break;
            case 5:
                svStep1.setVisibility(View.GONE);
                svStep2.setVisibility(View.GONE);
                svStep3.setVisibility(View.GONE);
                svStep4.setVisibility(View.GONE);
                svStep5.setVisibility(View.GONE);
                svStep6.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivonlyRC) {
            status = 1;
            selectImg();
        }

    }

    /**
     * Options are matched by their label text, so a label changed in options must also be changed
     * in the equals checks. The camera's result returns as request 501 and the gallery's as 111.
     */
    private void selectImg() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(InstallDevices.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // If no app can handle image capture, nothing is started.
                    if (takePicture.resolveActivity(getPackageManager()) != null) {
                        try {
                            File file = new File(makeDirectory());
                            // The file is named by the current time in milliseconds followed by
                            // bbinstallation.png, inside the directory that makeDirectory returns.
                            InstallDevices.this.file = new File(file, System.currentTimeMillis() + "bbinstallation.png");
                            // getUriForFile throws when the file lies outside the paths configured
                            // for this provider authority. The catch then prints the error and the
                            // camera is never opened.
                            uri = FileProvider.getUriForFile(InstallDevices.this, "com.briverix.blackboxinstallation.provider", InstallDevices.this.file);
                            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(takePicture, 501);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Gallery picks go through a system chooser and return under request 111.
                if (options[item].equals("Choose from Gallery")) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(pickPhoto, "Select Image from Gallery"), 111);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * With external storage mounted, photos go to bbinstallation under its root; otherwise they go
     * to the private directory from getDir, which Android names app_bbinstallation. A nested
     * bbinstallation folder is also made, but the outer path is returned, so files land in the
     * outer folder.
     */
    private String makeDirectory() {
        File mediaStorageDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/bbinstallation");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else {
            mediaStorageDir = getDir("bbinstallation", Context.MODE_PRIVATE);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }
        String imagePath = "";
        if (mediaStorageDir != null) {
            File imgDir = new File(mediaStorageDir + File.separator + "bbinstallation");
            if (!imgDir.exists()) {
                imgDir.mkdirs();
            }
            imagePath = mediaStorageDir + "";
        }
        return imagePath;
    }

    /**
     * Dispatches on the request code: 501 is the camera, 111 the gallery, and the cropper's own
     * code brings back the cropped file. Camera and gallery images reach base64Image only after
     * cropping.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileOutputStream out = null;
        Bitmap bitmap = null;
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    bitmap = (Bitmap) data.getExtras().get("data");
                    // the bundled asset image replaces the returned thumbnail
                    try {
                        bitmap = BitmapFactory.decodeStream(getAssets().open("800x768.jpg"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Case 1 writes to a BBService folder on external storage, named image0 plus
                    // milliseconds plus .jpeg. It then compresses the same bitmap again in memory
                    // for the Base64 string.
                    picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BBService";
                    File dirFile = new File(picturePath);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    if (Request_code == 1) {
                        file = new File(dirFile, "image0" + Calendar.getInstance().getTimeInMillis() + ".jpeg");
                        try {
                            out = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Quality 30 of 100, the same as in encodeImage and setImageafterCrop.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                        try {
                            out.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (status == 1) {
                            ivonlyRC.setImageBitmap(bitmap);
                        }
                        ByteArrayOutputStream imagebyte = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, imagebyte);
                        base64Image = Base64.encodeToString(imagebyte.toByteArray(), Base64.DEFAULT);
                    }
                }
                break;
            case 501:
                if (resultCode == RESULT_OK) {
                    // The camera wrote into uri, so cropping starts from there; a cancelled
                    // capture starts no crop.
                    CropImage(uri);
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // getActivityResult reads the cropper's outcome from the returned intent. On
                // success its URI points to the cropped file, whose path is passed on.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    setImageafterCrop(result.getUri().getPath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
                break;
            case 1001:
                if (requestCode == 1001) {
                    Uri selectedImageUri = data.getData();
                    InputStream imageStream = null;
                    try {
                        imageStream = getContentResolver().openInputStream(selectedImageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    bitmap = BitmapFactory.decodeStream(imageStream);
                    String encodedImage = encodeImage(bitmap);
                }
                break;
            case 111:
                if (resultCode == RESULT_OK) {
                    // Looks up the picked image's file path through the DATA column to set file;
                    // with no cursor, the URI's own path is used. Any failure is caught and
                    // printed, and cropping starts from the picked URI either way.
                    Uri selectedImageUri = data.getData();
                    Cursor cursor = null;
                    try {
                        String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                        cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        if (cursor == null) {
                            String filePath = selectedImageUri.getPath();
                            file = new File(filePath);
                        } else {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String filePath = cursor.getString(columnIndex);
                            file = new File(filePath);
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CropImage(data.getData());
                }
                break;
        }
    }

    /**
     * Compresses to JPEG at quality 30, then to Base64 with DEFAULT flags, which break the text
     * into lines.
     */
    private String encodeImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * The cropper's result returns to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void CropImage(Uri data) {
        CropImage.activity(data).setGuidelines(CropImageView.Guidelines.ON).start(this);

    }

    /**
     * Decodes the cropped file, shows it on the RC view when status is 1, and replaces base64Image
     * with its quality-30 JPEG in Base64. The full string is also written to the error log.
     */
    private void setImageafterCrop(String picturePath) {
        BitmapFactory.decodeFile(picturePath);
        file = new File(picturePath);
        Bitmap bm = BitmapFactory.decodeFile(file.getPath());
        if (status == 1) {
            ivonlyRC.setImageBitmap(bm);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte[] b = baos.toByteArray();
        base64Image = Base64.encodeToString(b, Base64.DEFAULT);
        Log.e("base64Image", base64Image);
    }

    /**
     * Sends base64Image under the key Imagebase with request code REQ_UPLOAD_IMAGE, only when
     * Constant reports a connection; otherwise an alert asks the user to check it. If no image has
     * been set, the field goes out as "".
     */
    private void imageService() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Imagebase", base64Image);
            if (Constant.isInternetAvailable(InstallDevices.this)) {
                new Retrofit2(this, this, Constant.REQ_UPLOAD_IMAGE, "UploadImage", jsonObject).callServiceImage(true);
            } else {
                Constant.alertDialog(InstallDevices.this, "Please check your internet connection.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> responseBodyResponse) {
    }
}
