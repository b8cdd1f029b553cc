/*
 * Reads image file paths from the device's MediaStore and groups them by bucket (folder) id, and
 * builds Glide options for square thumbnails. loadAllImage and getFolderImage both walk every
 * image row; for each bucket id not seen before they call getImageFromFolderId. That helper runs a
 * second query filtered by bucket and returns a path-to-date-taken map, leaving out paths
 * containing ".gif". getImageFromFolder runs the helper for one bucket. No state is kept between
 * calls, and each query's cursor is opened and closed within the same method.
 */
package com.app.youzhuang.utils

import android.content.Context
import android.provider.MediaStore
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

object FileUtil {

    /**
     * Load tất cả ảnh có trong máy + sắp xếp theo ngày
     * */
    fun loadAllImage(context: Context): List<String> {
        val imageFiles: MutableList<String> = ArrayList()

        //alle device images
        val allImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        )
        // Only the BUCKET_ID column of this query is read; the images themselves come from the
        // per-bucket query in getImageFromFolderId.
        val allImageCursor = context.contentResolver.query(
            allImageUri, projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"
        )

        //folders already checked
        val photoIds: MutableList<String> = ArrayList()

        //get all photos from each folder
        val lstPhotos: MutableMap<String, Long> = LinkedHashMap()
        if (allImageCursor != null) {
            val bucketIdIndex =
                allImageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID)

            while (allImageCursor.moveToNext()) {
                try {
                    //get photo id from bucket data to prevent to get the same photos
                    val bucketId = allImageCursor.getString(bucketIdIndex)
                    // The seen-list makes each bucket queried once, however many of its rows
                    // appear here; contains is a linear scan, so the cost grows with the number of
                    // buckets.
                    if (false == photoIds.contains(bucketId)) {
                        val currentPhotos: MutableMap<String, Long> =
                            getImageFromFolderId(context, bucketId)
                        // Keys are paths, so an image returned by two bucket queries stays one
                        // entry, with the later date overwriting the earlier.
                        lstPhotos.putAll(currentPhotos)
                        photoIds.add(bucketId)
                    }
                } catch (e: Exception) {
                    // A row that throws is skipped and the loop goes on with the next row.
                    e.printStackTrace()
                }
            }
            allImageCursor.close()
        }
        //sort by date taken, latest photos first
        for ((path, _) in lstPhotos.toList().sortedByDescending { it.second }) {
            // Paths come out newest first, e.g. {a=100, b=300, c=200} gives b, c, a; the sort is
            // stable, so equal dates keep their insertion order.
            imageFiles.add(path)
        }

        return imageFiles
    }

    fun getFolderImage(context: Context): LinkedHashMap<String, String> {
        val folders: LinkedHashMap<String, String> = LinkedHashMap()
        // LinkedHashMap keeps insertion order, so this entry is always the first key returned.
        folders["0"] = "Gallery"

        //alle device images
        val allImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        )

        val folderIds: MutableList<String> = ArrayList()
        // Ascending date order here means buckets enter the map in the order of their
        // earliest-dated row.
        val allImageCursor = context.contentResolver.query(
            allImageUri, projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN
        )

        if (allImageCursor != null) {
            val bucketIdIndex =
                allImageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID)
            val bucketNameIndex =
                allImageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)

            while (allImageCursor.moveToNext()) {
                try {
                    //get photo id from bucket data to prevent to get the same photos
                    val bucketId = allImageCursor.getString(bucketIdIndex)
                    val bucketName =
                        allImageCursor.getString(bucketNameIndex)


                    if (!folderIds.contains(bucketId)) {
                        val currentPhotos: MutableMap<String, Long> =
                            getImageFromFolderId(context, bucketId)
                        val size = currentPhotos.size
                        // A bucket is listed only if the helper found at least one usable path, so
                        // a folder holding only GIFs is left out; it is still marked as seen on
                        // the next line, so it is not queried again.
                        if (size > 0) folders.put(bucketId, bucketName)
                        folderIds.add(bucketId)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            allImageCursor.close()
        }

        return folders
    }

    /**
     * Passing "-1" returns every image on the device, sorted newest first like loadAllImage.
     */
    fun getImageFromFolder(context: Context, folderId: String): List<String> {
        val imageFiles: MutableList<String> = ArrayList()
        val lstPhotos: MutableMap<String, Long> = LinkedHashMap()
        lstPhotos.putAll(getImageFromFolderId(context, folderId))
        for ((path, _) in lstPhotos.toList().sortedByDescending { it.second }) {
            imageFiles.add(path)
        }
        return imageFiles
    }

    /*
    * return key: path image, value: date taken
    * */
    private fun getImageFromFolderId(context: Context, folderId: String): LinkedHashMap<String, Long> {
        val images: LinkedHashMap<String, Long> = LinkedHashMap()

        val projection = arrayOf<String?>(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN)
        val imagesUri =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        // "-1" stands for all images on the device
        val isGallery =
            "-1" == folderId

        // The bucket id is bound through a selection argument rather than concatenated into the
        // selection text; for "-1" no filter is applied.
        val photoOfFolder = context.contentResolver.query(
            imagesUri,
            projection,
            if (isGallery) null else "bucket_id = ?",
            if (isGallery) null else arrayOf(folderId),
            MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"
        )

        if (photoOfFolder != null) {
            val dataColumnIndex = photoOfFolder.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            val dateIndex = photoOfFolder.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN)

            while (photoOfFolder.moveToNext()) {
                try {
                    val imageLocation = photoOfFolder.getString(dataColumnIndex)
                    val datetaken = photoOfFolder.getLong(dateIndex)

                    // The ".gif" check is case-sensitive and matches anywhere in the path, so
                    // "a.GIF" is kept while "x.gifs/b.jpg" is dropped.
                    if (!imageLocation.isNullOrEmpty()
                        && false == imageLocation.contains(".gif")
                    ) {
                        // A path that repeats keeps the date of its last row.
                        images[imageLocation] = datetaken
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            photoOfFolder.close()
        }
        return images
    }

    fun getSquareRequestOptions(isCenterCrop: Boolean = true): RequestOptions {
        val options = RequestOptions()
        // Images are decoded at 300×300 whatever their source size, which keeps thumbnails small.
        options.override(300, 300)
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        // RGB_565 uses 2 bytes per pixel instead of 4, so a 300×300 thumbnail takes about 176 KB
        // rather than 352 KB.
        options.format(DecodeFormat.PREFER_RGB_565)
        // centerCrop fills the whole square and cuts off the overflow; fitCenter shows the entire
        // image inside the square.
        if (isCenterCrop) options.centerCrop() else options.fitCenter()
        return options
    }

}
