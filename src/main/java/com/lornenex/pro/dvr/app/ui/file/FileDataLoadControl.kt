/*
 * Finds which rows of a grid list are on screen and passes the ones still lacking a thumbnail to a
 * callback. It can also restore a saved scroll position before loading starts. startLoading
 * cancels earlier work and queues one scan on a single background thread, so the callback runs on
 * that thread and not on the main thread. moveToPosition uses a position and an offset saved
 * beforehand through setPosition and setOffset. cancelLoading stops both the queued scan and any
 * pending scroll restore.
 */
package com.lornenex.pro.dvr.app.ui.file

import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.pro.dvr.app.ui.file.adapter.FileListAdapter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileDataLoadControl(private val recyclerView: RecyclerView,
                          private val refreshLayout: SmartRefreshLayout,
                          private val fileManagerAdapter: FileListAdapter) {

    private var coroutineJob: Job? = null
    /**
     * One worker thread, so submitted scans run one after another. It is created on first use.
     */
    private val executor: ExecutorService by lazy { createExecutor() }
    /**
     * Holds the handles of submitted scans, so that cancelLoading can interrupt them and drop
     * them.
     */
    private val futures: MutableList<Future<*>> by lazy { createFutureList() }

    /**
     * A value of -1 in either field means no scroll state is saved. moveToPosition needs both
     * fields set, and it resets both when it finishes.
     */
    private var scrollPosition = -1
    private var scrollOffset = -1

    companion object {
        private const val TAG = "FileDataLoadControl"
        private fun createExecutor(): ExecutorService = Executors.newSingleThreadExecutor()

        private fun createFutureList(): MutableList<Future<*>> = ArrayList()

        private fun loadVisibleThumbnails(
            control: FileDataLoadControl,
            layoutManager: GridLayoutManager,
            callback: (List<FileInfo>, Int) -> Unit
        ) {
            // 等待到头布局加载完成
            while (control.refreshLayout.state.isOpening || control.refreshLayout.state.isFinishing) {
                try {
                    Thread.sleep(50)
                } catch (e: Exception) {
                }
            }

            var startIndex = 0
            var endIndex = 0
            var count = 0
            var dataSize = 0
            try {
                while (true) {
                    val start = layoutManager.findFirstVisibleItemPosition()
                    dataSize = control.fileManagerAdapter.data.size
                    // The end is exclusive and is the larger of the child count and the last
                    // visible position plus one. Example: 6 children, 20 items and a last visible
                    // position of 5 give childEnd 6 and endVisible 6, so end is 6. With 10
                    // children and 10 items, childEnd drops to 9.
                    val end = control.recyclerView.childCount.let {
                        if (it > 0) {
                            val childEnd =
                                if (it < 0 || it >= dataSize) it - 1 else it
                            val endVisible = layoutManager.findLastVisibleItemPosition() + 1
                            if (childEnd > endVisible) childEnd else endVisible
                        } else {
                            layoutManager.findLastVisibleItemPosition() + 1
                        }
                    }
                    count = end - start
                    // A negative start or an empty range means the layout has not placed rows yet,
                    // so the scan retries every 200 ms. An interrupt from cancelLoading during
                    // this sleep lands in the catch below and ends the scan with no callback.
                    if (start < 0 || end == 0 || count < 1) {
                        // 没有计算到
                        Thread.sleep(200)
                    } else {
                        // Clamps the range to the adapter data. With 20 items, a start of 25
                        // becomes 19, and an end of 20 or more becomes 20.
                        startIndex = if (start in 0 until dataSize) start else dataSize - 1
                        endIndex = if (end in 0 until dataSize) end else dataSize
                        break
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error loading thumbnails", e)
                return
            }

            // Any throw from this block ends the scan silently with no callback. One example is an
            // index error when the range is empty.
            try {
                val subList = control.fileManagerAdapter.data.subList(startIndex, endIndex)
                val loadList = ArrayList<FileInfo>()
                for (item in subList) {
                    // view type 1 entries carry no thumbnail
                    if (item.viewType == 1) {
                        continue
                    }
                    if (item.thumbnailPath.isNullOrEmpty()) {
                        loadList.add(item)
                    }
                }
                // If every item in range already has a thumbnail and the range stops before the
                // end of the data, the last item in range is sent alone as preload data. Count is
                // always the visible span, not the size of the list passed.
                if (loadList.isEmpty() && endIndex != dataSize) {
                    Log.i(TAG, "loadThumbnail: 设置预加载数据")
                    callback(listOf(subList[subList.size - 1]), count)
                } else {
                    callback(loadList, count)
                }
            } catch (e: Throwable) {
            }
        }
    }

    fun cancelLoading() {
        // cancel(true) interrupts a scan that is running. Clearing the list stops old handles from
        // piling up.
        futures.forEach { it.cancel(true) }
        futures.clear()
        coroutineJob?.cancel()
    }

    fun getPosition(): Int = scrollPosition

    fun getOffset(): Int = scrollOffset

    fun startLoading(callback: (List<FileInfo>, Int) -> Unit) {
        // Earlier scans and any pending scroll restore are cancelled first. Lists without a
        // GridLayoutManager get no scan.
        cancelLoading()
        val layoutManager = recyclerView.layoutManager ?: return
        if (layoutManager !is GridLayoutManager) {
            return
        }
        val submit = executor.submit {
            loadVisibleThumbnails(this, layoutManager, callback)
        }
        futures.add(submit)
    }

    fun moveToPosition(loadThumbnail: () -> Unit) {
        // With no saved state, loading starts at once on the caller's thread.
        if (scrollPosition == -1 || scrollOffset == -1) {
            loadThumbnail.invoke()
            return
        }
        // Waits off the main thread for the refresh header to settle, then scrolls on the main
        // thread. The 200 ms delay lets the list lay out at the new position before loadThumbnail
        // reads it.
        coroutineJob = CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            try {
                while (refreshLayout.state.isOpening || refreshLayout.state.isFinishing) {
                    try {
                        Thread.sleep(50)
                    } catch (e: Exception) {
                    }
                }
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is GridLayoutManager) {
                    withContext(Dispatchers.Main) {
                        layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset)
                        delay(200)
                        loadThumbnail()
                    }
                }
            } catch (e: Exception) {
            } finally {
                // Runs even after a failure or a cancel, so a saved position is used at most once.
                resetScrollState()
            }
        }
    }

    fun resetScrollState() {
        scrollPosition = -1
        scrollOffset = -1
    }

    fun setPosition(position: Int) {
        scrollPosition = position
    }

    fun setOffset(offset: Int) {
        scrollOffset = offset
    }
}
