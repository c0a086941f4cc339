/*
 * Lists saved pictures for a gallery grid and reports taps on them. The constructor scans both
 * picture folders once, sorts the paths newest first and adds them to the ArrayAdapter, so files
 * saved later appear only when a new adapter is built. getView decodes each row from its path and
 * binds a click that subclasses receive through onImageClick.
 */
package helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlazo.stylishnamedesign.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import utils.ImageUtils;

/**
 * The JPEGs saved by the editor (Pictures/StylishNameArtStudio, without its CameraPics subfolder)
 * and by the art grid (Pictures/StylishNameArtGallery), newest first. emptyView shows when there
 * are none. A tap hands the file's absolute path, its content:// share Uri and the picture to
 * onImageClick.
 */
public abstract class CollectionAdapter extends ArrayAdapter<String> {
    private static final String[] FOLDERS = {"StylishNameArtStudio", "StylishNameArtGallery"};

    public CollectionAdapter(Context context, int resource, boolean showHeader, LinearLayout emptyView) {
        super(context, resource);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        List<File> images = new ArrayList<>();
        for (String folder : FOLDERS) {
            // listFiles gives null when the folder does not exist yet or cannot be read, and that
            // folder is then skipped.
            File[] files = new File(pictures, folder).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.US);
                // Only plain files directly inside the folder count, matched without regard to
                // case, so subfolders and the pictures in them are left out.
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    images.add(file);
                }
            }
        }
        // Sorts by modification time, newest first. Files with equal times keep their scan order
        // because Collections.sort is stable.
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File image : images) {
            add(image.getAbsolutePath());
        }
        // Set once here; the empty view does not follow later changes to the adapter's items.
        emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public abstract void onImageClick(String uiLocation, Uri filepath, Drawable fileimage);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one. collection_row must inflate to an
        // ImageView for these casts to work.
        ImageView row = (ImageView) convertView;
        if (row == null) {
            row = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.collection_row, parent, false);
        }
        final String path = getItem(position);
        int size = ImageUtils.dpToPxInt(getContext(), 220);
        // Decodes at no less than 220 dp on each side, sampled down by powers of two, so large
        // photos are not loaded at full size.
        row.setImageBitmap(ImageUtils.decodeSampledBitmap(path, size, size));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share Uri and the full-size Drawable are built only on a tap, from the path
                // captured for this position.
                onImageClick(path, ImageUtils.getShareUri(getContext(), new File(path)), Drawable.createFromPath(path));
            }
        });
        return row;
    }
}
