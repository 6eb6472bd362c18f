/*
 * Records mono 16-bit PCM from the microphone at 16000 Hz into the raw file on a background
 * thread, then encodes that file to MP3 at a bit rate of 32 with jump3r's LameEncoder.
 * startRecording must come first. stopRecordingAndConvertFile and close both end capture through
 * stop, which joins the writer thread before releasing the AudioRecord, so the raw file is
 * complete before convert reads it. cleanFile deletes either output afterwards.
 */
package com.tz.network;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * 录音:用AudioRecord把PCM录到raw文件,停止后用jump3r(LAME的Java移植)转成mp3
 */
public class AudioRecorder2Mp3Util {
	/** cleanFile的标志,可以相加:1 raw,2 mp3,3 两个都删 */
	public static final int RAW = 1;
	public static final int MP3 = 2;
	private static final int SAMPLE_RATE = 16000;
	private static final int BIT_RATE = 32;
	private final String rawPath;
	private final String mp3Path;
	private AudioRecord audioRecord;
	private Thread recordThread;
	/**
	 * Volatile so the loop in the writer thread sees the false that stop writes from another
	 * thread.
	 */
	private volatile boolean isRecording;

	public AudioRecorder2Mp3Util(Activity activity, String rawFilePath, String mp3FilePath) {
		rawPath = rawFilePath;
		mp3Path = mp3FilePath;
	}

	/** 开始录音,在后台线程把PCM写进raw文件 */
	public boolean startRecording() {
		// A second start while recording returns false instead of opening another recorder.
		if (isRecording) {
			return false;
		}
		// Uses the platform's minimum buffer for this format, but never less than 2048 bytes; for
		// example, a minimum of 1280 gives 2048. The read buffer has the same size.
		final int bufferSize = Math.max(2048, AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		final FileOutputStream out;
		try {
			// The result of mkdirs is ignored, so a directory that can't be made shows up as the
			// FileOutputStream error below.
			new File(rawPath).getParentFile().mkdirs();
			out = new FileOutputStream(rawPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		audioRecord.startRecording();
		// Set before the thread starts, so its loop makes at least one read.
		isRecording = true;
		recordThread = new Thread() {
			@Override
			public void run() {
				byte[] buffer = new byte[bufferSize];
				try {
					while (isRecording) {
						int read = audioRecord.read(buffer, 0, buffer.length);
						if (read > 0) {
							out.write(buffer, 0, read);
						}
					}
					// The writer thread closes the stream itself, after its last read, once the
					// flag drops.
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		recordThread.start();
		return true;
	}

	/** 停止录音并把raw转成mp3 */
	public boolean stopRecordingAndConvertFile() {
		if (!isRecording) {
			return false;
		}
		// stop joins the writer first, so convert never reads a file that is still being written.
		stop();
		return convert();
	}

	private boolean convert() {
		LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
				BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		try {
			InputStream in = new FileInputStream(rawPath);
			OutputStream out = new FileOutputStream(mp3Path);
			int read;
			// Each chunk of up to getPCMBufferSize bytes is encoded, and encodeBuffer returns how
			// many MP3 bytes it placed in mp3, which can be 0 while the encoder buffers.
			while ((read = in.read(pcm)) > 0) {
				out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
			}
			// encodeFinish flushes the frames the encoder still holds.
			out.write(mp3, 0, encoder.encodeFinish(mp3));
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			encoder.close();
		}
	}

	/** 删除文件,flag:RAW、MP3或两者相加 */
	public boolean cleanFile(int flag) {
		boolean ok = true;
		// flag is a bit mask: 3 deletes both files, since 3 & 1 and 3 & 2 are both nonzero.
		if ((flag & RAW) != 0) {
			ok = new File(rawPath).delete();
		}
		if ((flag & MP3) != 0) {
			// delete runs before the && so the MP3 is removed even when the raw delete failed; the
			// result is true only if every requested delete succeeded.
			ok = new File(mp3Path).delete() && ok;
		}
		return ok;
	}

	/** 释放录音机 */
	public void close() {
		if (isRecording) {
			stop();
		}
	}

	private void stop() {
		isRecording = false;
		try {
			// Waits for the writer to leave its loop and close the file before the recorder is
			// stopped under it.
			recordThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		audioRecord.stop();
		audioRecord.release();
		audioRecord = null;
	}
}
