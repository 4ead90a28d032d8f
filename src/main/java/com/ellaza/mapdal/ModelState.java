package com.ellaza.mapdal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs a nested main-thread message loop: begin() blocks until end() is called.
 */
public final class ModelState
{
    private Handler mHandler = null;
    private boolean mQuit = false;
    private static final String TAG = "[ModelState]";

    public void begin()
    {
        NativeEnv.enforceMainThread();
        try
        {
            mHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    // 内部自己用于结束对话框使用
                    // 此处使用exception方式用来逃出对话框函数
                    mQuit = true;
                    throw new RuntimeException();
                }
            };
            // Never returns normally. The exit is the RuntimeException thrown by the handler; any
            // other RuntimeException from a message ends it too and is thrown on to the caller.
            Looper.loop();
        }
        catch(RuntimeException e)
        {
            Logger.d(TAG, "Quit the model dialog");
            // 如果不在人为置空，则mHandler会不断被捕获，程序不能正常执行
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            if (!mQuit)
            {
                throw e;
            }
            mQuit = false;
        }
    }

    public void end()
    {
        if (mHandler != null)
        {
            // Does nothing if begin() has not set up the handler or has already exited.
            mHandler.sendEmptyMessage(0);
        }
    }
}
