/*
 * In use: build the stash from a file and call loadBitmap or loadPixels, or build it from a
 * Bitmap; set a key from deriveKey; run cipherPixels with the same round count both ways; then
 * call buildBitmap or writePng. pixels, width and height are replaced together by each load and
 * each cipher step, so they describe one image.
 */
package com.android.gyst.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.gyst.keys.KeyAccessException;
import com.android.gyst.keys.KeyOperationException;
import com.android.gyst.keys.NoKeyLoadedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds an image's pixels and scrambles them with a password-derived key. A protected image is one
 * row taller: its first row carries a marker, the random nonce and a check of the key, so only the
 * same password restores the pixels. Colour bytes are XORed with an AES-CTR key stream and alpha is
 * kept opaque, so a protected image survives being saved as PNG.
 */
public final class BitmapStash {

    private static final byte[] MARKER = "GYST".getBytes(StandardCharsets.US_ASCII);
    private static final int NONCE_SIZE = 16;
    private static final int CHECK_SIZE = 16;
    /** Header bytes, three to a pixel: marker, nonce, key check. */
    private static final int HEADER_PIXELS = (MARKER.length + NONCE_SIZE + CHECK_SIZE + 2) / 3;
    /**
     * Caps the protected image, header row included, at 16,777,216 pixels.
     */
    private static final int MAX_PIXELS = 4096 * 4096;
    private static final byte[] SALT = "GYST-Share".getBytes(StandardCharsets.US_ASCII);

    private final File file;
    private int[] pixels;
    private int width;
    private int height;
    private byte[] key;

    public BitmapStash(File file, Context context) {
        this.file = file;
    }

    public BitmapStash(Bitmap bitmap, Context context) {
        this.file = null;
        setPixels(bitmap);
    }

    private void setPixels(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    public byte[] deriveKey(String password) {
        try {
            // The fixed salt and 10,000 iterations make one password give the same 32-byte AES key
            // every time, which restoring depends on.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), SALT, 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            // A null key later makes cipherPixels throw NoKeyLoadedException.
            return null;
        }
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void loadBitmap() {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // A file that can't be decoded leaves the stash unloaded, so cipherPixels and buildBitmap
        // report that later instead of failing here.
        if (bitmap != null) {
            setPixels(bitmap);
        }
    }

    public boolean isLoaded() {
        return pixels != null;
    }

    /**
     * Protects (encrypt) or restores the pixels, applying the key stream once per round.
     */
    public void cipherPixels(int rounds, boolean encrypt)
            throws NoKeyLoadedException, KeyAccessException, KeyOperationException {
        if (key == null) {
            throw new NoKeyLoadedException();
        }
        if (!isLoaded()) {
            throw new KeyOperationException("Unable to decrypt: no image loaded");
        }
        if (encrypt) {
            // The header must fit in the first row, and the product is taken as a long so a huge
            // image can't overflow int and slip past the cap. Example: 1080 x 2400 needs 1080 x
            // 2401 = 2,593,080 pixels, well under it.
            if (width < HEADER_PIXELS || (long) width * (height + 1) > MAX_PIXELS) {
                throw new KeyAccessException();
            }
            byte[] nonce = new byte[NONCE_SIZE];
            // A fresh nonce each time makes protecting the same image twice give different pixels.
            new SecureRandom().nextBytes(nonce);
            int[] out = new int[width * (height + 1)];
            writeHeader(out, concat(MARKER, nonce, check(nonce)));
            for (int i = 0; i < pixels.length; i++) {
                out[width + i] = pixels[i];
            }
            // Starts at index width, so the header row stays readable for restoring.
            xorColours(out, width, rounds, nonce);
            pixels = out;
            height++;
        } else {
            // Needs a header row plus at least one image row.
            if (width < HEADER_PIXELS || height < 2) {
                throw new KeyOperationException("Unable to decrypt: not a protected image");
            }
            byte[] header = readHeader();
            byte[] nonce = Arrays.copyOfRange(header, MARKER.length, MARKER.length + NONCE_SIZE);
            if (!Arrays.equals(Arrays.copyOf(header, MARKER.length), MARKER)
                    || !Arrays.equals(Arrays.copyOfRange(header, MARKER.length + NONCE_SIZE, header.length), check(nonce))) {
                throw new KeyOperationException("Unable to decrypt: wrong password or not a protected image");
            }
            // The same key, nonce and rounds give the same streams, so XORing again restores the
            // colours; alpha comes back opaque, not as it was.
            xorColours(pixels, width, rounds, nonce);
            // Drops the header row, returning the image to its original size.
            pixels = Arrays.copyOfRange(pixels, width, pixels.length);
            height--;
        }
    }

    private byte[] check(byte[] nonce) throws KeyOperationException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(key);
            digest.update(nonce);
            return Arrays.copyOf(digest.digest(), CHECK_SIZE);
        } catch (GeneralSecurityException e) {
            throw new KeyOperationException("Unable to derive the key check");
        }
    }

    private static byte[] concat(byte[]... parts) {
        // Sized for the whole 36-byte header; parts shorter than that in total leave zeros at the
        // end.
        byte[] all = new byte[HEADER_PIXELS * 3];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }

    private void writeHeader(int[] out, byte[] header) {
        for (int p = 0; p < HEADER_PIXELS; p++) {
            // Three header bytes per pixel as red, green and blue with full alpha; for example,
            // bytes 0 to 2 become pixel 0 and bytes 3 to 5 become pixel 1.
            out[p] = 0xFF000000 | (header[3 * p] & 0xFF) << 16 | (header[3 * p + 1] & 0xFF) << 8 | header[3 * p + 2] & 0xFF;
        }
        for (int p = HEADER_PIXELS; p < width; p++) {
            out[p] = 0xFF000000;
        }
    }

    private byte[] readHeader() {
        byte[] header = new byte[MARKER.length + NONCE_SIZE + CHECK_SIZE];
        for (int i = 0; i < header.length; i++) {
            // Reverses writeHeader: i % 3 picks the shift, 16 for red, 8 for green and 0 for blue;
            // for example, i = 5 reads the blue byte of pixel 1.
            header[i] = (byte) (pixels[i / 3] >> (16 - 8 * (i % 3)));
        }
        return header;
    }

    /** XORs the colour bytes of every pixel after the first row; alpha becomes opaque. */
    private void xorColours(int[] target, int from, int rounds, byte[] nonce) throws KeyOperationException {
        try {
            for (int round = 0; round < rounds; round++) {
                byte[] iv = nonce.clone();
                // Each round flips the first nonce byte by its index, which gives a different key
                // stream per round; the order of the rounds doesn't matter because XORs commute.
                iv[0] ^= (byte) round;
                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                // A key that isn't a valid AES length makes init throw, and that is reported as
                // KeyOperationException.
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                // Encrypting zeros yields the raw key stream, 3 bytes for each pixel from index
                // from onward.
                byte[] stream = cipher.update(new byte[3 * (target.length - from)]);
                for (int i = from, s = 0; i < target.length; i++, s += 3) {
                    int mask = (stream[s] & 0xFF) << 16 | (stream[s + 1] & 0xFF) << 8 | stream[s + 2] & 0xFF;
                    target[i] = 0xFF000000 | ((target[i] ^ mask) & 0xFFFFFF);
                }
            }
        } catch (GeneralSecurityException e) {
            throw new KeyOperationException("Unable to run the cipher");
        }
    }

    /** Makes the held pixels the image that is shown and written. */
    public void loadPixels(Context context) {
        if (!isLoaded()) {
            // Decodes only when nothing is held, so pixels that are already ciphered aren't
            // replaced by the file's.
            loadBitmap();
        }
    }

    public Bitmap buildBitmap() {
        if (!isLoaded()) {
            return null;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public void writePng(File out) throws IOException {
        Bitmap bitmap = buildBitmap();
        if (bitmap == null) {
            throw new IOException("No image loaded");
        }
        try (OutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless and ignores the quality value; the stream is closed even if compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
