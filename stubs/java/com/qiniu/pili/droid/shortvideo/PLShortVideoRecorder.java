/*
 * Stand-in for Qiniu's short-video recorder (com.qiniu.pili.droid.shortvideo, not served by any
 * registry). The camera and microphone are a device, not rebuilt: the recorder takes the settings,
 * times the sections it is told to record (at the record speed, up to the longest total), reports
 * them through the listeners on the caller's thread, and on concatSections writes a file at the
 * record setting's video path that lists the sections, in place of the joined video.
 */
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PLShortVideoRecorder {
    /** onSaveVideoFailed: no section was recorded. */
    public static final int ERROR_NO_VIDEO_SECTION = -1;
    /** onSaveVideoFailed: the video file could not be written. */
    public static final int ERROR_WRITE_FILE = -2;

    private PLCameraSetting cameraSetting;
    private PLRecordSetting recordSetting;
    private PLFaceBeautySetting faceBeautySetting;
    private PLRecordStateListener recordStateListener;
    private PLFocusListener focusListener;
    private PLVideoFilterListener videoFilterListener;
    private PLCameraPreviewListener cameraPreviewListener;
    private double recordSpeed = 1.0;
    private boolean prepared;
    private boolean resumed;
    /** Start of the section being recorded, or -1. */
    private long sectionStartMs = -1;
    /** Length of each recorded section, in ms of video. */
    private final List<Long> sections = new ArrayList<>();

    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting,
                        PLMicrophoneSetting microphoneSetting, PLVideoEncodeSetting videoEncodeSetting,
                        PLAudioEncodeSetting audioEncodeSetting, PLFaceBeautySetting faceBeautySetting,
                        PLRecordSetting recordSetting) {
        this.cameraSetting = cameraSetting;
        this.faceBeautySetting = faceBeautySetting;
        this.recordSetting = recordSetting;
        prepared = true;
    }

    public void setRecordStateListener(PLRecordStateListener listener) {
        recordStateListener = listener;
    }

    public void setFocusListener(PLFocusListener listener) {
        focusListener = listener;
    }

    public void setVideoFilterListener(PLVideoFilterListener listener) {
        videoFilterListener = listener;
    }

    public void setCameraPreviewListener(PLCameraPreviewListener listener) {
        cameraPreviewListener = listener;
    }

    /** Video time per real time: at 2.0 a 3 s section gives 1.5 s of video. */
    public void setRecordSpeed(double recordSpeed) {
        this.recordSpeed = recordSpeed;
    }

    public void switchCamera(PLCameraSetting.CAMERA_FACING_ID facingId) {
        cameraSetting.setCameraId(facingId);
    }

    public void updateFaceBeautySetting(PLFaceBeautySetting setting) {
        faceBeautySetting = setting;
    }

    /** Starts the preview; the recorder is then ready to record. */
    public void resume() {
        if (prepared && !resumed) {
            resumed = true;
            if (recordStateListener != null) {
                recordStateListener.onReady();
            }
        }
    }

    /** Stops the preview, ending a section being recorded. */
    public void pause() {
        endSection();
        resumed = false;
    }

    public void destroy() {
        pause();
        sections.clear();
        prepared = false;
    }

    /** False when not ready, already recording or the longest total is reached. */
    public boolean beginSection() {
        if (!resumed || sectionStartMs >= 0 || totalMs() >= recordSetting.getMaxRecordDuration()) {
            return false;
        }
        sectionStartMs = SystemClock.elapsedRealtime();
        if (recordStateListener != null) {
            recordStateListener.onRecordStarted();
        }
        return true;
    }

    /** False when no section is being recorded. */
    public boolean endSection() {
        if (sectionStartMs < 0) {
            return false;
        }
        long max = recordSetting.getMaxRecordDuration();
        long section = (long) ((SystemClock.elapsedRealtime() - sectionStartMs) / recordSpeed);
        section = Math.min(section, max - totalMs());
        sectionStartMs = -1;
        sections.add(section);
        if (recordStateListener != null) {
            recordStateListener.onRecordStopped();
            recordStateListener.onSectionIncreased(section, totalMs(), sections.size());
            if (totalMs() >= max) {
                recordStateListener.onRecordCompleted();
            }
        }
        return true;
    }

    private long totalMs() {
        long total = 0;
        for (long section : sections) {
            total += section;
        }
        return total;
    }

    /** Joins the recorded sections into the record setting's video file. */
    public void concatSections(PLVideoSaveListener listener) {
        if (sections.isEmpty()) {
            listener.onSaveVideoFailed(ERROR_NO_VIDEO_SECTION);
            return;
        }
        File file = new File(recordSetting.getVideoFilepath());
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            listener.onSaveVideoFailed(ERROR_WRITE_FILE);
            return;
        }
        StringBuilder content = new StringBuilder("recording stand-in: ")
                .append(sections.size()).append(" sections, ").append(totalMs()).append(" ms\n");
        for (int i = 0; i < sections.size(); i++) {
            content.append("section ").append(i + 1).append(": ").append(sections.get(i)).append(" ms\n");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            listener.onSaveVideoFailed(ERROR_WRITE_FILE);
            return;
        }
        listener.onProgressUpdate(1f);
        listener.onSaveVideoSuccess(file.getAbsolutePath());
    }
}
