/*
 * Records microphone audio to one file and plays it back, with a MediaRecorder made once per
 * object and a MediaPlayer made per playback. The expected order is start, then stop, then
 * playVoid. stop releases the recorder and nothing recreates it, so an instance records once.
 * recordState reads 0 stopped, 1 preparing, 2 recording.
 */
package com.fenrito.mobile.hb_yddc.main.model;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.fenrito.dbdc.library.SystemConfig;

import java.io.File;
import java.io.IOException;

public class SoundRecorder {
    private static int SAMPLE_RATE_IN_HZ = 8000;

    /* 录音者 */
    private MediaRecorder recorder = new MediaRecorder();
    /* 播放者 */
    private MediaPlayer media;
    /* 播放状态 */
    private boolean playState = false;
    /* 录音文件 */
    private String path;
    /* 录音状态 */
    private int recordState = 0;

    public SoundRecorder(String path) {
        this.path = sanitizePath(path);
    }

    /**
     * A name with no dot gets .amr, and one not starting with / goes under the configured root in
     * a recorder folder: abc becomes root + recorder/abc.amr, while /sdcard/a.amr is kept. A dot
     * anywhere, even in a folder name, skips the suffix.
     */
    private String sanitizePath(String path) {
    	
        if (!path.contains(".")) {
            path += ".amr";
        }
        if (!path.startsWith("/")) {
            path = SystemConfig.getInstance().getFileRootPath() + "recorder" + "/" + path;
        }
        return path;
    }

    /**
     * 开始录音
     */
    public void start() throws RuntimeException {
    	Log.d("point","playStart_"+path);
        // Without mounted external storage, or if the folder can't be made, start records nothing
        // and leaves recordState unchanged.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(path).getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }

            try {	
                // MediaRecorder needs this order: source, format, encoder and rate, output file,
                // then prepare.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
                recorder.setOutputFile(path);
                // Set before prepare, so if prepare or start throws, the state stays 1 and the
                // error is only printed.
                recordState = 1;
                recorder.prepare();
                recorder.start();
                recordState = 2;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止录音
     */
    public void stop() {
    	// If stop() throws, the recorder is still released, and the state is reset to 0 either way.
    	try {
    		recorder.stop();
            recorder.release();
            recordState = 0;
    	} catch (Exception e) {
    		Log.d("point","isStop = true");
    		e.printStackTrace();
    		recorder.release();
    		recordState = 0;
		}

    }

    /**
     * 播放试听
     */
    public void playVoid() {
        // Toggles: when idle it releases any earlier player and plays the file from the start,
        // otherwise it stops. playState is not cleared when the clip ends on its own, so the next
        // call then only resets the flag.
        if (!playState) {
            if (media != null) {
                media.release();
            }
            media = new MediaPlayer();
            File file = new File(path);
            Log.d("point","playVoid_"+file.exists()+"_"+path);
            try {
                media.setDataSource(file.getAbsolutePath());
                // 准备
                media.prepare();
                // 开始
                media.start();
                playState = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (media.isPlaying())
                media.stop();
            playState = false;
        }

    }

    // 获取录音音量
    public double getAmplitude() {
        if (recorder != null) {
            try {
                return recorder.getMaxAmplitude();
            } catch (IllegalStateException e) {
                return 0f;
            }
        } else {
            return 0f;
        }
    }

    public MediaPlayer getMedia() {
        return media;
    }

    public void setMedia(MediaPlayer media) {
        this.media = media;
    }

    public boolean isPlayState() {
        return playState;
    }

    public void setPlayState(boolean playState) {
        this.playState = playState;
    }

    public void clearVoiceFile() {
        // 删除语音文件
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        // Later start or playVoid calls use this empty path until setPath gives a new one; setPath
        // skips sanitizePath, so no suffix or root folder is added.
        path = "";
    }
    public String getPath() {
		return path;
	}
    public void setPath(String path) {
		this.path = path;
	}
    /**
     * @param recordState
     * 0为录音停止，1为准备录音，2为正在录音
     * */
    public void SetRecoreState(int recordState){
    	this.recordState = recordState;
    }
    /**
     * 0为录音停止，1为准备录音，2为正在录音
     * */
    public int getRecoreState() {
		return recordState;
	}
}
