/*
 * Saves and loads NameArtClass objects with Gson as UTF-8 JSON, to files under the public
 * Documents directory or from asset paths. Saving creates the folder first and returns the written
 * path. Every load turns a missing file, or any read or parse error, into null after logging it,
 * so callers need only a null check.
 */
package com.renlazo.stylishnamedesign.store_data;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Stores name arts as JSON text in Documents + DATA_FOLDER_NAME + base name + ".txt", beside the
 * picture of the same base name. The gallery's templates in assets have the same format.
 */
public class Art {
    public static final String DATA_FOLDER_NAME = "/StylishNameArt/";
    private static final Gson gson = new Gson();

    /**
     * name is appended to the folder path as given, so it may carry an extension or a subfolder.
     */
    public static File getFile(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                .getAbsolutePath() + DATA_FOLDER_NAME + name);
    }

    /** Returns the path written, or null on failure. */
    public static String saveNameArt(Context context, NameArtClass nameArt, String baseName) {
        File file = getFile(baseName + ".txt");
        // mkdirs also returns false when the folder already exists, so its result is not used; a
        // real failure shows up as an IOException from the stream below.
        file.getParentFile().mkdirs();
        // try-with-resources closes the writer, flushing the JSON, before the method returns; an
        // error while closing still ends in null.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(nameArt, writer);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("Art", "saveNameArt", e);
            return null;
        }
    }

    public static NameArtClass getNameArt(Context context, String baseName) {
        File file = getFile(baseName + ".txt");
        // Checked first so that a missing file gives null without logging an error.
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new java.io.FileInputStream(file)) {
            return read(in);
        } catch (Exception e) {
            Log.e("Art", "getNameArt", e);
            return null;
        }
    }

    public static NameArtClass getNameArt(Context context, String assetPath, AssetManager assets) {
        try (InputStream in = assets.open(assetPath)) {
            return read(in);
        } catch (Exception e) {
            Log.e("Art", "getNameArt", e);
            return null;
        }
    }

    public static boolean isNameArtExist(Context context, String baseName) {
        return getFile(baseName + ".txt").exists();
    }

    private static NameArtClass read(InputStream in) {
        // The reader is not closed here; the caller's try-with-resources closes the underlying
        // stream.
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        return gson.fromJson(reader, NameArtClass.class);
    }
}
