package com.zenmerix.theater.ui.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.zenmerix.theater.beta.R;

import app.order.AdManageClickListener;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Publishes a popup advertisement: title, link, description and an image picked from the device.
 * Publishing runs in TargetTask 5 and reports back through UiTask 27/28.
 */
public class AdManageActivity extends BaseActivity {

    public EditText titleInput;
    public EditText linkInput;
    public EditText descriptionInput;
    public ImageView previewImage;
    public Button publishButton;
    /** The image picked in this session; null until one is chosen. */
    public Uri selectedImageUri;
    /** An image already on the server that can be published without a new pick. */
    public String existingImageUrl;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_manage);
        titleInput = findViewById(R.id.edit_ad_title);
        linkInput = findViewById(R.id.edit_ad_link);
        descriptionInput = findViewById(R.id.edit_ad_description);
        previewImage = findViewById(R.id.img_ad_preview);
        publishButton = findViewById(R.id.btn_publish_ad);
        findViewById(R.id.btn_back).setOnClickListener(new AdManageClickListener(this, 0));
        findViewById(R.id.btn_pick_ad_image).setOnClickListener(new AdManageClickListener(this, 1));
        publishButton.setOnClickListener(new AdManageClickListener(this, 2));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2401 with a returned URI is taken, so a cancelled pick keeps the earlier
        // image and preview.
        if (requestCode != 2401 || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        selectedImageUri = data.getData();
        // Some providers grant no persistable permission and throw here; the URI is still used for
        // this session.
        try {
            // Keeps read access to the picked document after a restart.
            getContentResolver().takePersistableUriPermission(selectedImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException ignored) {
        }
        // The preview loads straight from the picked URI, before anything is uploaded.
        Glide.with(this).load(selectedImageUri).into(previewImage);
    }

    /** The server's "error" text, or the fallback when the body has none. */
    public static String errorMessage(Response response, String fallback) {
        try {
            // Retrofit's errorBody is null for successful responses; string() consumes the body,
            // so it can be read only once.
            if (response.errorBody() != null) {
                // optString returns the fallback when the JSON has no "error" key.
                return new JSONObject(response.errorBody().string()).optString("error", fallback);
            }
        } catch (Exception ignored) {
        }
        return fallback;
    }
}
