package com.pelvodex.kvyebc.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel data that the packaging tool writes into the APK signing block of the app's
 * own APK: the value under id 0x71777777, a JSON object with "channel" and extra keys.
 * Every method returns null when the APK has no such data or cannot be read.
 */
public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    /**
     * ZIP end of central directory signature, compared as a little-endian int.
     */
    private static final int EOCD_SIGNATURE = 0x06054b50;
    /**
     * Size of that record with an empty comment; its comment length sits at offset 20.
     */
    private static final int EOCD_MIN_SIZE = 22;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";

    public static String getChannel(Context context) {
        return get(context, "channel");
    }

    public static String get(Context context, String key) {
        try {
            String json = readChannelJson(new File(context.getApplicationInfo().sourceDir));
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            // An absent key gives null; bad JSON or an unreadable APK is caught below and also
            // gives null.
            return object.has(key) ? object.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelJson(File apk) throws Exception {
        RandomAccessFile file = new RandomAccessFile(apk, "r");
        try {
            long length = file.length();
            if (length < EOCD_MIN_SIZE) {
                return null;
            }
            // The end of central directory record sits at the end, behind a comment of up to
            // 65535 bytes.
            int tailSize = (int) Math.min(length, EOCD_MIN_SIZE + 0xFFFF);
            ByteBuffer tail = read(file, length - tailSize, tailSize);
            // Stays -1 when no record is found, which the check below turns into null.
            long centralDirOffset = -1;
            // Scans backwards from the last possible start. A hit counts only when its comment
            // length reaches exactly to the file end, so signature bytes inside a comment are
            // skipped.
            for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
                if (tail.getInt(pos) == EOCD_SIGNATURE
                        && (tail.getShort(pos + 20) & 0xFFFF) == tailSize - EOCD_MIN_SIZE - pos) {
                    // Offset 16 holds the central directory start as an unsigned 32-bit value.
                    centralDirOffset = tail.getInt(pos + 16) & 0xFFFFFFFFL;
                    break;
                }
            }
            // Below 32 there is no room for the 24-byte footer plus the block's leading 8-byte
            // size field.
            if (centralDirOffset < 32) {
                return null;
            }
            // The signing block ends right before the central directory with its size (8 bytes)
            // and the 16-byte magic.
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            long blockSize = footer.getLong(0);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!SIG_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))
                    || blockSize < 24 || blockSize > centralDirOffset - 8) {
                return null;
            }
            // Id-value pairs lie between the leading size field and the footer.
            long pairsStart = centralDirOffset - blockSize;
            // Drops the 24-byte footer; e.g. blockSize 4096 leaves 4072 bytes of pairs.
            ByteBuffer pairs = read(file, pairsStart, (int) (blockSize - 24));
            // A pair needs at least its 8-byte length and 4-byte id.
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                // pairLength covers the id and the value. A length shorter than the id, or one
                // past the buffer, ends the search with null instead of reading garbage.
                if (pairLength < 4 || pairLength > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                int valueLength = (int) (pairLength - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    // The first pair with the channel id wins.
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        } finally {
            // Closes the file on every return and on exceptions.
            file.close();
        }
    }

    /**
     * readFully throws when fewer than size bytes remain; get() turns that into null.
     */
    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] data = new byte[size];
        file.seek(offset);
        file.readFully(data);
        // ZIP and signing block fields are little-endian.
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }
}
