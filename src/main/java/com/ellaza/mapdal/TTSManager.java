/*
 * Plays synthesized speech and sound files through one AudioTrack set up for 16 kHz mono 16-bit
 * PCM and two MediaPlayers, all kept in static fields that init creates and cleanup releases; most
 * entry points check mInited first. playSound blocks its caller on synObject until a completion,
 * an error or forceStop sets mSoundDone. playSoundInBackground returns at once and starts playback
 * when asynchronous preparation finishes. sendMessageToMainThread posts to a Handler made in init,
 * which calls nativeCallback on that Handler's thread. Roles are listed and chosen through native
 * methods, and the current role is kept in mTtsRoleDescription.
 */
package com.ellaza.mapdal;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文字转语音播报
 */
@Internal
public final class TTSManager {
	/**
	 * Result codes returned by playSoundInBackground.
	 */
	private class ErrorType {
		/** 没有错误 */
		public final static int none = 0;
		/** 文件错误*/
		public final static int fileError = 1;
		/** 播放中*/
		public final static int isPlaying = 2;
		/** 初始化错误*/
		public final static int initError = 3;
		/** 其它错误*/
		public final static int otherError = 4;
	}

	private static final String TAG = "[TTSManger]";
	private static final int TTS_SUCCESS = 0;
	private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
	private static final int AUDIO_MODE = AudioTrack.MODE_STREAM;
	private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
	/**
	 * Sample rate in Hz that the AudioTrack setup uses, together with mono 16-bit PCM.
	 */
	private static final int FREQUENCE = 16000;
	/**
	 * Monitor on which playSound waits and on which the completion listener, the error listener
	 * and forceStop signal mSoundDone.
	 */
	private static final Object synObject = new Object();
	/**
	 * Stream volume that the last setVolume call read before it adjusted anything.
	 */
	private static int mOldVolume;
	private static AudioTrack mAudioTrack = null;
	private static MediaPlayer mMediaPlayer = null;
	private static MediaPlayer mBackgroundMediaPlayer = null;
	private static int mBufferSize = 0;
	private static Handler mHandler = null;
	private static TTSRoleDescription mTtsRoleDescription = null;
	private static boolean mInited = false;
	private static AudioManager mAudioManager = null;
	private static boolean mBackgroundSoundPrepared = false;
	/** Set under synObject when the sound that playSound waits for has ended. */
	private static boolean mSoundDone = false;

	/**
	 * Starts the track before writing so that streamed samples play as they are queued. Does
	 * nothing if init failed to produce an initialized AudioTrack.
	 */
	private static void play(byte[] samples) {
		if (mInited) {
			if ((mAudioTrack != null) && (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED)) {
				try {
					mAudioTrack.play();
					mAudioTrack.write(samples, 0, samples.length);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		} else {
			Logger.e(TAG, "[play] -> Uninitialized!");
		}
	}

	/**
	 * Writes a fixed 44-byte header followed by the samples to welcome.wav in the native root
	 * directory; FileOutputStream replaces any earlier file.
	 */
	private static void writeFile(byte[] samples) {
		byte[] buffer = new byte[44];
		int length = samples.length;
		buffer[0] = 82;
		buffer[1] = 73;
		buffer[2] = 70;
		buffer[3] = 70;
		// Bytes 4-7 hold samples.length + 36 and bytes 40-43 hold samples.length, both low byte
		// first. For example, 1000 bytes of samples give 1036 = 0x040C, stored as 0x0C, 0x04, 0,
		// 0.
		buffer[4] = (byte) ((length + 36) & 0xff);
		buffer[5] = (byte) ((length + 36) >> 8 & 0xff);
		buffer[6] = (byte) ((length + 36) >> 16 & 0xff);
		buffer[7] = (byte) ((length + 36) >> 24 & 0xff);
		buffer[8] = 87;
		buffer[9] = 65;
		buffer[10] = 86;
		buffer[11] = 69;
		buffer[12] = 102;
		buffer[13] = 109;
		buffer[14] = 116;
		buffer[15] = 32;
		buffer[16] = 16;
		buffer[17] = 0;
		buffer[18] = 0;
		buffer[19] = 0;
		buffer[20] = 1;
		buffer[21] = 0;
		buffer[22] = 1;
		buffer[23] = 0;
		buffer[24] = -128;
		buffer[25] = 62;
		buffer[26] = 0;
		buffer[27] = 0;
		buffer[28] = 0;
		buffer[29] = 125;
		buffer[30] = 0;
		buffer[31] = 0;
		buffer[32] = 2;
		buffer[33] = 0;
		buffer[34] = 16;
		buffer[35] = 0;
		buffer[36] = 100;
		buffer[37] = 97;
		buffer[38] = 116;
		buffer[39] = 97;
		buffer[40] = (byte) (length & 0xff);
		buffer[41] = (byte) (length >> 8 & 0xff);
		buffer[42] = (byte) (length >> 16 & 0xff);
		buffer[43] = (byte) (length >> 24 & 0xff);
		String path = NativeEnv.getRootDirectory() + "/" + "welcome.wav";
		File file = new File(path);
		try {
			FileOutputStream fileoutputstream = new FileOutputStream(file);
			fileoutputstream.write(buffer);
			fileoutputstream.write(samples);
			fileoutputstream.flush();
			fileoutputstream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns without blocking: prepareAsync prepares the player in the background and onPrepared
	 * starts it. mBackgroundSoundPrepared is true from just before prepareAsync until onPrepared
	 * or onError, so a second call during that window, or during playback, returns
	 * ErrorType.isPlaying instead of resetting the player.
	 */
	private static int playSoundInBackground(String filename) {
		if (mInited) {
			if (!mBackgroundMediaPlayer.isPlaying() && !mBackgroundSoundPrepared) {
				try {
					FileInputStream fileInputStream = new FileInputStream(filename);
					mBackgroundMediaPlayer.reset();
					mBackgroundMediaPlayer.setDataSource(fileInputStream.getFD());
					MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
							mBackgroundSoundPrepared = false;
						}
					};
					mBackgroundMediaPlayer.setOnPreparedListener(preparedListener);

					MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							mBackgroundSoundPrepared = false;
							Logger.e(TAG, "[playSoundInBackground] -> prepareAsync error, what = " + what + ", extra = " + extra);
							return false;
						}
					};
					mBackgroundMediaPlayer.setOnErrorListener(onErrorListener);
					mBackgroundSoundPrepared = true;
					mBackgroundMediaPlayer.prepareAsync();
					// Closing the stream here is allowed because MediaPlayer lets the caller close
					// the descriptor once setDataSource(FileDescriptor) returns.
					fileInputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return ErrorType.fileError;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return ErrorType.fileError;
				} catch (IOException e) {
					e.printStackTrace();
					return ErrorType.otherError;
				}
				return ErrorType.none;
			}
			return ErrorType.isPlaying;
		} else {
			Logger.e(TAG, "[playSoundInBackground] -> Uninitialized");
			return ErrorType.initError;
		}
	}

	/**
	 * Blocks the caller until the sound ends. The player is prepared synchronously, then this
	 * thread waits on synObject until the completion listener, the error listener or forceStop
	 * sets mSoundDone.
	 */
	private static void playSound(String filename) {
		if (mInited) {
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			}
			try {
				FileInputStream fileInputStream = new FileInputStream(filename);
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(fileInputStream.getFD());
				mMediaPlayer.prepare();
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						Logger.d(1, TAG, "[playSound] -> setOnCompletion");
						synchronized (synObject) {
							mSoundDone = true;
							synObject.notifyAll();
						}
					}
				});

				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Logger.e(TAG, "[playSound] -> onError, what = " + what + ", extra = " + extra);
						synchronized (synObject) {
							mSoundDone = true;
							synObject.notifyAll();
						}
						return true;
					}
				});

				// Cleared before start so that a flag left from a previous sound cannot end the
				// wait early. The while loop also covers a completion that fires before wait is
				// reached.
				mSoundDone = false;
				mMediaPlayer.start();
				fileInputStream.close();
				synchronized (synObject) {
					try {
						Logger.d(1, TAG, "[playSound] -> before wait");
						while (!mSoundDone) {
							synObject.wait();
						}
						Logger.d(1, TAG, "[playSound] -> After wait");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Logger.e(TAG, "[playSound] -> Uninitialized!");
		}
	}

	/**
	 * The empty message goes to the Handler created in init, which calls nativeCallback on the
	 * thread that ran init.
	 */
	private static void sendMessageToMainThread() {
		if (mInited) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
		} else {
			Logger.e(TAG, "[sendMessageToMainThread] -> Uninitialized!");
		}
	}

	/**
	 * adjustStreamVolume moves one step per call, so each call moves the stream only one step
	 * toward volume; for example, from 7 with volume 10 it becomes 8. FLAG_SHOW_UI shows the
	 * system volume panel.
	 */
	private static void setVolume(int volume) {
		mOldVolume = getVolume();
		if (volume != mOldVolume && mAudioManager != null) {
			int flags = 0;
			if (mOldVolume > volume) {
				flags = AudioManager.ADJUST_LOWER;
			} else if (mOldVolume < volume) {
				flags = AudioManager.ADJUST_RAISE;
			}
			mAudioManager.adjustStreamVolume(STREAM_TYPE, flags, AudioManager.FLAG_SHOW_UI);
		}
	}

	private static int getVolume() {
		if (mAudioManager != null) {
			return mAudioManager.getStreamVolume(STREAM_TYPE);
		}
		return -1;
	}

	/**
	 * Stops all three outputs without releasing them. Queued AudioTrack data is flushed, a playing
	 * foreground sound is stopped and its playSound waiter woken, and the foreground player is
	 * reset to idle so the next playSound can set a new source.
	 */
	private static void forceStop() {
		if (mAudioTrack != null) {
			if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				try {
					mAudioTrack.flush();
					mAudioTrack.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}

		if (mMediaPlayer != null) {
			try {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
					Logger.d(1, TAG, "[forceStop]");
					synchronized (synObject) {
						mSoundDone = true;
						synObject.notifyAll();
					}
				}
			} catch (Exception e) {
				Logger.e(TAG, "Error on operating the MediaPlayer!");
				e.printStackTrace();
			}
			mMediaPlayer.reset();
		}
		
		if (mBackgroundMediaPlayer != null) {
			try {
				if (mBackgroundMediaPlayer.isPlaying()) {
					mBackgroundMediaPlayer.stop();
				}
			} catch (Exception e) {
				Logger.e(TAG, "Error on operating the background MediaPlayer!");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化，在调用任何方法前必须被调用。
	 * @param am
	 */
	public static void init(AudioManager am) {
		// A second call is refused and only logged. A null AudioManager leaves mInited false, so
		// the other entry points keep logging Uninitialized.
		if (!mInited) {
			mAudioManager = am;
			if (mAudioManager == null) {
				Logger.e(TAG, "The AudioManager is null, you should call TTSManager.setAudioManager first!");
			} else {
				// The track buffer is three times the platform minimum but no less than 8000
				// bytes; for example, a minimum of 1280 gives 3840, so 8000 is used. If
				// construction throws, mAudioTrack stays null and play does nothing.
				mBufferSize = AudioTrack.getMinBufferSize(FREQUENCE, CHANNEL_CONFIG, AUDIO_ENCODING);
				try {
					mAudioTrack = new AudioTrack(STREAM_TYPE, FREQUENCE, CHANNEL_CONFIG, AUDIO_ENCODING,
							Math.max(mBufferSize * 3, 8000), AUDIO_MODE);
				} catch (Exception e) {
					Logger.e(TAG, "Exception on initializing the TTS!");
					e.printStackTrace();
				}
	
				mMediaPlayer = new MediaPlayer();
				mBackgroundMediaPlayer = new MediaPlayer();
	
				// Handler's no-argument constructor binds to the Looper of the thread calling
				// init, so that thread must have a Looper.
				mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						nativeCallback();
					}
				}; // mHandler
	
				// Default role with a null file name, the same value that resetRole restores.
				mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);
				
				mInited = true;
			}
		} else {
			Logger.e(TAG, "TTS has been initialized somewhere!");
		}
	}
	
	/**
	 * 去初始化，在程序退出前被调用以便释放内存。
	 */
	public static void cleanup() {
		if (mInited) {
			// forceStop runs first so that active sounds stop, and a playSound caller is woken if
			// its sound is still playing, before the players are released.
			forceStop();
			if (mAudioTrack != null) {
				mAudioTrack.release();
				mAudioTrack = null;
			}
	
			if (mMediaPlayer != null) {
				try {
					mMediaPlayer.release();
					mMediaPlayer = null;
				} catch (Exception e) {
					Logger.e(TAG, "Error on operating the MediaPlayer!");
					e.printStackTrace();
				}
			}
	
			if (mBackgroundMediaPlayer != null) {
				try {
					mBackgroundMediaPlayer.release();
					mBackgroundMediaPlayer = null;
				} catch (Exception e) {
					Logger.e(TAG, "Error on operating the background MediaPlayer!");
					e.printStackTrace();
				}
			}
			// Clearing the flag allows init to run again.
			mInited = false;
		} else {
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}

	/**
	 * 获取TTS的角色列表，在调用setRole()和resetRole()前应调用此项获取角色列表。
	 * @return 角色列表。
	 */
	public static TTSRoleDescription[] enumTTSRoles() {
		// null when the manager is not initialized.
		TTSRoleDescription[] result = null;
		if (mInited) {
			result = nativeEnumTTSRoles();
		} else {
			Logger.e(TAG, "[enumTTSRoles] -> Uninitialized!");
		}
		return result;
	}

	/**
	 * 获取当前角色。
	 * 
	 */
	public static TTSRoleDescription getRole() {
		TTSRoleDescription result = null;
		if (mInited) {
			result = mTtsRoleDescription;
		} else {
			Logger.e(TAG, "[getRole] -> Uninitialized!");
		}
		return result;
	}
	
	/**
	 * 设置TTS角色。
	 * @param ttsRole 目标角色。
	 */
	public static void setRole(TTSRoleDescription ttsRole) {
		if (mInited) {
			nativeSetTTSRoleByFileName(ttsRole.getFileName());
			// ttsRole must be non-null, since its file name is read first. The native side
			// switches before the Java field changes, and the lock is taken on the role object
			// being replaced.
			synchronized (mTtsRoleDescription) {
				mTtsRoleDescription = ttsRole;
			}
		} else {
			Logger.e(TAG, "[setRole] -> Uninitialized");
		}
	}

	/**
	 * 重置缺省TTS角色，即使用引擎内置TTS角色。
	 * 
	 */
	public static void resetRole() {
		if (mInited) {
			// A null file name asks the native side for its built-in role, matching the default
			// role object created below.
			nativeSetTTSRoleByFileName(null);
			synchronized (mTtsRoleDescription) {
				mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);
			}
		} else {
			Logger.e(TAG, "[resetRole] -> Uninitialized");
		}
	}

	private static native void nativeCallback();

	private static native void nativeSetTTSRoleByFileName(String filename);

	private static native TTSRoleDescription[] nativeEnumTTSRoles();
}
