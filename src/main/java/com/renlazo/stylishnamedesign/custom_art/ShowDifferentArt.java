/*
 * Shows a grid of art pieces built from the user's text. Tapping a piece opens an options dialog
 * to edit, save, share, rate, browse more apps or invite friends. onCreate loads an interstitial
 * ad, reads the text from the launching intent and fills the grid 400 ms later. Saving and sharing
 * copy the piece's asset file to the public Documents folder, then write the tapped view's drawing
 * cache as a JPEG through ImageUtils. Editing, and saving once it completes, start an in-app
 * review request. The interstitial is shown when the activity finishes, and the shared
 * interstitialAd field is cleared when the ad fails to load or is displayed.
 */
package com.renlazo.stylishnamedesign.custom_art;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.renlazo.stylishnamedesign.CreateTextActivity;
import com.renlazo.stylishnamedesign.R;
import com.renlazo.stylishnamedesign.store_data.Art;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import artgrid.ArtGridAdapter;

import utils.ImageUtils;
import utils.SaveCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShowDifferentArt extends Activity {


    /**
     * Assigned in onCreate before the delayed adapter setup reads it.
     */
    GridView gridView;
    /**
     * Stays null until a load succeeds, and goes back to null once the ad is shown or a load
     * fails; finish() shows it only while it is non-null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Remains null when the intent asks to keep the original text; it is passed both to the grid
     * adapter and to the editor intent.
     */
    private String userText = null;

    /**
     * Asks the Play review manager for a ReviewInfo asynchronously. The completed task goes to
     * launchReview whether it succeeded or failed, and launchReview decides whether to continue.
     */
    private void requestReview() {
        ReviewManager manager = ReviewManagerFactory.create(ShowDifferentArt.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> launchReview(manager, task));
    }

    private void setupGridAdapter(String userText) {
        // The grid is only filled when running under the app's own package
        String packageName = getPackageName();
        if (!packageName.equals("com.renlazo.stylishnamedesign")) {
            return;
        }

        // The adapter reports taps through onImageClicked with the image's asset path and the view
        // that was tapped, and both are handed to the options dialog.
        gridView.setAdapter(new ArtGridAdapter(ShowDifferentArt.this, 0, userText) {

            @Override
            public void onImageClicked(final String imagePath, View currView) {
                //image clicked
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showOptionsDialog(imagePath, currView);
                    }
                });

            }
        });
        // The item listener only logs; image taps are handled through onImageClicked above.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("NAME_ART", "onImageClick: ");
            }
        });
    }

    private static void onReviewFlowComplete(Task<Void> task) {
        // Nothing to do once the review flow has ended.
    }

    /**
     * A failed request task is ignored, so no review UI appears. Any exception thrown while
     * launching is caught and dropped so that it cannot reach the activity.
     */
    private void launchReview(ReviewManager manager, Task<ReviewInfo> task) {
        try {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(ShowDifferentArt.this, reviewInfo);
                // The three listeners attached here take no action; they only complete the flow's
                // callback wiring.
                flow.addOnCompleteListener(t -> onReviewFlowComplete(t));
                flow.addOnFailureListener(new ReviewFailureListener(ShowDifferentArt.this));
                flow.addOnSuccessListener(new ReviewSuccessListener(ShowDifferentArt.this));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads asynchronously; the callback below fills or clears interstitialAd, which is read later
     * in finish().
     */
    private void loadInterstitialAd() {
        //interstitial
        InterstitialAd.load(ShowDifferentArt.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // The ad failed to load.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The ad loaded successfully.
                        interstitialAd = ad;
                        // Logs each full-screen event, and on display clears the field so a later
                        // finish() call does not show the same ad again.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError error) {
                                super.onAdFailedToShowFullScreenContent(error);
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });
    }

    /**
     * Copies the asset at collagePath to a .txt file named after picName, cut at its first '.'.
     * For example, "MyStylishNameArt123.jpg" becomes "MyStylishNameArt123.txt", placed under the
     * public Documents directory plus Art.DATA_FOLDER_NAME. The name has to contain a '.', because
     * indexOf would return -1 and substring would throw; the outer catch then logs the error.
     */
    private void copyAssetToDocuments(String collagePath, String picName) {
        try {
            String jsonPath = picName.substring(0, picName.indexOf('.')) + ".txt";
            Log.d("JSON", "About to open output stream: ");

            File file = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    .getAbsolutePath() + Art.DATA_FOLDER_NAME + jsonPath);

            // Parent folders are created only when the target does not exist yet; an existing file
            // is overwritten by the stream below.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }


            InputStream is = null;
            try {
                is = getAssets().open(collagePath);
                FileOutputStream os = new FileOutputStream(file);
                try {
                    int len;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the stream, so the loop stops there, writing
                    // at most 1024 bytes per pass.
                    while ((len = is.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    Log.e("JSON", "saveJson: ", e);
                } finally {
                    // Runs even when the copy fails partway, so the output stream is flushed and
                    // closed in every case.
                    os.flush();
                    os.close();
                }
            } catch (IOException e) {
                Log.e("JSON", "saveJson: ", e);
            } finally {
                // is stays null when opening the asset threw, so there is nothing to close.
                if (is != null)
                    is.close();
            }
        } catch (Exception e) {
            Log.e("JSON", "saveJson: ", e);
            e.printStackTrace();
        }
    }


    /**
     * Builds the options dialog for one tapped piece. Every button handler dismisses it, and save
     * and share use both the asset path and a bitmap of the tapped view.
     */
    private void showOptionsDialog(final String path, final View currView) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_art_options_layout);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.findViewById(R.id.options_btn_edit_art).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toEdit = new Intent(ShowDifferentArt.this, CreateTextActivity.class);
                // The path passed here is the same asset path that copyAssetToDocuments opens
                // through getAssets().
                toEdit.putExtra("is path there", true);
                toEdit.putExtra("path_string", path);
                toEdit.putExtra("user_text", userText);
                toEdit.putExtra("from_assets", true);
                toEdit.putExtra("collageType", "mannualCollage");
                startActivity(toEdit);
                dialog.dismiss();
                // A review is requested right after the editor starts.
                requestReview();

            }
        });

        // The drawing cache is captured once when the dialog opens, and the save button uses that
        // bitmap. The share button reads getDrawingCache() again at click time.
        currView.setDrawingCacheEnabled(true);
        currView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        currView.buildDrawingCache();
        final Bitmap drawingCache = currView.getDrawingCache();

        Log.d("NAME_AET", "showOptionsDialog: " + drawingCache);

        dialog.findViewById(R.id.options_btn_save_art).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A timestamp keeps file names distinct. The same name is given to
                // copyAssetToDocuments, so the copied .txt shares its base name with the saved
                // JPEG.
                String picName = "MyStylishNameArt" + ImageUtils.getTimeStamp() + ".jpg";
                copyAssetToDocuments(path, picName);

                // Saves into the "StylishNameArtGallery" folder. Once the image is saved, onSaved
                // switches to the UI thread to show a toast and request a review.
                ImageUtils.saveBitmap(
                        "StylishNameArtGallery",
                        picName,
                        drawingCache,
                        getApplicationContext(),
                        new SaveCallback() {
                            @Override
                            public void onSaved(Uri uri) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ShowDifferentArt.this,
                                                "Image Saved to gallery", Toast.LENGTH_SHORT).show();

                                        requestReview();
                                    }
                                });

                            }
                        });
                // The dialog closes right after the save starts, before onSaved is called.
                dialog.dismiss();
            }
        });


        dialog.findViewById(R.id.options_btn_share_art).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The "_share" prefix keeps shared copies apart from plain saves.
                String picName = "MyStylishNameArt_share" + ImageUtils.getTimeStamp() + ".jpg";
                copyAssetToDocuments(path, picName);
                ImageUtils.saveBitmap(
                        "StylishNameArtGallery",
                        picName,
                        currView.getDrawingCache(),
                        getApplicationContext(),
                        new SaveCallback() {
                            @Override
                            public void onSaved(Uri uri) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Sends the saved image's Uri as a JPEG stream with
                                        // promotional text, behind a chooser titled from a string
                                        // resource.
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_SEND);
                                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                                        intent.putExtra(Intent.EXTRA_TEXT, "Created by this awesome app https://app-share.example/link");
                                        intent.setType("image/jpeg");
                                        startActivity(Intent.createChooser(intent,
                                                getResources().getString(R.string.share_collage)));

                                    }
                                });
                            }
                        });
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.options_btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes true here and in rateApp; the more-apps button and moreApps pass false.
                ImageUtils.openStorePage(ShowDifferentArt.this, true);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.options_btn_more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageUtils.openStorePage(ShowDifferentArt.this, false);

                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.options_btn_invite_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the invitation screen starts.
                dialog.dismiss();

                Resources resources = ShowDifferentArt.this.getResources();
                String scheme = ContentResolver.SCHEME_ANDROID_RESOURCE;
                String packageName = resources.getResourcePackageName(R.drawable.icon);
                String typeName = resources.getResourceTypeName(R.drawable.icon);
                String entryName = resources.getResourceEntryName(R.drawable.icon);
                Uri imageUri = Uri.parse(scheme + "://" + packageName + '/' + typeName + '/' + entryName);

                Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
                        .setMessage(getString(R.string.invitation_message))
                        .setCustomImage(imageUri)
                        .setCallToActionText(getString(R.string.invitation_cta))
                        .build();
                // The request code 5467 is the one onActivityResult checks for.
                startActivityForResult(intent, 5467);
            }
        });


        dialog.show();
    }

    @Override
    public void finish() {

        // An ad that has not finished loading is skipped, and the activity closes without one.
        if (interstitialAd != null) {
            interstitialAd.show(ShowDifferentArt.this);
        }
        super.finish();
    }

    public void moreApps(View view) {
        ImageUtils.openStorePage(ShowDifferentArt.this, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful invitation result with this request code is handled, and each sent
        // invitation id is logged.
        if (requestCode == 5467) {
            if (resultCode == RESULT_OK) {
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                for (String id : ids) {
                    Log.d("NAME_ART", "onActivityResult: sent invitation " + id);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_different_art);
        loadInterstitialAd();

        gridView = findViewById(R.id.gridviewPreview);

        // The extra defaults to false, so user_text is read and trimmed unless the caller asks to
        // keep the original text; in that case userText stays null.
        final boolean keepOriginalText = getIntent().getBooleanExtra("keep_original_text", false);
        if (!keepOriginalText) {
            userText = getIntent().getStringExtra("user_text").trim();
        }

        // The adapter is set 400 ms later through a post on the grid, which runs it on the main
        // thread.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupGridAdapter(userText);
            }
        }, 400);
    }

    /**
     * Takes a View so it can be bound as a layout click handler, like moreApps.
     */
    public void rateApp(View view) {
        ImageUtils.openStorePage(ShowDifferentArt.this, true);
    }
}
