// Stand-in for the ImgSel picker library's ImgSelActivity: lists the pictures folder's images; a tap returns [path], cropped if asked.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The picker in this stub lists images and returns exactly one path per tap; it reads only the
 * config's loader, title, needCrop and crop sizes. It ignores multiSelect, maxNum, needCamera and
 * the colour and back-icon settings, unlike the ImgSel library, where these options allow picking
 * several images and taking a photo.
 */
public class ImgSelActivity extends Activity {
    public static final String INTENT_RESULT = "result";
    /** The config of the picker being shown (the loader it holds cannot travel in an Intent). */
    private static ImgSelConfig config;

    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        ImgSelActivity.config = config;
        activity.startActivityForResult(new Intent(activity, ImgSelActivity.class), requestCode);
    }

    private final List<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (config == null) {
            finish();
            return;
        }
        if (config.title != null)
            setTitle(config.title);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<File>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(getItem(position), convertView);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(images.get(position));
            }
        });
        setContentView(list);
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory())
                collect(f);
            else if (name.matches(".*\\.(jpe?g|png|gif|bmp|webp)"))
                images.add(f);
        }
    }

    private View row(File file, View convertView) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int size = (int) (64 * getResources().getDisplayMetrics().density);
            row = new LinearLayout(this);
            row.setPadding(size / 8, size / 8, size / 8, size / 8);
            ImageView thumb = new ImageView(this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(thumb, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(this);
            name.setPadding(size / 4, 0, 0, 0);
            row.addView(name);
        }
        ((TextView) row.getChildAt(1)).setText(file.getName());
        config.loader.displayImage(this, file.getPath(), (ImageView) row.getChildAt(0));
        return row;
    }

    private void pick(File file) {
        String path = file.getPath();
        if (config.needCrop) {
            path = crop(file);
            if (path == null) {
                Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        ArrayList<String> result = new ArrayList<>();
        result.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_RESULT, result));
        finish();
    }

    /** The largest centred aspectX:aspectY part of the image, scaled to outputX x outputY, saved as a new JPEG. */
    private String crop(File file) {
        Bitmap src;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            src = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (src == null)
            return null;
        int w = src.getWidth(), h = src.getHeight();
        int cw = w, ch = h;
        if (config.aspectX > 0 && config.aspectY > 0) {
            ch = Math.max(1, w * config.aspectY / config.aspectX);
            if (ch > h) {
                ch = h;
                cw = Math.max(1, Math.min(w, h * config.aspectX / config.aspectY));
            }
        }
        Bitmap part = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        Bitmap out = config.outputX > 0 && config.outputY > 0
                ? Bitmap.createScaledBitmap(part, config.outputX, config.outputY, true) : part;
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File target = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(target)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return null;
        }
        return target.getPath();
    }
}
