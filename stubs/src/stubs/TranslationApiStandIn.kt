// Stand-in for the translation web API (POST translate). Offline machine translation is beyond
// any served package, so each text comes back marked with the target language code, which makes
// every answer differ by text and by language.
package stubs

import com.google.gson.JsonObject

class TranslationApiStandIn(port: Int = 0) : StandInServer("/v2/", port) {

    override fun answer(path: String, query: Map<String, List<String>>, body: JsonObject): Any? {
        if (path != "translate") return null
        val target = query["target_lang"]?.firstOrNull() ?: throw IllegalArgumentException("target_lang missing")
        val source = (query["source_lang"]?.firstOrNull() ?: "en").uppercase()
        val texts = query["text"] ?: throw IllegalArgumentException("text missing")
        return mapOf("translations" to texts.map {
            mapOf("detected_source_language" to source, "text" to "[${target.uppercase()}] $it")
        })
    }
}
