/*
 * Stand-in for Qiniu's short-video camera setting (com.qiniu.pili.droid.shortvideo, not served by
 * any registry).
 */
package com.qiniu.pili.droid.shortvideo;

import android.hardware.Camera;

public class PLCameraSetting {
    public enum CAMERA_FACING_ID {
        CAMERA_FACING_BACK, CAMERA_FACING_FRONT, CAMERA_FACING_3RD
    }

    public enum CAMERA_PREVIEW_SIZE_RATIO {
        RATIO_4_3
    }

    public enum CAMERA_PREVIEW_SIZE_LEVEL {
        PREVIEW_SIZE_LEVEL_480P
    }

    private CAMERA_FACING_ID cameraId = CAMERA_FACING_ID.CAMERA_FACING_BACK;
    private CAMERA_PREVIEW_SIZE_RATIO previewSizeRatio = CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3;
    private CAMERA_PREVIEW_SIZE_LEVEL previewSizeLevel = CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_480P;

    public PLCameraSetting setCameraId(CAMERA_FACING_ID cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public PLCameraSetting setCameraPreviewSizeRatio(CAMERA_PREVIEW_SIZE_RATIO ratio) {
        this.previewSizeRatio = ratio;
        return this;
    }

    public PLCameraSetting setCameraPreviewSizeLevel(CAMERA_PREVIEW_SIZE_LEVEL level) {
        this.previewSizeLevel = level;
        return this;
    }

    /** Whether the device has a camera facing that way (a third camera: more than two cameras). */
    public static boolean hasCameraFacing(CAMERA_FACING_ID id) {
        int count = Camera.getNumberOfCameras();
        if (id == CAMERA_FACING_ID.CAMERA_FACING_3RD) {
            return count > 2;
        }
        int facing = id == CAMERA_FACING_ID.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }
}
