/*
 * Lists one media kind from MediaStore in a four-column grid backed by MediaGridAdapter, and acts
 * as the adapter's SelectListener. onCreate reads the parameter, wires up the buttons, asks for
 * storage permissions when needed and loads the list straight away. After the permission dialog,
 * the list loads again. The done button writes the request code and a copy of the selection into
 * the result.
 */
package com.doris.media.picker.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import media.picker.R
import media.picker.adapter.MediaGridAdapter
import media.picker.adapter.SelectListener

/**
 * The picker screen: lists the MediaStore images, videos or audio (newest first) in MediaGridAdapter
 * and returns the chosen entries with the request code when "完成" is tapped.
 */
class MediaPickerActivity : AppCompatActivity(), SelectListener {

    /**
     * These extra keys are shared with MediaPickerContract, so renaming one breaks both sides.
     */
    companion object {
        const val PARAMETER = "parameter"
        const val REQUEST_CODE = "requestCode"
        const val RESULT_DATA = "resultData"
    }

    private lateinit var parameter: MediaPickerParameter
    private lateinit var adapter: MediaGridAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_picker)
        // A missing or wrong-typed extra falls back to the defaults: images, at most one item.
        parameter = intent.getSerializableExtra(PARAMETER) as? MediaPickerParameter ?: MediaPickerParameter()
        findViewById<View>(R.id.picker_root).setBackgroundColor(parameter.pageColor)
        adapter = MediaGridAdapter(parameter, this)
        val list = findViewById<RecyclerView>(R.id.picker_list)
        list.layoutManager = GridLayoutManager(this, 4)
        list.adapter = adapter
        findViewById<View>(R.id.picker_back).setOnClickListener { finish() }
        findViewById<View>(R.id.picker_done).setOnClickListener {
            // An empty selection leaves the screen open and sets no result.
            if (adapter.selectedItems.isEmpty()) {
                Toast.makeText(this, "请选择", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // putParcelableArrayListExtra needs an ArrayList, so the selection is copied into one.
            // That copy is what the contract reads back.
            setResult(RESULT_OK, Intent().putExtra(REQUEST_CODE, parameter.requestCode)
                .putParcelableArrayListExtra(RESULT_DATA, ArrayList(adapter.selectedItems)))
            finish()
        }
        // Android 13 (TIRAMISU) and later split storage reading into per-media permissions, so all
        // three are requested there. Earlier versions use the single external storage permission.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO
        ) else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Request code 1 is not checked in the callback. loadMedia runs even before the user
        // answers, so the first list may come back empty.
        if (permission.any { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }) requestPermissions(permission, 1)
        loadMedia()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reloads whatever the user answered, so a granted permission fills the grid.
        loadMedia()
    }

    private fun loadMedia() {
        // Any type other than 2 or 3, including invalid ones, lists images.
        val uri = when (parameter.type) {
            2 -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            3 -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val items = ArrayList<MediaModel>()
        // Sorted newest first by DATE_ADDED. A null cursor leaves the list empty, and use closes
        // the cursor after reading.
        contentResolver.query(uri, null, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use { c ->
            fun long(col: String) = c.getColumnIndex(col).let { if (it < 0) 0L else c.getLong(it) }
            // A missing column or a null value both become an empty string.
            fun str(col: String) = c.getColumnIndex(col).let { if (it < 0) "" else c.getString(it) ?: "" }
            while (c.moveToNext()) {
                // Both type and flag take parameter.type. Width and height are read as Long and
                // narrowed to Int.
                items.add(MediaModel(long(MediaStore.MediaColumns._ID), str(MediaStore.MediaColumns.DISPLAY_NAME),
                    str(MediaStore.MediaColumns.DATA), long(MediaStore.MediaColumns.SIZE), long(MediaStore.MediaColumns.DURATION),
                    str(MediaStore.MediaColumns.MIME_TYPE), parameter.type, long(MediaStore.MediaColumns.WIDTH).toInt(),
                    long(MediaStore.MediaColumns.HEIGHT).toInt(), parameter.type))
            }
        }
        // Replaces the adapter's contents with the freshly queried list.
        adapter.setNewInstance(items)
    }

    override fun onPreview(view: View, item: MediaModel) {
    }

    override fun onOverMax() {
        // The message includes the configured limit, for example "最多选择9个" when max is 9.
        Toast.makeText(this, "最多选择" + parameter.max + "个", Toast.LENGTH_SHORT).show()
    }
}
