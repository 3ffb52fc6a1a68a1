/*
 * Shows a bottom action sheet that lets the user pick a gallery image, take a photo or cancel, and
 * reports the resulting Bitmap to a registered listener. setupView routes all three bound
 * TextViews to onClick, which starts a picker or camera activity under SELECT_PICTURE or
 * TAKE_PHOTO. onActivityResult uses the request code to choose how to read the bitmap, hands it to
 * the listener and dismisses the sheet. The width, gravity and theme overrides make the sheet span
 * the screen and sit at the bottom.
 */
package com.telbedex.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.telbedex.R;

import java.io.IOException;

public class SelectPictureDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * May stay null, in which case a returned picture is discarded but the sheet still dismisses.
     */
    private OnPictureSelect listener;

    public void setOnPictureSelectListener(OnPictureSelect listener) {
        this.listener = listener;
    }


    @BindView(R.id.select_from_gallary)
    TextView select_from_gallary;

    @BindView(R.id.take_photo)
    TextView take_photo;

    @BindView(R.id.cancel)
    TextView cancel;

    /**
     * The bound fields must already be set when this runs, since each one is dereferenced.
     */
    @Override
    public void setupView(View rootView, Bundle bundle) {
        select_from_gallary.setOnClickListener(this);
        take_photo.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void setupData(Bundle bundle) {

    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_select_picture;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    /**
     * Uses the default display's full pixel width, so on a 1080-pixel-wide screen the sheet is
     * 1080 pixels wide.
     */
    @Override
    public int getDialogWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public int getDialogTheme() {
        return R.style.BaseActionSheet;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_from_gallary:

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Asks the picker for a square 1:1 crop of 200x200 pixels returned inline.
                // onActivityResult reads it from the "data" extra, or, when the picker returns only
                // the picked image's Uri, loads the image from that Uri.
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, SELECT_PICTURE);
                break;

            case R.id.take_photo:
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(captureIntent, TAKE_PHOTO);
                break;

            case R.id.cancel:
                dismiss();
                break;

        }
    }

    /**
     * These codes are the only link between a started activity and its branch in onActivityResult,
     * so they must stay distinct.
     */
    public static final int SELECT_PICTURE = 101;
    public static final int TAKE_PHOTO = 102;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Any result other than OK, such as the user backing out, leaves the sheet open and never
        // calls the listener.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            switch (requestCode) {
                case SELECT_PICTURE:
                    // Absent when the picker ignored return-data; the bitmap is then null and the
                    // Uri fallback below is tried.
                    bitmap = intent.getParcelableExtra("data");
                    if (bitmap == null && intent.getData() != null) {
                        try {
                            // An IOException is swallowed, so the bitmap stays null and the
                            // listener receives null.
                            bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), intent.getData());
                        } catch (IOException e) {
                        }
                    }
                    break;
                case TAKE_PHOTO:
                    // Without an output Uri, the camera intent returns only a small thumbnail in
                    // the data extra.
                    bitmap = intent.getParcelableExtra("data");
                    break;
            }

            // The bitmap can be null here, for example when a gallery load failed, so listeners
            // must handle null.
            if (listener != null) {
                listener.onPictureSelected(bitmap);
            }

            dismiss();
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public interface OnPictureSelect {
        public void onPictureSelected(Bitmap bitmap);
    }
}
