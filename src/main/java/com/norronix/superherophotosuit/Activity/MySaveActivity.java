/*
 * Shows the pictures saved in the app-named folder on external storage as a thumbnail grid, newest
 * first, and lets the user open or delete each one. onCreate sets the layout, adds a banner ad,
 * fills images with loadImages and hands that same list object to ImageAdapter, whose rows are
 * bound through ImageViewHolder. A delete confirmed in a row's dialog removes the file, then
 * removes the entry through the adapter, then shows or hides the empty-state text. A tap on a cell
 * opens SaveImageView with the file path, either at once or after an ad dialog, depending on the
 * shared pacing timer.
 */
package com.norronix.superherophotosuit.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norronix.superherophotosuit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.Glide;

import app.ads.AdPacing;
import app.ads.AdManager;
import app.ads.BaseActivity;

public class MySaveActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Backing list for the grid; the adapter is built on this same list object, and the delete
     * handler reads its size after removing an entry through the adapter.
     */
    public List<Uri> images;

    public LinearLayout backLayout;

    /**
     * Matched as case-sensitive suffixes of the full path, so a name like photo.Jpg matches none
     * of them; the png entries include the dot while the jpg entries do not.
     */
    public String[] imageExtensions = {"jpg", "jpeg", "JPG", "JPEG", ".png", ".PNG"};
    public ImageAdapter adapter;

    public void onBackPressed() {
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_save);
        LinearLayout bannerContainer = (LinearLayout)findViewById(R.id.banner_container);
        RelativeLayout adLayout = (RelativeLayout)findViewById(R.id.adtext);
        bannerContainer.addView(AdManager.getInstance().createBannerAd(this, adLayout));
        backLayout = (LinearLayout) findViewById(R.id.imgback);
        GridView galleryGridView = (GridView) findViewById(R.id.gallery_grid);
        // loadImages calls findViewById for the empty-state text, so it has to run after
        // setContentView; its result is also the list the adapter wraps.
        this.images = loadImages();
        this.adapter = new ImageAdapter(this, this.images);
        galleryGridView.setAdapter(this.adapter);
        galleryGridView.setOnItemClickListener(new ImageClickListener());

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

    }

    // Saved images of this app, newest first
    public final List<Uri> loadImages() {
        // Keys are modification times, so when two files share a lastModified value only the one
        // put last is kept; the map has no order, which is why the keys are sorted below.
        Map<Long, Uri> sortedImages = new HashMap<>();
        // The folder is the app name string under the external storage root; if it is missing or
        // is not a directory, no files are scanned and the list comes back empty.
        File dir = new File(Environment.getExternalStorageDirectory().toString(), "/" + getResources().getString(R.string.app_name) + "/");
        if (dir.isDirectory()) {
            File[] listFile = dir.listFiles();
            // listFiles returns null on an I/O error, so both a null result and an empty array
            // skip the scan.
            if (listFile != null && listFile.length > 0) {
                for (File file : listFile) {
                    if (!file.isDirectory()) {
                        for (String extension : this.imageExtensions) {
                            if (file.getAbsolutePath().endsWith(extension)) {
                                sortedImages.put(file.lastModified(), Uri.fromFile(file));
                            }
                        }
                    }
                }
            }
        }
        // With nothing found, the empty-state text keeps whatever visibility the layout gives it
        // and an empty list is returned.
        if (sortedImages.size() == 0) {
            return new ArrayList<>();
        }
        // The empty-state text is hidden only when at least one image was found.
        findViewById(R.id.txt_nopics).setVisibility(View.GONE);
        List<Long> keys = new ArrayList<>(sortedImages.keySet());
        Collections.sort(keys);
        List<Uri> result = new ArrayList<>();
        // Walks the ascending keys from the end to get newest first; for keys [100, 200, 300], i
        // goes 3, 2, 1, adding the Uris for 300, 200, 100, and the loop returns when i reaches 0.
        int i = keys.size();
        while (true) {
            int i2 = i - 1;
            if (i <= 0) {
                return result;
            }
            result.add(sortedImages.get(keys.get(i2)));
            i = i2;
        }
    }

    /**
     * Row holder stored as the row view's tag; imageUri is reassigned on every bind, so the delete
     * listener, attached once when the row is inflated, acts on whatever image the row shows at
     * click time.
     */
    public class ImageViewHolder {
        public Uri imageUri;
        public ImageView image;
        public ImageView imgDeletePoster;

        public ImageViewHolder(View view){
            this.image = (ImageView)view.findViewById(R.id.image);
            this.imgDeletePoster= (ImageView) view.findViewById(R.id.imgDeletePoster);
            imgDeletePoster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The confirmation sheet reuses the unsaved_work layout with new header and
                    // message text, and because it is cancelable the back key also closes it
                    // without deleting.
                    final Dialog dialog = new Dialog(MySaveActivity.this, R.style.ios_sheet_style);
                    dialog.setContentView(R.layout.unsaved_work);
                    TextView header = (TextView) dialog.findViewById(R.id.header_text);
                    header.setText("Delete Image");
                    TextView msg = (TextView) dialog.findViewById(R.id.msg);
                    msg.setText("Are your sure  delete Image?");
                    dialog.setCancelable(true);

                    dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });


                    dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The file is rebuilt from the Uri the row held when the Yes button
                            // was pressed.
                            File file = new File(ImageViewHolder.this.imageUri.getPath());
                            boolean deleted;
                            if (!file.exists()) {
                                deleted = false;
                            } else {
                                deleted = file.delete();
                                // The media scan request is sent whenever the file existed,
                                // whether or not delete succeeded.
                                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                                if (deleted) {
                                    Toast.makeText(MySaveActivity.this, getResources().getString(R.string.delete), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // A file that was already gone counts as a failed delete and gets the
                            // error toast; only a real delete changes the grid.
                            if (deleted) {


                                // Removes the first entry equal to this Uri; the size check below
                                // reads images, the same list object that was passed to the
                                // adapter.
                                adapter.remove(ImageViewHolder.this.imageUri);
                                adapter.notifyDataSetChanged();

                                if (MySaveActivity.this.images.size()
                                        == 0) {
                                    // The empty-state text comes back once the last image is gone.
                                    MySaveActivity.this.findViewById(R.id.txt_nopics).setVisibility(View.VISIBLE);
                                } else {
                                    MySaveActivity.this.findViewById(R.id.txt_nopics).setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(MySaveActivity.this, getResources().getString(R.string.del_error_toast), Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });

        }
    }

    /**
     * Grid adapter over the shared Uri list; getView is overridden and inflates save_itemthumb
     * itself, so the 0 layout id passed to super does not drive row creation here.
     */
    public class ImageAdapter extends ArrayAdapter<Uri> {
        public Context context;

        public ImageAdapter(Context context, List<Uri> photos) {
            super(context, 0, photos);
            this.context = context;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder;

            // Rows are recycled: a new view gets a new holder stored as its tag, while a reused
            // view gets its existing holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.save_itemthumb, null);
                holder = new ImageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }

            Uri imageUri = getItem(position);
            // Glide first loads a thumbnail at a tenth of the target size, then the full image,
            // into the row.
            Glide.with(this.context).load(imageUri.toString()).thumbnail(0.1f).into(holder.image);


            // Set on every bind so that a recycled row's delete targets the current image, not the
            // one it showed before.
            holder.imageUri = imageUri;

            return convertView;
        }
    }

    public class ImageClickListener implements AdapterView.OnItemClickListener {

        /**
         * When the pacing timer has run out, the viewer opens only after the ad dialog closes, and
         * the timer is restarted at that point; otherwise the viewer opens at once. Both paths
         * pass the file path, not the full Uri string, under uri, along with fromGallery set to
         * true.
         */
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            if (AdPacing.timerFinished) {
                AdManager.getInstance().showAdDialog(MySaveActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        AdPacing.adTimer.start();
                        Intent intent = new Intent(MySaveActivity.this, SaveImageView.class);
                        intent.putExtra("uri", MySaveActivity.this.images.get(position).getPath());
                        intent.putExtra("fromGallery", true);
                        MySaveActivity.this.startActivity(intent);
                    }
                });
                return;
            }

            Intent intent = new Intent(MySaveActivity.this, SaveImageView.class);
            intent.putExtra("uri", MySaveActivity.this.images.get(position).getPath());
            intent.putExtra("fromGallery", true);
            MySaveActivity.this.startActivity(intent);


        }
    }
}
