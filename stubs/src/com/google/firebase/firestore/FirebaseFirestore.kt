// Stand-in for Cloud Firestore, which no registry here serves. Collections are read from the
// data file firestore.json shipped in stubs/resources; queries filter its documents for real, and
// get() answers with Google's Task from play-services-tasks.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class FirebaseFirestore private constructor() {

    private val collections: Map<String, List<Map<String, Any?>>> by lazy {
        val text = FirebaseFirestore::class.java.getResourceAsStream("/firestore.json")!!
            .bufferedReader().use { it.readText() }
        val type = object : TypeToken<Map<String, List<Map<String, Any?>>>>() {}.type
        gson.fromJson(text, type)
    }

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(collections[collectionPath] ?: emptyList())

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

open class Query internal constructor(internal val documents: List<Map<String, Any?>>) {

    fun whereEqualTo(field: String, value: Any?): Query =
        Query(documents.filter { it[field] == value })

    /** As in Firestore, a document without the field does not match. */
    fun whereNotEqualTo(field: String, value: Any?): Query =
        Query(documents.filter { it.containsKey(field) && it[field] != value })

    fun get(): Task<QuerySnapshot> = Tasks.forResult(QuerySnapshot(documents.map { QueryDocumentSnapshot(it) }))
}

class CollectionReference internal constructor(documents: List<Map<String, Any?>>) : Query(documents)

class QuerySnapshot internal constructor(val documents: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {

    val isEmpty: Boolean get() = documents.isEmpty()

    override fun iterator(): Iterator<QueryDocumentSnapshot> = documents.iterator()
}

class QueryDocumentSnapshot internal constructor(private val data: Map<String, Any?>) {

    /**
     * Fills a new instance field by field: through a setter named by @PropertyName or by the
     * field's name, else through the field itself.
     */
    fun <T> toObject(valueType: Class<T>): T {
        val target = valueType.getDeclaredConstructor().newInstance()
        for ((name, value) in data) {
            val setter = valueType.methods.firstOrNull {
                it.parameterCount == 1 && (it.getAnnotation(PropertyName::class.java)?.value == name ||
                    it.name == "set" + name.replaceFirstChar { c -> c.uppercaseChar() })
            }
            if (setter != null) {
                setter.invoke(target, convert(value, setter.parameterTypes[0]))
            } else {
                valueType.declaredFields.firstOrNull { it.name == name }?.let {
                    it.isAccessible = true
                    it.set(target, convert(value, it.type))
                }
            }
        }
        return target
    }

    private fun convert(value: Any?, type: Class<*>): Any? = gson.fromJson(gson.toJsonTree(value), type)
}

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
annotation class PropertyName(val value: String)

private val gson = Gson()
