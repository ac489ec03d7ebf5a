package com.evdavan.sdk.util.avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.BitmapUtil;

/**
 * Crops the picture at "image-path" to the aspectX:aspectY centre, scales it to outputX x outputY
 * (when "scale" is set) and writes it to "save-path"; the result is RESULT_OK with that path as the
 * data, or RESULT_CANCELED on discard. The picture can be turned a quarter either way first.
 */
public class CropImage extends Activity {

    private Bitmap bitmap;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "cropimage", "layout"));
        imageView = (ImageView) findViewById(ResourceUtil.getResourceId(this, "image", "id"));
        String path = getIntent().getStringExtra("image-path");
        bitmap = path == null ? null : BitmapUtil.decodeSampledFile(path, 1024, 1024);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
        findViewById(ResourceUtil.getResourceId(this, "discard", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(ResourceUtil.getResourceId(this, "rotateLeft", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotate(-90);
            }
        });
        findViewById(ResourceUtil.getResourceId(this, "rotateRight", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotate(90);
            }
        });
        findViewById(ResourceUtil.getResourceId(this, "save", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void rotate(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
    }

    void save() {
        Intent in = getIntent();
        int aspectX = Math.max(1, in.getIntExtra("aspectX", 1));
        int aspectY = Math.max(1, in.getIntExtra("aspectY", 1));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The largest aspectX:aspectY rectangle that fits, centred.
        int cropW = Math.min(w, h * aspectX / aspectY);
        int cropH = cropW * aspectY / aspectX;
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        int outX = in.getIntExtra("outputX", 0);
        int outY = in.getIntExtra("outputY", 0);
        if (in.getBooleanExtra("scale", false) && outX > 0 && outY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outX, outY, true);
        }
        String savePath = in.getStringExtra("save-path");
        if (savePath != null && BitmapUtil.save(cropped, savePath)) {
            setResult(RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new java.io.File(savePath))));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
