/*
 * A lazily created singleton that loads the "qtt-bspatch" native library and exposes one native
 * method, which takes three file paths. If loading fails, getInstance returns null and instance
 * stays null, so the next call tries loading again.
 */
package com.norvarel.qu.open.bsdiff;

import android.util.Log;

public final class DiffUtil {

    private static final String TAG = "bspatch";

    private static DiffUtil instance;

    private DiffUtil() throws Throwable {
        try{
            System.loadLibrary("qtt-bspatch");
        }catch(Throwable e){
            Log.d(TAG, "加载native-lib库异常 ："+e.getMessage());
            // Rethrowing makes construction fail, which getInstance turns into a null result.
            throw e;
        }
    }

    public static DiffUtil getInstance() {
        if(instance == null){
            try{
                instance = new DiffUtil();
            }catch(Throwable expt){
                expt.printStackTrace();
                instance = null;
            }
        }
        return instance;
    }

    public native void make(String oldFile, String newFile, String patchFile);

}
