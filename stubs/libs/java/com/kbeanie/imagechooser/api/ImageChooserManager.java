// Stand-in for image-chooser-library's ImageChooserManager (the library is not served): starts the gallery or camera intent and hands back the chosen image's file.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * type is REQUEST_PICK_PICTURE or REQUEST_CAPTURE_PICTURE and is also the request code, so the
 * caller's onActivityResult passes the result on with submit. Chosen images are kept as files in
 * foldername under the app's external files directory.
 */
public class ImageChooserManager {

    private final Activity activity;
    private final Fragment fragment;
    private final int type;
    private final String foldername;
    private ImageChooserListener listener;
    private String filePathOriginal;

    public ImageChooserManager(Activity activity, int type, String foldername, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.fragment = null;
        this.type = type;
        this.foldername = foldername;
    }

    public ImageChooserManager(Fragment fragment, int type, String foldername, boolean shouldCreateThumbnails) {
        this.activity = null;
        this.fragment = fragment;
        this.type = type;
        this.foldername = foldername;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Gives back the camera's output file after the screen was recreated while the camera was
     * open.
     */
    public void reinitialize(String path) {
        filePathOriginal = path;
    }

    /**
     * Starts the gallery or the camera.
     *
     * @return the file the camera will write to, or null for the gallery
     */
    public String choose() throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("ImageChooserListener cannot be null");
        }
        Intent intent;
        if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            filePathOriginal = new File(getDirectory(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // a content: address from the app's FileProvider, as file: addresses may not leave the app
            Uri output = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(filePathOriginal));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            filePathOriginal = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        if (activity != null) {
            activity.startActivityForResult(intent, type);
        } else {
            fragment.startActivityForResult(intent, type);
        }
        return filePathOriginal;
    }

    /**
     * Takes the result of the intent that choose started. A picked image is copied into the
     * folder; a captured one is already there.
     */
    public void submit(int requestCode, Intent data) {
        try {
            if (requestCode == ChooserType.REQUEST_PICK_PICTURE) {
                File file = new File(getDirectory(), System.currentTimeMillis() + ".jpg");
                InputStream in = getContext().getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                in.close();
                out.close();
                filePathOriginal = file.getAbsolutePath();
            }
            if (filePathOriginal == null || !new File(filePathOriginal).exists()) {
                listener.onError("No image was chosen");
                return;
            }
            listener.onImageChosen(new ChosenImage(filePathOriginal));
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }

    private Context getContext() {
        return activity != null ? activity : fragment.getActivity();
    }

    private File getDirectory() {
        File directory = new File(getContext().getExternalFilesDir(null), foldername);
        directory.mkdirs();
        return directory;
    }
}
