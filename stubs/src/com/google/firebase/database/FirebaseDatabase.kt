// Stand-in for the Firebase realtime database, which no registry here serves: a working
// in-memory JSON tree keyed by path. setValue stores an object at a path, a single-value read
// hands the stored subtree to the listener on the main thread, and getValue types it into the
// class asked for. A path never written reads as null.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class FirebaseDatabase private constructor() {

    internal val root = JsonObject()

    fun getReference(path: String): DatabaseReference =
        DatabaseReference(this, path.split("/").filter { it.isNotEmpty() })

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}

class DatabaseReference internal constructor(
    private val database: FirebaseDatabase,
    private val keys: List<String>
) {
    fun setValue(value: Any?) {
        synchronized(database) {
            var node = database.root
            for (k in keys.dropLast(1)) {
                val child = node.get(k)
                node = if (child is JsonObject) child else JsonObject().also { node.add(k, it) }
            }
            val last = keys.lastOrNull() ?: return
            if (value == null) node.remove(last) else node.add(last, gson.toJsonTree(value))
        }
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        val value: JsonElement? = synchronized(database) {
            var element: JsonElement? = database.root
            for (k in keys) element = (element as? JsonObject)?.get(k)
            element?.deepCopy()
        }
        Handler(Looper.getMainLooper()).post { listener.onDataChange(DataSnapshot(value)) }
    }
}

class DataSnapshot internal constructor(private val value: JsonElement?) {

    fun <T> getValue(valueType: Class<T>): T? = value?.let { gson.fromJson(it, valueType) }
}

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)
    fun onCancelled(databaseError: DatabaseError)
}

class DatabaseError(val code: Int, val message: String)

private val gson = Gson()
