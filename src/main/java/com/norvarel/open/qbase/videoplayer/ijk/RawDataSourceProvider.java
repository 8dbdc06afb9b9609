package com.norvarel.open.qbase.videoplayer.ijk;

import android.content.res.AssetFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * Serves a player the bytes of an asset (or any file part an AssetFileDescriptor describes).
 * The bytes are read once on first use and then kept.
 */
public class RawDataSourceProvider implements IMediaDataSource {

    private AssetFileDescriptor mDescriptor;
    private byte[] mMediaBytes;

    public RawDataSourceProvider(AssetFileDescriptor descriptor) {
        mDescriptor = descriptor;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        byte[] bytes = getBytes();
        if (position >= bytes.length) {
            return -1;
        }
        int length = (int) Math.min(size, bytes.length - position);
        System.arraycopy(bytes, (int) position, buffer, offset, length);
        return length;
    }

    @Override
    public long getSize() throws IOException {
        return getBytes().length;
    }

    @Override
    public void close() throws IOException {
        if (mDescriptor != null) {
            mDescriptor.close();
        }
        mDescriptor = null;
        mMediaBytes = null;
    }

    private byte[] getBytes() throws IOException {
        if (mMediaBytes == null) {
            // The descriptor's stream starts at its offset and ends after its length.
            InputStream in = mDescriptor.createInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                mMediaBytes = out.toByteArray();
            } finally {
                in.close();
            }
        }
        return mMediaBytes;
    }
}
