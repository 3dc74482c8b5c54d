/*
 * Sends a DataMap to the wearable data layer on its own thread: run() logs the map and passes it
 * to sendDataMap, which copies every entry into a new request at the given path and only logs
 * whether the put succeeded.
 */
package ch.belvavio.core

import android.content.Context
import android.util.Log
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable

class DataSender(private var path: String, private var dataMap: DataMap, private val context: Context) : Thread() {
    private val tag = javaClass.simpleName

    override fun run() {
        Log.d(tag, "sending data... $dataMap")

        sendDataMap(path, dataMap)
    }

    private fun sendDataMap(path: String, dataMap: DataMap) {
        val putDataMapRequest = PutDataMapRequest.create(path)
        val map = putDataMapRequest.dataMap
        map.putAll(dataMap)
        val request = putDataMapRequest.asPutDataRequest()
        // putDataItem returns at once and the listeners fire later, so the thread ends before the
        // outcome is known and no caller is told of it.
        val dataItemTask = Wearable.getDataClient(context).putDataItem(request)
        dataItemTask.addOnSuccessListener {
            Log.i(tag, "DataMap sync successful")
        }.addOnFailureListener {
            Log.d(tag, "DataMap sync failed")
        }
    }
}
