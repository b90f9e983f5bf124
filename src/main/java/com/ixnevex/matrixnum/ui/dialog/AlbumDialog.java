/*
 * Builds a bottom-anchored dialog for picking one image from the album or taking a photo with the
 * camera, and hands the result back through startActivityForResult. The constructor's type picks
 * the host for every launch: 1 uses the Activity passed to createAlbumDialog, and any other value
 * uses the Fragment. Album picks return under the caller's requestCode, while camera captures
 * return under CROP_TAKE_PHOTO with the photo meant for the given File. The camera path starts
 * only after checkPermissions confirms the CAMERA permission.
 */
package com.ixnevex.matrixnum.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevex.matrixnum.R;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.plugins.multi_image_selector.MultiImageSelector;

import java.io.File;

public class AlbumDialog {
    /**
     * Request code for every camera capture, fixed no matter which requestCode is given to
     * createAlbumDialog, so the host's result handler must check for both codes.
     */
    private static final int CROP_TAKE_PHOTO = 10000;
    private Context mContext;
    /**
     * 1 routes launches through the Activity; any other value, including the default 0, routes
     * them through the Fragment.
     */
    private int type = 0;

    public AlbumDialog(Context context , int type){
        this.mContext = context;
        this.type = type;
    }

    /**
     * The listeners use only the host that type selects, and never touch the other of activity and
     * fragment. The dialog comes back unshown, so the caller must call show.
     */
    public Dialog createAlbumDialog(final Activity activity, final Fragment fragment, final File file, final int requestCode){
        final Dialog dialog = new Dialog(mContext, R.style.matrix_base_dialog);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.matrix_image_selector, null);
        final TextView camera = mView.findViewById(R.id.tv_camera);
        TextView album= mView.findViewById(R.id.tv_photo_album);
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // The selector allows a single image and hides its own camera tile, because
                // capture has a separate button in this dialog.
                if (type == 1){
                    MultiImageSelector.create(mContext)
                            .showCamera(false)
                            .single()
                            .start(activity, requestCode);
                }else {
                    MultiImageSelector.create(mContext)
                            .showCamera(false)
                            .single()
                            .start(fragment,requestCode);
                }

                dialog.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                String[] permissions = {Manifest.permission.CAMERA};
                if(checkPermissions(permissions)){
                    // On API 23 and lower the capture starts with a file Uri, from the activity
                    // for type 1 and from the fragment otherwise.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(file));
                        if (type == 1) {
                            activity.startActivityForResult(intent, CROP_TAKE_PHOTO);
                        } else {
                            fragment.startActivityForResult(intent, CROP_TAKE_PHOTO);
                        }
                    } else {
                        // From API 24 on, this call reaches take_photo, so it takes the MediaStore
                        // branch there rather than a file Uri.
                        take_photo(activity, fragment, file);
                    }
                    dialog.dismiss();
                }else {
                    // The dialog closes whether or not the permission is held. Without the
                    // permission, a short toast asks for camera access and no capture starts.
                    dialog.dismiss();
                    Toast.makeText(activity, "需要获取相机权限",Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setContentView(mView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return  dialog;
    }

    /**
     * Chooses the output Uri by API level: below 24 it uses a file Uri, and otherwise it inserts a
     * new MediaStore image row whose DATA column is the file's absolute path. If external storage
     * isn't mounted, no EXTRA_OUTPUT is set and the camera app decides where the image goes.
     */
    public  void take_photo(Activity activity, Fragment fragment, File file){
        int newVersion = Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = null;
        if(hasSdcard()){
            if(newVersion < Build.VERSION_CODES.N){
                uri = Uri.fromFile(file);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        if (type == 1){
            activity.startActivityForResult(intent, CROP_TAKE_PHOTO);
        }else {
            fragment.startActivityForResult(intent, CROP_TAKE_PHOTO);
        }
    }
    //判断sdcard是否挂在上
    public static boolean hasSdcard(){
        // True only when the state is exactly MEDIA_MOUNTED; read-only or removed media count as
        // absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    /**
     * Below API 23 it returns true without checking anything. From 23 on it returns false at the
     * first permission not granted, and an empty array yields true.
     */
    public boolean checkPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission:permissions){
                if(ContextCompat.checkSelfPermission(mContext, permission)
                        != PackageManager.PERMISSION_GRANTED){
                 return false;
                }
            }
        }
        return true;
    }
}
