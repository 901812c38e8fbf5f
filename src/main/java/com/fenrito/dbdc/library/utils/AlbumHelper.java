/*
 * Builds an in-memory index of the device's external-storage images from the MediaStore, grouped
 * into ImageSet buckets by bucket id, with a thumbnail path attached to each ImageItem when one
 * exists. Every public getter first calls buildImagesSetList, which either rebuilds everything
 * from two content-provider queries or, when caching is enabled and a build has already happened,
 * reuses the shared maps. The thumbnail map must be filled before the image query runs, because
 * each ImageItem looks up its thumbnail by image id while the rows are read. A synthetic bucket
 * holding the newest 100 images is added under RECENT_BUCKET_ID.
 */
package com.fenrito.dbdc.library.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;

import com.fenrito.dbdc.library.entity.ImageItem;
import com.fenrito.dbdc.library.entity.ImageSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumHelper {
    final String TAG = getClass().getSimpleName();

    Context context;
    ContentResolver cr;

    /**
     * Maps an image id, as a decimal string, to its thumbnail file path; filled by
     * getThumbnailColumnData and read while building items.
     */
    HashMap<String, String> thumbnailList = new HashMap<String, String>();
    List<HashMap<String, String>> albumList = new ArrayList<HashMap<String, String>>();
    /**
     * Bucket id to bucket; a bucket is created the first time its id appears in the image cursor.
     */
    HashMap<String, ImageSet> bucketIdMap = new HashMap<String, ImageSet>();

    public ArrayList<ImageItem> recentBitmaps = new ArrayList<ImageItem>();

    public static final String RECENT_BUCKET_ID = "recentlyBucket";


    boolean hasBuildCache = false;
    private boolean isUseCache = false;

    /**
     * The context field is always null here, so the given context and its resolver are always
     * stored.
     */
    public AlbumHelper(Context context, boolean isUseCache) {
        this.isUseCache = isUseCache;
        if (this.context == null) {
            this.context = context;
            cr = this.context.getContentResolver();
        }
    }

    public ArrayList<ImageItem> getRecentBitmap() {
        buildImagesSetList();
        return recentBitmaps;
    }

    /**
     * 得到原始图像路径列表
     * @return
     */
    public List<ImageSet> getImagesSetList() {
        buildImagesSetList();

        List<ImageSet> tmpList = new ArrayList<ImageSet>();
        Iterator<Map.Entry<String, ImageSet>> itr = bucketIdMap.entrySet().iterator();
        Map.Entry<String, ImageSet> entry;
        while (itr.hasNext()) {
            entry = itr.next();
            // The recent bucket is inserted at index 0; the others follow in HashMap iteration
            // order, which is unspecified.
            if (RECENT_BUCKET_ID.equals(entry.getKey())) {
                tmpList.add(0, entry.getValue());
            } else {
                tmpList.add(entry.getValue());
            }
        }

        return tmpList;
    }

    public ImageSet getImagesSetListById(String bucketId) {
        buildImagesSetList();
        ImageSet imageSet = bucketIdMap.get(bucketId);
        return imageSet;
    }

    public ImageSet getImagesSetListByName(String bucketName) {
        buildImagesSetList();

        ImageSet imageSet = null;
        // Returns the first bucket, in map iteration order, whose display name matches, or null
        // when none does.
        Iterator<String> itr = bucketIdMap.keySet().iterator();
        while (itr.hasNext()) {
            String bucketId = itr.next();
            imageSet = bucketIdMap.get(bucketId);
            if (imageSet.bucketName.equals(bucketName)) {
                return imageSet;
            }
        }

        return null;
    }

    void buildImagesSetList() {
        long startTime = System.currentTimeMillis();
        // Rebuilds when caching is off, or on the first call when it is on; otherwise the maps
        // from the earlier build are reused.
        if (!isUseCache || (isUseCache && !hasBuildCache)) {
            // Clearing first keeps a rebuild from appending to the previous build's lists and
            // counts.
            clearCache();
            getThumbnail();
            String[] projection = {
                    Media._ID, Media.BUCKET_ID, Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME,
                    Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME, Media.DATE_ADDED};
            // 获取图片
            Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, projection, Media.SIZE + " > 0",
                    null, Media.DATE_ADDED + " DESC ");
            // An empty result skips the loop, leaving bucketIdMap and recentBitmaps empty.
            if (cur.moveToFirst()) {
                int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
                int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
                int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);

                int nCount = 0;
                do {
                    String _id = cur.getString(photoIDIndex);
                    String path = cur.getString(photoPathIndex);
                    String bucketName = cur.getString(bucketDisplayNameIndex);
                    String bucketId = cur.getString(bucketIdIndex);
                    ImageSet bucket = bucketIdMap.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageSet();
                        bucketIdMap.put(bucketId, bucket);
                        bucket.imageList = new ArrayList<ImageItem>();
                        bucket.bucketName = bucketName;
                        bucket.bucketId = bucketId;
                    }
                    bucket.count++;
                    ImageItem imageItem = new ImageItem();
                    imageItem.imageId = _id;
                    imageItem.imagePath = path;
                    // Null when the thumbnail query returned no row for this image id.
                    imageItem.thumbnailPath = thumbnailList.get(_id);
                    bucket.imageList.add(imageItem);
                    // The query sorts by DATE_ADDED descending, so the first 100 rows are the
                    // newest 100 images.
                    if (nCount < 100) {
                        recentBitmaps.add(imageItem);
                    }

                    nCount++;
                } while (cur.moveToNext());
            }
            cur.close();
        }

        // Runs on cached calls too, replacing the recent bucket with a fresh one built from the
        // same list.
        if (recentBitmaps.size() > 0) {
            ImageSet bucket = new ImageSet();
            bucket.imageList = new ArrayList<ImageItem>();
            bucket.bucketName = "最近100张图片";
            bucket.bucketId = RECENT_BUCKET_ID;
            bucket.imageList.addAll(recentBitmaps);
            bucket.count = recentBitmaps != null ? recentBitmaps.size() : 0;
            bucketIdMap.put(RECENT_BUCKET_ID, bucket);
        }
        hasBuildCache = true;

        long endTime = System.currentTimeMillis();
        Log.d(TAG, "use time: " + (endTime - startTime) + " ms");
    }

    private void getThumbnail() {
        String[] projection = {Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA};
        Cursor cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        getThumbnailColumnData(cursor);
        cursor.close();
    }

    private void getThumbnailColumnData(Cursor cur) {
        if (cur.moveToFirst()) {
            int image_idColumn = cur.getColumnIndex(Thumbnails.IMAGE_ID);
            int dataColumn = cur.getColumnIndex(Thumbnails.DATA);

            do {
                int image_id = cur.getInt(image_idColumn);
                String image_path = cur.getString(dataColumn);

                // Stored as a string so the key matches the _id strings read from the image
                // cursor.
                thumbnailList.put("" + image_id, image_path);

            } while (cur.moveToNext());
        }
    }

    private void clearCache() {
        thumbnailList.clear();
        albumList.clear();
        bucketIdMap.clear();
        recentBitmaps.clear();
    }

}
